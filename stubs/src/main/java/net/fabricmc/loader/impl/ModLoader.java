// Stand-in (stubs/) for Fabric Loader: reads every fabric.mod.json on the classpath and calls the
// "main" entrypoints, then the "client" ones, by class name. The mixin configs they name are
// applied by MixinAgent, which runs before any game class is loaded.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class ModLoader {
    private static boolean loaded;

    private ModLoader() {
    }

    /** Loads the mods once per process; later calls do nothing. */
    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        List<JsonObject> mods = modDescriptions();
        if (!MixinAgent.started && mods.stream().anyMatch(mod -> !strings(mod, "mixins").isEmpty())) {
            throw new IllegalStateException("Mods name mixin configs: start with -javaagent:stubs/target/stubs.jar");
        }
        for (String className : entrypoints(mods, "main")) {
            ((ModInitializer) instantiate(className)).onInitialize();
        }
        for (String className : entrypoints(mods, "client")) {
            ((ClientModInitializer) instantiate(className)).onInitializeClient();
        }
    }

    static List<JsonObject> modDescriptions() {
        return readAll("fabric.mod.json");
    }

    /** Every copy of a JSON resource on the classpath, as the game merges mods and data packs. */
    public static List<JsonObject> readAll(String resource) {
        List<JsonObject> copies = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(resource))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    copies.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return copies;
    }

    static List<String> strings(JsonObject object, String name) {
        List<String> values = new ArrayList<>();
        if (object != null && object.has(name)) {
            for (JsonElement element : object.getAsJsonArray(name)) {
                values.add(element.getAsString());
            }
        }
        return values;
    }

    private static List<String> entrypoints(List<JsonObject> mods, String kind) {
        List<String> classNames = new ArrayList<>();
        for (JsonObject mod : mods) {
            classNames.addAll(strings(mod.getAsJsonObject("entrypoints"), kind));
        }
        return classNames;
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot create entrypoint " + className, exception);
        }
    }
}
