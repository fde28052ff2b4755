package net.dorravio.betterfog.client.util;

/**
 * Smooth fractal value noise: a few octaves of hashed lattice values, eased between lattice
 * points, in {@code -1..1}, always the same for the same input.
 */
public final class FogNoise {

    private static final int OCTAVES = 4;

    private FogNoise() {
    }

    /** Noise over the plane at (x, z), drifting diagonally as t grows. */
    public static float fbm(float x, float z, float t) {
        float sum = 0f;
        float total = 0f;
        float amplitude = 1f;
        for (int i = 0; i < OCTAVES; i++) {
            // Each octave doubles the frequency, halves the weight and is offset so the octaves'
            // lattices do not line up.
            sum += amplitude * valueNoise(x + t + i * 17.3f, z + t * 0.7f - i * 9.1f);
            total += amplitude;
            x *= 2f;
            z *= 2f;
            amplitude *= 0.5f;
        }
        return sum / total;
    }

    private static float valueNoise(float x, float z) {
        int x0 = (int) Math.floor(x);
        int z0 = (int) Math.floor(z);
        float u = smooth(x - x0);
        float v = smooth(z - z0);
        float top = lerp(lattice(x0, z0), lattice(x0 + 1, z0), u);
        float bottom = lerp(lattice(x0, z0 + 1), lattice(x0 + 1, z0 + 1), u);
        return lerp(top, bottom, v);
    }

    /** A hashed value in -1..1 for one lattice point. */
    private static float lattice(int x, int z) {
        int h = x * 374_761_393 + z * 668_265_263;
        h = (h ^ (h >>> 13)) * 1_274_126_177;
        h ^= h >>> 16;
        return (h & 0xFFFF) / 32_767.5f - 1f;
    }

    private static float smooth(float t) {
        return t * t * (3f - 2f * t);
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }
}
