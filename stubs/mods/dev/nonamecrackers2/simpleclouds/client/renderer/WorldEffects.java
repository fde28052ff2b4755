package dev.nonamecrackers2.simpleclouds.client.renderer;

/** Stand-in for Simple Clouds' weather state, for the tests: the storminess a test sets. */
public class WorldEffects {
	public float storminess;

	public float getStorminessSmoothed(float partialTick) {
		return storminess;
	}
}
