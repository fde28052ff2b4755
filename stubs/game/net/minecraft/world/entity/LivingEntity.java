package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.effect.MobEffect;

/** Stand-in for the game's living entity: an entity with status effects. */
public class LivingEntity extends Entity {
	public final Set<MobEffect> effects = new HashSet<>();

	public LivingEntity(double x, double y, double z) {
		super(x, y, z);
	}

	public boolean hasEffect(MobEffect effect) {
		return effects.contains(effect);
	}
}
