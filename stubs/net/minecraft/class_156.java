// Stand-in for Minecraft's Util.
package net.minecraft;

public class class_156 {
    public static int getMaxBackgroundThreads() {
        return Math.max(Runtime.getRuntime().availableProcessors() - 1, 1);
    }
}
