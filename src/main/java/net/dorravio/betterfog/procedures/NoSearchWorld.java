/*
 * Replaces the vanilla world-select and multiplayer screens, just before they initialize, with
 * subclasses that keep a search box's text in static fields, so the filter survives reopening the
 * screen. Each boolean flag is set before the swap: the replacement's own init event then finds it
 * true and only resets it. The server screen adds its own search box and filters the list by name
 * whenever the text changes. Showing the title screen clears both saved searches.
 */
package net.dorravio.betterfog.procedures;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ScreenEvent;

@Mod.EventBusSubscriber
@OnlyIn(Dist.CLIENT)
public class NoSearchWorld {
	/**
	 * Last server search text, reapplied by the replacement screen's init and cleared by the title
	 * screen.
	 */
	public static String serverValue = "";
	public static String worldValue = "";
	public static boolean customGuiWorld = false;
	public static boolean customGuiServer = false;

	@SubscribeEvent
	protected static void onGuiInit(ScreenEvent.Init.Pre event) {
		if (event.getScreen() instanceof SelectWorldScreen) {
			// The flag lets the replacement screen's own init pass through instead of being replaced again
			if (!customGuiWorld) {
				customGuiWorld = true;
				Minecraft.getInstance().setScreen(new SelectWorldScreen(new TitleScreen()) {
					@Override
					protected void init() {
						super.init();
						// Moves the inherited search box to y 21 and restores the remembered
						// filter text.
						searchBox.setY(21);
						searchBox.setValue(NoSearchWorld.worldValue);
					}

					@Override
					public void tick() {
						super.tick();
						// Saved every tick, so closing and reopening the screen restores the same
						// text.
						if (!searchBox.getValue().equals(NoSearchWorld.worldValue))
							NoSearchWorld.worldValue = searchBox.getValue();
					}
				});
			} else {
				customGuiWorld = false;
			}
		} else if (event.getScreen() instanceof JoinMultiplayerScreen) {
			if (!customGuiServer) {
				customGuiServer = true;
				Minecraft.getInstance().setScreen(new JoinMultiplayerScreen(new TitleScreen()) {
					private EditBox searchBox;

					public void reloadList() {
						// Loads a fresh ServerList and keeps only case-insensitive name matches;
						// for example "sky" keeps "SkyBlock" and drops "Survival". An empty search
						// keeps every server.
						ServerList servers = new ServerList(minecraft);
						servers.load();
						ArrayList<ServerData> removedServers = new ArrayList<>();

						for (int i = 0; i < servers.size(); i++) {
							System.out.println(servers.get(i).name);
							if (!servers.get(i).name.toLowerCase().contains(searchBox.getValue().toLowerCase())) {
								removedServers.add(servers.get(i));
							}
						}

						// Removal happens after the indexed loop, so entries aren't skipped while
						// the list shrinks.
						for (ServerData server : removedServers) {
							servers.remove(server);
						}

						serverSelectionList.updateOnlineServers(servers);

					}

					public void tick() {
						super.tick();
						// Rebuilds the list only when the text changed, not on every tick.
						if (!searchBox.getValue().equals(NoSearchWorld.serverValue)) {
							NoSearchWorld.serverValue = searchBox.getValue();
							reloadList();
						}
					}

					@Override
					protected void init() {
						super.init();
						this.searchBox = new EditBox(this.font, width / 2 - 100, 21, 200, 20, this.searchBox, Component.translatable("selectWorld.search"));

						this.searchBox.setValue(NoSearchWorld.serverValue);
						this.addRenderableWidget(searchBox);
						// Starts the server list at y 48, below the search box added at y 21.
						serverSelectionList.updateSizeAndPosition(this.width, this.height - 112, 48);
						this.reloadList();
					}

					@Override
					public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
						super.render(guiGraphics, mouseX, mouseY, partialTick);
						guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 8, 16777215);
					}
				});
			} else {
				customGuiServer = false;
			}
		} else if (event.getScreen() instanceof TitleScreen) {
			// Resets both filters so the next visit starts unfiltered.
			serverValue = "";
			worldValue = "";
		}

	}
}
