// Stand-in for Minecraft's MinecraftServer (the integrated server: one overworld, players, ticks, commands): only what the mod calls.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_7157;

public class MinecraftServer {
    private final Path worldDir;
    private final class_3218 overworld;
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170();
    private int ticks;
    private boolean running;

    /** A server on the world folder (created if missing). */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        try {
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot create the world folder " + worldDir, e);
        }
        this.overworld = new class_3218(this);
    }

    /** getOverworld */
    public class_3218 method_30002() {
        return overworld;
    }

    /** getWorlds */
    public Iterable<class_3218> method_3738() {
        return List.of(overworld);
    }

    /** getPlayerManager */
    public class_3324 method_3760() {
        return playerManager;
    }

    /** getTicks */
    public int method_3780() {
        return ticks;
    }

    /** getSavePath: the world folder (ROOT is the only save path of the stand-in). */
    public Path method_27050(class_5218 path) {
        return worldDir;
    }

    /** execute: the stand-in has one game thread, so the task runs at once. */
    public void execute(Runnable task) {
        task.run();
    }

    /** Host: the server's command manager. */
    public class_2170 getCommandManager() {
        return commandManager;
    }

    /** Host: registers the commands (CommandRegistrationCallback), then fires SERVER_STARTED. */
    public void start() {
        CommandRegistrationCallback.EVENT.invoker().register(commandManager.getDispatcher(), new class_7157(),
                class_2170.class_5364.field_25421);
        running = true;
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** Host: a player joins: created at the spawn (y + 1), added to the player manager and the overworld. */
    public class_3222 joinPlayer(String name) {
        class_3222 player = new class_3222(overworld, name);
        class_2338 spawn = overworld.method_43126();
        player.method_5814(spawn.method_10263() + 0.5, spawn.method_10264() + 1, spawn.method_10260() + 0.5);
        playerManager.addPlayer(player);
        overworld.method_8649(player);
        return player;
    }

    /** Host: one server tick: the overworld's entities tick, then END_SERVER_TICK. */
    public void tick() {
        ticks++;
        overworld.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Host: fires SERVER_STOPPING and stops. */
    public void stop() {
        if (!running) {
            return;
        }
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        running = false;
    }

    /** Host: started and not stopped. */
    public boolean isRunning() {
        return running;
    }
}
