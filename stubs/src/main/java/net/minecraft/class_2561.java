// Stand-in for Minecraft's Text (literal / translatable chat text with siblings): only what the mod calls.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class class_2561 {
    private static Map<String, String> translations;

    private final String literal;
    private final String key;
    private final List<class_2561> siblings = new ArrayList<>();
    private final List<class_124> formatting = new ArrayList<>();

    private class_2561(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    public static class_2561 method_43470(String text) { return new class_2561(text == null ? "null" : text, null); }

    public static class_2561 method_43471(String key) { return new class_2561(null, key); }

    public static class_2561 method_43473() { return new class_2561("", null); }

    public class_2561 method_27692(class_124 formatting) {
        this.formatting.add(formatting);
        return this;
    }

    public class_2561 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public String getString() {
        StringBuilder sb = new StringBuilder(key != null ? translate(key) : literal);
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    @Override public String toString() { return getString(); }

    private static synchronized String translate(String key) {
        // Unlike Minecraft, which fills its language from loaded resources, this stub reads the
        // JSON files off the class path once, on the first lookup, and keeps them for the process.
        if (translations == null) translations = loadTranslations();
        return translations.getOrDefault(key, key);
    }

    // Reads every assets/<namespace>/lang/en_us.json on the class path.
    private static Map<String, String> loadTranslations() {
        Map<String, String> map = new HashMap<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = class_2561.class.getClassLoader();
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] namespaces = new File(url.toURI()).listFiles(File::isDirectory);
                    if (namespaces == null) continue;
                    for (File ns : namespaces) {
                        File lang = new File(ns, "lang/en_us.json");
                        if (lang.isFile()) {
                            try (InputStream in = new java.io.FileInputStream(lang)) { read(in, map); }
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    String path = url.getPath();
                    String jarPath = path.substring("file:".length(), path.indexOf("!/"));
                    try (JarFile jar = new JarFile(new File(new URL("file:" + jarPath).toURI()))) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            JarEntry e = entries.nextElement();
                            String n = e.getName();
                            // Only entries at exactly assets/<namespace>/lang/en_us.json match,
                            // and a key found in a later file overwrites the same key from an
                            // earlier one.
                            if (n.startsWith("assets/") && n.endsWith("/lang/en_us.json") && n.split("/").length == 4) {
                                try (InputStream in = jar.getInputStream(e)) { read(in, map); }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On any failure the entries read so far are kept, so every other key prints as
            // itself.
            System.err.println("[standin] could not read translations: " + e);
        }
        return map;
    }

    private static void read(InputStream in, Map<String, String> map) {
        JsonObject obj = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
