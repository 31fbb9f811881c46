// Stand-in for Fabric Loader (finds the mods on the class path and runs their entrypoints): only what the game start needs.
package net.fabricmc.loader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("FabricLoader");
    private static boolean loaded;

    private ModLoader() {
    }

    /**
     * Host: once per JVM, reads every fabric.mod.json on the class path, then creates each mod's "main" entrypoints and
     * calls onInitialize, then its "client" ones (onInitializeClient): an integrated game runs both sides.
     */
    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ModLoader.class.getClassLoader();
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                    // Each file found is kept without checking ids, versions or dependencies,
                    // which Fabric Loader checks before it starts any mod.
                    mods.add(mod);
                    LOGGER.info("Loaded mod {} {} from {}", text(mod, "id"), text(mod, "version"), url);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read fabric.mod.json files", e);
        }
        LOGGER.info("Loading {} mod(s)", mods.size());
        for (JsonObject mod : mods) {
            for (String name : entrypoints(mod, "main")) {
                ((ModInitializer) create(loader, mod, name, ModInitializer.class)).onInitialize();
            }
        }
        for (JsonObject mod : mods) {
            for (String name : entrypoints(mod, "client")) {
                ((ClientModInitializer) create(loader, mod, name, ClientModInitializer.class)).onInitializeClient();
            }
        }
    }

    private static String text(JsonObject mod, String key) {
        return mod.has(key) ? mod.get(key).getAsString() : "?";
    }

    /** An entrypoint is a class name or an object with "value". */
    private static List<String> entrypoints(JsonObject mod, String kind) {
        List<String> names = new ArrayList<>();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints == null || !entrypoints.has(kind)) return names;
        for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
            // Only "value" is read from an object entry and its "adapter" key is ignored, and the
            // whole name goes to Class.forName, so the "Class::member" form that Fabric Loader
            // accepts fails here.
            names.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
        }
        return names;
    }

    private static Object create(ClassLoader loader, JsonObject mod, String className, Class<?> type) {
        try {
            Object instance = Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
            if (!type.isInstance(instance)) {
                throw new IllegalStateException(className + " is not a " + type.getSimpleName());
            }
            return instance;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create entrypoint " + className + " of mod " + text(mod, "id"), e);
        }
    }
}
