package net.dorravio.betterfog.client.util;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;

/**
 * Small wrappers around world queries.
 */
public final class WorldProbe {

    private WorldProbe() {
    }

    /** Current moon brightness of the level. */
    public static float moonBrightness(ClientLevel level, BlockPos pos) {
        return level.getMoonBrightness();
    }

    /** Whether precipitation of {@code biome} at {@code pos} is snow. */
    public static boolean snowsAt(ClientLevel level, Holder<Biome> biome, BlockPos pos) {
        // Precipitation is looked up per position, so one biome can rain at one height and snow at
        // another.
        return biome.value().getPrecipitationAt(pos) == Biome.Precipitation.SNOW;
    }

    /** Raw sky light level at {@code pos} (0-15). */
    public static int skyLight(ClientLevel level, BlockPos pos) {
        // This is the stored sky light layer value, without time-of-day darkening.
        return level.getBrightness(LightLayer.SKY, pos);
    }
}
