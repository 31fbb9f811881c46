// Stand-in for Fabric's ModInitializer (the "main" entrypoint): only what the mod calls.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
