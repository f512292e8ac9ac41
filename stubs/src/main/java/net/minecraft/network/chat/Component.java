// Stand-in (stubs/) for Minecraft's Component: literal text, or a key shown in English through the
// lang files assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.network.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.impl.ModLoader;

public final class Component {
    private static final Map<String, String> ENGLISH = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> LOADED = new ConcurrentHashMap<>();

    private final String text;
    private final boolean translatable;

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    /** A key's namespace is its second part, as in message.namespace.name. */
    public String getString() {
        if (!translatable) {
            return text;
        }
        String[] parts = text.split("\\.");
        LOADED.computeIfAbsent(parts.length > 1 ? parts[1] : "minecraft", Component::load);
        return ENGLISH.getOrDefault(text, text);
    }

    private static Boolean load(String namespace) {
        ModLoader.readAll("assets/" + namespace + "/lang/en_us.json").forEach(copy ->
                copy.entrySet().forEach(entry -> ENGLISH.put(entry.getKey(), entry.getValue().getAsString())));
        return true;
    }
}
