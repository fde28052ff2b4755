package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/** Stand-in for the game's command source: prints what it is sent and keeps it for the host. */
public class CommandSourceStack {
	public final List<String> sent = new ArrayList<>();

	public void sendSuccess(Supplier<Component> message, boolean broadcast) {
		print(message.get().getString());
	}

	public void sendFailure(Component message) {
		print("[failed] " + message.getString());
	}

	private void print(String text) {
		sent.add(text);
		System.out.println(text);
	}
}
