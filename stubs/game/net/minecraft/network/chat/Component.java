package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Stand-in for the game's chat component: literal or translated text with appended parts.
 * Keys resolve from every {@code assets/<namespace>/lang/en_us.json} in a class-path folder;
 * a key with no text shows as itself.
 */
public class Component {
	private static Map<String, String> language;

	private final String text;
	private final String key;
	private final Object[] args;
	final List<Component> siblings = new ArrayList<>();

	Component(String text, String key, Object[] args) {
		this.text = text;
		this.key = key;
		this.args = args;
	}

	public static MutableComponent literal(String text) {
		return new MutableComponent(text, null, new Object[0]);
	}

	public static MutableComponent translatable(String key, Object... args) {
		return new MutableComponent(null, key, args);
	}

	public static MutableComponent empty() {
		return literal("");
	}

	public MutableComponent copy() {
		MutableComponent copy = new MutableComponent(text, key, args);
		copy.siblings.addAll(siblings);
		return copy;
	}

	public String getString() {
		StringBuilder out = new StringBuilder();
		if (key == null) {
			out.append(text);
		} else {
			Object[] shown = Arrays.stream(args)
					.map(arg -> arg instanceof Component c ? c.getString() : String.valueOf(arg)).toArray();
			// String.format reads every Java conversion and throws on a malformed pattern. The
			// game's translations understand only %s and %n$s, and show the raw text when a
			// pattern fails.
			out.append(String.format(Locale.ROOT, language().getOrDefault(key, key), shown));
		}
		siblings.forEach(sibling -> out.append(sibling.getString()));
		return out.toString();
	}

	private static synchronized Map<String, String> language() {
		if (language == null) {
			language = new HashMap<>();
			try {
				for (URL assets : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
					// Only class-path folders are read, so language files inside jars are skipped
					// here, unlike the game.
					if (!"file".equals(assets.getProtocol())) continue;
					try (Stream<Path> namespaces = Files.list(Path.of(assets.toURI()))) {
						for (Path file : namespaces.map(ns -> ns.resolve("lang/en_us.json")).filter(Files::exists).toList()) {
							JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet()
									.forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
						}
					}
				}
			} catch (IOException | URISyntaxException e) {
				throw new IllegalStateException("Could not read the language files", e);
			}
		}
		return language;
	}
}
