package net.dorravio.betterfog.procedures;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
@OnlyIn(Dist.CLIENT)
public class NoSearchWorld {
	/**
	 * Search text is kept here so it survives each rebuild of the replacement screens, and is
	 * cleared whenever a TitleScreen initializes.
	 */
	public static String serverValue = "";
	public static String worldValue = "";
	/**
	 * Each flag is cleared by the replacement's own init event, so the next vanilla screen of that
	 * type gets replaced again.
	 */
	public static boolean customGuiWorld = false;
	public static boolean customGuiServer = false;

	@SubscribeEvent
	protected static void onGuiInit(ScreenEvent.InitScreenEvent.Pre event) {
		if (event.getScreen() instanceof SelectWorldScreen) {
			// The flag lets the replacement screen's own init pass through instead of being replaced again
			if (!customGuiWorld) {
				customGuiWorld = true;
				Minecraft.m_91087_().m_91152_(new SelectWorldScreen(new TitleScreen()) {
					@Override
					protected void m_7856_() {
						super.m_7856_();
						f_101330_.f_93621_ = 21;
						f_101330_.m_94144_(NoSearchWorld.worldValue);
					}

					@Override
					public void m_96624_() {
						super.m_96624_();
						if (!f_101330_.m_94155_().equals(NoSearchWorld.worldValue))
							NoSearchWorld.worldValue = f_101330_.m_94155_();
					}
				});
			} else {
				customGuiWorld = false;
			}
		} else if (event.getScreen() instanceof JoinMultiplayerScreen) {
			if (!customGuiServer) {
				customGuiServer = true;
				Minecraft.m_91087_().m_91152_(new JoinMultiplayerScreen(new TitleScreen()) {
					private EditBox searchBox;

					public void reloadList() {
						ServerList servers = new ServerList(f_96541_);
						servers.m_105431_();
						// Matches are collected first and removed afterwards, because removing
						// inside the index loop would shift later entries and skip some.
						ArrayList<ServerData> removeIndexes = new ArrayList<>();

						for (int i = 0; i < servers.m_105445_(); i++) {
							System.out.println(servers.m_105432_(i).f_105362_);
							// This is a case-insensitive substring match; empty search text
							// matches every entry, so nothing is removed.
							if (!servers.m_105432_(i).f_105362_.toLowerCase().contains(searchBox.m_94155_().toLowerCase())) {
								removeIndexes.add(servers.m_105432_(i));
							}
						}

						for (ServerData i : removeIndexes) {
							servers.m_105440_(i);
						}

						f_99673_.m_99797_(servers);

					}

					public void m_96624_() {
						searchBox.m_94120_();
						// The list is only rebuilt when the text has changed, not on every call.
						if (!searchBox.m_94155_().equals(NoSearchWorld.serverValue)) {
							NoSearchWorld.serverValue = searchBox.m_94155_();
							reloadList();
						}
					}

					@Override
					protected void m_7856_() {
						super.m_7856_();
						// On the first init, this.searchBox is still null at this point.
						this.searchBox = new EditBox(this.f_96547_, f_96543_ / 2 - 100, 21, 200, 20, this.searchBox, new TranslatableComponent("selectWorld.search"));

						this.searchBox.m_94144_(NoSearchWorld.serverValue);
						this.m_142416_(searchBox);
						f_99673_.m_93437_(this.f_96543_, this.f_96544_, 48, this.f_96544_ - 64);
						// This must run after searchBox is assigned, because reloadList reads it.
						this.reloadList();
					}

					@Override
					public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
						super.m_6305_(poseStack, mouseX, mouseY, partialTick);
						this.m_93215_(poseStack, this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 16777215);
					}
				});
			} else {
				customGuiServer = false;
			}
		} else if (event.getScreen() instanceof TitleScreen) {
			serverValue = "";
			worldValue = "";
		}

	}
}
