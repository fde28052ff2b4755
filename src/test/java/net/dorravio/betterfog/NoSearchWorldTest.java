/*
 * Drives the title screen through the example client to check the search boxes on the server and
 * world lists. Typed text filters servers by name whatever its case, and it survives setScreen on
 * the same screen. Leaving for the title screen and opening the list again gives an empty box.
 */
package net.dorravio.betterfog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleClient;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J22: the search boxes that NoSearchWorld puts on the server and world lists. */
class NoSearchWorldTest {
	@TempDir
	Path dir;

	/**
	 * Casts the child at that index to EditBox, so the index must point at a text box or the cast
	 * throws.
	 */
	private static String searchText(ExampleClient game, int box) {
		return ((EditBox) game.minecraft.screen.children().get(box)).getValue();
	}

	@Test
	void serverSearchFiltersByNameAndKeepsItsTextUntilTheTitleScreen() throws IOException {
		ExampleClient game = Game.fresh(dir);
		// Two servers, a tab between name and address, must be on disk before the list screen is
		// opened below.
		Files.writeString(game.minecraft.gameDirectory.toPath().resolve("servers.txt"),
				"Alpha Realm\t127.0.0.1\nBeta Base\tlocalhost:25566\n");
		game.run("title");
		game.run("click 1");
		// The cast further down needs a JoinMultiplayerScreen, so this passes only for a subclass
		// of it, not the class itself.
		assertNotEquals(JoinMultiplayerScreen.class, game.minecraft.screen.getClass());
		assertTrue(Game.shown().contains("Alpha Realm"));
		game.run("type 1 bETA");
		game.tick(1);
		// One tick after typing runs the screen's own tick once, which leaves statusTicks at 1.
		assertEquals(1, ((JoinMultiplayerScreen) game.minecraft.screen).statusTicks);
		assertTrue(Game.shown().contains("Beta Base"));
		assertFalse(Game.shown().contains("Alpha Realm"));

		// Coming back to the screen, as from one of its sub-screens, rebuilds it with the text.
		game.minecraft.setScreen(game.minecraft.screen);
		assertEquals("bETA", searchText(game, 1));
		assertFalse(Game.shown().contains("Alpha Realm"));

		game.run("esc");
		game.run("click 1");
		// Esc left this screen for the title screen, so this click builds a new list with an empty
		// search.
		assertEquals("", searchText(game, 1));
	}

	@Test
	void worldSearchTextSurvivesAReopen() {
		ExampleClient game = Game.fresh(dir);
		game.run("title");
		game.run("click 0");
		game.run("type 0 castle");
		game.tick(1);
		game.minecraft.setScreen(game.minecraft.screen);
		assertEquals("castle", searchText(game, 0));
		// In the world list the search box is child 0, and after the rebuild it still sits at y
		// 21.
		assertEquals(21, game.minecraft.screen.children().get(0).getY());
	}
}
