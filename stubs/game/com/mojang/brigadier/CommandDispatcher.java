package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for brigadier's dispatcher: runs a typed line by its literals, word by word. */
public class CommandDispatcher<S> {
	private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

	public void register(LiteralArgumentBuilder<S> command) {
		roots.put(command.getLiteral(), command);
	}

	/** Runs the command the words name; an unknown or incomplete line throws. */
	public int execute(String input, S source) {
		Map<String, LiteralArgumentBuilder<S>> level = roots;
		LiteralArgumentBuilder<S> node = null;
		for (String word : input.trim().split("\\s+")) {
			node = level.get(word);
			if (node == null) {
				throw new IllegalArgumentException("Unknown command: " + input);
			}
			level = node.getChildren();
		}
		if (node == null || node.getCommand() == null) {
			throw new IllegalArgumentException("Incomplete command: " + input);
		}
		return node.getCommand().run(new CommandContext<>(source));
	}
}
