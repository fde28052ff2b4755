/*
 * Opens the mod's config screens through the /betterfog command, the title screen and the mods
 * list, then checks what clicks and typing save. Done writes settings.json, a preset writes the
 * default profile, and layer toggles are saved only when the layers screen is confirmed. The biome
 * editor writes per-biome profiles. Widgets are reached by their index among the screen's
 * children, so the constants here depend on the order in which each screen adds them.
 */
package net.dorravio.betterfog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import example.ExampleClient;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.dorravio.betterfog.client.BetterFogClient;
import net.dorravio.betterfog.client.config.BetterFogConfiguration;
import net.dorravio.betterfog.client.config.FogLayer;
import net.dorravio.betterfog.client.gui.BetterFogConfigScreen;
import net.dorravio.betterfog.client.gui.FogLayersScreen;
import net.dorravio.betterfog.client.gui.PresetsScreen;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.TitleScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The config screens, J13-J17, clicked and typed into through the example client. */
class ScreensTest {
	// BetterFogConfigScreen's widgets, in the order it adds them.
	private static final int PRESETS = 2, LAYERS = 3, EDIT_BIOME = 4, CAVE_Y_END = 6, CHANGE_TIME = 16,
			FOG_START = 20, DONE = 24;

	@TempDir
	Path dir;

	/**
	 * Game.config() follows the folder Game.fresh just set, so this reads the current test's
	 * settings only.
	 */
	private static String settings() throws IOException {
		return Files.readString(Game.config().resolve("settings.json"));
	}

	@Test
	void doneSavesNumbersKeepsTheOldValueForTextAndTakesOffForFogStart() throws IOException {
		ExampleClient game = Game.fresh(dir);
		// A start of 30 is saved first, so that the "off" typed below has a real value to turn
		// off.
		BetterFogConfiguration.fogStart = 30;
		BetterFogClient.saveAndReload();
		Game.run("/betterfog config");
		// Edit biome is active here, with a world loaded; after the title screen drops the level,
		// it is inactive.
		assertTrue(game.minecraft.screen.children().get(EDIT_BIOME).active);
		game.run("type " + CAVE_Y_END + " -10");
		game.run("type " + CHANGE_TIME + " soon");
		game.run("type " + FOG_START + " off");
		game.run("click " + DONE);
		assertNull(game.minecraft.screen);
		String saved = settings();
		assertTrue(saved.contains("\"cave_y_end\": -10"), saved);
		// "soon" is not a number, so the old change_time of 20 is kept.
		assertTrue(saved.contains("\"change_time\": 20"), saved);
		// "off" is stored as -1.
		assertTrue(saved.contains("\"fog_start\": -1"), saved);

		game.run("title");
		game.minecraft.setScreen(new BetterFogConfigScreen(null));
		assertFalse(game.minecraft.screen.children().get(EDIT_BIOME).active);
	}

	@Test
	void aPresetWritesTheDefaultProfileAndSaysSo() throws IOException {
		ExampleClient game = Game.fresh(dir);
		Game.run("/betterfog config");
		game.run("click " + PRESETS);
		assertInstanceOf(PresetsScreen.class, game.minecraft.screen);
		assertTrue(Game.shown().contains("Far, light fog: only weather and water close it in."));
		// Index 1 is the preset named Clear; the written JSON must equal its profile exactly.
		game.run("click 1");
		assertEquals(BetterFogConfiguration.presets().get(1).profile(),
				JsonParser.parseString(Files.readString(Game.config().resolve("biomes/default.json"))));
		assertTrue(Game.shown().endsWith("Applied preset Clear."));

		Path defaults = Game.config().resolve("biomes/default.json");
		// With a directory in place of default.json the write fails, and the screen reports it
		// instead of throwing.
		Files.delete(defaults);
		Files.createDirectory(defaults);
		game.run("click 0");
		assertTrue(Game.shown().endsWith("Could not apply the preset; see the log."));
	}

	@Test
	void layerTogglesAreSavedByDoneOnlyAndTheEditsBeforeThemAreKept() throws IOException {
		ExampleClient game = Game.fresh(dir);
		Game.run("/betterfog config");
		game.run("type " + CAVE_Y_END + " -10");
		game.run("click " + LAYERS);
		assertInstanceOf(FogLayersScreen.class, game.minecraft.screen);
		// Index 0 toggles the first layer, DAY; Esc then drops the toggle but keeps the -10 typed
		// on the main screen.
		game.run("click 0");
		game.run("esc");
		assertTrue(BetterFogConfiguration.isLayerEnabled(FogLayer.DAY));
		assertEquals("-10", ((EditBox) game.minecraft.screen.children().get(CAVE_Y_END)).getValue());

		game.run("click " + LAYERS);
		game.run("click 0");
		// The button right after one toggle per layer confirms, saves to settings.json and goes
		// back to the main screen.
		game.run("click " + FogLayer.values().length);
		assertInstanceOf(BetterFogConfigScreen.class, game.minecraft.screen);
		assertFalse(BetterFogConfiguration.isLayerEnabled(FogLayer.DAY));
		assertTrue(settings().contains("\"day_enabled\": false"));
	}

	@Test
	void theBiomeEditorAppliesLiveSavesAndReverts() throws IOException {
		// Editor widgets: layer, on/off, then an operation and a slider per key (start is the 5th).
		final int enable = 1, startOp = 10, startSlider = 11, revert = 20, save = 21;
		ExampleClient game = Game.fresh(dir);
		// An empty default profile lets plains inherit everything, and two ticks settle the fog on
		// it.
		Game.profile("{}");
		game.tick(2);
		Game.run("/betterfog edit");
		assertTrue(Game.shown().contains("Inherited from default.json; Save creates biomes/minecraft_plains.json"));
		game.run("click " + enable);
		game.run("click " + startOp);
		game.run("slide " + startSlider + " 0.25");
		assertEquals("Start: 128", game.minecraft.screen.children().get(startSlider).getMessage().getString());
		// Live edits ease in like any other change.
		game.tick(60);
		// The unsaved edit already moves the rendered fog, reaching 128 within 60 ticks.
		assertEquals(128F, game.terrain.getNearPlaneDistance(), 0.01F);

		game.run("click " + save);
		// Only the edited key is saved, under the day layer.
		assertEquals(JsonParser.parseString("{\"day\": {\"start\": 128}}"),
				JsonParser.parseString(Files.readString(Game.config().resolve("biomes/minecraft_plains.json"))));
		assertTrue(Game.shown().contains("Saved biomes/minecraft_plains.json"));
		assertTrue(Game.run("/betterfog here").contains("configured by biomes/minecraft_plains.json"));

		game.run("slide " + startSlider + " 0.5");
		// Revert goes back to the saved 128 and not to the unsaved half-way slider, and the fog
		// follows within two ticks.
		game.run("click " + revert);
		assertEquals("Start: 128", game.minecraft.screen.children().get(startSlider).getMessage().getString());
		game.tick(2);
		assertEquals(128F, game.terrain.getNearPlaneDistance(), 0.01F);
	}

	@Test
	void theModsListOpensTheConfigScreenThroughTheFactory() {
		ExampleClient game = Game.fresh(dir);
		// The factory gets the open screen as its parent, and Esc returns to that same object.
		TitleScreen parent = new TitleScreen();
		game.minecraft.setScreen(parent);
		game.run("mods");
		assertInstanceOf(BetterFogConfigScreen.class, game.minecraft.screen);
		game.run("esc");
		assertSame(parent, game.minecraft.screen);
	}
}
