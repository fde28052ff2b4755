package net.minecraft.world.level.material;

/** Stand-in for the game's kind of medium the camera is in. */
public enum FogType {
	LAVA, WATER, POWDER_SNOW, NONE
}
