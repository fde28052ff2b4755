package net.minecraft.client.gui.components;

/** Stand-in for the game's boss bars: whether a shown boss asks for world fog. */
public class BossHealthOverlay {
	public boolean worldFog;

	public boolean shouldCreateWorldFog() {
		return worldFog;
	}
}
