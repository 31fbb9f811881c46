/*
 * Keeps the single client that every test shares and gives lookups of its server, a world from
 * that server and the player. It also has helpers to tick, spawn, list and clear entities, click
 * widgets on the open screen and read the player's last message. Every helper reaches the game
 * through client(), whose first call deletes the world folder once before calling Main.boot.
 */
package quavivo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_3730;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;

/** The one game the tests share (the mod's registrations are static), booted as the start command boots it. */
public final class TestGame {
    /**
     * Relative, so it resolves against the working directory the tests run in.
     */
    public static final Path WORLD = Path.of("target", "test-world");
    /**
     * Set by the first client() call, so the world is deleted at most once per run; it is only
     * read and written inside the synchronized client().
     */
    private static boolean cleaned;

    private TestGame() {
    }

    /**
     * Synchronized so two callers cannot both see cleaned as false and delete the world twice.
     */
    public static synchronized class_310 client() {
        if (!cleaned) {
            cleaned = true;
            deleteWorld();
        }
        return Main.boot(WORLD);
    }

    public static MinecraftServer server() {
        return client().method_1576();
    }

    public static class_3218 world() {
        return server().method_30002();
    }

    public static class_3222 player() {
        return client().getServerPlayer();
    }

    /**
     * A count of zero or less ticks nothing.
     */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) client().tick();
    }

    /** Removes every entity but the player, so each test starts from an empty world around the spawn. */
    public static void clearEntities() {
        for (class_1297 e : world().getEntities()) {
            // Every entity of the player's type is kept; all others are marked by the call below.
            if (!(e instanceof class_3222)) e.method_31472();
        }
        tick(1);
    }

    public static <T extends class_1297> T spawn(class_1299<T> type, double x, double y, double z) {
        T e = type.method_5883(world(), class_3730.field_16471);
        e.method_5814(x, y, z);
        world().method_8649(e);
        return e;
    }

    public static <T> List<T> entities(Class<T> type) {
        return world().getEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Clicks the open screen's widget whose label is the given text, as a player's left click does. */
    public static void click(String label) {
        for (class_364 child : List.copyOf(client().field_1755.method_25396())) {
            // The first child in list order whose label matches exactly, case and spaces included,
            // is clicked.
            if (child instanceof class_339 w && w.field_22764 && w.method_25369().getString().equals(label)) {
                client().field_1755.method_25402(w.method_46426() + 1, w.method_46427() + 1, 0);
                return;
            }
        }
        // No match fails the test and names the screen that was searched.
        throw new AssertionError("no widget '" + label + "' on " + client().field_1755);
    }

    public static String lastMessage() {
        List<String> m = player().messages;
        // Gives "" when there are no messages, instead of throwing.
        return m.isEmpty() ? "" : m.get(m.size() - 1);
    }

    public static void deleteWorld() {
        // A missing folder is not an error.
        if (!Files.exists(WORLD)) return;
        try (Stream<Path> files = Files.walk(WORLD)) {
            // Reverse order puts each path after its children, so files are deleted before the
            // folders that hold them.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

}
