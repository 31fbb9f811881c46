package quavivo;

import quavivo.entity.FultonMobDeployCarrierEntity;
import quavivo.entity.FultonMobDeployCarrierEntityType;
import quavivo.entity.FultonMobDeployUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_5218;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * All captures live in this static list. Indexes used by assign, find and deploy are positions in
 * it, so removing one entry shifts every later index down by one.
 */
public class CapturedMobsManager {
    private static final List<CapturedMob> CAPTURED_MOBS = new ArrayList<>();
    /**
     * This limit is only reported by getCapacity; canCapture never checks it.
     */
    private static final int MAX_CAPACITY = Integer.MAX_VALUE;
    
    // Store captured mob data including custom name
    public static class CapturedMob {
        public final String entityTypeId;
        public final String customName;
        public final class_2487 entityData;
        public final String groupName;
        
        public CapturedMob(String entityTypeId, String customName, class_2487 entityData) {
            this(entityTypeId, customName, entityData, null);
        }

        public CapturedMob(String entityTypeId, String customName, class_2487 entityData, String groupName) {
            this.entityTypeId = entityTypeId;
            this.customName = customName;
            this.entityData = entityData;
            // An empty group is stored as null. toNbt writes it back as "" and fromNbt turns ""
            // into null again, so a save and load keeps it the same.
            this.groupName = (groupName == null || groupName.isEmpty()) ? null : groupName;
        }
        
        public class_2487 toNbt() {
            class_2487 nbt = new class_2487();
            nbt.method_10582("EntityType", entityTypeId);
            // An empty string stands for "no name"; fromNbt maps it back to null.
            nbt.method_10582("CustomName", customName != null ? customName : "");
            nbt.method_10582("Group", groupName != null ? groupName : "");
            nbt.method_10566("EntityData", entityData);
            return nbt;
        }
        
        public static CapturedMob fromNbt(class_2487 nbt) {
            // Missing keys fall back to empty values instead of failing, so a partial record still
            // loads.
            String typeId = nbt.method_10558("EntityType").orElse("");
            String name = nbt.method_10558("CustomName").orElse("");
            String group = nbt.method_10558("Group").orElse("");
            class_2487 data = nbt.method_10562("EntityData").orElse(new class_2487());
            return new CapturedMob(typeId, name.isEmpty() ? null : name, data, group.isEmpty() ? null : group);
        }
        
        // Get display name (custom name or entity type name)
        public String getDisplayName() {
            if (customName != null && !customName.isEmpty()) {
                return customName;
            }
            // Try to get nice name from entity type
            class_2960 id = class_2960.method_60654(entityTypeId);
            class_1299<?> type = class_7923.field_41177.method_63535(id);
            // Both checks are needed: the entity-type registry lookup can return its default type
            // for an unknown id. Only a registered id gets the type's own name; otherwise the raw
            // id string is shown.
            if (type != null && class_7923.field_41177.method_10250(id)) {
                return type.method_5897().getString();
            }
            return entityTypeId;
        }
    }
    
    public static boolean canCapture() {
        // No capture limit, always allowed
        return true;
    }
    
    public static int getCapacity() {
        // No capacity limit
        return MAX_CAPACITY;
    }
    
    public static int getCapturedCount() {
        return CAPTURED_MOBS.size();
    }

    public static boolean captureMob(class_1308 mob) {
        return captureMob(mob, null);
    }

    public static boolean captureMob(class_1308 mob, UUID ownerPlayer) {
        // Perform the capture synchronously (contained in a safe try/catch).
        return captureMobSafely(mob, ownerPlayer);
    }

