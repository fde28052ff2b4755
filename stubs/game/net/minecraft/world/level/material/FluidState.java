package net.minecraft.world.level.material;

/** Stand-in for the game's fluid at a block: whether there is none. */
public record FluidState(boolean isEmpty) {
}
