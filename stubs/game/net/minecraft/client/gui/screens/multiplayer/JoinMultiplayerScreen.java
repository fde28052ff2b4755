package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's server list screen: the saved servers, in a list widget. */
public class JoinMultiplayerScreen extends Screen {
	protected final Screen lastScreen;
	protected ServerSelectionList serverSelectionList;

	public JoinMultiplayerScreen(Screen lastScreen) {
		super(Component.translatable("multiplayer.title"));
		this.lastScreen = lastScreen;
	}

	@Override
	protected void init() {
		ServerList servers = new ServerList(minecraft);
		servers.load();
		serverSelectionList = addRenderableWidget(new ServerSelectionList(this, minecraft, width, height - 96, 32));
		serverSelectionList.updateOnlineServers(servers);
	}

	/** The game pings its servers and takes LAN finds each tick; the stand-in counts the ticks. */
	public int statusTicks;

	@Override
	public void tick() {
		statusTicks++;
	}

	@Override
	public void onClose() {
		minecraft.setScreen(lastScreen);
	}
}
