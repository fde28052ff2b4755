/*
 * Covers the settings.json round trip, the order in which a biome's profile is chosen, and how
 * editor values are written into a profile. Values are changed in memory after saving, so each
 * assertion after reloadConfig proves the value came from the file.
 */
package net.dorravio.betterfog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.List;
import net.dorravio.betterfog.client.BetterFogClient;
import net.dorravio.betterfog.client.config.BetterFogConfiguration;
import net.dorravio.betterfog.client.config.BiomeInfo;
import net.dorravio.betterfog.client.config.FogLayer;
import net.dorravio.betterfog.client.config.FogValue;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings and profile files that every job reads. */
class ConfigurationTest {
	@TempDir
	Path dir;

	@Test
	void settingsSurviveASaveAndLoadAndAMissingKeyKeepsItsDefault() {
		Game.fresh(dir);
		BetterFogConfiguration.noiseAmount = 0.3F;
		BetterFogConfiguration.dimensionBlacklist = List.of("minecraft:the_end");
		BetterFogConfiguration.setLayerEnabled(FogLayer.MOON, false);
		BetterFogConfiguration.saveMainSettings(BetterFogClient.configRoot());
		// Setting the fields to other values after the save means the reload must restore them
		// from the file.
		BetterFogConfiguration.noiseAmount = 0F;
		BetterFogConfiguration.dimensionBlacklist = List.of();
		BetterFogConfiguration.setLayerEnabled(FogLayer.MOON, true);

		assertTrue(BetterFogClient.reloadConfig());
		assertEquals(0.3F, BetterFogConfiguration.noiseAmount);
		assertEquals(List.of("minecraft:the_end"), BetterFogConfiguration.dimensionBlacklist);
		assertFalse(BetterFogConfiguration.isLayerEnabled(FogLayer.MOON));

		// The file holds only depth_max, so change_time and the moon switch take their defaults
		// from DEFAULTS, the field values captured when the class initialised, not the current 99.
		Game.write("settings.json", "{\"depth_max\": 4}");
		BetterFogConfiguration.changeTime = 99;
		assertTrue(BetterFogClient.reloadConfig());
		assertEquals(4, BetterFogConfiguration.depthMax);
		assertEquals(20, BetterFogConfiguration.changeTime);
		assertTrue(BetterFogConfiguration.isLayerEnabled(FogLayer.MOON));
	}

	@Test
	void aBiomeTakesTheLiveProfileThenItsOwnThenTheDefault() {
		Game.fresh(dir);
		String plains = "minecraft:plains";
		assertTrue(BetterFogConfiguration.getBiomeInfo(plains).layer(FogLayer.DAY).isEnabled());
		assertTrue(BetterFogConfiguration.getBiomeInfo(plains).layer(FogLayer.WATER).isEnabled());

		// A biome's own file replaces the default profile outright, with no merging: plains loses
		// the default's water layer while desert keeps it.
		Game.write("biomes/minecraft_plains.json", "{\"day\": {\"end\": 50}}");
		BetterFogClient.reloadConfig();
		assertEquals(50F, BetterFogConfiguration.getBiomeInfo(plains).layer(FogLayer.DAY).end().apply(0F));
		assertFalse(BetterFogConfiguration.getBiomeInfo(plains).layer(FogLayer.WATER).isEnabled());
		assertTrue(BetterFogConfiguration.getBiomeInfo("minecraft:desert").layer(FogLayer.WATER).isEnabled());

		// The live profile beats the own file until reloadConfig, since load clears LIVE.
		BiomeInfo live = new BiomeInfo(new JsonObject());
		BetterFogConfiguration.setLiveProfile(plains, live);
		assertSame(live, BetterFogConfiguration.getBiomeInfo(plains));
		BetterFogClient.reloadConfig();
		assertEquals(50F, BetterFogConfiguration.getBiomeInfo(plains).layer(FogLayer.DAY).end().apply(0F));
	}

	@Test
	void theEditorsValuesAreStoredAsNumbersOnlyWhenBare() {
		JsonObject layer = new JsonObject();
		// Only bare numbers such as 12.5 become JSON numbers; the regex allows no sign, so +2, -4,
		// =-4 and *0.5 stay text, yet both forms parse to the same FogValue.
		for (String value : List.of("12.5", "+2", "-4", "=-4", "*0.5")) {
			BetterFogConfiguration.putValue(layer, "v", value);
			assertEquals(FogValue.parse(value), FogValue.parse(layer.get("v").getAsString()));
			assertEquals(value.equals("12.5"), layer.getAsJsonPrimitive("v").isNumber());
		}
	}
}
