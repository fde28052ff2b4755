/*
 * Each test starts a fresh example client in a temporary directory, types one /betterfog
 * subcommand with Game.run and checks what it leaves behind: the open screen, the returned text or
 * the configuration fields. Failures come back as text starting with "[failed]".
 */
package net.dorravio.betterfog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleClient;
import java.nio.file.Path;
import net.dorravio.betterfog.client.config.BetterFogConfiguration;
import net.dorravio.betterfog.client.gui.BetterFogConfigScreen;
import net.dorravio.betterfog.client.gui.BiomeFogEditorScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /betterfog commands, J8-J12, typed into the example client's chat. */
class CommandsTest {
	@TempDir
	Path dir;

	@Test
	void configOpensTheConfigScreen() {
		ExampleClient game = Game.fresh(dir);
		Game.run("/betterfog config");
		assertInstanceOf(BetterFogConfigScreen.class, game.minecraft.screen);
	}

	@Test
	void editOpensTheEditorForTheCurrentBiomeAndFailsWithoutAWorld() {
		ExampleClient game = Game.fresh(dir);
		Game.run("/betterfog edit");
		assertInstanceOf(BiomeFogEditorScreen.class, game.minecraft.screen);
		// The editor's title names the camera's current biome, which is plains in the example
		// world.
		assertEquals("Fog of minecraft:plains", game.minecraft.screen.getTitle().getString());

		// Returning to the title screen and ticking once leaves no current biome, so edit must
		// fail and leave the title screen open.
		game.run("title");
		game.tick(1);
		assertTrue(Game.run("/betterfog edit").startsWith("[failed] Better Fog: no biome yet"));
		assertInstanceOf(TitleScreen.class, game.minecraft.screen);
	}

	@Test
	void hereNamesTheFileThatConfiguresTheBiome() {
		Game.fresh(dir);
		// Without a plains file the default profile applies; a new minecraft_plains.json (the
		// colon becomes an underscore) only counts after reload, because hasOwnProfile reads the
		// map that load rebuilds.
		assertTrue(Game.run("/betterfog here").contains("using biomes/default.json"));
		Game.write("biomes/minecraft_plains.json", "{}");
		Game.run("/betterfog reload");
		assertTrue(Game.run("/betterfog here").contains("configured by biomes/minecraft_plains.json"));
	}

	@Test
	void debugPrintsTheEngineDump() {
		ExampleClient game = Game.fresh(dir);
		// Two ticks let the engine sample the biome, which the dump lists at full weight.
		game.tick(2);
		String dump = Game.run("/betterfog debug");
		assertTrue(dump.startsWith("active=true initialized=true"), dump);
		assertTrue(dump.contains("biomes(1): minecraft:plains 100%"), dump);
	}

	@Test
	void reloadRereadsTheFilesAndABrokenOneDisablesFog() {
		ExampleClient game = Game.fresh(dir);
		// Only change_time is present, so every other key falls back to its default, and 7
		// replaces the default 20.
		Game.write("settings.json", "{\"change_time\": 7}");
		assertEquals("Better Fog: config reloaded.", Game.run("/betterfog reload"));
		assertEquals(7, BetterFogConfiguration.changeTime);

		// Unparseable JSON makes load fail and set enabled to false, so the terrain fog event
		// stays uncanceled and vanilla fog returns.
		Game.write("biomes/default.json", "{ not json");
		assertTrue(Game.run("/betterfog reload").startsWith("[failed] Better Fog: config reload failed"));
		assertFalse(BetterFogConfiguration.enabled);
		game.tick(2);
		assertFalse(game.terrain.isCanceled());
	}
}
