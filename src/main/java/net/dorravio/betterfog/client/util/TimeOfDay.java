package net.dorravio.betterfog.client.util;

import net.minecraft.world.level.Level;

/**
 * Vanilla day-time predicates: night, sunrise and sunset weights in {@code 0..1}.
 */
public final class TimeOfDay {

    private static final float DUSK_START = 12000f;
    private static final float DUSK_END = 13800f;
    private static final float DAWN_START = 22200f;
    private static final float DAWN_END = 23800f;
    private static final float SUNSET_CENTER = 12900f;
    private static final float SUNRISE_CENTER = 23000f;
    private static final float GOLDEN_HALF_WIDTH = 1800f;

    private TimeOfDay() {
    }

    /** 0..1: 0 by day, ramps up to 1 across dusk and back down to 0 across dawn. */
    public static float nightValue(Level level) {
        float time = dayTime(level);
        if (time < DUSK_START) return 0f;
        // Linear ramp; e.g. time 12900 gives 0.5.
        if (time < DUSK_END) return (time - DUSK_START) / (DUSK_END - DUSK_START);
        if (time < DAWN_START) return 1f;
        if (time < DAWN_END) return (DAWN_END - time) / (DAWN_END - DAWN_START);
        return 0f;
    }

    /** 0..1: smooth pulse peaking at sunrise. */
    public static float sunriseValue(Level level) {
        return pulse(dayTime(level), SUNRISE_CENTER, GOLDEN_HALF_WIDTH);
    }

    /** 0..1: smooth pulse peaking at sunset. */
    public static float sunsetValue(Level level) {
        return pulse(dayTime(level), SUNSET_CENTER, GOLDEN_HALF_WIDTH);
    }

    private static float dayTime(Level level) {
        // Day time keeps counting across days, so it is folded into one day; Java % keeps the
        // sign, so negative values are shifted up.
        long time = level.getDayTime() % 24000L;
        if (time < 0L) time += 24000L;
        return time;
    }

    private static float pulse(float time, float center, float halfWidth) {
        // Wrapping lets the sunrise pulse reach past midnight; e.g. time 500 gives delta 1500 and
        // weight about 0.07.
        float distance = Math.abs(cycleDelta(time - center));
        if (distance >= halfWidth) return 0f;
        float t = 1f - distance / halfWidth;
        // Same smoothstep falloff as the BiomeBlend kernel.
        return t * t * (3f - 2f * t);
    }

    // Wraps a time difference into -12000..12000 ticks.
    private static float cycleDelta(float delta) {
        delta %= 24000f;
        if (delta > 12000f) delta -= 24000f;
        else if (delta < -12000f) delta += 24000f;
        return delta;
    }
}
