// Stand-in (stubs/) for Minecraft's TagKey. Members are read from data/<namespace>/tags/<registry>/<path>.json
// on the classpath, every copy merged, as data packs are.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.impl.ModLoader;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<TagKey<?>, Set<Identifier>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    public boolean contains(Identifier id) {
        // Read once per tag and kept for the run, where the game reloads tags with its data packs.
        return MEMBERS.computeIfAbsent(this, TagKey::read).contains(id);
    }

    private static Set<Identifier> read(TagKey<?> tag) {
        String file = "data/" + tag.location().namespace() + "/tags/" + tag.registry().identifier().getPath()
                + "/" + tag.location().getPath() + ".json";
        Set<Identifier> members = new HashSet<>();
        for (JsonObject copy : ModLoader.readAll(file)) {
            for (JsonElement value : copy.getAsJsonArray("values")) {
                members.add(Identifier.parse(value.getAsString()));
            }
        }
        return members;
    }
}
