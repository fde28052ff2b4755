package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

/** Stand-in for the game's level: its dimension, day time and weather, set by the host. */
public class Level {
	private final ResourceKey<Level> dimension;
	public long dayTime;
	public float rainLevel;
	public float thunderLevel;

	public Level(ResourceKey<Level> dimension) {
		this.dimension = dimension;
	}

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public long getDayTime() {
		return dayTime;
	}

	public float getRainLevel(float partialTick) {
		return rainLevel;
	}

	public float getThunderLevel(float partialTick) {
		return thunderLevel;
	}
}
