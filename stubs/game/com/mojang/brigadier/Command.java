package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

/** Stand-in for brigadier's command: runs with the context and returns its result. */
@FunctionalInterface
public interface Command<S> {
	int run(CommandContext<S> context);
}
