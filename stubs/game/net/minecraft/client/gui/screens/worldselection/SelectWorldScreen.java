package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's world list: its search box. */
public class SelectWorldScreen extends Screen {
	protected final Screen lastScreen;
	protected EditBox searchBox;

	public SelectWorldScreen(Screen lastScreen) {
		super(Component.translatable("selectWorld.title"));
		this.lastScreen = lastScreen;
	}

	@Override
	protected void init() {
		searchBox = addRenderableWidget(new EditBox(font, width / 2 - 100, 22, 200, 20, searchBox,
				Component.translatable("selectWorld.search")));
	}

	@Override
	public void onClose() {
		minecraft.setScreen(lastScreen);
	}
}
