package net.minecraft.client.renderer;

/** Stand-in for the game's level renderer: counts the chunk-culling refreshes asked of it. */
public class LevelRenderer {
	public int updates;

	public void needsUpdate() {
		updates++;
	}
}
