package net.dorravio.betterfog.client.config;

import java.util.Locale;

/**
 * One modifier value from a biome profile ("=1.0", "+2", "-4", "*0.5", "/2").
 * Bare numbers mean absolute {@link Op#SET}; symbols make the value relative to the base
 * computed by the rest of the mod.
 */
public record FogValue(FogValue.Op op, float value) {

	public enum Op {
		SET('='), ADD('+'), SUB('-'), MUL('*'), DIV('/');

		private final char symbol;

		Op(char symbol) {
			this.symbol = symbol;
		}

		public char symbol() {
			return this.symbol;
		}

		public String translationKey() {
			return "betterfog.config.op." + name().toLowerCase(Locale.ROOT);
		}
	}

	/** Neutral modifier (multiply by 1). */
	public static final FogValue KEEP = new FogValue(Op.MUL, 1f);

	/** Parse an optional operator symbol followed by a float; malformed input parses to KEEP. */
	public static FogValue parse(String raw) {
		if (raw == null || raw.isEmpty()) return KEEP;
		Op op;
		String number;
		switch (raw.charAt(0)) {
			case '+' -> { op = Op.ADD; number = raw.substring(1); }
			// A leading minus is SUB, so "-4" subtracts 4 from the base. An absolute negative
			// needs "=-4".
			case '-' -> { op = Op.SUB; number = raw.substring(1); }
			case '*' -> { op = Op.MUL; number = raw.substring(1); }
			case '/' -> { op = Op.DIV; number = raw.substring(1); }
			case '=' -> { op = Op.SET; number = raw.substring(1); }
			default -> { op = Op.SET; number = raw; }
		}
		try {
			// Whitespace after the symbol is allowed, so "* 0.5" parses.
			float value = Float.parseFloat(number.trim());
			// Float.parseFloat accepts "NaN" and "Infinity", so they fall back to KEEP here.
			if (!Float.isFinite(value)) return KEEP;
			return new FogValue(op, value);
		} catch (NumberFormatException e) {
			return KEEP;
		}
	}

	/** Apply to a base value: SET ignores it, arithmetic ops combine as written. */
	public float apply(float base) {
		return switch (this.op) {
			case SET -> this.value;
			case ADD -> base + this.value;
			case SUB -> base - this.value;
			case MUL -> base * this.value;
			// Dividing by zero leaves the base unchanged instead of producing infinity.
			case DIV -> this.value == 0f ? base : base / this.value;
		};
	}

	/** True when applying this modifier leaves every base unchanged. */
	public boolean isNeutral() {
		return switch (this.op) {
			// SET replaces the base, so it counts as non-neutral even when its value equals the
			// base.
			case SET -> false;
			case ADD, SUB -> this.value == 0f;
			case MUL, DIV -> this.value == 1f;
		};
	}

	/** The string form accepted by parse(). */
	public String toConfigString() {
		String number = format(this.value);
		// Negative SET values need the "=" so they don't parse back as SUB.
		if (this.op == Op.SET) return this.value < 0f ? "=" + number : number;
		return this.op.symbol() + number;
	}

	private static String format(float v) {
		// Whole numbers print without a fraction (2.0 gives "2"). Others are rounded to three
		// decimals (0.12345 gives "0.123").
		if (v == Math.floor(v) && Math.abs(v) < 1e9f) return Long.toString((long) v);
		return Float.toString(Math.round(v * 1000f) / 1000f);
	}
}
