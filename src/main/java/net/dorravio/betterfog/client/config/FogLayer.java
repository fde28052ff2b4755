package net.dorravio.betterfog.client.config;

import java.util.Locale;

/**
 * The fog layers; each one can be switched off in the config and overridden per biome.
 */
public enum FogLayer {
	DAY("day"), NIGHT("night"), SUNRISE("sunrise"), SUNSET("sunset"), MOON("moon"),
	WATER("water"), LAVA("lava"), DEPTH("depth"),
	RAIN("rain"), SNOW("snow"), THUNDER("thunder"), CLOUD("cloud"), VOID("void"),
	ENCLOSED("enclosed"), CAVE("cave");

	private final String id;
	private final String enabledKey;
	private final String translationKey;

	FogLayer(String id) {
		this.id = id;
		// For example "water" gives "water_enabled" and "betterfog.config.layer.water".
		this.enabledKey = id + "_enabled";
		this.translationKey = "betterfog.config.layer." + id;
	}

	/** The layer's name as used in the biome profiles ("water"). */
	public String id() {
		return this.id;
	}

	/** The boolean config key gating this layer ("water_enabled"). */
	public String enabledKey() {
		return this.enabledKey;
	}

	public String translationKey() {
		return this.translationKey;
	}

	/** Resolve a layer by its id ("water"), or null for unknown ids. */
	public static FogLayer byId(String id) {
		for (FogLayer layer : values()) {
			// Matching is case-insensitive because every id is lowercase, and Locale.ROOT keeps it
			// independent of the user's locale. A null id throws.
			if (layer.id.equals(id.toLowerCase(Locale.ROOT))) return layer;
		}
		return null;
	}
}
