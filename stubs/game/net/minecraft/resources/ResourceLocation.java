package net.minecraft.resources;

/** Stand-in for the game's resource id, {@code namespace:path}. */
public record ResourceLocation(String namespace, String path) {
	/** Reads {@code namespace:path}; without a namespace it is {@code minecraft}. */
	public static ResourceLocation parse(String id) {
		int colon = id.indexOf(':');
		return colon < 0 ? new ResourceLocation("minecraft", id)
				: new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
	}

	@Override
	public String toString() {
		return namespace + ":" + path;
	}
}
