/*
 * Cancels class_155's enableDataFixerOptimization before its body runs whenever CatalystClient
 * reports lazy DFU enabled.
 */
package com.rensatra.mixin;

import com.rensatra.CatalystClient;

import net.minecraft.class_155;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_155.class)
public final class ClientStartupMixin {
	// Skips the data fixer optimization at startup when lazy DFU is enabled and records that it was deferred.
	@Inject(method = "enableDataFixerOptimization", at = @At("HEAD"), cancellable = true)
	private static void catalystfx$deferDataFixerOptimization(final CallbackInfo callbackInfo) {
		if (CatalystClient.lazyDfuEnabled()) {
			CatalystClient.markDfuDeferred();
			// Marking comes before cancelling, so the deferral is recorded whenever the original
			// body is skipped; otherwise the method runs unchanged.
			callbackInfo.cancel();
		}
	}

	/**
	 * The private constructor blocks outside instantiation; Mixin applies the injector to
	 * class_155 instead.
	 */
	private ClientStartupMixin() {}
}
