/*
 * Sets the static state of Voxy, Simple Clouds, BetterClouds and Iris directly, ticks a fresh
 * example client and checks the fog events and the engine's getters. It also checks that the LOD
 * fog copies the colour left on screen and that each mixin listed in the mixin config loads.
 * Global state that outlives a test, the BetterClouds flag and System.err, is restored in finally
 * blocks.
 */
package net.dorravio.betterfog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.FogShape;
import com.qendolin.betterclouds.compat.SodiumExtraCompat;
import dev.nonamecrackers2.simpleclouds.client.renderer.SimpleCloudsRenderer;

import example.ExampleClient;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import me.cortex.voxy.client.config.VoxyConfig;
import net.dorravio.betterfog.client.BetterFogClient;
import net.dorravio.betterfog.client.FogEngine;
import net.dorravio.betterfog.client.config.BetterFogConfiguration;
import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.renderer.FogRenderer;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Voxy, Simple Clouds, BetterClouds and Iris (J18-J20), and the captured screen colour (J21). */
class CompatTest {
	/**
	 * The engine is one shared static instance, so its LOD getters report whatever the last tick
	 * computed.
	 */
	private static final FogEngine ENGINE = BetterFogClient.ENGINE;

	@TempDir
	Path dir;

	/**
	 * Turns Voxy rendering on with an LOD range in sections; environmentalFog is the option the
	 * engine checks before it touches the LODs.
	 */
	private static void voxy(int sections, boolean environmentalFog) {
		VoxyConfig.CONFIG.enabled = true;
		VoxyConfig.CONFIG.enableRendering = true;
		VoxyConfig.CONFIG.sectionRenderDistance = sections;
		VoxyConfig.CONFIG.useEnvironmentalFog = environmentalFog;
	}

	@Test
	void voxyStretchesTheFogToItsLodsAndHandsTheRampOver() {
		ExampleClient game = Game.fresh(dir);
		Game.profile("{}");
		voxy(3, true);
		game.tick(2);
		// 3 sections are 1536 blocks; the end stops at 95% of that.
		assertEquals(1459.2F, game.terrain.getFarPlaneDistance(), 0.1F);
		assertEquals(FogShape.SPHERE, game.terrain.getFogShape());
		assertTrue(ENGINE.lodFogActive());
		// The first end parameter depends on both planes: 1.26 is divided by the span between near
		// and far.
		float span = game.terrain.getFarPlaneDistance() - game.terrain.getNearPlaneDistance();
		assertEquals(1.26F / span, ENGINE.lodFogEndParams()[0], 1e-6F);

		// Once a shader pack is in use, the LOD fog switches off and the shape falls back to a
		// cylinder.
		IrisApi.getInstance().shaderPackInUse = true;
		game.tick(1);
		assertFalse(ENGINE.lodFogActive());
		assertEquals(FogShape.CYLINDER, game.terrain.getFogShape());
	}

	@Test
	void withoutEnvironmentalFogTheLodsAreLeftAloneAndOneWarningIsLogged() {
		ExampleClient game = Game.fresh(dir);
		voxy(3, false);
		// System.err is swapped for a buffer so the warning can be counted, and it is restored
		// even if a tick throws.
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		try {
			game.tick(5);
		} finally {
			System.setErr(err);
		}
		// With limit -1 the split keeps trailing empty pieces, so pieces minus one is the exact
		// number of warnings: one over five ticks, not one per tick.
		assertEquals(1, log.toString().split("'Environmental Fog' option is off", -1).length - 1, log.toString());
		assertFalse(ENGINE.lodFogActive());
		// 176 is the far distance without Voxy, so the three-section range was ignored.
		assertEquals(176F, game.terrain.getFarPlaneDistance(), 0.01F);
	}

