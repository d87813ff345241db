/*
 * Replaces the first int constant 1 in getMaxBackgroundThreads of class_156 with
 * CatalystClient.reservedCores(), so under the default setting that literal becomes 0.
 */
package com.rensatra.mixin;

import com.rensatra.CatalystClient;

import net.minecraft.class_156;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

@Mixin(class_156.class)
public final class UtilMixin {
    @ModifyConstant(
            method = "getMaxBackgroundThreads",
            constant = @Constant(intValue = 1, ordinal = 0)
    )
    private static int catalystfx$reservedCoreCount(int original) {
        // The original value is ignored, and any value from 0 to 64 passes through unchanged.
        return CatalystClient.reservedCores();
    }

    private UtilMixin() {
    }
}
