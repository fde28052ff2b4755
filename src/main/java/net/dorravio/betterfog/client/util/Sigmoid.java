package net.dorravio.betterfog.client.util;

/**
 * A re-scaled logistic curve: maps a position across an input range onto an eased
 * {@code 0..1} output.
 *
 * <p>The {@code pick} factor tunes the curve's slope (0 = straight line), and {@code shift}
 * trims the range by that fraction of its length: a positive shift raises the lower end, a
 * negative shift lowers the upper end. Positions before/after the range clamp to 0/1.
 */
public final class Sigmoid {

    private final float minX, maxX, sizeX;
    private final float pick;
    private final float normalization;

    private Sigmoid(float from, float to, float pick, float shift) {
        // Trim amount; e.g. from 0, to 100, shift 0.2 gives range 20..100, and shift -0.2 gives
        // 0..80.
        float s = (to - from) * shift;
        float lo = shift > 0f ? from + s : from; // shift > 0 moves the lower end up
        float hi = shift < 0f ? to + s : to; // shift < 0 moves the upper end down
        if (hi == lo) hi += 0.001f; // degenerate range: avoid divide-by-zero
        this.minX = lo;
        this.maxX = hi;
        this.sizeX = hi - lo;
        this.pick = pick;
        // base(pick) is the raw curve value at the upper end, used to rescale the output so it
        // reaches exactly 0 and 1 at the ends.
        this.normalization = (float) base(pick);
    }

    /** Curve ramping {@code 0..1} across {@code [from, to]}. */
    public static Sigmoid between(float from, float to, float pick) {
        return new Sigmoid(from, to, pick, 0f);
    }

    /** Curve across {@code [from, to]} with the range trimmed by {@code shift}. */
    public static Sigmoid between(float from, float to, float pick, float shift) {
        return new Sigmoid(from, to, pick, shift);
    }

    /** Smoother over a {@code 0..1} input. */
    public static Sigmoid smoothing(float pick, float shift) {
        return new Sigmoid(0f, 1f, pick, shift);
    }

    public float at(float position) {
        // Outside the range the output is pinned to 0 or 1 (also for reversed ranges).
        if (sizeX > 0f) {
            if (position <= minX) return 0f;
            if (position >= maxX) return 1f;
        } else {
            if (position <= maxX) return 1f;
            if (position >= minX) return 0f;
        }
        float x = (position - minX) / sizeX;
        // With pick 0, base(0) is 0 and the scaling would be 0/0, so this falls back to a straight
        // line.
        if (pick == 0f || normalization == 0f) return x;
        // Maps x from 0..1 onto -1..1, scales into ±0.5 and recentres, so x 0.5 gives 0.5 for any
        // pick.
        return (float) (base(pick * (2f * x - 1f)) / (2f * normalization) + 0.5);
    }

    /** The base sigmoid, re-mapped from (0,1) to (-1,1). */
    private static double base(double x) {
        return (2.0 / (1.0 + Math.exp(-x))) - 1.0;
    }
}
