package net.minecraft.client;

import net.minecraft.world.level.material.FogType;

/** Stand-in for the game's camera: the medium it is in, set by the host. */
public class Camera {
	public FogType fluidInCamera = FogType.NONE;

	public FogType getFluidInCamera() {
		return fluidInCamera;
	}
}
