package net.minecraft.resources;

/** Stand-in for the game's registry key: the id of a registered value. */
public final class ResourceKey<T> {
	private final ResourceLocation location;

	private ResourceKey(ResourceLocation location) {
		this.location = location;
	}

	public static <T> ResourceKey<T> create(ResourceLocation location) {
		return new ResourceKey<>(location);
	}

	public ResourceLocation location() {
		return location;
	}
}
