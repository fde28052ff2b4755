package net.minecraft.client.renderer;

/** Stand-in for the game's fog renderer: the two passes fog is set up for. */
public class FogRenderer {
	public enum FogMode {
		FOG_SKY, FOG_TERRAIN
	}
}
