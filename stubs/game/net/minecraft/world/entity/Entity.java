package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;

/** Stand-in for the game's entity: a position, and whether it is a spectator. */
public class Entity {
	private double x;
	private double y;
	private double z;
	public boolean spectator;

	public Entity(double x, double y, double z) {
		setPos(x, y, z);
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public BlockPos blockPosition() {
		return BlockPos.containing(x, y, z);
	}

	public boolean isSpectator() {
		return spectator;
	}
}