    public static boolean captureMobSafely(class_1308 mob, UUID ownerPlayer) {
        try {
            // Removed or dead mobs are rejected before anything is written to them.
            if (mob == null || mob.method_31481() || !mob.method_5805()) return false;
            if (!canCapture()) return false;
            
            // Get entity type ID
            class_2960 typeIdentifier = class_7923.field_41177.method_10221(mob.method_5864());
            if (typeIdentifier == null) return false;
            String typeId = typeIdentifier.toString();
            if (typeId.isEmpty()) return false;
            
            // Get custom name if it exists; otherwise assign a random one.
            String customName = null;
            try {
                customName = mob.method_16914() ? mob.method_5797().getString() : null;
            } catch (Throwable ignored) {}

            // If there's no custom name, assign a random one from FultonNames
            if (customName == null || customName.isEmpty()) {
                try {
                    // The name is applied to the live mob before its NBT is saved below, so the
                    // random name ends up inside entityData too.
                    customName = FultonNames.randomName(mob.method_59922());
                    // Apply the name to the mob (so it can be stored when captured)
                    mob.method_5665(class_2561.method_43470(customName));
                    mob.method_5880(true);
                } catch (Throwable ignored) {
                    // If naming fails, fall back to a generic name
                    customName = "Captured Mob";
                }
            }
            
            // Save entity data (full NBT)
            class_2487 entityData = new class_2487();
            try {
                // Save the mob's full NBT into our capture container.
                mob.method_5647(entityData);
            } catch (Throwable t) {
                // If the entity can't write its NBT, abort
                return false;
            }

            // Do not carry the mob's position/motion/rotation into storage.
            entityData.method_10551("Pos");
            entityData.method_10551("Motion");
            entityData.method_10551("Rotation");

            // Store fulton owner in the NBT
            if (ownerPlayer != null) {
                // This is written after the NBT save so the save cannot overwrite it. deployMob
                // replaces it with the requester's id when there is one.
                entityData.method_10582("FultonOwner", ownerPlayer.toString());
            }
            
            // If entityData is entirely empty, abort capture
            if (entityData.method_33133()) {
                return false;
            }
            
            // Create and store captured mob
            // Preserve group assignment if present in the entityData
            String group = null;
            try {
                // The group comes from the live mob's command tag. deployMob later strips such
                // tags and re-adds one from groupName.
                group = groupOf(mob);
            } catch (Throwable ignored) {}
            // This only records the mob; nothing here removes it from the world.
            CAPTURED_MOBS.add(new CapturedMob(typeId, customName, entityData, (group == null || group.isEmpty()) ? null : group));
            return true;
        } catch (Throwable t) {
            // swallow everything - do not allow uncaught exceptions to crash the server thread
            return false;
        }
    }
    
    // The group a live mob carries as its "FultonGroup:<name>" command tag, or "".
    public static String groupOf(class_1297 entity) {
        // The first matching tag wins. "FultonGroup:alpha" gives "alpha"; a bare "FultonGroup:"
        // gives "", which callers treat as no group.
        for (String tag : entity.method_5752()) {
            if (tag.startsWith("FultonGroup:")) return tag.substring("FultonGroup:".length());
        }
        return "";
    }

    public static List<CapturedMob> getCapturedMobs() {
        // This is a shallow copy: the list can be changed freely, but the records share their
        // entityData with the stored ones.
        return new ArrayList<>(CAPTURED_MOBS);
    }

    public static boolean assignCapturedMobToGroup(int index, String groupName) {
        if (index < 0 || index >= CAPTURED_MOBS.size()) return false;
        CapturedMob cur = CAPTURED_MOBS.get(index);
        if (cur == null) return false;
        // The name is cut to 32 characters before symbols are stripped. For example, "  My Group!
        // " becomes "MyGroup". A blank or all-symbol name clears the group, and the method still
        // returns true.
        String clean = groupName == null ? "" : groupName.trim();
        if (clean.length() > 32) clean = clean.substring(0,32);
        clean = clean.replaceAll("[^A-Za-z0-9_]", "");
        String finalGroup = clean.isEmpty() ? null : clean;

        // Update entityData so saving persists the group
        try {
            if (finalGroup != null) cur.entityData.method_10582("FultonGroup", finalGroup);
            else cur.entityData.method_10551("FultonGroup");
        } catch (Throwable ignored) {}

        // Fields are final, so the record is replaced. The same entityData compound is passed on.
        CAPTURED_MOBS.set(index, new CapturedMob(cur.entityTypeId, cur.customName, cur.entityData, finalGroup));
        return true;
    }

