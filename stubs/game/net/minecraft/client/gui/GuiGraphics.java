package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for the game's 2D drawing context: keeps the text drawn, in order, for the host. */
public class GuiGraphics {
	public final List<String> drawn = new ArrayList<>();

	public int drawString(Font font, Component text, int x, int y, int color) {
		drawn.add(text.getString());
		return x + font.width(text);
	}

	public void drawCenteredString(Font font, Component text, int x, int y, int color) {
		drawn.add(text.getString());
	}
}
