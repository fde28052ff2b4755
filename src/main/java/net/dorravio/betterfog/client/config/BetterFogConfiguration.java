package net.dorravio.betterfog.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.dorravio.betterfog.BetterFog;

/**
 * The settings and biome profiles, kept under {@code <config>/betterfog/}. {@code settings.json}
 * holds every public static field below under its snake_case name ({@code caveYStart} is
 * {@code cave_y_start}) plus each layer's switch; {@code biomes/default.json} is the profile of
 * every biome without a {@code biomes/<fileNameFor(id)>.json} of its own.
 */
public final class BetterFogConfiguration {
	public static boolean enabled = true;
	public static float fogHaze = 0f;
	/** Cave fog ramps in from caveYStart down to caveYEnd. */
	public static int caveYStart = 60;
	public static int caveYEnd = 0;
	public static float cavePick = 4f;
	/** Cave fog scales with how enclosed the camera is, so it vanishes under open sky. */
	public static boolean caveSkyGate = true;
	public static int cloudYStart = 160;
	public static int cloudYEnd = 256;
	public static float cloudPick = 4f;
	public static int voidYStart = -96;
	public static int voidYEnd = -32;
	public static float voidPick = 4f;
	/** Water blocks above the camera at which the depth layer is at full strength. */
	public static int depthMax = 16;
	public static int biomeBlendDistance = 8;
	public static int biomeBlendSamples = 5;
	public static float noiseAmount = 0f;
	public static float noiseSpeed = 1f;
	public static float noiseScale = 0.01f;
	/** Ticks a newly sampled biome must hold before the fog switches to it. */
	public static int changeTime = 20;
	public static float stepColor = 0.01f;
	public static float stepDistance = 1f;
	public static boolean fogColor = true;
	/** The pinned fog start in blocks; -1 is off. */
	public static int fogStart = -1;
	public static boolean simpleCloudsFog = true;
	public static float simpleCloudsDistance = 0.5f;
	public static boolean voxyFog = true;
	public static float voxyFogStrength = 1f;
	/** Dimension ids ("minecraft:the_nether") that keep vanilla fog. */
	public static List<String> dimensionBlacklist = new ArrayList<>();

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final List<Field> SETTINGS = Arrays.stream(BetterFogConfiguration.class.getDeclaredFields())
		.filter(field -> field.getModifiers() == (Modifier.PUBLIC | Modifier.STATIC)).toList();
	private static final Map<FogLayer, Boolean> LAYERS = new EnumMap<>(FogLayer.class);
	private static final JsonObject DEFAULTS;
	private static final List<Preset> PRESETS = readPresets();

	/** Biomes' own profiles by file name, built once a load. */
	private static final Map<String, BiomeInfo> OWN = new HashMap<>();
	/** The editor's unsaved profiles by biome id, until the next load. */
	private static final Map<String, BiomeInfo> LIVE = new HashMap<>();
	private static BiomeInfo defaultInfo;

	static {
		for (FogLayer layer : FogLayer.values()) LAYERS.put(layer, true);
		DEFAULTS = settingsJson();
	}

	private BetterFogConfiguration() {}

	/** A starting point for the default profile, listed on the presets screen. */
	public record Preset(String name, String description, JsonObject profile) {}

	/**
	 * Reads settings.json and the biome profiles, creating whatever is missing. A file that can't
	 * be read or parsed disables the fog and returns false.
	 */
	public static boolean load(Path root) {
		LIVE.clear();
		Path dir = root.resolve("betterfog");
		Path biomes = dir.resolve("biomes");
		try {
			Path settings = dir.resolve("settings.json");
			JsonObject json = Files.exists(settings) ? readJson(settings) : new JsonObject();
			for (Field field : SETTINGS) {
				String key = keyOf(field);
				field.set(null, GSON.fromJson((json.has(key) ? json : DEFAULTS).get(key), field.getGenericType()));
			}
			for (FogLayer layer : FogLayer.values()) {
				LAYERS.put(layer, (json.has(layer.enabledKey()) ? json : DEFAULTS).get(layer.enabledKey()).getAsBoolean());
			}
			if (!Files.exists(settings)) writeJson(settings, settingsJson());
			Path defaults = profileFile(root, "default");
			if (!Files.exists(defaults)) writeJson(defaults, PRESETS.get(0).profile());

			Map<String, BiomeInfo> own = new HashMap<>();
			try (DirectoryStream<Path> files = Files.newDirectoryStream(biomes, "*.json")) {
				for (Path file : files) {
					String name = file.getFileName().toString();
					own.put(name.substring(0, name.length() - ".json".length()), new BiomeInfo(readJson(file)));
				}
			}
			defaultInfo = own.remove("default");
			OWN.clear();
			OWN.putAll(own);
			return true;
		} catch (IOException | ReflectiveOperationException | RuntimeException e) {
			BetterFog.LOGGER.error("Could not load the Better Fog config in {}; fog is disabled.", dir, e);
			enabled = false;
			return false;
		}
	}

