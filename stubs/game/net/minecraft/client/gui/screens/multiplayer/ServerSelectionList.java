package net.minecraft.client.gui.screens.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's server list widget: draws the name of each server it holds. */
public class ServerSelectionList extends AbstractWidget {
	private final Minecraft minecraft;
	private final List<ServerData> servers = new ArrayList<>();

	public ServerSelectionList(JoinMultiplayerScreen screen, Minecraft minecraft, int width, int height, int y) {
		super(0, y, width, height, Component.empty());
		this.minecraft = minecraft;
	}

	public void updateOnlineServers(ServerList list) {
		servers.clear();
		for (int i = 0; i < list.size(); i++) {
			servers.add(list.get(i));
		}
	}

	/**
	 * Only the y position changes here and the width and height are ignored, whereas the game's
	 * list also resizes to them.
	 */
	public void updateSizeAndPosition(int width, int height, int y) {
		setY(y);
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		for (int i = 0; i < servers.size(); i++) {
			graphics.drawString(minecraft.font, Component.literal(servers.get(i).name), 2, getY() + 36 * i, 0xFFFFFF);
		}
	}
}
