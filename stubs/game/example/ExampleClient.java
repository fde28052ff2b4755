package example;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import net.dorravio.betterfog.BetterFog;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Stand-in for the game and its mod loader, to try the mod outside Minecraft. It loads the mod
 * as NeoForge does, opens an overworld of plains, then reads one line a command from standard
 * input (see the README) and runs the queued work after each.
 */
public final class ExampleClient {
	/** The fog colour the stand-in renderer offers before the mod's listeners run. */
	public static final float[] VANILLA_COLOR = {0.75F, 0.85F, 1.0F};

	public final Minecraft minecraft;
	public final ModContainer container = new ModContainer();
	public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
	public final CommandSourceStack source = new CommandSourceStack();
	/** The fog events of the last frame, as the listeners left them. */
	public ViewportEvent.RenderFog terrain;
	public ViewportEvent.RenderFog sky;
	public ViewportEvent.ComputeFogColor color;
	private final Map<String, Holder<Biome>> biomes = new HashMap<>();

	private ExampleClient(Path gameDir) {
		FMLPaths.loadAbsolutePaths(gameDir);
		minecraft = new Minecraft(gameDir.toFile());
	}

	public static void main(String[] args) throws IOException {
		ExampleClient client = start(Path.of(args.length > 0 ? args[0] : "run"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			try {
				client.run(line.trim());
			} catch (RuntimeException e) {
				System.out.println(e.getMessage());
			}
			client.minecraft.runAllTasks();
		}
	}

	/** Loads the mod as the loader does: its class, its event subscribers, its commands. */
	public static ExampleClient start(Path gameDir) throws IOException {
		ExampleClient client = new ExampleClient(gameDir);
		client.loadWorld();
		new BetterFog(client.container);
		try {
			Path classes = Path.of(BetterFog.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			register(classes, classes.resolve(BetterFog.class.getPackageName().replace('.', '/')));
		} catch (URISyntaxException | ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(client.dispatcher));
		return client;
	}

	/** Registers the mod's {@code @Mod.EventBusSubscriber} classes on the game bus. */
	private static void register(Path classes, Path mod) throws IOException, ClassNotFoundException {
		try (Stream<Path> files = Files.walk(mod)) {
			for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
				String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
				Class<?> type = Class.forName(name, false, ExampleClient.class.getClassLoader());
				// Every annotated class goes on the game bus here, with no check of its bus or
				// side; NeoForge's loader registers each on the bus and dist it names.
				if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
					NeoForge.EVENT_BUS.register(type);
				}
			}
		}
	}

	/** An overworld of plains at day time 6000, the camera at 0 80 0, render distance 12. */
	public void loadWorld() {
		ClientLevel level = new ClientLevel(ResourceKey.create(ResourceLocation.parse("minecraft:overworld")),
				pos -> biome("minecraft:plains"));
		level.dayTime = 6000;
		minecraft.level = level;
		minecraft.cameraEntity = new LivingEntity(0.5, 80, 0.5);
		minecraft.options.renderDistance = 12;
		minecraft.setScreen(null);
	}

	/** The registered biome of that id; snowy and frozen biomes snow, deserts stay dry. */
	public Holder<Biome> biome(String id) {
		return biomes.computeIfAbsent(id, key -> new Holder<>(ResourceKey.create(ResourceLocation.parse(key)),
				new Biome(key.contains("snow") || key.contains("frozen") ? Biome.Precipitation.SNOW
						: key.contains("desert") ? Biome.Precipitation.NONE : Biome.Precipitation.RAIN)));
	}

	/** n client ticks, each followed by one frame. */
	public void tick(int n) {
		// Each tick is followed by exactly one frame here, while the game draws frames at its own
		// rate between ticks.
		for (int i = 0; i < n; i++) {
			NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
			if (minecraft.screen != null) {
				minecraft.screen.tick();
			}
			frame();
		}
	}

