package net.dorravio.betterfog.client.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Optional soft-compatibility bridge to Voxy and Iris. Neither is a dependency: every hook is
 * a cached reflective lookup that no-ops when the mod is absent, so the lookups are attempted
 * only once. All Voxy access is by name at runtime, so no Voxy class is linked directly.
 */
public final class VoxyBridge {

    /* Blocks of LOD distance per unit of Voxy's section render distance. */
    private static final int BLOCKS_PER_SECTION = 512;

    // true once we've tried to bind Voxy's config classes (so we don't re-attempt every frame).
    private static boolean resolved;
    private static Field configHolder;          // VoxyConfig.CONFIG
    private static Field sectionRenderDistance; // VoxyConfig.sectionRenderDistance
    private static Field useEnvironmentalFog;   // VoxyConfig.useEnvironmentalFog (Voxy's own fog)
    // Voxy's enable switches; null when the field is missing (treated as enabled).
    private static Field enabledField;
    private static Field enableRenderingField;

    private static boolean irisResolved;
    private static Method irisGetInstance;      // IrisApi.getInstance()
    private static Method irisInUse;            // IrisApi.isShaderPackInUse()

    // Last known LOD distance in blocks, returned when no positive distance can be read.
    private static int lastLodBlocks = -1;

    private VoxyBridge() {}

    private static void resolve() {
        if (resolved) {
            return;
        }
        // Set before the lookups so a missing Voxy is probed only once.
        resolved = true;
        Class<?> cfg;
        try {
            cfg = Class.forName("me.cortex.voxy.client.config.VoxyConfig");
            // Without CONFIG every field stays null, config() returns null and all reads fall
            // back.
            configHolder = cfg.getField("CONFIG");
        } catch (Throwable t) {
            // Voxy absent or renamed - leave everything null; all read paths then no-op.
            return;
        }
        // Each field is looked up on its own, so one missing field doesn't disable the others.
        sectionRenderDistance = optionalField(cfg, "sectionRenderDistance");
        useEnvironmentalFog = optionalField(cfg, "useEnvironmentalFog");
        // A null enable field reads as enabled in isRenderingEnabled.
        enabledField = optionalField(cfg, "enabled");
        enableRenderingField = optionalField(cfg, "enableRendering");
    }

    /** Missing-field tolerant lookup: returns {@code null} instead of throwing. */
    private static Field optionalField(Class<?> owner, String name) {
        try {
            return owner.getField(name);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Object config() {
        resolve();
        if (configHolder == null) {
            return null;
        }
        try {
            // Static field, so it is read with a null receiver.
            return configHolder.get(null);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Whether Voxy is drawing LODs: its {@code enabled} toggle and its {@code enableRendering}
     * switch are both on. A missing field reads as enabled; an unreachable config or an
     * unreadable field reads as off.
     */
    public static boolean isRenderingEnabled() {
        Object c = config();
        if (c == null) {
            return false; // config not reachable -> no LODs to fog
        }
        try {
            // getBoolean throws if the field is not a boolean; the catch then reports not
            // rendering.
            boolean enabled = enabledField == null || enabledField.getBoolean(c);
            boolean rendering = enableRenderingField == null || enableRenderingField.getBoolean(c);
            return enabled && rendering;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Voxy's LOD render distance in blocks, or the last known value when no positive distance
     * can be read.
     */
    public static int lodDistanceBlocks() {
        Object c = config();
        if (c != null && sectionRenderDistance != null) {
            try {
                int sections = sectionRenderDistance.getInt(c);
                // Only cache a real distance: a non-positive read falls through to the last
                // good value.
                if (sections > 0) {
                    // Worked example: 3 sections gives 3 × 512 = 1536 blocks.
                    lastLodBlocks = sections * BLOCKS_PER_SECTION;
                    return lastLodBlocks;
                }
            } catch (Throwable ignored) {
                // fall through to the last good snapshot
            }
        }
        // Stays -1 until a positive read succeeds, and callers treat a non-positive value as no
        // LOD fog.
        return lastLodBlocks;
    }

    /**
     * Whether Voxy's <em>own</em> environmental fogging of the LODs is on. Reads as off when
     * the field is missing or unreadable.
     */
    public static boolean envFogEnabled() {
        Object c = config();
        if (c != null && useEnvironmentalFog != null) {
            try {
                return useEnvironmentalFog.getBoolean(c);
            } catch (Throwable t) {
                return false; // can't read -> assume LODs aren't fogged
            }
        }
        return false;
    }

    /** Whether an Iris shader pack is in use, via Iris's public API (false when Iris is absent). */
    public static boolean isIrisActive() {
        if (!irisResolved) {
            // Resolved once; a missing Iris is not retried.
            irisResolved = true;
            try {
                Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                irisGetInstance = api.getMethod("getInstance");
                irisInUse = api.getMethod("isShaderPackInUse");
            } catch (Throwable t) {
                // Iris absent or its API moved - leave null so we report no shader pack.
                irisGetInstance = null;
            }
        }
        if (irisGetInstance == null) {
            return false;
        }
        try {
            Object inst = irisGetInstance.invoke(null);
            // A null API instance or any non-TRUE result reads as no shader pack.
            return inst != null && Boolean.TRUE.equals(irisInUse.invoke(inst));
        } catch (Throwable t) {
            return false;
        }
    }
}
