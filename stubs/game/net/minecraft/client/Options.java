package net.minecraft.client;

/** Stand-in for the game's options: the render distance in chunks. */
public class Options {
	public int renderDistance = 12;

	public int getEffectiveRenderDistance() {
		return renderDistance;
	}
}
