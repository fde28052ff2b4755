package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's title screen: the Singleplayer and Multiplayer buttons. */
public class TitleScreen extends Screen {
	public TitleScreen() {
		super(Component.translatable("narrator.screen.title"));
	}

	@Override
	protected void init() {
		addRenderableWidget(Button.builder(Component.translatable("menu.singleplayer"),
				button -> minecraft.setScreen(new SelectWorldScreen(this)))
				.bounds(width / 2 - 100, height / 4 + 48, 200, 20).build());
		// Opens the server list at once, where the game may first show its multiplayer warning.
		addRenderableWidget(Button.builder(Component.translatable("menu.multiplayer"),
				button -> minecraft.setScreen(new JoinMultiplayerScreen(this)))
				.bounds(width / 2 - 100, height / 4 + 72, 200, 20).build());
	}
}
