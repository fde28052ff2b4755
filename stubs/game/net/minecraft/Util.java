package net.minecraft;

import java.io.File;

/** Stand-in for the game's platform helpers; opening a folder only names it. */
public final class Util {
	private static final OS PLATFORM = new OS();

	private Util() {
	}

	public static OS getPlatform() {
		return PLATFORM;
	}

	public static final class OS {
		public void openFile(File file) {
			System.out.println("Opening " + file);
		}
	}
}