    /**
     * Find the first captured mob index assigned to a given group name.
     * Returns -1 if none found.
     */
    public static int findFirstCapturedMobIndexByGroup(String groupName) {
        if (groupName == null) return -1;
        // The query is only trimmed, not stripped of symbols, so it must already match the stored
        // form. Case is ignored.
        String clean = groupName.trim();
        if (clean.isEmpty()) return -1;
        for (int i = 0; i < CAPTURED_MOBS.size(); i++) {
            CapturedMob m = CAPTURED_MOBS.get(i);
            if (m == null) continue;
            String g = m.groupName;
            // When the record has no group, the FultonGroup key in entityData is used instead.
            if (g == null || g.isEmpty()) {
                try { g = m.entityData.method_10558("FultonGroup").orElse(""); } catch (Throwable ignored) {}
            }
            if (g != null && g.equalsIgnoreCase(clean)) return i;
        }
        return -1;
    }

    public static void removeGroupFromAllCaptured(String groupName) {
        if (groupName == null || groupName.trim().isEmpty()) return;
        String clean = groupName.trim();
        for (int i = 0; i < CAPTURED_MOBS.size(); i++) {
            CapturedMob m = CAPTURED_MOBS.get(i);
            if (m == null) continue;
            String g = m.groupName;
            if (g == null || g.isEmpty()) {
                try { g = m.entityData.method_10558("FultonGroup").orElse(""); } catch (Throwable ignored) {}
            }
            if (g != null && g.equalsIgnoreCase(clean)) {
                // Clearing keeps the list size unchanged, so the loop index stays valid.
                assignCapturedMobToGroup(i, "");
            }
        }
    }

    public static boolean deployMob(int index, class_3218 world, class_2338 pos, class_3222 requester) {
        if (index < 0 || index >= CAPTURED_MOBS.size()) {
            return false;
        }
        
        CapturedMob captured = CAPTURED_MOBS.get(index);
        if (captured == null) return false;
        // Ensure fulton owner is stored in the entityData
        if (requester != null) {
            try {
                captured.entityData.method_10582("FultonOwner", requester.method_5667().toString());
            } catch (Throwable ignored) {}
        }

        // Ensure group is preserved onto the entity data so it survives encode/decode
        if (captured.groupName != null && !captured.groupName.isEmpty()) {
            try { captured.entityData.method_10582("FultonGroup", captured.groupName); } catch (Throwable ignored) {}
        } else {
            try { captured.entityData.method_10551("FultonGroup"); } catch (Throwable ignored) {}
        }
        
        try {
            // Create entity from type
            class_2960 typeId = class_2960.method_60654(captured.entityTypeId);
            class_1299<?> type = class_7923.field_41177.method_63535(typeId);
            if (type == null || !class_7923.field_41177.method_10250(typeId)) {
                return false;
            }
            
            class_1297 entity = type.method_5883(world, class_3730.field_16471);
            if (entity == null) {
                return false;
            }

            // Load saved data first
            entity.method_5651(captured.entityData);
            // Group tags that came with the saved data are dropped, and only the current group is
            // re-added, so a reassigned mob keeps a single tag.
            entity.method_5752().removeIf(tag -> tag.startsWith("FultonGroup:"));
            if (captured.groupName != null && !captured.groupName.isEmpty()) entity.method_5780("FultonGroup:" + captured.groupName);

            // Start underground, then let the carrier lift it.
            final double startY = -49.26454;
            // The entity and the carrier both start at this same height; initTargetY receives the
            // block's Y.
            entity.method_5814(pos.method_10263() + 0.5, startY, pos.method_10260() + 0.5);
            
            if (captured.customName != null && !captured.customName.isEmpty()) {
                entity.method_5665(class_2561.method_43470(captured.customName));
                entity.method_5880(true);
            }
            
            // If it's a mob, clear sleep state
            if (entity instanceof class_1308 mob) {
                // wake sleeping encounters
                SleepManager.removeSleepingMob(mob.method_5667());

                // Disable AI and make invulnerable while it's being lifted
                try { mob.method_5977(true); } catch (Throwable ignored) {}
                try { mob.method_5875(true); } catch (Throwable ignored) {}
                mob.field_6017 = 0.0;
            }

            // Mark allied: prefer requester (the fulton placer), otherwise captured owner
            if (requester != null && entity instanceof class_1308 mob) {
                AllyManager.markAllied(mob, requester);
            } else {
                UUID owner = captured.entityData.method_10558("FultonOwner").map(UUID::fromString).orElse(null);
                if (owner != null && entity instanceof class_1308 mob) {
                    class_3222 p = world.method_8503().method_3760().method_14602(owner);
                    if (p != null) {
                        AllyManager.markAllied(mob, p);
                    }
                }
            }
            
            // Spawn the entity underground
            if (!world.method_8649(entity)) {
                return false;
            }

            // Attach carrier to lift it out of the ground
            try {
                FultonMobDeployCarrierEntity carrier = new FultonMobDeployCarrierEntity(
                        FultonMobDeployCarrierEntityType.TYPE, world);
                carrier.method_5814(pos.method_10263() + 0.5, startY, pos.method_10260() + 0.5);
                carrier.initTargetY(pos.method_10264());
                FultonMobDeployUtil.attach(world, carrier, entity, pos);
            } catch (Throwable ignored) {
                // Fallback: if carrier fails, just teleport to the surface once.
                try {
                    entity.method_5859(pos.method_10263() + 0.5, pos.method_10264() + 1.0, pos.method_10260() + 0.5);
                    if (entity instanceof class_1308 mob) {
                        try { mob.method_5977(false); } catch (Throwable ignored2) {}
                        try { mob.method_5875(false); } catch (Throwable ignored2) {}
                        mob.field_6017 = 0.0;
                    }
                } catch (Throwable ignored2) {}
            }

            // Remove from list only after successful deployment
            CAPTURED_MOBS.remove(index);
            return true;
        } catch (Throwable t) {
            // Ensure any exception during deployment does not crash the server thread.
            return false;
        }
    }
    
