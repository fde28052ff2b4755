package net.dorravio.betterfog.client.config;

import java.util.Locale;

/**
 * The values one layer of a biome profile can modify, in {@link BiomeInfo.CustomFogData}'s
 * order, with the range the biome editor offers for a set value.
 */
public enum FogKey {
	RED(0f, 1f), GREEN(0f, 1f), BLUE(0f, 1f), OPACITY(0f, 1f),
	START(0f, 512f), END(0f, 512f), SKY(0f, 2f), NOISE(0f, 1f), HAZE(0f, 1f);

	private final String id = name().toLowerCase(Locale.ROOT);
	private final float uiMin;
	private final float uiMax;

	FogKey(float uiMin, float uiMax) {
		this.uiMin = uiMin;
		this.uiMax = uiMax;
	}

	/** The key's name in the biome profiles ("red"). */
	public String id() {
		return this.id;
	}

	public String translationKey() {
		return "betterfog.config.key." + this.id;
	}

	public float uiMin() {
		return this.uiMin;
	}

	public float uiMax() {
		return this.uiMax;
	}
}
