/*
 * Builds one settings screen from the static BetterFogConfiguration fields and keeps edits locally
 * (three booleans plus a map of text boxes keyed by config id) until saveSettings copies them back
 * and calls BetterFogClient.saveAndReload. Because init rereads the config every time it runs, the
 * presets, layers and biome-editor buttons save before leaving, so returning here shows the edits
 * instead of the old values. Widgets are placed with a running y offset in two columns around the
 * screen centre. Labels are collected and drawn by render instead of being widgets. Leaving
 * through onClose drops unsaved edits.
 */
package net.dorravio.betterfog.client.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.dorravio.betterfog.client.BetterFogClient;
import net.dorravio.betterfog.client.config.BetterFogConfiguration;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Flat settings screen: master toggle, location ranges, zone transitions and misc effect
 * settings, with links to the presets, layer and per-biome editors.
 */
public class BetterFogConfigScreen extends Screen {
	/**
	 * Shown in the fog_start box when fogStart is negative; parseFogStart turns this or any other
	 * text that is not a number into -1.
	 */
	private static final String OFF = "off";
	private final Screen parent;
	/**
	 * The three toggle states are pending edits; they reach the config only through saveSettings.
	 */
	private boolean enabledValue;
	private boolean caveSkyGateValue;
	private boolean fogColorValue;
	/**
	 * Keyed by the same ids that saveSettings and the parse helpers look up, so an id added or
	 * renamed here must match there, or get returns null and reading the box throws. Insertion
	 * order follows the layout order.
	 */
	private final Map<String, EditBox> numberBoxes = new LinkedHashMap<>();
	private final List<Label> labels = new ArrayList<>();

	public BetterFogConfigScreen(Screen parent) {
		super(Component.translatable("betterfog.config.title"));
		this.parent = parent;
	}

