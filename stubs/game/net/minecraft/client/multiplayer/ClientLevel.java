package net.minecraft.client.multiplayer;

import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.material.FluidState;

/**
 * Stand-in for the game's client level: answers per position from what the host set (biome,
 * fluid, sky light).
 */
public class ClientLevel extends Level {
	public Function<BlockPos, Holder<Biome>> biomes;
	public Predicate<BlockPos> fluid = pos -> false;
	public ToIntFunction<BlockPos> skyLight = pos -> 15;

	public ClientLevel(ResourceKey<Level> dimension, Function<BlockPos, Holder<Biome>> biomes) {
		super(dimension);
		this.biomes = biomes;
	}

	public Holder<Biome> getBiome(BlockPos pos) {
		return biomes.apply(pos);
	}

	public FluidState getFluidState(BlockPos pos) {
		return new FluidState(!fluid.test(pos));
	}

	public int getBrightness(LightLayer layer, BlockPos pos) {
		return layer == LightLayer.SKY ? skyLight.applyAsInt(pos) : 0;
	}

	/** 1 at full moon, 0 at new moon, over the eight-day moon cycle. */
	public float getMoonBrightness() {
		int phase = (int) (getDayTime() / 24000L % 8L);
		return 1F - Math.min(phase, 8 - phase) / 4F;
	}
}
