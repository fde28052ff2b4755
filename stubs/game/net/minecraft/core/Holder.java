package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

/** Stand-in for the game's registry holder: a registered value and its key. */
public final class Holder<T> {
	private final ResourceKey<T> key;
	private final T value;

	public Holder(ResourceKey<T> key, T value) {
		this.key = key;
		this.value = value;
	}

	public T value() {
		return value;
	}

	public Optional<ResourceKey<T>> unwrapKey() {
		return Optional.ofNullable(key);
	}
}
