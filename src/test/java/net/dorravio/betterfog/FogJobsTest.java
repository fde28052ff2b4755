/*
 * Ticks a fresh example client and checks the terrain and sky fog events and the fog colour that
 * the mod leaves. Settings are changed on BetterFogConfiguration and then pushed through
 * saveAndReload, and profiles are written with Game.profile. Two parameterized tests cover each
 * layer under its triggering condition and each cause that hands fog back to vanilla.
 */
package net.dorravio.betterfog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.shaders.FogShape;

import example.ExampleClient;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.stream.Stream;
import net.dorravio.betterfog.client.BetterFogClient;
import net.dorravio.betterfog.client.config.BetterFogConfiguration;
import net.dorravio.betterfog.client.config.FogLayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.material.FogType;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/** The fog jobs J1-J7, through the example client's ticks and frames. */
class FogJobsTest {
	@TempDir
	Path dir;

	@Test
	void startRegistersLoadsDetectsAndListens() {
		ExampleClient game = Game.fresh(dir);
		// Game.fresh puts the config root under config/ in the temp dir, and the first load
		// creates settings.json and the default profile there.
		assertTrue(Files.exists(dir.resolve("config/betterfog/settings.json")));
		assertTrue(Files.exists(dir.resolve("config/betterfog/biomes/default.json")));
		assertTrue(game.container.getCustomExtension(IConfigScreenFactory.class).isPresent());
		game.tick(2);
		// A canceled terrain event means the mod applied its own fog; the hand-back tests assert
		// the opposite.
		assertTrue(game.terrain.isCanceled());
		assertTrue(BetterFogClient.ENGINE.describe().contains("simpleclouds: loaded=true"));
	}

	@Test
	void distancesFollowTheProfileAndTheFarLimit() {
		ExampleClient game = Game.fresh(dir);
		game.tick(2);
		// The default profile halves the day's start; 12 chunks cap the end at 176.
		assertEquals(86.4F, game.terrain.getNearPlaneDistance(), 0.01F);
		assertEquals(176F, game.terrain.getFarPlaneDistance(), 0.01F);
		// The sky fog shares the terrain end of 176 and is canceled as well.
		assertEquals(FogShape.CYLINDER, game.terrain.getFogShape());
		assertEquals(176F, game.sky.getFarPlaneDistance(), 0.01F);
		assertTrue(game.sky.isCanceled());
	}

	@Test
	void colourFollowsTheProfileOnlyWhileFogColourIsOn() {
		ExampleClient game = Game.fresh(dir);
		Game.profile("{\"day\": {\"red\": 0.2}}");
		game.tick(2);
		assertEquals(0.2F, game.color.getRed(), 0.001F);
		BetterFogConfiguration.fogColor = false;
		BetterFogClient.saveAndReload();
		game.tick(2);
		assertEquals(ExampleClient.VANILLA_COLOR[0], game.color.getRed(), 0.001F);
	}

	@Test
	void aNewBiomeWaitsForChangeTimeAndNeighboursBlend() {
		ExampleClient game = Game.fresh(dir);
		Game.write("biomes/minecraft_desert.json", "{\"day\": {\"start\": 20}}");
		// Blend distance 0 counts only the camera's biome, and change_time 5 makes desert wait:
		// plains is still reported after 4 ticks and desert after the fifth.
		BetterFogConfiguration.biomeBlendDistance = 0;
		BetterFogConfiguration.changeTime = 5;
		BetterFogClient.saveAndReload();
		game.tick(2);
		game.run("biome minecraft:desert");
		game.tick(4);
		assertTrue(Game.run("/betterfog here").contains("minecraft:plains"));
		game.tick(1);
		assertTrue(Game.run("/betterfog here").contains("minecraft:desert"));

		// Blending: the desert east of the camera pulls the start part of the way.
		BetterFogConfiguration.biomeBlendDistance = 8;
		BetterFogClient.saveAndReload();
		game.tick(2);
		float start = game.terrain.getNearPlaneDistance();
		// The blended start must fall strictly between desert's 20 and the default's 86.4, with
		// two biomes sampled.
		assertTrue(start > 20F && start < 86.4F, "blended start " + start);
		assertTrue(BetterFogClient.ENGINE.describe().contains("biomes(2)"));
	}

