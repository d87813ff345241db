// Stand-in for Minecraft's SharedConstants.
package net.minecraft;

public class class_155 {
    public static void enableDataFixerOptimization() {
        System.out.println("Data fixer optimization ran");
    }
}
