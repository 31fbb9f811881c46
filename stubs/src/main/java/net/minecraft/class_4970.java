// Stand-in for Minecraft's AbstractBlock (+ Settings): only what the mod calls.
package net.minecraft;

public abstract class class_4970 {
    final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    // Stand-in for Minecraft's AbstractBlock.Settings: only what the mod calls.
    public static class class_2251 {
        class_5321<class_2248> registryKey;

        private class_2251() {}

        public static class_2251 method_9637() { return new class_2251(); }

        public static class_2251 method_9630(class_4970 block) {
            class_2251 copy = new class_2251();
            copy.registryKey = block.settings.registryKey;
            return copy;
        }

        public class_2251 method_63500(class_5321<class_2248> key) {
            this.registryKey = key;
            return this;
        }
    }
}
