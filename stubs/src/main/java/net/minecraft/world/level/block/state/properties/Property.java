// Stand-in (stubs/) for Minecraft's block state properties: a name and its values, the first one the default.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;

public record Property<T>(String name, List<T> values) {
    public static Property<Boolean> bool(String name) {
        return new Property<>(name, List.of(false, true));
    }

    public T parse(String text) {
        for (T value : values) {
            if (format(value).equals(text)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Bad value " + text + " for " + name);
    }

    public static String format(Object value) {
        return value.toString().toLowerCase(Locale.ROOT);
    }
}
