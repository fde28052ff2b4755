/*
 * Checks the pieces the fog calculation rests on: FogValue parsing and arithmetic, Sigmoid curves
 * between two ends, and TimeOfDay's night, sunrise and sunset values. It also checks BiomeBlend's
 * weighted samples around the camera and how the rendered fog eases toward a new target. The last
 * two start the example world through Game.fresh; the others need no client.
 */
package net.dorravio.betterfog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleClient;
import java.nio.file.Path;
import java.util.List;
import net.dorravio.betterfog.client.config.FogValue;
import net.dorravio.betterfog.client.util.BiomeBlend;
import net.dorravio.betterfog.client.util.Sigmoid;
import net.dorravio.betterfog.client.util.TimeOfDay;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the fog jobs rest on: profile values, curves, time of day, biome weights, easing. */
class RulesTest {
	@TempDir
	Path dir;

	@Test
	void fogValuesParseTheirOperatorAndApplyIt() {
		assertEquals(new FogValue(FogValue.Op.SET, 2F), FogValue.parse("2"));
		// A bare minus reads as subtraction, so a negative SET needs the equals sign, as the next
		// line shows.
		assertEquals(new FogValue(FogValue.Op.SUB, 4F), FogValue.parse("-4"));
		assertEquals(new FogValue(FogValue.Op.SET, -4F), FogValue.parse("=-4"));
		assertEquals(new FogValue(FogValue.Op.MUL, 0.5F), FogValue.parse("* 0.5"));
		// Empty, operator-only, non-numeric and non-finite text each give KEEP rather than
		// throwing.
		for (String bad : List.of("", "*", "abc", "NaN", "+Infinity")) {
			assertEquals(FogValue.KEEP, FogValue.parse(bad), bad);
		}
		assertEquals(12F, FogValue.parse("+2").apply(10F));
		assertEquals(5F, FogValue.parse("/2").apply(10F));
		// Division by zero leaves the value unchanged: 10 stays 10.
		assertEquals(10F, FogValue.parse("/0").apply(10F));
		assertEquals(3F, FogValue.parse("=3").apply(10F));
		// A SET prints bare, as 0.125 does, but a negative one keeps its "=" so that it does not
		// read back as SUB.
		for (String text : List.of("0.125", "=-4", "+2", "-4", "*0.5", "/3")) {
			assertEquals(text, FogValue.parse(text).toConfigString());
		}
	}

	@Test
	void sigmoidsRunFromZeroToOneAcrossTheirRange() {
		Sigmoid curve = Sigmoid.between(0F, 100F, 4F);
		assertEquals(0F, curve.at(-5F));
		assertEquals(0.5F, curve.at(50F), 1e-6F);
		assertEquals(1F, curve.at(105F));
		// Steepness 4 bends the curve to below a quarter at 25 and above three quarters at 75;
		// with 0 it is straight, so 25 gives 0.25.
		assertTrue(curve.at(25F) < 0.25F && curve.at(75F) > 0.75F);
		assertEquals(0.25F, Sigmoid.between(0F, 100F, 0F).at(25F), 1e-6F);
		// A positive shift raises the lower end: 0..100 trimmed by 0.2 runs from 20.
		assertEquals(0F, Sigmoid.between(0F, 100F, 0F, 0.2F).at(20F));
		// The trimmed range runs 20 to 100, and 60 is its midpoint.
		assertEquals(0.5F, Sigmoid.between(0F, 100F, 0F, 0.2F).at(60F), 1e-6F);
		// A start above the end runs the curve backwards: 0 at 60, 1 at 0, rising as the value
		// falls.
		Sigmoid down = Sigmoid.between(60F, 0F, 4F);
		assertEquals(0F, down.at(60F));
		assertEquals(1F, down.at(0F));
		assertTrue(down.at(45F) < down.at(15F));
	}