	/** Writes settings.json from the current settings. */
	public static void saveMainSettings(Path root) {
		save(root.resolve("betterfog").resolve("settings.json"), settingsJson());
	}

	/** The biome's profile file name, without ".json": "minecraft:plains" is "minecraft_plains". */
	public static String fileNameFor(String biomeId) {
		return biomeId.replace(':', '_').replace('/', '_');
	}

	/** Whether the biome's own profile file was loaded. */
	public static boolean hasOwnProfile(String biomeId) {
		return OWN.containsKey(fileNameFor(biomeId));
	}

	/** The editor's live profile, else the biome's own, else the default, else vanilla. */
	public static BiomeInfo getBiomeInfo(String biomeId) {
		BiomeInfo info = LIVE.get(biomeId);
		if (info == null) info = OWN.get(fileNameFor(biomeId));
		if (info == null) info = defaultInfo;
		return info != null ? info : BiomeInfo.VANILLA;
	}

	public static void setLiveProfile(String biomeId, BiomeInfo info) {
		LIVE.put(biomeId, info);
	}

	/** The biome's own profile as JSON, else a copy of the default, else an empty profile. */
	public static JsonObject readProfileJson(Path root, String biomeId) {
		for (Path file : List.of(profileFile(root, fileNameFor(biomeId)), profileFile(root, "default"))) {
			if (Files.exists(file)) {
				try {
					return readJson(file);
				} catch (IOException | RuntimeException e) {
					BetterFog.LOGGER.error("Could not read {}.", file, e);
				}
			}
		}
		return new JsonObject();
	}

	/** Writes the biome's own profile; false when it can't be written. */
	public static boolean saveBiomeProfile(Path root, String biomeId, JsonObject profile) {
		return save(profileFile(root, fileNameFor(biomeId)), profile);
	}

	/** Stores a bare number as a JSON number and anything else, operators included, as text. */
	public static void putValue(JsonObject layer, String key, String value) {
		if (value.matches("\\d+(\\.\\d+)?")) {
			layer.addProperty(key, new BigDecimal(value));
		} else {
			layer.addProperty(key, value);
		}
	}

	public static boolean isLayerEnabled(FogLayer layer) {
		return LAYERS.get(layer);
	}

	public static void setLayerEnabled(FogLayer layer, boolean on) {
		LAYERS.put(layer, on);
	}

	public static List<Preset> presets() {
		return PRESETS;
	}

	/** Writes the preset's profile as the default profile; false when it can't be written. */
	public static boolean applyPreset(Path root, Preset preset) {
		return save(profileFile(root, "default"), preset.profile());
	}

	private static Path profileFile(Path root, String fileName) {
		return root.resolve("betterfog").resolve("biomes").resolve(fileName + ".json");
	}

	private static String keyOf(Field field) {
		return field.getName().replaceAll("([A-Z])", "_$1").toLowerCase(Locale.ROOT);
	}

	private static JsonObject settingsJson() {
		JsonObject json = new JsonObject();
		try {
			for (Field field : SETTINGS) json.add(keyOf(field), GSON.toJsonTree(field.get(null)));
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		LAYERS.forEach((layer, on) -> json.addProperty(layer.enabledKey(), on));
		return json;
	}

	private static JsonObject readJson(Path file) throws IOException {
		return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
	}

	private static void writeJson(Path file, JsonObject json) throws IOException {
		Files.createDirectories(file.getParent());
		Files.writeString(file, GSON.toJson(json));
	}

	private static boolean save(Path file, JsonObject json) {
		try {
			writeJson(file, json);
			return true;
		} catch (IOException e) {
			BetterFog.LOGGER.error("Could not write {}.", file, e);
			return false;
		}
	}

	private static List<Preset> readPresets() {
		try (Reader in = new InputStreamReader(
				BetterFogConfiguration.class.getResourceAsStream("/assets/betterfog/presets.json"), StandardCharsets.UTF_8)) {
			return List.of(GSON.fromJson(in, Preset[].class));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
