/*
 * Registers the client side of the mod once: entity renderers, three key bindings, six payload
 * receivers of its own, an end-of-tick key handler and some helper registrations. Sync payloads
 * carry JSON text. The hand-written parsers below turn that text into the static CACHED_* lists,
 * replacing the whole list each time. After that, a receiver may open a screen. Key presses go the
 * other way, as small payloads sent to the server. The parsers only read the compact form they
 * search for, with no whitespace around colons or between objects.
 */
package quavivo;

import quavivo.client.OpenMenuClientCommand;
import quavivo.client.renderer.StructurePreviewRenderer;
import quavivo.entity.FultonBalloonEntityType;
import quavivo.entity.FultonBlockLiftEntityType;
import quavivo.entity.FultonDeployEntityType;
import quavivo.entity.FultonMobDeployCarrierEntityType;
import quavivo.entity.FultonStructureLiftEntityType;
import quavivo.entity.FultonWoolIndicatorEntityType;
import quavivo.network.ClayPreviewClient;
import quavivo.network.FultonBlockNetworking;
import quavivo.network.FultonDeployedMassExtractNetworking;
import quavivo.network.FultonGroupNetworking;
import quavivo.network.FultonGroupRequestNetworking;
import quavivo.network.FultonNetworking;
import quavivo.network.FultonStructureNameNetworking;
import quavivo.network.FultonStructureNetworking;
import quavivo.network.FultonStructureSelectClient;
import quavivo.renderer.FultonBalloonEntityRenderer;
import quavivo.renderer.FultonBlockLiftEntityRenderer;
import quavivo.renderer.FultonDeployEntityRenderer;
import quavivo.renderer.FultonMobDeployCarrierEntityRenderer;
import quavivo.renderer.FultonStructureLiftEntityRenderer;
import quavivo.renderer.FultonWoolIndicatorEntityRenderer;
import quavivo.screen.CapturedMobsScreen;
import quavivo.screen.FultonExtractionPanelScreen;
import quavivo.screen.StorageScreen;
import quavivo.screen.StructureNamePromptScreen;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_953;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class FultonSleepExtractionSystemClient implements ClientModInitializer {

    /**
     * This flag is static, so the guard holds across instances: a second onInitializeClient call
     * logs a warning and returns before anything is registered twice.
     */
    private static boolean INITIALIZED = false;

    /**
     * These three bindings stay null until onInitializeClient assigns them; the tick handler that
     * reads them is registered only after all three are set.
     */
    public static class_304 OPEN_PANEL_KEY;
    public static class_304 OPEN_STRUCTURE_PANEL_KEY;
    public static class_304 TOGGLE_DEPLOY_INDICATOR_KEY;

    // Toggle state for showing deploy distance indicator
    public static boolean DEPLOY_INDICATOR_ENABLED = false;

    // Cached lists for the GUI (updated when packet arrives)
    public static final List<CapturedMobEntry> CACHED_MOBS = new ArrayList<>();
    /**
     * Each parse method clears its list before reading, so a null or "[]" payload leaves the list
     * empty rather than holding the previous contents.
     */
    public static final List<CapturedBlockEntry> CACHED_BLOCKS = new ArrayList<>();
    public static final List<CapturedStructureEntry> CACHED_STRUCTURES = new ArrayList<>();
    // Mob groups cache (names only for selection)
    public static final List<String> CACHED_GROUPS = new ArrayList<>();
    // Mirror of server-side deploy modes
    public static int BLOCK_DEPLOY_MODE = 0;
    public static int STRUCTURE_DEPLOY_MODE = 0;
    // Deployed counts for in-world items (HUD)
    public static int DEPLOYED_BLOCKS_COUNT = 0;
    /**
     * Only receiver 5 writes the two counts, and it clamps them to zero or more.
     */
    public static int DEPLOYED_STRUCTURES_COUNT = 0;

    @Override
    public void onInitializeClient() {
        if (INITIALIZED) {
            FultonSleepExtractionSystem.LOGGER.warn("Client initializer ran more than once; skipping duplicate init.");
            return;
        }
        INITIALIZED = true;

        // Register the Item Renderer for our Tranq Darts
        EntityRendererRegistry.register(FultonSleepExtractionSystem.TRANQ_DART_ENTITY_TYPE, class_953::new);

        // Register Balloon Entity Renderer
        EntityRendererRegistry.register(FultonBalloonEntityType.TYPE, FultonBalloonEntityRenderer::new);

        // Register Block Lift (tethered suspended block) renderer
        EntityRendererRegistry.register(FultonBlockLiftEntityType.TYPE, FultonBlockLiftEntityRenderer::new);

        // Register Deploy Entity Renderer
        EntityRendererRegistry.register(FultonDeployEntityType.TYPE, FultonDeployEntityRenderer::new);

        // Register Structure Lift (tethered suspended structure) renderer
        EntityRendererRegistry.register(FultonStructureLiftEntityType.TYPE, FultonStructureLiftEntityRenderer::new);

        EntityRendererRegistry.register(FultonMobDeployCarrierEntityType.TYPE,
                FultonMobDeployCarrierEntityRenderer::new);

        EntityRendererRegistry.register(FultonWoolIndicatorEntityType.TYPE, FultonWoolIndicatorEntityRenderer::new);

        // Setup our "M" key
        OPEN_PANEL_KEY = KeyBindingHelper.registerKeyBinding(
                new class_304("key.fulton-sleep-extraction-system-hapwv4ft.open_panel",
                        class_3675.class_307.field_1668, GLFW.GLFW_KEY_M,
                        "category.fulton-sleep-extraction-system-hapwv4ft.keys"));

        OPEN_STRUCTURE_PANEL_KEY = KeyBindingHelper.registerKeyBinding(
                new class_304("key.fulton-sleep-extraction-system-hapwv4ft.open_structure_panel",
                        class_3675.class_307.field_1668, GLFW.GLFW_KEY_N,
                        "category.fulton-sleep-extraction-system-hapwv4ft.keys"));

        // Toggle for deploy distance indicator
        TOGGLE_DEPLOY_INDICATOR_KEY = KeyBindingHelper.registerKeyBinding(
                new class_304("key.fulton-sleep-extraction-system-hapwv4ft.toggle_deploy_indicator",
                        class_3675.class_307.field_1668, GLFW.GLFW_KEY_UNKNOWN,
                        "category.fulton-sleep-extraction-system-hapwv4ft.keys"));

        // Receiver 1: The Mob Data
        ClientPlayNetworking.registerGlobalReceiver(FultonNetworking.SyncCapturedMobsPayload.ID, (payload, context) -> {
            // The cache update and the screen decision are deferred together through execute on
            // the client object, so they run as one task.
            context.client().execute(() -> {
                parseAndCacheMobs(payload.mobsJson());

                // Open GUI depending on pending force-open flags
                class_310 client = context.client();
                // consumeForceOpenGroupsUi is called only when consumeForceOpenMobsOnly returned
                // false, because of the else-if. With both flags pending, only the mobs-only one
                // is checked this time.
                if (FultonNetworking.consumeForceOpenMobsOnly()) {
                    // Open Mobs-only GUI unless already open
                    if (client.field_1755 == null
                            || !(client.field_1755 instanceof CapturedMobsScreen)) {
                        // A new CapturedMobsScreen is created only when field_1755 does not
                        // already hold one; otherwise only CACHED_MOBS changes.
                        client.method_1507(new CapturedMobsScreen());
                    }
                } else if (FultonNetworking.consumeForceOpenGroupsUi()) {
                    // Unlike the other two branches, this one opens the groups tab without looking
                    // at field_1755, so it replaces whatever screen is there.
                    client.method_1507(
                            FultonExtractionPanelScreen.openGroupsTab());
                } else {
                    // Check if we are already in a state. If not, open the General Menu.
                    if (client.field_1755 == null
                            || !(client.field_1755 instanceof FultonExtractionPanelScreen)) {
                        // Any screen other than a FultonExtractionPanelScreen, or no screen at
                        // all, is replaced by a new panel.
                        client.method_1507(new FultonExtractionPanelScreen());
                    }
                }
            });
        });

        // Receiver 2: The Block Data
        ClientPlayNetworking.registerGlobalReceiver(FultonBlockNetworking.SyncCapturedBlocksPayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                parseAndCacheBlocks(payload.blocksJson());
                class_310 client = context.client();
                // A StorageScreen opened through openStructures also passes this instanceof test,
                // so openBlocks is not called while one is shown.
                if (client.field_1755 == null || !(client.field_1755 instanceof StorageScreen)) {
                    StorageScreen.openBlocks();
                }
            });
        });

        // Receiver 3: The Structure Data
        ClientPlayNetworking.registerGlobalReceiver(
                FultonStructureNetworking.SyncCapturedStructuresPayload.ID,
                (payload, context) -> {
                    context.client().execute(() -> {
                        // Any Throwable from parsing or opening the screen is caught and logged
                        // with toString only, so it does not propagate out of the queued task.
                        try {
                            parseAndCacheStructures(payload.json());

                            class_310 client = context.client();
                            if (client != null) {
                                if (client.field_1755 == null
                                        || !(client.field_1755 instanceof StorageScreen)) {
                                    // This follows the same rule as the block receiver: an
                                    // existing StorageScreen is left in place, whichever list it
                                    // was opened for.
                                    StorageScreen.openStructures();
                                }
                            }
                        } catch (Throwable t) {
                            FultonSleepExtractionSystem.LOGGER.error("Failed to handle structure sync: {}",
                                    t.toString());
                        }
                    });
                });

        // Receiver 4: Open structure name prompt
        ClientPlayNetworking.registerGlobalReceiver(
                FultonStructureNameNetworking.OpenNamePromptPayload.ID,
                (payload, ctx) -> {
                    ctx.client().execute(() -> {
                        class_310 c = ctx.client();
                        if (c != null) {
                            // The prompt opens without any screen check, replacing the current
                            // one, and the suggested name from the payload is passed straight
                            // through.
                            c.method_1507(new StructureNamePromptScreen(payload.suggested()));
                        }
                    });

                });

        // Receiver 5: Deployed counts for HUD
        ClientPlayNetworking.registerGlobalReceiver(
                FultonDeployedMassExtractNetworking.DeployedCountsPayload.ID,
                (payload, ctx) -> {
                    ctx.client().execute(() -> {
                        // Math.max turns a negative value from the payload into zero, e.g. -3 is
                        // stored as 0.
                        DEPLOYED_BLOCKS_COUNT = Math.max(0, payload.deployedBlocks());
                        DEPLOYED_STRUCTURES_COUNT = Math.max(0, payload.deployedStructures());
                    });
                });

        // Receiver 6: Mob Groups Sync
        ClientPlayNetworking.registerGlobalReceiver(
                FultonGroupNetworking.SyncGroupsPayload.ID,
                (payload, ctx) -> ctx.client().execute(() -> parseAndCacheGroups(payload.json())));

        // Client Tick: Check for Key Presses, send a "request" to the server
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Each loop repeats while method_1436 returns true, so all presses it reports are
            // handled within this one tick.
            while (OPEN_PANEL_KEY.method_1436()) {
                // Nothing is sent unless both field_1724 and method_1562() are non-null; the loop
                // still runs until method_1436 returns false.
                if (client.field_1724 != null && client.method_1562() != null) {
                    // Each press sends two payloads, the panel request first and then the groups
                    // request, each carrying a single zero byte.
                    ClientPlayNetworking.send(
                            new FultonNetworking.OpenPanelPayload((byte) 0));
                    // Also request groups for the GUI
                    ClientPlayNetworking.send(
                            new FultonGroupRequestNetworking.RequestGroupsPayload(
                                    (byte) 0));
                }
            }
            while (OPEN_STRUCTURE_PANEL_KEY.method_1436()) {
                if (client.field_1724 != null && client.method_1562() != null) {
                    ClientPlayNetworking.send(
                            new FultonStructureNetworking.OpenStructurePanelPayload(
                                    (byte) 0));
                }
            }
            while (TOGGLE_DEPLOY_INDICATOR_KEY.method_1436()) {
                // Presses are consumed; the toggle itself is currently inactive
            }

        });

        // Register structure selection client helpers
        FultonStructureSelectClient.register();
        // Register client-side structure preview renderer + selection
        StructurePreviewRenderer.init();
        ClayPreviewClient.registerClientReceivers();
        // Register client-only /openmenu command
        try {
            // This call is wrapped in a try so that a failure is only logged as a warning, and the
            // closing log line still runs.
            OpenMenuClientCommand.register();
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.warn("Failed to register client /openmenu command: {}", t.toString());
        }

        FultonSleepExtractionSystem.LOGGER.info("Fulton Sleep Extraction System Client Initialized!");
    }

    // --- BLOCK JSON PARSER (Captured Blocks) ---
    private void parseAndCacheBlocks(String json) {
        CACHED_BLOCKS.clear();
        if (json == null || json.equals("[]"))
            return;

        // The first and last characters, taken to be the array brackets, are dropped, leaving the
        // comma-separated objects.
        String content = json.substring(1, json.length() - 1);
        if (content.isEmpty())
            return;

        // Only braces are counted here; depth returning to 0 after a '}' marks the end of one
        // top-level object.
        int depth = 0;
        int start = 0;
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
                if (depth == 0) {
                    String entry = content.substring(start, i + 1);
                    String id = extractValue(entry, "id");
                    // A missing key yields "0", and a value not starting with a digit yields an
                    // empty string that parseInt rejects. Either way count stays 0 and the count >
                    // 0 test drops the entry.
                    String countStr = extractRawNumber(entry, "count");
                    int count = 0;
                    try {
                        count = Integer.parseInt(countStr);
                    } catch (Throwable ignore) {
                    }
                    if (id != null && !id.isEmpty() && count > 0) {
                        CACHED_BLOCKS.add(new CapturedBlockEntry(id, count));
                    }
                    // This skips the '}' and the comma after it. E.g. in
                    // {"id":"a","count":2},{"id":"b","count":1} the first '}' is at index 19, so
                    // the next entry starts at index 21, the second '{'.
                    start = i + 2;
                }
            }
        }
    }

    // --- STRUCTURE JSON PARSER ---
    private void parseAndCacheStructures(String json) {
        try {
            CACHED_STRUCTURES.clear();

            // Null, empty and "[]" all mean an empty list and are logged at info level, not as
            // warnings.
            if (json == null || json.equals("[]") || json.equals("")) {
                FultonSleepExtractionSystem.LOGGER.info("Received empty structure list from server");
                return;
            }
            // Only a one-character string reaches this check, since "" was handled above; it is
            // too short to hold two brackets.
            if (json.length() < 2) {
                FultonSleepExtractionSystem.LOGGER.warn("Invalid structure JSON (too short): {}", json);
                return;
            }

            String content = json.substring(1, json.length() - 1);
            if (content.isEmpty())
                return;

            int depth = 0;
            int start = 0;
            boolean inString = false;
            for (int i = 0; i < content.length(); i++) {
                char c = content.charAt(i);
                // Inside a quoted string, a backslash skips the next character, so an escaped
                // quote does not end the string. Braces inside names do not change depth.
                if (inString) { if (c == '\\') i++; else if (c == '"') inString = false; }
                else if (c == '"') inString = true;
                else if (c == '{') {
                    depth++;
                } else if (c == '}') {
                    depth--;
                    if (depth == 0) {
                        String entry = content.substring(start, i + 1);
                        try {
                            String name = extractValue(entry, "name");
                            // Each number is parsed in its own try, so one bad field leaves only
                            // that value at 0 while the others are still read.
                            int sx = 0, sy = 0, sz = 0, count = 0;
                            try {
                                sx = Integer.parseInt(extractRawNumber(entry, "sx"));
                            } catch (Throwable ignore) {
                            }
                            try {
                                sy = Integer.parseInt(extractRawNumber(entry, "sy"));
                            } catch (Throwable ignore) {
                            }
                            try {
                                sz = Integer.parseInt(extractRawNumber(entry, "sz"));
                            } catch (Throwable ignore) {
                            }
                            try {
                                count = Integer.parseInt(extractRawNumber(entry, "count"));
                            } catch (Throwable ignore) {
                            }
                            // All three sizes must be positive, while count may be 0. A missing or
                            // non-numeric sx, sy or sz parses to 0, so e.g.
                            // {"name":"Hut","sx":5,"sy":0,"sz":3,"count":9} is logged and skipped.
                            if (name != null && !name.trim().isEmpty() &&
                                    sx > 0 && sy > 0 && sz > 0 && count >= 0) {
                                // The emptiness test and the stored name both use the trimmed
                                // form, so an all-space name is rejected and stored names have no
                                // outer spaces.
                                CACHED_STRUCTURES.add(new CapturedStructureEntry(name.trim(), sx, sy, sz, count));
                            } else {
                                FultonSleepExtractionSystem.LOGGER.warn(
                                        "Skipped invalid structure entry (validation failed): name={}, sx={}, sy={}, sz={}, count={}",
                                        name, sx, sy, sz, count);
                            }
                        } catch (Throwable t) {
                            FultonSleepExtractionSystem.LOGGER.warn("Failed to parse structure entry: {} - {}", entry,
                                    t.toString());
                        }
                        start = i + 2;
                    }
                }
            }

            FultonSleepExtractionSystem.LOGGER.info("Cached {} structures from server", CACHED_STRUCTURES.size());
        } catch (Throwable t) {
            FultonSleepExtractionSystem.LOGGER.error("Critical error parsing structure JSON: {}", t.toString());
            // Clearing here means a failure partway through leaves no partial list behind.
            CACHED_STRUCTURES.clear();
        }
    }

    /**
     * Reads the run of ASCII digits right after "key": (no space allowed) at the first place that
     * text appears in the entry. It returns "0" when the key is absent and "" when the value
     * starts with a non-digit, e.g. "count":-4 gives "", which Integer.parseInt rejects.
     */
    private String extractRawNumber(String json, String key) {
        String search = "\"" + key + "\":";
        int start = json.indexOf(search);
        if (start == -1)
            return "0";
        start += search.length();
        int end = start;
        while (end < json.length()) {
            char c = json.charAt(end);
            if (c < '0' || c > '9')
                break;
            end++;
        }
        return json.substring(start, end);
    }

    // --- GROUPS JSON PARSER ---
    private void parseAndCacheGroups(String json) {
        CACHED_GROUPS.clear();
        if (json == null || json.isEmpty() || json.equals("[]"))
            return;
        if (json.length() < 2)
            return;
        // The content is trimmed after the brackets are stripped, so a list holding only spaces
        // inside its brackets counts as empty.
        String content = json.substring(1, json.length() - 1).trim();
        if (content.isEmpty())
            return;
        // Splits on every comma and strips one pair of surrounding quotes, with no escape
        // handling. E.g. ["alpha", "beta"] yields alpha and beta.
        String[] parts = content.split(",");
        for (String p : parts) {
            if (p == null)
                continue;
            String s = p.trim();
            if (s.startsWith("\"") && s.endsWith("\""))
                s = s.substring(1, s.length() - 1);
            if (!s.isEmpty())
                CACHED_GROUPS.add(s);
        }
    }

    // --- MOB JSON PARSER ---
    private void parseAndCacheMobs(String json) {
        CACHED_MOBS.clear();
        if (json == null || json.equals("[]"))
            return;

        String content = json.substring(1, json.length() - 1);
        if (content.isEmpty())
            return;

        int depth = 0;
        int start = 0;
        boolean inString = false;

        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            if (inString) { if (c == '\\') i++; else if (c == '"') inString = false; }
            else if (c == '"') inString = true;
            else if (c == '{')
                depth++;
            else if (c == '}') {
                depth--;
                if (depth == 0) {
                    String entry = content.substring(start, i + 1);
                    // Each complete top-level object, found with the same quote-aware splitting as
                    // the structure parser, is handed to parseEntry.
                    parseEntry(entry);
                    start = i + 2;
                }
            }
        }
    }

    /**
     * An entry lacking either a "type" or a "name" string value is dropped; a missing icon falls
     * back to "minecraft:spawn_egg" and a missing group to "".
     */
    private void parseEntry(String entry) {
        String type = extractValue(entry, "type");
        String name = extractValue(entry, "name");
        String icon = extractValue(entry, "icon");
        String group = extractValue(entry, "group");
        if (type != null && name != null) {
            if (icon == null)
                icon = "minecraft:spawn_egg";
            if (group == null)
                group = "";
            CACHED_MOBS.add(new CapturedMobEntry(type, name, icon, group));
        }
    }

    /**
     * Finds the first "key":" in the text, which may sit inside a nested object, then copies
     * characters up to the next unescaped quote. Returns null when the key is absent or no closing
     * quote follows.
     */
    private String extractValue(String json, String key) {
        String search = "\"" + key + "\":\"";
        int start = json.indexOf(search);
        if (start == -1)
            return null;
        StringBuilder value = new StringBuilder();
        for (int i = start + search.length(); i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"')
                return value.toString();
            // A backslash copies the next character literally, so \" gives " but \n gives n. The
            // bounds check keeps a trailing backslash as itself instead of reading past the end.
            value.append(c == '\\' && i + 1 < json.length() ? json.charAt(++i) : c);
        }
        return null;
    }

    // Simple Data Class for the GUI
    @Environment(EnvType.CLIENT)
    public static class CapturedMobEntry {
        /**
         * parseEntry always sets all four fields, with iconItemId and groupName defaulted when
         * missing, so none of them is null.
         */
        public String entityType;
        public String displayName;
        public String iconItemId;
        public String groupName;

        public CapturedMobEntry(String entityType, String displayName, String iconItemId, String groupName) {
            this.entityType = entityType;
            this.displayName = displayName;
            this.iconItemId = iconItemId;
            this.groupName = groupName;
        }
    }

    // Simple Data Class for captured blocks
    @Environment(EnvType.CLIENT)
    public static class CapturedBlockEntry {
        /**
         * parseAndCacheBlocks creates these only with a non-empty blockId and a count above zero.
         */
        public String blockId;
        public int count;

        public CapturedBlockEntry(String blockId, int count) {
            this.blockId = blockId;
            this.count = count;
        }
    }

    // Simple Data Class for captured structures
    @Environment(EnvType.CLIENT)
    public static class CapturedStructureEntry {
        public String name;
        /**
         * When built by parseAndCacheStructures, each size is above zero and blockCount, read from
         * "count", is zero or more.
         */
        public int sx, sy, sz;
        public int blockCount;

        public CapturedStructureEntry(String name, int sx, int sy, int sz, int blockCount) {
            this.name = name;
            this.sx = sx;
            this.sy = sy;
            this.sz = sz;
            this.blockCount = blockCount;
        }
    }
}