	@Test
	void timeOfDayFoldsDaysAndWrapsTheSunrisePastMidnight() {
		ClientLevel level = new ClientLevel(ResourceKey.create(ResourceLocation.parse("overworld")), pos -> null);
		// At 12900 night is halfway in and sunset is at its peak.
		level.dayTime = 12900;
		assertEquals(0.5F, TimeOfDay.nightValue(level), 1e-6F);
		assertEquals(1F, TimeOfDay.sunsetValue(level));
		// Three whole days plus 18000 fold to 18000, which is full night.
		level.dayTime = 3 * 24000 + 18000;
		assertEquals(1F, TimeOfDay.nightValue(level));
		level.dayTime = 23000;
		assertEquals(0.5F, TimeOfDay.nightValue(level), 1e-6F);
		assertEquals(1F, TimeOfDay.sunriseValue(level));
		// A negative time folds into the day as well: -1000 counts as 23000, the sunrise peak.
		level.dayTime = -1000;
		assertEquals(1F, TimeOfDay.sunriseValue(level));
		// The sunrise runs on past the wrap to 0: at 500 about 0.07 of it is left.
		level.dayTime = 500;
		assertEquals(0.07F, TimeOfDay.sunriseValue(level), 0.01F);
		// At 6000 none of the three is under way, so their sum is exactly zero.
		level.dayTime = 6000;
		assertEquals(0F, TimeOfDay.nightValue(level) + TimeOfDay.sunriseValue(level) + TimeOfDay.sunsetValue(level));
	}

	@Test
	void biomeWeightsSumToOneAndFavourTheCentre() {
		ExampleClient game = Game.fresh(dir);
		ClientLevel level = game.minecraft.level;
		// The camera's block x is 0, so from x 0 eastward is desert and the west stays plains.
		game.run("biome minecraft:desert");
		BiomeBlend blend = new BiomeBlend();

		// With 0 in place of the 8 used below, every sample lands on the camera's block, so only
		// desert comes back.
		List<BiomeBlend.Weighted> point = blend.sample(level, 0.5, 80, 0.5, 0, 5);
		assertEquals(1, point.size());
		assertEquals("minecraft:desert", point.get(0).id());

		// Reaching 8 blocks west crosses into plains; desert holds the centre and so weighs more.
		List<BiomeBlend.Weighted> mix = blend.sample(level, 0.5, 80, 0.5, 8, 5);
		assertEquals(List.of("minecraft:plains", "minecraft:desert"), mix.stream().map(BiomeBlend.Weighted::id).toList());
		assertEquals(1F, mix.get(0).weight() + mix.get(1).weight(), 1e-6F);
		assertTrue(mix.get(1).weight() > mix.get(0).weight());

		// Two samples a side sit on the kernel's edge, so only the centre counts.
		List<BiomeBlend.Weighted> edge = blend.sample(level, -0.5, 80, 0.5, 8, 2);
		// The centre x -0.5 lies in block -1, which is plains, and desert at +8 is on the edge
		// with no weight.
		assertEquals(List.of("minecraft:plains"), edge.stream().map(BiomeBlend.Weighted::id).toList());
	}

	@Test
	void theFogEasesBigGapsFastAndNeverOvershoots() {
		ExampleClient game = Game.fresh(dir);
		// Render distance 12 gives far 192 and near 192 - min(19.2, 64) = 172.8, which the dry
		// profile leaves alone.
		Game.profile("{\"rain\": {\"start\": 0, \"red\": 0.745}}");
		game.tick(2);
		assertEquals(172.8F, game.terrain.getNearPlaneDistance(), 0.01F);
		game.minecraft.level.rainLevel = 1;
		game.tick(1);
		// 5% of the 172.8 gap beats the 1-block step; colour moves by the 0.01 step, capped at the target.
		assertEquals(172.8F * 0.95F, game.terrain.getNearPlaneDistance(), 0.01F);
		assertEquals(0.745F, game.color.getRed(), 1e-6F);
		// After 200 more ticks the near distance has come all the way down to the rain target of
		// 0.
		game.tick(200);
		assertEquals(0F, game.terrain.getNearPlaneDistance(), 0.01F);
	}
}
