/*
 * Reads two JVM system properties once, during class initialization, into static finals and logs
 * them when the client initializer runs. It also registers a startup callback that logs the
 * milliseconds elapsed since class load. Other code reads the settings through lazyDfuEnabled and
 * reservedCores, and can call markDfuDeferred to set the flag that the callback reports.
 */
package com.rensatra;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CatalystClient implements ClientModInitializer {
    public static final String MOD_ID = "catalystfx";

    /**
     * Must be declared before the property readers below: static fields initialize in textual
     * order, and both readers may log a warning.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Captured at class initialization, so the reported startup time counts from here rather than
     * from onInitializeClient.
     */
    private static final long INIT_TIME_NANOS = System.nanoTime();
    private static final String RESERVE_CORES_PROPERTY = "catalystfx.reserveCores";
    private static final String LAZY_DFU_PROPERTY = "catalystfx.lazyDfu";
    private static final int DEFAULT_RESERVED_CORES = 0;
    private static final int MAX_RESERVED_CORES = 64;
    private static final boolean LAZY_DFU_ENABLED = readBooleanProperty(LAZY_DFU_PROPERTY, true);
    private static final int RESERVED_CORES = readReservedCores();
    /**
     * Volatile so that a write from markDfuDeferred is visible when the startup callback reads it,
     * even if another thread made the write.
     */
    private static volatile boolean dfuOptimizationDeferred = false;

    @Override
    public void onInitializeClient() {
        LOGGER.info(
            "[CatalystFX] Client initializer started; lazyDfu={}, reserveCores={}",
            LAZY_DFU_ENABLED,
            RESERVED_CORES
        );

        // The lambda reads the flag when the event fires, not at registration, so a mark made in
        // between is still reported.
        ClientLifecycleEvents.CLIENT_STARTED.register((class_310 client) ->
            LOGGER.info(
                "[CatalystFX] Client startup completed in {} ms; dfuDeferred={}, reserveCores={}",
                elapsedMillis(),
                dfuOptimizationDeferred,
                RESERVED_CORES
            )
        );
    }

    public static boolean lazyDfuEnabled() {
        return LAZY_DFU_ENABLED;
    }

    public static void markDfuDeferred() {
        dfuOptimizationDeferred = true;
    }

    public static int reservedCores() {
        return RESERVED_CORES;
    }

    private static boolean readBooleanProperty(String property, boolean defaultValue) {
        String configured = System.getProperty(property);
        if (configured == null || configured.isBlank()) {
            return defaultValue;
        }

        // Matching is trimmed and case-insensitive, so " TRUE " gives true, while other non-blank
        // text such as "yes" logs a warning and returns the default.
        if ("true".equalsIgnoreCase(configured.trim())) {
            return true;
        }
        if ("false".equalsIgnoreCase(configured.trim())) {
            return false;
        }

        LOGGER.warn(
            "Ignoring invalid {}='{}'. Expected true or false; using {}.",
            property,
            configured,
            defaultValue
        );
        return defaultValue;
    }

    private static int readReservedCores() {
        String configured = System.getProperty(RESERVE_CORES_PROPERTY);
        if (configured == null || configured.isBlank()) {
            return DEFAULT_RESERVED_CORES;
        }

        try {
            int parsed = Integer.parseInt(configured.trim());
            // Accepts 0 through 64 inclusive: " 8 " gives 8, while "-1", "65" or "abc" reach the
            // warning and return 0.
            if (parsed >= 0 && parsed <= MAX_RESERVED_CORES) {
                return parsed;
            }
        } catch (NumberFormatException ignored) {
            // The warning below documents the fallback for both malformed and out-of-range input.
        }

        LOGGER.warn(
            "Ignoring invalid {}='{}'. Expected an integer between 0 and {}.",
            RESERVE_CORES_PROPERTY,
            configured,
            MAX_RESERVED_CORES
        );
        return DEFAULT_RESERVED_CORES;
    }

    private static long elapsedMillis() {
        // Integer division truncates, so 1,999,999 ns reports 1 ms.
        return (System.nanoTime() - INIT_TIME_NANOS) / 1_000_000L;
    }
}
