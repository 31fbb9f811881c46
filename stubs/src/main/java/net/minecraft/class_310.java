// Stand-in for Minecraft's MinecraftClient (the client of an integrated single-player game): only what the mod calls,
// plus host members to connect it to the server, tick, press keys and render.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.server.MinecraftServer;

public class class_310 {
    /** The GUI size after vanilla's scaling of an 854x480 window. */
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;
    /** LightmapTextureManager.MAX_LIGHT_COORDINATE */
    private static final int FULL_BRIGHT = 15728880;

    private static class_310 instance;

    /** currentScreen */
    public class_437 field_1755;
    /** player */
    public class_746 field_1724;
    /** world */
    public class_638 field_1687;
    /** textRenderer */
    public final class_327 field_1772 = new class_327();
    private final class_776 blockRenderManager = new class_776();
    private final class_4597 vertexConsumers = new class_4597() {
    };
    private final Map<class_1299<?>, class_897<?, ?>> entityRenderers = new HashMap<>();
    private MinecraftServer server;
    private class_3222 serverPlayer;
    private class_634 networkHandler;

    private class_310() {
    }

    /** getInstance */
    public static synchronized class_310 method_1551() {
        if (instance == null) {
            instance = new class_310();
        }
        return instance;
    }

    /** getServer: the integrated server (null before connect). */
    public MinecraftServer method_1576() {
        return server;
    }

    /** getNetworkHandler (null before connect). */
    public class_634 method_1562() {
        return networkHandler;
    }

    /** getBlockRenderManager */
    public class_776 method_1541() {
        return blockRenderManager;
    }

    /** execute: the stand-in has one game thread, so the task runs at once. */
    public void execute(Runnable task) {
        task.run();
    }

    /** setScreen: inits the new screen at the GUI size; null closes the screen. */
    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        if (screen == null) {
            System.out.println("[screen] none");
            return;
        }
        System.out.println("[screen] " + screen.getClass().getSimpleName() + ": " + screen.field_22785.getString());
        screen.method_25423(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Host: joins the integrated server as serverPlayer, with a client world, player and network handler. */
    public void connect(MinecraftServer server, class_3222 serverPlayer) {
        this.server = server;
        this.serverPlayer = serverPlayer;
        this.field_1687 = new class_638();
        this.field_1724 = new class_746(field_1687);
        this.networkHandler = new class_634();
        followServerPlayer();
    }

    /** Host: the server side of the client's player (null before connect). */
    public class_3222 getServerPlayer() {
        return serverPlayer;
    }

    /** Host: one game tick: the server ticks, the client player follows the server one, then END_CLIENT_TICK. */
    public void tick() {
        if (server != null) {
            server.tick();
        }
        followServerPlayer();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    private void followServerPlayer() {
        if (field_1724 != null && serverPlayer != null) {
            field_1724.method_5814(serverPlayer.method_23317(), serverPlayer.method_23318(), serverPlayer.method_23321());
        }
    }

    /** Host: one press of the key with this GLFW code, counted on every key binding bound to it. */
    public void pressKey(int glfwKey) {
        if (glfwKey >= 0) {
            class_304.onKeyPressed(glfwKey);
        }
    }

    /**
     * Host: one frame: AFTER_ENTITIES with a camera at the player, the registered entity renderers for the entities of
     * the server's overworld, then the current screen (mouse at -1, -1). Returns what was drawn.
     */
    public class_332 render() {
        class_332 context = new class_332(GUI_WIDTH, GUI_HEIGHT);
        context.method_25294(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF6C8CBF); // the world behind the GUI: plain sky
        double camX = field_1724 == null ? 0 : field_1724.method_23317();
        double camY = field_1724 == null ? 0 : field_1724.method_23318();
        double camZ = field_1724 == null ? 0 : field_1724.method_23321();
        class_4184 camera = new class_4184(new class_243(camX, camY, camZ));
        class_4587 worldMatrices = new class_4587();
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext() {
            @Override
            public class_4184 camera() {
                return camera;
            }

            @Override
            public class_4587 matrixStack() {
                return worldMatrices;
            }

            @Override
            public class_4597 consumers() {
                return vertexConsumers;
            }
        });
        if (server != null) {
            for (class_1297 entity : server.method_30002().getEntities()) {
                class_897<?, ?> renderer = rendererFor(entity.method_5864());
                if (renderer != null) {
                    class_4587 matrices = new class_4587();
                    matrices.method_22904(entity.method_23317() - camX, entity.method_23318() - camY,
                            entity.method_23321() - camZ);
                    renderEntity(renderer, matrices);
                }
            }
        }
        if (field_1755 != null) {
            field_1755.method_25394(context, -1, -1, 1.0f);
        }
        return context;
    }

    private class_897<?, ?> rendererFor(class_1299<?> type) {
        class_897<?, ?> renderer = entityRenderers.get(type);
        if (renderer == null) {
            class_5617<?> factory = EntityRendererRegistry.getFactory(type);
            if (factory == null) {
                return null;
            }
            renderer = factory.create(new class_5617.class_5618());
            entityRenderers.put(type, renderer);
        }
        return renderer;
    }

    private <S extends class_10017> void renderEntity(class_897<?, S> renderer, class_4587 matrices) {
        renderer.method_3936(renderer.method_55269(), matrices, vertexConsumers, FULL_BRIGHT);
    }
}