    /**
     * The whole list is rewritten to one file each time. Failures are only logged.
     */
    public static void save(MinecraftServer server) {
        try {
            File saveDir = server.method_27050(class_5218.field_24188).toFile();
            File dataFile = new File(saveDir, "fulton_captured_mobs.dat");
            
            class_2487 nbt = new class_2487();
            class_2499 mobList = new class_2499();
            
            for (CapturedMob mob : CAPTURED_MOBS) {
                mobList.add(mob.toNbt());
            }
            
            nbt.method_10566("CapturedMobs", mobList);
            class_2507.method_30614(nbt, dataFile.toPath());
            
            FultonSleepExtractionSystem.LOGGER.info("Saved {} captured mobs", CAPTURED_MOBS.size());
            
        } catch (Exception e) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to save captured mobs", e);
        }
    }
    
    public static void load(MinecraftServer server) {
        // The list is cleared first, so a missing or unreadable file leaves it empty. Entries that
        // are not compounds are skipped.
        CAPTURED_MOBS.clear();
        try {
            File saveDir = server.method_27050(class_5218.field_24188).toFile();
            File dataFile = new File(saveDir, "fulton_captured_mobs.dat");
            
            if (dataFile.exists()) {
                class_2487 nbt = class_2507.method_30613(dataFile.toPath(), class_2505.method_53898());
                class_2499 mobList = nbt.method_10554("CapturedMobs").orElse(new class_2499());
                for (int i = 0; i < mobList.size(); i++) {
                    class_2520 elem = mobList.get(i);
                    if (elem instanceof class_2487 compound) {
                        CAPTURED_MOBS.add(CapturedMob.fromNbt(compound));
                    }
                }
                FultonSleepExtractionSystem.LOGGER.info("Loaded {} captured mobs", CAPTURED_MOBS.size());
            }
        } catch (Exception e) {
            FultonSleepExtractionSystem.LOGGER.error("Failed to load captured mobs", e);
        }
    }
}
