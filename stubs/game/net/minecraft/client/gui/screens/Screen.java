package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Stand-in for the game's screen: its title, size and widgets. Opening it posts
 * {@link ScreenEvent.Init.Pre}, then lays the widgets out anew.
 */
public abstract class Screen {
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	public int width;
	public int height;
	private final List<AbstractWidget> widgets = new ArrayList<>();

	protected Screen(Component title) {
		this.title = title;
	}

	public Component getTitle() {
		return title;
	}

	public List<AbstractWidget> children() {
		return widgets;
	}

	/**
	 * Only Init.Pre is posted here. NeoForge also posts Init.Post once the widgets are built, and
	 * on later calls the game repositions the widgets rather than rebuilding them.
	 */
	public void init(Minecraft minecraft, int width, int height) {
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Pre(this));
		rebuildWidgets();
	}

	protected void init() {
	}

	protected void rebuildWidgets() {
		widgets.clear();
		init();
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		widgets.add(widget);
		return widget;
	}

	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		renderBackground(graphics, mouseX, mouseY, partialTick);
		for (AbstractWidget widget : widgets) {
			widget.render(graphics, mouseX, mouseY, partialTick);
		}
	}

	public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
	}

	public boolean isPauseScreen() {
		return true;
	}

	public void tick() {
	}

	public void onClose() {
		minecraft.setScreen(null);
	}
}
