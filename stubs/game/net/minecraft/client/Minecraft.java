package net.minecraft.client;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.world.entity.Entity;

/**
 * Stand-in for the game client: the loaded level and camera entity the host sets, the open
 * screen, and a queue of work the host's loop runs.
 */
public class Minecraft {
	private static Minecraft instance;

	public final File gameDirectory;
	public final Gui gui = new Gui();
	public final GameRenderer gameRenderer = new GameRenderer();
	public final LevelRenderer levelRenderer = new LevelRenderer();
	public final Options options = new Options();
	public final Font font = new Font();
	public ClientLevel level;
	public Entity cameraEntity;
	public Screen screen;
	/** The GUI-scaled window size screens are laid out in. */
	public int guiWidth = 427;
	public int guiHeight = 240;
	private final Queue<Runnable> tasks = new ArrayDeque<>();

	public Minecraft(File gameDirectory) {
		this.gameDirectory = gameDirectory;
		instance = this;
	}

	public static Minecraft getInstance() {
		return instance;
	}

	public Entity getCameraEntity() {
		return cameraEntity;
	}

	public void execute(Runnable task) {
		tasks.add(task);
	}

	/** Runs the queued work, as the game does between frames. */
	public void runAllTasks() {
		for (Runnable task; (task = tasks.poll()) != null; ) {
			task.run();
		}
	}

	public void setScreen(Screen screen) {
		this.screen = screen;
		if (screen != null) {
			screen.init(this, guiWidth, guiHeight);
		}
	}
}
