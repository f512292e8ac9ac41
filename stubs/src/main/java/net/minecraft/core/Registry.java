// Stand-in (stubs/) for Minecraft's Registry: entries by id, and ids by entry.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<Identifier, T> byId = new HashMap<>();
    private final Map<T, Identifier> ids = new HashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return registry.register(key.identifier(), value);
    }

    public <V extends T> V register(Identifier id, V value) {
        if (byId.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration " + id);
        }
        ids.put(value, id);
        return value;
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id)).map(Holder.Reference::new);
    }

    public T getValue(Identifier id) {
        // An unknown id gives null here, while Minecraft's block and item registries give their
        // default entry, air.
        return byId.get(id);
    }

    public Identifier getKey(T value) {
        return ids.get(value);
    }
}
