package net.neoforged.fml;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the loader's mod list: the ids of the mods the host says are installed. */
public class ModList {
	private static final ModList INSTANCE = new ModList();

	public final Set<String> loaded = new HashSet<>();

	public static ModList get() {
		return INSTANCE;
	}

	public boolean isLoaded(String modId) {
		return loaded.contains(modId);
	}
}
