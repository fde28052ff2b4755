package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Stand-in for the loader's paths: the game directory the host gives, and its config folder. */
public enum FMLPaths {
	GAMEDIR(""), CONFIGDIR("config");

	private static Path gameDir = Path.of("run");
	private final String relative;

	FMLPaths(String relative) {
		this.relative = relative;
	}

	public static void loadAbsolutePaths(Path rootPath) {
		gameDir = rootPath.toAbsolutePath();
	}

	public Path get() {
		return gameDir.resolve(relative);
	}
}
