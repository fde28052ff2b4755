package net.minecraft.client.gui;

import net.minecraft.client.gui.components.BossHealthOverlay;

/** Stand-in for the game's in-world HUD: its boss bars. */
public class Gui {
	private final BossHealthOverlay bossOverlay = new BossHealthOverlay();

	public BossHealthOverlay getBossOverlay() {
		return bossOverlay;
	}
}
