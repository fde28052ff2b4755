package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's widget: bounds, a message, and whether it takes clicks. */
public abstract class AbstractWidget {
	private int x;
	private int y;
	private final int width;
	private final int height;
	private Component message;
	public boolean active = true;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public Component getMessage() {
		return message;
	}

	public void setMessage(Component message) {
		this.message = message;
	}

	/** A click at the given point; the host calls it only on active widgets. */
	public void onClick(double mouseX, double mouseY) {
	}

	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
	}
}
