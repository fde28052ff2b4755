package net.dorravio.betterfog.client.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Optional reflective bridge to Simple Clouds: reads the smoothed storminess from its world
 * effects and whether its fog is enabled. All reflection resolves once, lazily, on first call;
 * if a lookup fails the failure is cached and reads fall back to safe defaults instead of
 * crashing.
 */
public final class SimpleCloudsBridge {

    private static boolean resolved;
    private static Method getInstance;
    private static Method getWorldEffects;
    private static Method getStorminess;

    // Simple Clouds' own fog toggle (its `fogMode` config value).
    private static boolean configResolved;
    private static Object clientConfig;
    private static Field fogModeValue;
    private static Method configValueGet;

    private SimpleCloudsBridge() {}

    private static void resolve() {
        if (resolved) {
            return;
        }
        // Set first so a failed lookup is attempted only once.
        resolved = true;
        // Any failure resets getInstance to null, so even a partial resolution disables every
        // read.
        try {
            Class<?> renderer = Class.forName(
                    "dev.nonamecrackers2.simpleclouds.client.renderer.SimpleCloudsRenderer");
            getInstance = renderer.getMethod("getInstance");
            getWorldEffects = renderer.getMethod("getWorldEffectsManager");
            Class<?> effects = Class.forName(
                    "dev.nonamecrackers2.simpleclouds.client.renderer.WorldEffects");
            getStorminess = effects.getMethod("getStorminessSmoothed", float.class);
        } catch (Throwable t) {
            // Simple Clouds absent or renamed - leave getInstance null so reads return clear.
            getInstance = null;
        }
    }

    /**
     * Current storminess clamped to {@code [0, 1]}, or {@code 0} when Simple Clouds is absent,
     * has no renderer or world effects, returns a non-finite value, or its API drifted.
     */
    public static float storminessSmoothed() {
        resolve();
        if (getInstance == null) {
            return 0f;
        }
        try {
            Object renderer = getInstance.invoke(null);
            if (renderer == null) {
                return 0f;
            }
            Object effects = getWorldEffects.invoke(renderer);
            if (effects == null) {
                return 0f;
            }
            // A partial-tick value of 1.0 is always passed.
            float partial = 1.0f;
            // A null result would throw on unboxing; the catch turns that into 0.
            float value = (Float) getStorminess.invoke(effects, partial);
            if (!Float.isFinite(value)) {
                return 0f;
            }
            // Worked example: 1.3 clamps to 1 and -0.2 clamps to 0.
            return Math.max(0f, Math.min(value, 1f));
        } catch (Throwable t) {
            return 0f;
        }
    }

    /**
     * Whether Simple Clouds' fog is enabled, i.e. its {@code fogMode} is not OFF. Tries two
     * config class locations; if neither resolves or the value is unreadable we return
     * {@code true}. Returns {@code false} when Simple Clouds itself is absent.
     */
    public static boolean fogEnabled() {
        resolve();
        if (getInstance == null) {
            // An absent mod reads as fog off, whereas an unreadable config below reads as fog on.
            return false; // Simple Clouds absent
        }
        if (!configResolved) {
            // Config lookup happens once; a failure is not retried.
            configResolved = true;
            String[] candidates = {
                "dev.nonamecrackers2.simpleclouds.common.config.SimpleCloudsConfig",
                "dev.nonamecrackers2.simpleclouds.client.config.SimpleCloudsConfig"
            };
            for (String name : candidates) {
                try {
                    Class<?> cfg = Class.forName(name);
                    Object client = cfg.getField("CLIENT").get(null);
                    Field mode = client.getClass().getField("fogMode");
                    // fogModeValue may stay set after a later failure, but clientConfig reset to
                    // null gates every read of it.
                    fogModeValue = mode;
                    clientConfig = client;
                    // The entry's own class supplies the get method used to read the mode.
                    Object configValue = mode.get(client); // the config value entry
                    configValueGet = configValue.getClass().getMethod("get");
                    break;
                } catch (Throwable ignored) {
                    clientConfig = null;
                }
            }
        }
        if (clientConfig == null) {
            // When no candidate resolved, fog is assumed enabled.
            return true;
        }
        try {
            Object configValue = fogModeValue.get(clientConfig);
            Object mode = configValueGet.invoke(configValue);
            // Compared by string form, so only a value that prints as OFF disables fog; a null
            // mode counts as enabled.
            return mode == null || !"OFF".equals(String.valueOf(mode));
        } catch (Throwable t) {
            return true;
        }
    }
}