	/**
	 * Each row gives a layer, whether it should apply, and the condition that triggers it; the
	 * test writes a profile that sets only that layer's red to 0.
	 */
	static Stream<Arguments> layers() {
		return Stream.of(
				row(FogLayer.DAY, true, game -> { }),
				row(FogLayer.NIGHT, true, game -> game.minecraft.level.dayTime = 18000),
				row(FogLayer.SUNRISE, true, game -> game.minecraft.level.dayTime = 23000),
				row(FogLayer.SUNSET, true, game -> game.minecraft.level.dayTime = 12900),
				// Day 4 of the moon cycle is a new moon.
				row(FogLayer.MOON, true, game -> game.minecraft.level.dayTime = 4 * 24000 + 18000),
				row(FogLayer.WATER, true, game -> fluid(game, FogType.WATER)),
				row(FogLayer.LAVA, true, game -> fluid(game, FogType.LAVA)),
				row(FogLayer.DEPTH, true, game -> {
					fluid(game, FogType.WATER);
					// Fluid everywhere below Y 88 gives the camera water blocks overhead for the
					// depth layer to count.
					game.minecraft.level.fluid = pos -> pos.getY() < 88;
				}),
				row(FogLayer.RAIN, true, game -> game.minecraft.level.rainLevel = 1),
				row(FogLayer.SNOW, true, game -> {
					game.run("biome minecraft:snowy_plains");
					game.minecraft.level.rainLevel = 1;
				}),
				row(FogLayer.THUNDER, true, game -> game.minecraft.level.thunderLevel = 1),
				row(FogLayer.CLOUD, true, game -> {
					// Simple Clouds fog is turned off so the cloud layer itself runs; Y 208 is
					// inside the 160..256 cloud band.
					BetterFogConfiguration.simpleCloudsFog = false;
					BetterFogClient.saveAndReload();
					game.minecraft.cameraEntity.setPos(0, 208, 0);
				}),
				row(FogLayer.VOID, true, game -> game.minecraft.cameraEntity.setPos(0, -64, 0)),
				row(FogLayer.ENCLOSED, true, game -> game.minecraft.level.skyLight = pos -> 0),
				row(FogLayer.CAVE, true, game -> {
					// Y 30 lies between cave_y_start 60 and cave_y_end 0, and zero sky light
					// encloses the camera; the next row omits the zero sky light, so cave_sky_gate
					// keeps the cave fog off.
					game.minecraft.cameraEntity.setPos(0, 30, 0);
					game.minecraft.level.skyLight = pos -> 0;
				}),
				// cave_sky_gate: no cave fog under open sky.
				row(FogLayer.CAVE, false, game -> game.minecraft.cameraEntity.setPos(0, 30, 0)));
	}

	private static Arguments row(FogLayer layer, boolean applies, Consumer<ExampleClient> condition) {
		return Arguments.of(layer, applies, condition);
	}

	private static void fluid(ExampleClient game, FogType type) {
		game.minecraft.gameRenderer.getMainCamera().fluidInCamera = type;
	}

	@ParameterizedTest
	@MethodSource("layers")
	void eachLayerAppliesUnderItsConditionUnlessSwitchedOff(FogLayer layer, boolean applies,
			Consumer<ExampleClient> condition) {
		ExampleClient game = Game.fresh(dir);
		Game.profile("{\"" + layer.id() + "\": {\"red\": 0}}");
		condition.accept(game);
		game.tick(2);
		// A layer counts as applied when red falls more than 0.05 below vanilla; once the layer is
		// switched off, red must equal vanilla exactly.
		assertEquals(applies, game.color.getRed() < ExampleClient.VANILLA_COLOR[0] - 0.05F,
				layer + " red " + game.color.getRed());

		BetterFogConfiguration.setLayerEnabled(layer, false);
		BetterFogClient.saveAndReload();
		game.tick(2);
		assertEquals(ExampleClient.VANILLA_COLOR[0], game.color.getRed(), 0.001F);
	}

