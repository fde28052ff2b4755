package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** Stand-in for the game's text field: the text typed into it. */
public class EditBox extends AbstractWidget {
	private String value = "";

	public EditBox(Font font, int x, int y, int width, int height, Component message) {
		this(font, x, y, width, height, null, message);
	}

	/** Takes over the text of {@code previous}, the box this one replaces, when there is one. */
	public EditBox(Font font, int x, int y, int width, int height, EditBox previous, Component message) {
		super(x, y, width, height, message);
		if (previous != null) {
			value = previous.value;
		}
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
