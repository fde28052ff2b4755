package net.minecraft.world.effect;

/** Stand-in for the game's status effects that hide the world. */
public final class MobEffects {
	public static final MobEffect BLINDNESS = new MobEffect();
	public static final MobEffect DARKNESS = new MobEffect();

	private MobEffects() {
	}
}