	@Override
	protected void init() {
		// init can run more than once for the same screen object, so both lists are emptied first;
		// otherwise labels would be drawn twice and the map would hold boxes from the earlier
		// layout.
		this.labels.clear();
		this.numberBoxes.clear();
		this.enabledValue = BetterFogConfiguration.enabled;
		this.caveSkyGateValue = BetterFogConfiguration.caveSkyGate;
		this.fogColorValue = BetterFogConfiguration.fogColor;
		// Columns hang off this centre: left fields start at centerX - 92 and right ones at
		// centerX + 68. For a width of 400 that is x = 108 and x = 268, each with its label ending
		// 4 pixels to the left.
		int centerX = this.width / 2;

		int y = 16;
		this.addRenderableWidget(CycleButton.onOffBuilder(this.enabledValue)
			.create(centerX - 152, y, 150, 20, Component.translatable("betterfog.config.enabled"),
				(button, value) -> this.enabledValue = value));
		this.addNumberField("fog_haze", "betterfog.config.fog_haze", false, y + 1,
			String.valueOf(BetterFogConfiguration.fogHaze));

		y += 24;
		this.addRenderableWidget(Button.builder(Component.translatable("betterfog.config.presets"),
				button -> this.openPresets())
			.bounds(centerX - 152, y, 100, 20).build());
		this.addRenderableWidget(Button.builder(Component.translatable("betterfog.config.layers"),
				button -> {
					// Saved first, as for the presets and biome editor, since init rereads the config.
					this.saveSettings();
					this.minecraft.setScreen(new FogLayersScreen(this));
				})
			.bounds(centerX - 50, y, 100, 20).build());
		Button editBiome = Button.builder(Component.translatable("betterfog.config.edit_biome"),
				button -> this.openBiomeEditor())
			.bounds(centerX + 52, y, 100, 20).build();
		// With no current biome the button is inactive; openBiomeEditor also checks for null,
		// since the biome can change while the screen is open.
		editBiome.active = BetterFogClient.currentBiomeId() != null;
		this.addRenderableWidget(editBiome);

		y += 26;
		this.addNumberPair("cave_y_start", "cave_y_end", "betterfog.config.cave_y", true, y,
			String.valueOf(BetterFogConfiguration.caveYStart), String.valueOf(BetterFogConfiguration.caveYEnd));
		this.addNumberPair("cloud_y_start", "cloud_y_end", "betterfog.config.cloud_y", false, y,
			String.valueOf(BetterFogConfiguration.cloudYStart), String.valueOf(BetterFogConfiguration.cloudYEnd));

		y += 21;
		this.addNumberPair("void_y_start", "void_y_end", "betterfog.config.void_y", true, y,
			String.valueOf(BetterFogConfiguration.voidYStart), String.valueOf(BetterFogConfiguration.voidYEnd));
		this.addNumberField("depth_max", "betterfog.config.depth_max", false, y,
			String.valueOf(BetterFogConfiguration.depthMax));

		y += 21;
		this.addNumberField("biome_blend_distance", "betterfog.config.biome_blend", true, y,
			String.valueOf(BetterFogConfiguration.biomeBlendDistance));
		this.addToggle("betterfog.config.cave_sky_gate", false, y, this.caveSkyGateValue, value -> this.caveSkyGateValue = value);

		y += 21;
		this.addNumberField("noise_amount", "betterfog.config.noise_amount", true, y,
			String.valueOf(BetterFogConfiguration.noiseAmount));
		this.addNumberField("noise_speed", "betterfog.config.noise_speed", false, y,
			String.valueOf(BetterFogConfiguration.noiseSpeed));

		y += 21;
		this.addNumberField("change_time", "betterfog.config.change_time", true, y,
			String.valueOf(BetterFogConfiguration.changeTime));
		this.addNumberField("step_color", "betterfog.config.step_color", false, y,
			String.valueOf(BetterFogConfiguration.stepColor));

		y += 21;
		this.addNumberField("step_distance", "betterfog.config.step_distance", true, y,
			String.valueOf(BetterFogConfiguration.stepDistance));
		this.addNumberField("simple_clouds_distance", "betterfog.config.cloud_range", false, y,
			String.valueOf(BetterFogConfiguration.simpleCloudsDistance));

		y += 21;
		this.addNumberField("fog_start", "betterfog.config.fog_start", true, y,
			BetterFogConfiguration.fogStart < 0 ? OFF : String.valueOf(BetterFogConfiguration.fogStart));
		this.addToggle("betterfog.config.fog_color", false, y, this.fogColorValue, value -> this.fogColorValue = value);

		y += 24;
		this.addRenderableWidget(Button.builder(Component.translatable("betterfog.config.open_folder"),
				button -> Util.getPlatform().openFile(BetterFogClient.configRoot().resolve("betterfog").toFile()))
			.bounds(centerX - 152, y, 100, 20).build());
		// Calls reloadConfig, then builds a fresh screen with the same parent, so nothing typed
		// here is saved and the new init shows the reloaded values.
		this.addRenderableWidget(Button.builder(Component.translatable("betterfog.config.reload"), button -> {
			BetterFogClient.reloadConfig();
			this.minecraft.setScreen(new BetterFogConfigScreen(this.parent));
		}).bounds(centerX - 50, y, 100, 20).build());
		this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.saveAndClose())
			.bounds(centerX + 52, y, 100, 20).build());
	}

	/**
	 * The button shows only on or off, because displayOnlyValue is set and the label text is drawn
	 * separately, right-aligned beside it. Each click passes the new value to sink, which updates
	 * the matching pending field.
	 */
	private void addToggle(String labelKey, boolean left, int y, boolean value, Consumer<Boolean> sink) {
		int base = this.width / 2 + (left ? -92 : 68);
		this.labels.add(new Label(Component.translatable(labelKey), base - 4, y + 5));
		this.addRenderableWidget(CycleButton.onOffBuilder(value)
			.displayOnlyValue()
			.create(base, y, 44, 18, Component.translatable(labelKey),
				(button, newValue) -> sink.accept(newValue)));
	}

	/**
	 * Reads the biome again at click time and saves before opening the editor, so the child screen
	 * starts from the current settings.
	 */
	private void openBiomeEditor() {
		String biome = BetterFogClient.currentBiomeId();
		if (biome == null) return;
		this.saveSettings();
		this.minecraft.setScreen(new BiomeFogEditorScreen(this, biome));
	}

	private void openPresets() {
		this.saveSettings();
		this.minecraft.setScreen(new PresetsScreen(this));
	}

	/**
	 * Both boxes share one label. The end box sits 48 pixels right of the start box: its 44-pixel
	 * width plus a 4-pixel gap.
	 */
	private void addNumberPair(String idStart, String idEnd, String labelKey, boolean left, int y, String startValue, String endValue) {
		int base = this.width / 2 + (left ? -92 : 68);
		this.labels.add(new Label(Component.translatable(labelKey), base - 4, y + 5));
		this.addBox(idStart, base, y, startValue, labelKey);
		this.addBox(idEnd, base + 48, y, endValue, labelKey);
	}

	private void addNumberField(String id, String labelKey, boolean left, int y, String value) {
		int base = this.width / 2 + (left ? -92 : 68);
		this.labels.add(new Label(Component.translatable(labelKey), base - 4, y + 5));
		this.addBox(id, base, y, value, labelKey);
	}

	private void addBox(String id, int x, int y, String value, String labelKey) {
		EditBox box = new EditBox(this.font, x, y, 44, 18, Component.translatable(labelKey));
		box.setValue(value);
		this.numberBoxes.put(id, box);
		this.addRenderableWidget(box);
	}

	private void saveAndClose() {
		this.saveSettings();
		this.onClose();
	}

	/**
	 * Each numeric field falls back to its current config value when its text does not parse, so a
	 * bad entry leaves that setting unchanged. For example, "1.5" typed into cave_y_start fails
	 * parseInt and keeps the old start.
	 */
	private void saveSettings() {
		BetterFogConfiguration.enabled = this.enabledValue;
		BetterFogConfiguration.caveSkyGate = this.caveSkyGateValue;
		BetterFogConfiguration.fogColor = this.fogColorValue;
		BetterFogConfiguration.caveYStart = this.parseInt("cave_y_start", BetterFogConfiguration.caveYStart);
		BetterFogConfiguration.caveYEnd = this.parseInt("cave_y_end", BetterFogConfiguration.caveYEnd);
		BetterFogConfiguration.cloudYStart = this.parseInt("cloud_y_start", BetterFogConfiguration.cloudYStart);
		BetterFogConfiguration.cloudYEnd = this.parseInt("cloud_y_end", BetterFogConfiguration.cloudYEnd);
		BetterFogConfiguration.voidYStart = this.parseInt("void_y_start", BetterFogConfiguration.voidYStart);
		BetterFogConfiguration.voidYEnd = this.parseInt("void_y_end", BetterFogConfiguration.voidYEnd);
		BetterFogConfiguration.depthMax = this.parseInt("depth_max", BetterFogConfiguration.depthMax);
		BetterFogConfiguration.biomeBlendDistance = this.parseInt("biome_blend_distance", BetterFogConfiguration.biomeBlendDistance);
		BetterFogConfiguration.noiseAmount = this.parseFloat("noise_amount", BetterFogConfiguration.noiseAmount);
		BetterFogConfiguration.noiseSpeed = this.parseFloat("noise_speed", BetterFogConfiguration.noiseSpeed);
		BetterFogConfiguration.changeTime = this.parseInt("change_time", BetterFogConfiguration.changeTime);
		BetterFogConfiguration.stepColor = this.parseFloat("step_color", BetterFogConfiguration.stepColor);
		BetterFogConfiguration.stepDistance = this.parseFloat("step_distance", BetterFogConfiguration.stepDistance);
		BetterFogConfiguration.simpleCloudsDistance = this.parseFloat("simple_clouds_distance", BetterFogConfiguration.simpleCloudsDistance);
		// Unlike the other fields, fog_start has no fallback: text that is not a number switches
		// it off as -1.
		BetterFogConfiguration.fogStart = this.parseFogStart();
		BetterFogConfiguration.fogHaze = this.parseFloat("fog_haze", BetterFogConfiguration.fogHaze);
		BetterFogClient.saveAndReload();
	}

	/**
	 * Clamps at -1, so "-20" gives -1, "off" gives -1 and "64" gives 64.
	 */
	private int parseFogStart() {
		String raw = this.numberBoxes.get("fog_start").getValue().trim();
		try {
			return Math.max(-1, Integer.parseInt(raw));
		} catch (NumberFormatException ignored) {
			return -1;
		}
	}

	/**
	 * Accepts whole numbers only. Surrounding spaces are trimmed, so " 12 " parses as 12.
	 */
	private int parseInt(String id, int fallback) {
		try {
			return Integer.parseInt(this.numberBoxes.get(id).getValue().trim());
		} catch (NumberFormatException ignored) {
			return fallback;
		}
	}

	private float parseFloat(String id, float fallback) {
		try {
			// Float.parseFloat accepts "NaN" and "Infinity"; the finiteness check sends those to
			// the fallback as well.
			float value = Float.parseFloat(this.numberBoxes.get(id).getValue().trim());
			return Float.isFinite(value) ? value : fallback;
		} catch (NumberFormatException ignored) {
			return fallback;
		}
	}

	@Override
	public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		super.render(graphics, mouseX, mouseY, partialTick);
		// The title sits at y = 10, above the first row of widgets at y = 16.
		graphics.drawCenteredString(this.font, this.title, this.width / 2, 10, 0xFFFFFF);
		for (Label label : this.labels) {
			// Subtracting the text width right-aligns each label so that it ends at rightX, 4
			// pixels left of its field.
			graphics.drawString(this.font, label.text(), label.rightX() - this.font.width(label.text()), label.y(), 0xA0A0A0);
		}
	}

	@Override
	public void onClose() {
		// Leaves without saving. Only Done and the preset, layer and biome buttons call
		// saveSettings first.
		this.minecraft.setScreen(this.parent);
	}

	/**
	 * rightX is the right edge of the text, not its start; render computes the left edge from the
	 * font width.
	 */
	private record Label(Component text, int rightX, int y) {
	}
}
