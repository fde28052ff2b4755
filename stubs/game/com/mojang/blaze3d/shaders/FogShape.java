package com.mojang.blaze3d.shaders;

/** Stand-in for the game's fog shape: how fog distance is measured from the camera. */
public enum FogShape {
	SPHERE, CYLINDER
}
