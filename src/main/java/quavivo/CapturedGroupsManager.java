/*
 * Keeps an ordered list of group names that stay unique when case and surrounding whitespace are
 * ignored. create cleans a name with sanitize, which keeps letters, digits and underscores from at
 * most the first 32 characters, and rejects empty names and names that already exist. exists and
 * delete compare names through normalize, which trims and lower-cases them. save and load store
 * the list in fulton_groups.dat; both sanitize and deduplicate again, keeping the first
 * occurrence.
 */
package quavivo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2520;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public final class CapturedGroupsManager {
    private CapturedGroupsManager() {}

    /**
     * Names are kept in insertion order and with the case they were created with; only comparisons
     * ignore case.
     */
    private static final List<String> GROUPS = new ArrayList<>();

    public static List<String> getSnapshot() {
        return Collections.unmodifiableList(new ArrayList<>(GROUPS));
    }

    public static boolean exists(String name) {
        if (name == null) return false;
        String n = normalize(name);
        // A blank or whitespace-only name never matches.
        if (n.isEmpty()) return false;
        for (String g : GROUPS) {
            if (n.equals(normalize(g))) return true;
        }
        return false;
    }

    public static boolean create(String name) {
        if (name == null) return false;
        String clean = sanitize(name);
        if (clean.isEmpty()) return false;
        // The duplicate check uses the cleaned name, so after "My Group" is stored as "MyGroup",
        // creating "mygroup" is rejected.
        if (exists(clean)) return false;
        GROUPS.add(clean);
        return true;
    }

    public static boolean delete(String name) {
        if (name == null) return false;
        // The raw input is normalized but not sanitized, so delete("My Group") compares "my group"
        // with "mygroup" and finds no match for a group created from that same text.
        String n = normalize(name);
        for (int i = 0; i < GROUPS.size(); i++) {
            if (n.equals(normalize(GROUPS.get(i)))) {
                // Only the first match is removed, and create and load never let a second match
                // exist.
                GROUPS.remove(i);
                return true;
            }
        }
        return false;
    }

    public static String sanitize(String in) {
        if (in == null) return "";
        String s = in.trim();
        // Truncation happens before invalid characters are removed, so the result can be shorter
        // than 32 characters; for example, "a b" becomes "ab".
        if (s.length() > 32) s = s.substring(0, 32);
        // allow letters/numbers/_
        s = s.replaceAll("[^A-Za-z0-9_]", "");
        return s;
    }

    private static String normalize(String s) {
        if (s == null) return "";
        return s.trim().toLowerCase(Locale.ROOT);
    }

    public static void save(MinecraftServer server) {
        try {
            File saveDir = server.method_27050(class_5218.field_24188).toFile();
            File dataFile = new File(saveDir, "fulton_groups.dat");

            class_2487 root = new class_2487();
            class_2499 list = new class_2499();
            // Normalized forms already written; a later name that differs only in case is left out
            // of the file.
            Set<String> seen = new HashSet<>();
            for (String g : GROUPS) {
                String clean = sanitize(g);
                if (clean.isEmpty()) continue;
                String norm = normalize(clean);
                if (seen.contains(norm)) continue;
                seen.add(norm);
                class_2487 e = new class_2487();
                e.method_10582("Name", clean);
                list.add(e);
            }

            root.method_10566("Groups", list);

            class_2507.method_30614(root, dataFile.toPath());
        } catch (Exception e) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to save groups", e);
        }
    }

    public static void load(MinecraftServer server) {
        GROUPS.clear();
        try {
            File saveDir = server.method_27050(class_5218.field_24188).toFile();
            File dataFile = new File(saveDir, "fulton_groups.dat");
            if (!dataFile.exists()) return;

            class_2487 root = class_2507.method_30613(dataFile.toPath(), class_2505.method_53898());
            class_2499 list = root.method_10554("Groups").orElse(new class_2499());
            Set<String> seen = new HashSet<>();
            for (int i = 0; i < list.size(); i++) {
                class_2520 el = list.get(i);
                if (!(el instanceof class_2487 c)) continue;
                // Names from the file are sanitized again, so hand-edited entries end up under the
                // same rules as create.
                String name = sanitize(c.method_10558("Name").orElse(""));
                if (name.isEmpty()) continue;
                String norm = normalize(name);
                if (seen.contains(norm)) continue;
                seen.add(norm);
                GROUPS.add(name);
            }
        } catch (Exception e) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to load groups", e);
        }
    }
}
