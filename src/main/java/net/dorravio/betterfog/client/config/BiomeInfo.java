package net.dorravio.betterfog.client.config;

import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 * Per-biome fog overrides, one {@link CustomFogData} per {@link FogLayer}, parsed from the
 * biome's JSON profile. Values are modifiers (see {@link FogValue}).
 */
public final class BiomeInfo {
	/** Shared result with every layer disabled: pure passthrough. */
	public static final BiomeInfo VANILLA = new BiomeInfo(null);

	/**
	 * Indexed by FogLayer ordinal; the constructor fills every slot, so no entry is ever null.
	 */
	private final CustomFogData[] layers = new CustomFogData[FogLayer.values().length];

	/** @param data the biome's JSON profile, or null for pure vanilla. */
	public BiomeInfo(JsonObject data) {
		for (FogLayer layer : FogLayer.values()) {
			// The config's layer switches are read here, at construction, so toggling a layer only
			// affects instances built afterwards.
			layers[layer.ordinal()] = CustomFogData.parse(data, layer);
		}
	}

	public CustomFogData layer(FogLayer layer) {
		return layers[layer.ordinal()];
	}

	/** One layer's modifiers; non-configured or disabled layer is pure vanilla. */
	public static final class CustomFogData {
		/** Shared result for layers that are off or absent in the profile. */
		static final CustomFogData DISABLED = new CustomFogData();

		private final boolean enabled;
		private final FogValue[] values;

		/** DISABLED: every channel neutral. */
		private CustomFogData() {
			this.enabled = false;
			this.values = new FogValue[FogKey.values().length];
			// MUL by 1 leaves every base unchanged, so a disabled layer passes vanilla values
			// through.
			Arrays.fill(this.values, FogValue.KEEP);
		}

		/** An enabled layer: each channel parsed where present, KEEP where absent. */
		private CustomFogData(JsonObject data) {
			this.enabled = true;
			this.values = new FogValue[FogKey.values().length];
			for (FogKey key : FogKey.values()) this.values[key.ordinal()] = value(data, key.id());
		}

		static CustomFogData parse(JsonObject profile, FogLayer layer) {
			// Any of these yields the shared DISABLED: no profile, the layer switched off in the
			// config, no entry for the layer, or an entry that is not a JSON object.
			if (profile == null || !BetterFogConfiguration.isLayerEnabled(layer)
					|| !profile.has(layer.id()) || !profile.get(layer.id()).isJsonObject()) {
				return DISABLED;
			}
			return new CustomFogData(profile.getAsJsonObject(layer.id()));
		}

		private static FogValue value(JsonObject data, String key) {
			// Arrays and objects fall back to KEEP. A JSON number such as 0.5 comes back as "0.5"
			// and parses as an absolute SET.
			if (!data.has(key) || !data.get(key).isJsonPrimitive()) return FogValue.KEEP;
			return FogValue.parse(data.get(key).getAsString());
		}

		public boolean isEnabled() { return this.enabled; }

		public FogValue get(FogKey key) { return this.values[key.ordinal()]; }

		public FogValue red() { return this.values[FogKey.RED.ordinal()]; }
		public FogValue green() { return this.values[FogKey.GREEN.ordinal()]; }
		public FogValue blue() { return this.values[FogKey.BLUE.ordinal()]; }
		public FogValue opacity() { return this.values[FogKey.OPACITY.ordinal()]; }
		public FogValue start() { return this.values[FogKey.START.ordinal()]; }
		public FogValue end() { return this.values[FogKey.END.ordinal()]; }
		public FogValue sky() { return this.values[FogKey.SKY.ordinal()]; }
		public FogValue noise() { return this.values[FogKey.NOISE.ordinal()]; }
		public FogValue haze() { return this.values[FogKey.HAZE.ordinal()]; }
	}
}