	@Test
	void simpleCloudsStormsRaiseThunderPullTheStartInAndOwnTheCloudFade() {
		ExampleClient game = Game.fresh(dir);
		// The thunder layer sets red to 0 and the cloud layer sets green to 0, so each channel
		// shows whether its layer took effect.
		Game.profile("{\"thunder\": {\"red\": 0}, \"cloud\": {\"green\": 0}}");
		SimpleCloudsRenderer.instance = new SimpleCloudsRenderer();
		SimpleCloudsRenderer.instance.getWorldEffectsManager().storminess = 0.25F;
		// Y 208 lies inside the cloud band, cloud_y_start 160 to cloud_y_end 256.
		game.minecraft.cameraEntity.setPos(0, 208, 0);
		game.tick(2);
		// Storminess 0.25 is thunder 0.25 and a start times the square root of 0.5.
		assertEquals(0.75F * 0.75F, game.color.getRed(), 0.001F);
		assertEquals(172.8F * (float) Math.sqrt(0.5), game.terrain.getNearPlaneDistance(), 0.01F);
		// Green stays vanilla because Simple Clouds handles the cloud fade, and the engine halves
		// a 256 end to 128 for it.
		assertEquals(ExampleClient.VANILLA_COLOR[1], game.color.getGreen(), 0.001F);
		assertEquals(128F, ENGINE.cloudFogEndCap(256F));

		// With Simple Clouds fog off, the cloud layer applies itself (green 0) and the cap reports
		// -1 instead of a distance.
		BetterFogConfiguration.simpleCloudsFog = false;
		BetterFogClient.saveAndReload();
		game.tick(2);
		assertEquals(0F, game.color.getGreen(), 0.001F);
		assertEquals(-1F, ENGINE.cloudFogEndCap(256F));
	}

	@Test
	void betterCloudsFogProbeIsOnlyCapped() {
		ExampleClient game = Game.fresh(dir);
		game.tick(2);
		// While this flag is set, a posted 192..256 event comes back as 96..128 and canceled, with
		// no profile applied beyond that cap.
		SodiumExtraCompat.PREVENT_FOG_MODIFICATION.set(true);
		try {
			ViewportEvent.RenderFog probe = NeoForge.EVENT_BUS.post(
					new ViewportEvent.RenderFog(FogRenderer.FogMode.FOG_TERRAIN, 192F, 256F, FogShape.CYLINDER));
			assertEquals(96F, probe.getNearPlaneDistance(), 0.01F);
			assertEquals(128F, probe.getFarPlaneDistance(), 0.01F);
			assertTrue(probe.isCanceled());
		} finally {
			SodiumExtraCompat.PREVENT_FOG_MODIFICATION.set(false);
		}
	}

	@Test
	void theLodFogTakesTheColourLeftOnScreen() {
		ExampleClient game = Game.fresh(dir);
		Game.profile("{\"day\": {\"red\": 0.2}}");
		// With fog colour off the profile's red 0.2 is ignored; the screen keeps 0.75, 0.85, 1,
		// and the LOD fog copies that colour with alpha 1.
		BetterFogConfiguration.fogColor = false;
		BetterFogClient.saveAndReload();
		game.tick(2);
		assertArrayEquals(new float[] {0.75F, 0.85F, 1F}, new float[] {game.color.getRed(), game.color.getGreen(), game.color.getBlue()});
		assertArrayEquals(new float[] {0.75F, 0.85F, 1F, 1F}, ENGINE.lodFogColor());
		assertTrue(Game.run("/betterfog debug").contains("captured=true"));
	}

	@Test
	void everyListedMixinExists() throws Exception {
		JsonElement config = JsonParser.parseReader(new InputStreamReader(
				CompatTest.class.getResourceAsStream("/betterfog.mixins.json")));
		String pkg = config.getAsJsonObject().get("package").getAsString();
		for (JsonElement name : config.getAsJsonObject().getAsJsonArray("client")) {
			Class.forName(pkg + "." + name.getAsString());
		}
		assertEquals(3, config.getAsJsonObject().getAsJsonArray("client").size());
	}
}
