package net.dorravio.betterfog.client;

import net.dorravio.betterfog.client.config.BetterFogConfiguration;
import net.dorravio.betterfog.client.util.BiomeBlend;
import net.minecraft.client.Minecraft;

/**
 * Queries about which biome drives the fog, with no side effects and no UI. The engine is
 * passed in rather than reached via a static.
 */
public final class FogInfo {
    private FogInfo() {}

    /**
     * The biome currently active in the engine; otherwise the biome at the camera entity's
     * position, or {@code null} when there is no world or camera entity.
     */
    public static String currentBiomeId(FogEngine engine) {
        // A biome the engine is already using wins over the biome at the camera position.
        String active = engine.activeBiome();
        if (active != null) return active;

        Minecraft mc = Minecraft.getInstance();
        // Both the level and the camera entity must be present before the block position can be
        // read.
        if (mc.level != null && mc.getCameraEntity() != null) {
            return BiomeBlend.idOf(mc.level.getBiome(mc.getCameraEntity().blockPosition()));
        }
        return null;
    }

    /** One-line summary of which file governs the current biome and what to do next, with no fog
     *  math or blend detail - that stays behind {@link FogEngine#describe()} for diagnostics. */
    public static String describeHere(FogEngine engine) {
        String biome = currentBiomeId(engine);
        if (biome == null) return "Better Fog: no biome yet — wait for the world to load.";

        // The file name comes from fileNameFor and can differ from the biome id itself.
        String fileName = BetterFogConfiguration.fileNameFor(biome) + ".json";
        // Without its own profile the biome falls back to default.json, and saving from the editor
        // creates the per-biome file.
        if (BetterFogConfiguration.hasOwnProfile(biome)) {
            return "Better Fog: " + biome + " — configured by biomes/" + fileName
                    + ". Use /betterfog edit to tune it live.";
        }
        return "Better Fog: " + biome + " — using biomes/default.json."
                + " Use /betterfog edit to tune it live; saving creates biomes/" + fileName + ".";
    }
}
