// Stand-in for Fabric's EnvType (the side a class belongs to): only what the mod calls.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
