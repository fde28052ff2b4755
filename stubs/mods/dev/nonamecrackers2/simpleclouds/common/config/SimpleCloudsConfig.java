package dev.nonamecrackers2.simpleclouds.common.config;

/** Stand-in for Simple Clouds' config, for the tests: its client fog mode. */
public final class SimpleCloudsConfig {
	public static final Client CLIENT = new Client();

	private SimpleCloudsConfig() {
	}

	public static final class Client {
		public final Value<FogMode> fogMode = new Value<>(FogMode.SCREEN_SPACE);
	}

	public static final class Value<T> {
		public T value;

		Value(T value) {
			this.value = value;
		}

		public T get() {
			return value;
		}
	}

	public enum FogMode {
		OFF, SCREEN_SPACE
	}
}
