package net.dorravio.betterfog.client.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

/**
 * Samples a grid of biomes around the camera and weights them with a radial kernel, so
 * the fog can blend between neighbouring biomes instead of snapping to a single one.
 */
public final class BiomeBlend {

    /** A biome's normalized share of the blended field. */
    public record Weighted(String id, Holder<Biome> biome, float weight) {
    }

    /** Raw kernel weights per biome, accumulated before normalizing. */
    private final Map<Holder<Biome>, Float> weights = new LinkedHashMap<>();
    /**
     * Returned to callers and cleared on the next sample call, so callers must copy anything they
     * keep.
     */
    private final List<Weighted> blend = new ArrayList<>();
    /**
     * One cursor is reused for every lookup on this instance, so sample must not run concurrently
     * on the same object.
     */
    private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

    /**
     * Normalized blend over {@code radius} blocks around the camera, at the given sample
     * lattice size. {@code radius <= 0} or {@code samples <= 1} collapses to a single point
     * sample. Returned list shares sum to 1 and is reused across calls.
     */
    public List<Weighted> sample(ClientLevel level, double camX, double camY, double camZ,
                                 int radius, int samples) {
        weights.clear();
        blend.clear();
        // All samples share the camera's block Y; only the horizontal plane is spread.
        int fy = (int) Math.floor(camY);
        if (radius <= 0 || samples <= 1) {
            // degenerate config: single point sample at the camera
            add(level, (int) Math.floor(camX), fy, (int) Math.floor(camZ), 1f);
        } else {
            // Spreads the lattice evenly from -radius to +radius; e.g. radius 8, samples 5 gives
            // step 4 and offsets -8, -4, 0, 4, 8.
            float step = (2f * radius) / (samples - 1);
            for (int ix = 0; ix < samples; ix++) {
                float dx = -radius + ix * step;
                for (int iz = 0; iz < samples; iz++) {
                    float dz = -radius + iz * step;
                    float w = kernel(dx, dz, radius);
                    if (w <= 0f) continue; // skip samples outside the kernel
                    add(level, (int) Math.floor(camX + dx), fy, (int) Math.floor(camZ + dz), w);
                }
            }
            // Fallback for when every lattice point got zero weight; e.g. samples 2 puts all
            // points at ±radius, where the kernel returns 0.
            if (weights.isEmpty()) add(level, (int) Math.floor(camX), fy, (int) Math.floor(camZ), 1f);
        }

        float total = 0f;
        for (float w : weights.values()) total += w;
        if (total <= 0f) return blend;
        for (var e : weights.entrySet()) {
            blend.add(new Weighted(idOf(e.getKey()), e.getKey(), e.getValue() / total));
        }
        return blend;
    }

    private void add(ClientLevel level, int x, int y, int z, float weight) {
        cursor.set(x, y, z);
        // Samples in the same biome sum into one entry; the LinkedHashMap keeps first-seen order,
        // so the output order is stable for the same inputs.
        weights.merge(level.getBiome(cursor), weight, Float::sum);
    }

    /** Bell kernel: 1 at dead center, hermite falloff to 0 at {@code radius}. */
    private static float kernel(float dx, float dz, float radius) {
        float dist = (float) Math.sqrt(dx * dx + dz * dz);
        if (dist >= radius) return 0f;
        float t = 1f - dist / radius;
        // Hermite smoothstep; e.g. dist = radius / 2 gives t 0.5 and weight 0.5.
        return t * t * (3f - 2f * t);
    }

    /** Resource-location string for a biome holder, or {@code betterfog:unknown} without a key. */
    public static String idOf(Holder<Biome> biome) {
        return biome.unwrapKey().map(key -> key.location().toString()).orElse("betterfog:unknown");
    }
}