	/**
	 * Each cause must give the fog back to vanilla: fog disabled, a blacklisted dimension,
	 * blindness, darkness, powder snow, a boss bar asking for world fog, or water seen by a
	 * spectator.
	 */
	static Stream<Consumer<ExampleClient>> handBacks() {
		return Stream.of(
				game -> BetterFogConfiguration.enabled = false,
				game -> BetterFogConfiguration.dimensionBlacklist.add("minecraft:overworld"),
				game -> ((LivingEntity) game.minecraft.cameraEntity).effects.add(MobEffects.BLINDNESS),
				game -> ((LivingEntity) game.minecraft.cameraEntity).effects.add(MobEffects.DARKNESS),
				game -> fluid(game, FogType.POWDER_SNOW),
				game -> game.minecraft.gui.getBossOverlay().worldFog = true,
				game -> {
					fluid(game, FogType.WATER);
					game.minecraft.cameraEntity.spectator = true;
				});
	}

	@ParameterizedTest
	@MethodSource("handBacks")
	void vanillaFogReturnsWhenDisabledBlacklistedOrGameplayNeedsIt(Consumer<ExampleClient> cause) {
		ExampleClient game = Game.fresh(dir);
		cause.accept(game);
		// saveAndReload pushes the settings-based causes through; vanilla fog then shows as an
		// uncanceled event with a far plane of 192 and vanilla red.
		BetterFogClient.saveAndReload();
		game.tick(3);
		assertFalse(game.terrain.isCanceled());
		assertEquals(192F, game.terrain.getFarPlaneDistance(), 0.01F);
		assertEquals(ExampleClient.VANILLA_COLOR[0], game.color.getRed(), 0.001F);
	}

	@Test
	void extrasPinStretchHazeNoiseAndScaleTheSky() {
		ExampleClient game = Game.fresh(dir);
		BetterFogConfiguration.fogStart = 20;
		BetterFogClient.saveAndReload();
		game.tick(2);
		// The pin moves the whole span: 86.4..192 becomes 20..125.6.
		assertEquals(20F, game.terrain.getNearPlaneDistance(), 0.01F);
		assertEquals(125.6F, game.terrain.getFarPlaneDistance(), 0.01F);

		BetterFogConfiguration.fogStart = -1;
		BetterFogConfiguration.fogHaze = 0.5F;
		BetterFogClient.saveAndReload();
		game.tick(2);
		// A fog haze of 0.5 drags the start below zero.
		assertTrue(game.terrain.getNearPlaneDistance() < 0F);

		BetterFogConfiguration.fogHaze = 0F;
		BetterFogClient.saveAndReload();
		// With opacity 0.5 the profile's end of 120 comes out as 140, and sky 0.5 halves that to
		// 70 for the sky fog.
		Game.profile("{\"day\": {\"start\": 100, \"end\": 120, \"opacity\": 0.5, \"sky\": 0.5}}");
		game.tick(2);
		assertEquals(140F, game.terrain.getFarPlaneDistance(), 0.01F);
		assertEquals(70F, game.sky.getFarPlaneDistance(), 0.01F);

		BetterFogConfiguration.noiseAmount = 1F;
		BetterFogClient.saveAndReload();
		// FogNoise varies with x and z, so teleporting far away moves the far plane off the
		// noiseless 140.
		game.run("tp 1000.5 80 -2000.5");
		game.tick(2);
		assertTrue(Math.abs(game.terrain.getFarPlaneDistance() - 140F) > 0.01F);
	}

}
