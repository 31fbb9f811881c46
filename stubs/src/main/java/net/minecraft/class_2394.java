// Stand-in for Minecraft's ParticleEffect (a particle kind; the stand-in shows none): only what the mod calls.
package net.minecraft;

public class class_2394 {
    private final class_2960 id;

    /** Host ctor: a particle of this id. */
    public class_2394(class_2960 id) { this.id = id; }

    @Override public String toString() { return id.toString(); }
}