	/** The fog set-up of one frame: colour, then terrain and sky distances, from vanilla's. */
	public void frame() {
		// The starting colour is fixed here, whereas the game derives it each frame from sky,
		// biome, weather and time.
		color = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(VANILLA_COLOR[0], VANILLA_COLOR[1], VANILLA_COLOR[2]));
		float far = minecraft.options.getEffectiveRenderDistance() * 16F;
		float near = far - Math.max(4F, Math.min(far / 10F, 64F));
		terrain = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(FogRenderer.FogMode.FOG_TERRAIN, near, far, FogShape.CYLINDER));
		sky = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(FogRenderer.FogMode.FOG_SKY, 0F, far, FogShape.CYLINDER));
	}

	/** Runs one line of the README's example commands. */
	public void run(String line) {
		String[] word = line.split("\\s+", 3);
		List<AbstractWidget> widgets = minecraft.screen == null ? List.of() : minecraft.screen.children();
		switch (word[0]) {
			case "" -> { }
			case "tick" -> {
				tick(word.length > 1 ? Integer.parseInt(word[1]) : 1);
				System.out.printf(Locale.ROOT, "fog: terrain %.1f..%.1f %s, sky ..%.1f, colour %.3f %.3f %.3f%n",
						terrain.getNearPlaneDistance(), terrain.getFarPlaneDistance(), terrain.getFogShape(),
						sky.getFarPlaneDistance(), color.getRed(), color.getGreen(), color.getBlue());
			}
			case "tp" -> {
				String[] xyz = line.split("\\s+");
				minecraft.cameraEntity.setPos(Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]), Double.parseDouble(xyz[3]));
			}
			case "biome" -> {
				Function<BlockPos, Holder<Biome>> before = minecraft.level.biomes;
				int fromX = minecraft.cameraEntity.blockPosition().getX();
				Holder<Biome> biome = biome(word[1]);
				minecraft.level.biomes = pos -> pos.getX() >= fromX ? biome : before.apply(pos);
			}
			case "time" -> minecraft.level.dayTime = Long.parseLong(word[1]);
			case "rain" -> minecraft.level.rainLevel = Float.parseFloat(word[1]);
			case "screen" -> printScreen();
			case "click", "slide" -> {
				AbstractWidget widget = widgets.get(Integer.parseInt(word[1]));
				double at = word[0].equals("slide") ? Double.parseDouble(word[2]) : 0.5;
				if (widget.active) {
					widget.onClick(widget.getX() + 4 + at * (widget.getWidth() - 8), widget.getY() + 1);
				}
			}
			case "type" -> ((EditBox) widgets.get(Integer.parseInt(word[1]))).setValue(word.length > 2 ? word[2] : "");
			case "esc" -> minecraft.screen.onClose();
			case "mods" -> minecraft.setScreen(container.getCustomExtension(IConfigScreenFactory.class)
					.orElseThrow().createScreen(minecraft, minecraft.screen));
			case "title" -> {
				minecraft.level = null;
				minecraft.cameraEntity = null;
				minecraft.setScreen(new TitleScreen());
			}
			default -> {
				if (!line.startsWith("/")) throw new IllegalArgumentException("Unknown line: " + line);
				dispatcher.execute(line.substring(1), source);
			}
		}
	}

	private void printScreen() {
		if (minecraft.screen == null) {
			System.out.println("no screen open");
			return;
		}
		System.out.println("screen: " + minecraft.screen.getTitle().getString());
		List<AbstractWidget> widgets = minecraft.screen.children();
		for (int i = 0; i < widgets.size(); i++) {
			AbstractWidget widget = widgets.get(i);
			System.out.println("  " + i + ": " + widget.getMessage().getString()
					+ (widget instanceof EditBox box ? " [" + box.getValue() + "]" : "")
					+ (widget.active ? "" : " (inactive)"));
		}
		drawn().forEach(text -> System.out.println("  | " + text));
	}

	/** The text the open screen's render draws, in order. */
	public List<String> drawn() {
		GuiGraphics graphics = new GuiGraphics();
		minecraft.screen.render(graphics, 0, 0, 0F);
		return graphics.drawn;
	}
}
