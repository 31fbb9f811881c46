// Stand-in for Minecraft's client Main (starts an integrated single-player game and drives it from standard input):
// only what the start and the tests call.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.ModLoader;
import net.minecraft.class_2168;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class Main {
    private static final long TICK_NANOS = 50_000_000L;
    /** Put in the line queue at the end of standard input (compared by identity). */
    private static final String END_OF_INPUT = new String("<end of input>");
    private static boolean clientCommandsRegistered;

    private Main() {
    }

    /**
     * Host: bootstraps the registries, loads the mods (once per JVM), and unless a server is running creates the
     * integrated server on the world folder, starts it, joins "Player" and connects the client. Returns the client.
     */
    public static synchronized class_310 boot(Path worldDir) {
        class_7923.bootstrap();
        ModLoader.load();
        class_310 client = class_310.method_1551();
        MinecraftServer running = client.method_1576();
        if (running == null || !running.isRunning()) {
            MinecraftServer server = new MinecraftServer(worldDir);
            server.start();
            class_3222 player = server.joinPlayer("Player");
            client.connect(server, player);
        }
        if (!clientCommandsRegistered) {
            clientCommandsRegistered = true;
            ClientCommandRegistrationCallback.EVENT.invoker().register(ClientCommandManager.getActiveDispatcher(), new class_7157());
        }
        return client;
    }

    /**
     * Host: runs a typed command ("/" optional): on the client dispatcher if its first word is a client command, else on
     * the server's as the player. Returns the command's result, or 0 after printing why it could not run.
     */
    public static int runCommand(String line) {
        String command = (line.startsWith("/") ? line.substring(1) : line).trim();
        String root = command.split(" ", 2)[0];
        class_310 client = class_310.method_1551();
        try {
            CommandDispatcher<FabricClientCommandSource> clientCommands = ClientCommandManager.getActiveDispatcher();
            if (clientCommands.hasCommand(root)) {
                return clientCommands.execute(command, ClientCommandManager.source(client));
            }
            MinecraftServer server = client.method_1576();
            return server.getCommandManager().getDispatcher().execute(command, new class_2168(client.getServerPlayer()));
        } catch (CommandSyntaxException e) {
            System.out.println("[command] " + e.getMessage());
            return 0;
        }
    }

    /** Starts the game on args[0] (default run/world) and runs 20 ticks a second, reading commands from standard input. */
    public static void main(String[] args) throws InterruptedException {
        Path worldDir = Path.of(args.length > 0 ? args[0] : "run/world");
        class_310 client = boot(worldDir);
        MinecraftServer server = client.method_1576();
        System.out.println("[server] Integrated server started on " + worldDir.toAbsolutePath().normalize());
        System.out.println("[server] Player joined the game");
        System.out.println("Type a command (e.g. /openmenu, /fulton), or stop to save and quit.");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) lines.add(line);
            } catch (IOException e) {
                System.out.println("[input] " + e);
            }
            lines.add(END_OF_INPUT);
        }, "stdin reader");
        reader.setDaemon(true);
        reader.start();

        long nextTick = System.nanoTime();
        while (true) {
            String line;
            while ((line = lines.poll()) != null) {
                if (line == END_OF_INPUT || line.trim().equals("stop")) {
                    System.out.println("[server] Stopping the server");
                    server.stop();
                    System.out.println("[server] Stopped after " + server.method_3780() + " ticks");
                    System.exit(0);
                }
                handle(line.trim());
            }
            client.tick();
            nextTick += TICK_NANOS;
            long wait = nextTick - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } else {
                nextTick = System.nanoTime();
            }
        }
    }

    private static void handle(String line) {
        if (line.isEmpty()) return;
        if (!line.startsWith("/")) {
            System.out.println("Commands start with /; type stop to quit.");
            return;
        }
        try {
            runCommand(line);
            class_310 client = class_310.method_1551();
            if (client.field_1755 != null) System.out.println("[screen shows] " + String.join(" | ", client.render().texts()));
        } catch (RuntimeException e) {
            System.out.println("[command] " + line + " failed: " + e);
            e.printStackTrace(System.out);
        }
    }
}
