package net.minecraft.client.multiplayer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Stand-in for the game's saved servers, read from {@code <game dir>/servers.txt}: one server a
 * line, its name, a tab, its address.
 */
public class ServerList {
	private final Minecraft minecraft;
	private final List<ServerData> servers = new ArrayList<>();

	public ServerList(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public void load() {
		servers.clear();
		Path file = minecraft.gameDirectory.toPath().resolve("servers.txt");
		try {
			for (String line : Files.exists(file) ? Files.readAllLines(file) : List.<String>of()) {
				String[] parts = line.split("\t", 2);
				if (!line.isBlank()) {
					servers.add(new ServerData(parts[0], parts.length > 1 ? parts[1] : ""));
				}
			}
		} catch (IOException e) {
			// A read failure throws here, while the game's server list logs the error and goes on.
			throw new UncheckedIOException(e);
		}
	}

	public int size() {
		return servers.size();
	}

	public ServerData get(int index) {
		return servers.get(index);
	}

	public void remove(ServerData server) {
		servers.remove(server);
	}
}
