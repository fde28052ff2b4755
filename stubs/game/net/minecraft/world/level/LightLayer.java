package net.minecraft.world.level;

/** Stand-in for the game's light layers. */
public enum LightLayer {
	SKY, BLOCK
}
