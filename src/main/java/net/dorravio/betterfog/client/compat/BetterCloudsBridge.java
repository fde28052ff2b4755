package net.dorravio.betterfog.client.compat;

/**
 * Optional reflective bridge to BetterClouds: detects when it is probing the fog, via its
 * {@code SodiumExtraCompat#PREVENT_FOG_MODIFICATION} thread-local flag.
 */
public final class BetterCloudsBridge {

    private static boolean resolved;
    private static ThreadLocal<?> preventFogModification;

    private BetterCloudsBridge() {}

    private static void resolve() {
        if (resolved) {
            return;
        }
        // Set before the lookup so a failed lookup is cached and not retried on every call.
        resolved = true;
        try {
            Class<?> compat = Class.forName("com.qendolin.betterclouds.compat.SodiumExtraCompat");
            Object value = compat.getField("PREVENT_FOG_MODIFICATION").get(null);
            // A field value that is not a ThreadLocal is treated the same as an absent mod.
            preventFogModification = value instanceof ThreadLocal<?> tl ? tl : null;
        } catch (Throwable t) {
            // BetterClouds absent or renamed - leave null so we never report a probe.
            preventFogModification = null;
        }
    }

    /**
     * {@code true} while BetterClouds' {@code PREVENT_FOG_MODIFICATION} flag is set on this
     * thread; {@code false} when BetterClouds is absent or the flag cannot be read.
     */
    public static boolean isProbingFog() {
        resolve();
        if (preventFogModification == null) {
            return false;
        }
        try {
            // Only Boolean.TRUE counts; an unset or null value on this thread reads as not
            // probing.
            return Boolean.TRUE.equals(preventFogModification.get());
        } catch (Throwable t) {
            return false;
        }
    }
}
