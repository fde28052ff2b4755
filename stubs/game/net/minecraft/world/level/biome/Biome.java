package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

/** Stand-in for the game's biome: what falls from its sky. */
public class Biome {
	private final Precipitation precipitation;

	public Biome(Precipitation precipitation) {
		this.precipitation = precipitation;
	}

	public Precipitation getPrecipitationAt(BlockPos pos) {
		return precipitation;
	}

	public enum Precipitation {
		NONE, RAIN, SNOW
	}
}
