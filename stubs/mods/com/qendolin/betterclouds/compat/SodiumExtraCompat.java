package com.qendolin.betterclouds.compat;

/** Stand-in for BetterClouds' fog probe flag, for the tests: set while it probes the fog. */
public final class SodiumExtraCompat {
	public static final ThreadLocal<Boolean> PREVENT_FOG_MODIFICATION = ThreadLocal.withInitial(() -> false);

	private SodiumExtraCompat() {
	}
}
