package net.dorravio.betterfog;

import dev.nonamecrackers2.simpleclouds.client.renderer.SimpleCloudsRenderer;
import example.ExampleClient;
import me.cortex.voxy.client.config.VoxyConfig;
import net.dorravio.betterfog.client.BetterFogClient;
import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.world.level.material.FogType;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * The example client, started once for the whole run with Simple Clouds installed; each test
 * gets a new config folder and the example's overworld again.
 */
final class Game {
	static final ExampleClient CLIENT;

	static {
		try {
			ModList.get().loaded.add("simpleclouds");
			CLIENT = ExampleClient.start(Files.createTempDirectory("betterfog-game"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Game() {
	}

	static ExampleClient fresh(Path configDir) {
		FMLPaths.loadAbsolutePaths(configDir);
		VoxyConfig.CONFIG = new VoxyConfig();
		SimpleCloudsRenderer.instance = null;
		IrisApi.getInstance().shaderPackInUse = false;
		CLIENT.minecraft.gameRenderer.getMainCamera().fluidInCamera = FogType.NONE;
		CLIENT.minecraft.gui.getBossOverlay().worldFog = false;
		BetterFogClient.reloadConfig();
		CLIENT.loadWorld();
		return CLIENT;
	}

	static Path config() {
		return BetterFogClient.configRoot().resolve("betterfog");
	}

	/** Writes biomes/default.json and reloads. */
	static void profile(String json) {
		write("biomes/default.json", json);
		BetterFogClient.reloadConfig();
	}

	static void write(String file, String text) {
		try {
			Files.writeString(config().resolve(file), text);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Runs a line of the example client, then its queued work; returns the last chat answer. */
	static String run(String line) {
		CLIENT.run(line);
		CLIENT.minecraft.runAllTasks();
		List<String> sent = CLIENT.source.sent;
		return sent.isEmpty() ? "" : sent.get(sent.size() - 1);
	}

	/** The rendered text of the open screen. */
	static String shown() {
		return String.join("\n", CLIENT.drawn());
	}
}
