package me.cortex.voxy.client.config;

/** Stand-in for Voxy's config, for the tests: the fields VoxyBridge reads; Voxy starts off. */
public class VoxyConfig {
	public static VoxyConfig CONFIG = new VoxyConfig();

	public boolean enabled;
	public boolean enableRendering;
	public int sectionRenderDistance;
	public boolean useEnvironmentalFog;
}
