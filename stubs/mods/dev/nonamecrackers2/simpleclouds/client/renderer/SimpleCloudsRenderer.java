package dev.nonamecrackers2.simpleclouds.client.renderer;

/** Stand-in for Simple Clouds' renderer, for the tests: none exists until a test makes one. */
public class SimpleCloudsRenderer {
	public static SimpleCloudsRenderer instance;

	private final WorldEffects worldEffects = new WorldEffects();

	public static SimpleCloudsRenderer getInstance() {
		return instance;
	}

	public WorldEffects getWorldEffectsManager() {
		return worldEffects;
	}
}
