// Stand-in for Minecraft's Entity (position, velocity, UUID, tags, name, own NBT; no physics): only what the mod calls.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public abstract class class_1297 {
    /** noClip */
    public boolean field_5960;
    /** velocityDirty */
    public boolean field_6007;
    /** fallDistance */
    public double field_6017;

    private final class_1299<?> type;
    private final class_1937 world;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private class_243 velocity = class_243.field_1353;
    private float yaw, pitch, headYaw, bodyYaw;
    private boolean removed;
    private final Set<String> commandTags = new LinkedHashSet<>();
    private class_2561 customName;
    private boolean customNameVisible;
    private boolean invisible;
    private boolean noGravity;
    private boolean sneaking;
    private final class_5819 random = class_5819.method_43047();
    /** age: ticks lived */
    public int field_6012;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        method_5693(new class_2945.class_9222(this));
    }

    /** initDataTracker */
    protected abstract void method_5693(class_2945.class_9222 builder);

    /** readCustomDataFromNbt */
    protected abstract void method_5749(class_2487 nbt);

    /** writeCustomDataToNbt */
    protected abstract void method_5652(class_2487 nbt);

    /** tick: the base entity only counts its age (no physics in the stand-in). */
    public void method_5773() {
        field_6012++;
    }

    /** writeNbt: the entity's own keys plus writeCustomDataToNbt; returns the same compound. */
    public class_2487 method_5647(class_2487 nbt) {
        // Only these keys are written, while vanilla Entity also writes others such as Air, Fire
        // and OnGround.
        nbt.method_10566("Pos", doubles(x, y, z));
        nbt.method_10566("Motion", doubles(velocity.field_1352, velocity.field_1351, velocity.field_1350));
        class_2499 rotation = new class_2499();
        rotation.add(class_2494.method_23244(yaw));
        rotation.add(class_2494.method_23244(pitch));
        nbt.method_10566("Rotation", rotation);
        nbt.method_10549("fall_distance", field_6017);
        // The UUID is stored as its text form and read back as a string below, whereas vanilla
        // stores it as an array of four ints, so a compound the game wrote keeps no UUID when read
        // here.
        nbt.method_10582("UUID", uuid.toString());
        if (customName != null) {
            // Only the name's plain string is kept, so its styling is lost; vanilla stores the
            // whole text component.
            nbt.method_10582("CustomName", customName.getString());
        }
        if (customNameVisible) {
            nbt.method_10556("CustomNameVisible", true);
        }
        if (invisible) {
            nbt.method_10556("Invisible", true);
        }
        if (noGravity) {
            nbt.method_10556("NoGravity", true);
        }
        if (!commandTags.isEmpty()) {
            class_2499 tags = new class_2499();
            for (String tag : commandTags) {
                tags.add(class_2519.method_23256(tag));
            }
            nbt.method_10566("Tags", tags);
        }
        method_5652(nbt);
        return nbt;
    }

    /** readNbt: reads back what writeNbt writes (other keys are ignored), then readCustomDataFromNbt. */
    public void method_5651(class_2487 nbt) {
        double[] pos = readDoubles(nbt, "Pos", 3);
        if (pos != null) {
            // Position and motion are applied as read, unlike vanilla, which clamps the position
            // to the world limits and sets any motion component larger than 10 in size to zero.
            method_5814(pos[0], pos[1], pos[2]);
        }
        double[] motion = readDoubles(nbt, "Motion", 3);
        if (motion != null) {
            method_18800(motion[0], motion[1], motion[2]);
        }
        double[] rotation = readDoubles(nbt, "Rotation", 2);
        if (rotation != null) {
            yaw = (float) rotation[0];
            pitch = (float) rotation[1];
            headYaw = yaw;
            bodyYaw = yaw;
        }
        field_6017 = nbt.method_10574("fall_distance").orElse(0.0);
        nbt.method_10558("UUID").ifPresent(s -> {
            try {
                uuid = UUID.fromString(s);
            } catch (IllegalArgumentException ignored) {
                // vanilla keeps the current UUID when the stored one is not readable
            }
        });
        customName = nbt.method_10558("CustomName").<class_2561>map(class_2561::method_43470).orElse(null);
        customNameVisible = nbt.method_10577("CustomNameVisible").orElse(false);
        invisible = nbt.method_10577("Invisible").orElse(false);
        noGravity = nbt.method_10577("NoGravity").orElse(false);
        commandTags.clear();
        nbt.method_10554("Tags").ifPresent(list -> {
            for (class_2520 el : list) {
                if (el instanceof class_2519 s) {
                    commandTags.add(s.comp_3831());
                }
            }
        });
        method_5749(nbt);
    }

    private static class_2499 doubles(double... values) {
        class_2499 list = new class_2499();
        for (double v : values) {
            list.add(class_2489.method_23241(v));
        }
        return list;
    }

    private static double[] readDoubles(class_2487 nbt, String key, int count) {
        Optional<class_2499> list = nbt.method_10554(key);
        if (list.isEmpty() || list.get().size() != count) {
            return null;
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            class_2520 el = list.get().get(i);
            if (el instanceof class_2489 d) {
                out[i] = d.comp_3817();
            } else if (el instanceof class_2494 f) {
                out[i] = f.comp_3820();
            } else {
                return null;
            }
        }
        return out;
    }

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }


    /** setUuid */
    public void method_5826(UUID uuid) {
        this.uuid = uuid;
    }

    /** getWorld */
    public class_1937 method_37908() {
        return world;
    }

    /** getX */
    public double method_23317() {
        return x;
    }

    /** getY */
    public double method_23318() {
        return y;
    }

    /** getZ */
    public double method_23321() {
        return z;
    }

    /** getPos */
    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    /** getBlockPos: the block the entity's feet are in. */
    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** setPosition */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** requestTeleport */
    public void method_5859(double x, double y, double z) {
        method_5814(x, y, z);
    }

    /** getVelocity */
    public class_243 method_18798() {
        return velocity;
    }

    /** setVelocity */
    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    /** setVelocity */
    public void method_18800(double x, double y, double z) {
        this.velocity = new class_243(x, y, z);
    }

    /** getBoundingBox: the type's width centred on x/z, from y up by its height. */
    public class_238 method_5829() {
        double half = method_17681() / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + method_17682(), z + half);
    }

    /** getWidth */
    public float method_17681() {
        return type.method_17685();
    }

    /** getHeight */
    public float method_17682() {
        return type.method_17686();
    }

    /** squaredDistanceTo */
    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** getType */
    public class_1299<?> method_5864() {
        return type;
    }

    /** isAlive */
    public boolean method_5805() {
        return !removed;
    }

    /** isRemoved */
    public boolean method_31481() {
        return removed;
    }

    /** discard: removed; the world drops it at the end of the tick. */
    public void method_31472() {
        removed = true;
    }

    /** getCommandTags (mutable) */
    public Set<String> method_5752() {
        return commandTags;
    }

    /** addCommandTag: false if it was there (vanilla also refuses more than 1024 tags). */
    public boolean method_5780(String tag) {
        return commandTags.size() < 1024 && commandTags.add(tag);
    }

    /** removeCommandTag */
    public boolean method_5738(String tag) {
        return commandTags.remove(tag);
    }

    /** setCustomName */
    public void method_5665(class_2561 name) {
        this.customName = name;
    }

    /** getCustomName */
    public class_2561 method_5797() {
        return customName;
    }

    /** hasCustomName */
    public boolean method_16914() {
        return customName != null;
    }

    /** setCustomNameVisible */
    public void method_5880(boolean visible) {
        this.customNameVisible = visible;
    }

    /** getName: the custom name, else the type's name. */
    public class_2561 method_5477() {
        return customName != null ? customName : type.method_5897();
    }

    /** setInvisible */
    public void method_5648(boolean invisible) {
        this.invisible = invisible;
    }


    /** setNoGravity */
    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** hasNoGravity */
    public boolean method_5740() {
        return noGravity;
    }

    /** isTeammate: no teams in the stand-in (a mixin target). */
    public boolean method_5722(class_1297 other) {
        return false;
    }

    /** damage: a plain entity takes no damage. */
    public boolean method_64397(class_3218 world, class_1282 source, float amount) {
        return false;
    }

    /** canHit */
    public boolean method_5863() {
        return false;
    }

    /** isSneaking */
    public boolean method_5715() {
        return sneaking;
    }

    /** setSneaking */
    public void method_5660(boolean sneaking) {
        this.sneaking = sneaking;
    }

    /** isSpectator */
    public boolean method_7325() {
        return false;
    }

    /** getRandom */
    public class_5819 method_59922() {
        return random;
    }

    /** getYaw */
    public float method_36454() {
        return yaw;
    }

    /** setYaw */
    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    /** getPitch */
    public float method_36455() {
        return pitch;
    }

    /** setPitch */
    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    /** getBodyYaw */
    public float method_43078() {
        return bodyYaw;
    }

    /** setBodyYaw */
    public void method_5636(float bodyYaw) {
        this.bodyYaw = bodyYaw;
    }

    /** getHeadYaw */
    public float method_5791() {
        return headYaw;
    }

    /** setHeadYaw */
    public void method_5847(float headYaw) {
        this.headYaw = headYaw;
    }

    /** playSound: the stand-in plays no sound. */
    public void method_5783(class_3414 sound, float volume, float pitch) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + method_5477().getString() + "'/" + uuid + ", x=" + x + ", y=" + y + ", z=" + z
                + (removed ? ", removed" : "") + "]";
    }
}
