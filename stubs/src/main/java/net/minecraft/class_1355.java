// Stand-in for Minecraft's GoalSelector (a mob's goals; the stand-in runs no AI): only what the mod calls.
package net.minecraft;

public class class_1355 {
}
