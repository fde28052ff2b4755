/*
 * Edits one biome's fog profile as a JSON object held in memory, one layer at a time. Each widget
 * callback changes that object, pushes it live through setLiveProfile and then re-runs init via
 * rebuild, so every button and slider is rebuilt from the profile rather than kept in sync by
 * hand. A layer counts as on only while its key holds an object, and a parameter counts as set
 * only while that layer holds a primitive under the parameter's id. Each parameter has an
 * operation whose bounds decide how the 0–1 slider position maps to a real value. Save writes the
 * profile to disk, Revert re-reads it, and closing reloads the configuration.
 */
package net.dorravio.betterfog.client.gui;

import com.google.gson.JsonObject;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.dorravio.betterfog.client.BetterFogClient;
import net.dorravio.betterfog.client.config.BetterFogConfiguration;
import net.dorravio.betterfog.client.config.BiomeInfo;
import net.dorravio.betterfog.client.config.FogKey;
import net.dorravio.betterfog.client.config.FogLayer;
import net.dorravio.betterfog.client.config.FogValue;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Per-biome editor: choose a layer, toggle it on/off (= presence of
 * the layer block in the profile), then shape each parameter with an
 * operation plus a slider. Edits are written back to the profile in
 * memory and applied live; {@link #save} writes the file.
 */
public class BiomeFogEditorScreen extends Screen {
    private static final int SLIDER_WIDTH = 106;
    private static final int OP_WIDTH = 44;

    private final Screen parent;
    private final String biomeId;
    private JsonObject profile;
    private FogLayer layer = FogLayer.DAY;
    /**
     * Rebuilt on every init; a slider is tied to one key and reads that key's operation from the
     * profile each time.
     */
    private final Map<FogKey, ValueSlider> sliders = new EnumMap<>(FogKey.class);
    private String status = "";

    public BiomeFogEditorScreen(Screen parent, String biomeId) {
        super(Component.translatable("betterfog.editor.title", biomeId));
        this.parent = parent;
        this.biomeId = biomeId;
        this.profile = BetterFogConfiguration.readProfileJson(BetterFogClient.configRoot(), biomeId);
    }

    @Override
    protected void init() {
        // Every rebuild calls init again, so sliders from the earlier layout must be dropped here.
        sliders.clear();
        int center = this.width / 2;
        int y = 24;

        // Layer selector
        this.addRenderableWidget(CycleButton.builder((FogLayer value) ->
                        Component.translatable(value.translationKey()))
                .withValues(FogLayer.values())
                .withInitialValue(layer)
                .create(center - 75, y, 150, 20,
                        Component.translatable("betterfog.editor.layer"),
                        (button, value) -> {
                            layer = value;
                            // Rebuilding re-reads the new layer's toggle, operations and slider
                            // positions from the profile.
                            rebuild();
                        }));
        y += 22;

        // Enabled toggle: present = this layer block exists in the profile
        this.addRenderableWidget(CycleButton.onOffBuilder(profile.has(layer.id()))
                .create(center - 75, y, 150, 20,
                        Component.translatable("betterfog.editor.enabled"),
                        (button, value) -> {
                            if (value) {
                                // Turning a layer on adds an empty block, so its parameters start
                                // unset (KEEP) until an operation is picked.
                                profile.add(layer.id(), new JsonObject());
                            } else {
                                profile.remove(layer.id());
                            }
                            applyLive();
                            // Rebuilding refreshes the active state of every operation button and
                            // slider below.
                            rebuild();
                        }));
        y += 26;

        // One operation button plus value slider per parameter, two per row
        boolean layerOn = profile.has(layer.id());
        FogKey[] keys = FogKey.values();
        for (int i = 0; i < keys.length; i++) {
            FogKey key = keys[i];
            int col = i % 2;
            int row = i / 2;
            // The 44 px op button, 2 px gap and 106 px slider fill 152 px, so the two columns span
            // center-152 to center+160.
            int x = center - 152 + col * 160;
            int rowY = y + row * 22;

            EditorOp op = currentOp(key);
            CycleButton<EditorOp> opButton = CycleButton
                    .<EditorOp>builder(EditorOp::label)
                    .withValues(EditorOp.values())
                    .withInitialValue(op)
                    .displayOnlyValue()
                    .create(x, rowY, OP_WIDTH, 20, Component.empty(),
                            (button, value) -> onOpChanged(key, value));
            opButton.active = layerOn;
            this.addRenderableWidget(opButton);

            ValueSlider slider = new ValueSlider(x + OP_WIDTH + 2, rowY,
                    SLIDER_WIDTH, 20, key);
            // A slider has nothing to write while its key is unset, so it is disabled for KEEP as
            // well as for a switched-off layer.
            slider.active = layerOn && op != EditorOp.KEEP;
            sliders.put(key, slider);
            this.addRenderableWidget(slider);
        }
        // Rounds up, so an odd key count still gets a row for its last key; 9 keys give 5 rows.
        int rows = (keys.length + 1) / 2;
        y += rows * 22 + 8;

        this.addRenderableWidget(Button.builder(
                        Component.translatable("betterfog.editor.revert"), button -> revert())
                .bounds(center - 152, y, 100, 20).build());
        this.addRenderableWidget(Button.builder(
                        Component.translatable("betterfog.editor.save"), button -> save())
                .bounds(center - 50, y, 100, 20).build());
        this.addRenderableWidget(Button.builder(
                        Component.translatable("gui.done"), button -> onClose())
                .bounds(center + 52, y, 100, 20).build());
    }

    private void rebuild() {
        this.rebuildWidgets();
    }

    // --- profile editing ---

    private JsonObject layerObject() {
        // Returns null when the layer is off or its entry is not an object; onOpChanged and write
        // then do nothing.
        if (profile.has(layer.id()) && profile.get(layer.id()).isJsonObject()) {
            return profile.getAsJsonObject(layer.id());
        }
        return null;
    }

    private FogValue currentValue(FogKey key) {
        JsonObject layerObject = layerObject();
        // Any value that is not a primitive is treated as unset, just like a missing key.
        if (layerObject == null || !layerObject.has(key.id())
                || !layerObject.get(key.id()).isJsonPrimitive()) {
            return null;
        }
        return FogValue.parse(layerObject.get(key.id()).getAsString());
    }

    private EditorOp currentOp(FogKey key) {
        FogValue value = currentValue(key);
        return value == null ? EditorOp.KEEP : EditorOp.of(value.op());
    }

    private void onOpChanged(FogKey key, EditorOp op) {
        JsonObject layerObject = layerObject();
        if (layerObject == null) {
            return;
        }
        if (op == EditorOp.KEEP) {
            layerObject.remove(key.id());
        } else {
            // An existing number is carried into the new operation's range, e.g. SET 8 switched to
            // MUL becomes clamp(8, 0, 3) = 3. Without one, the default is the neutral value for
            // the operation: 1 for MUL and DIV, 0 for ADD and SUB, uiMin for SET.
            FogValue previous = currentValue(key);
            float defaultValue = previous != null
                    ? clamp(previous.value(), min(key, op), max(key, op))
                    : defaultFor(key, op);
            write(key, new FogValue(op.op, defaultValue));
        }
        applyLive();
        rebuild();
    }

    private void write(FogKey key, FogValue value) {
        JsonObject layerObject = layerObject();
        if (layerObject == null) {
            return;
        }
        BetterFogConfiguration.putValue(layerObject, key.id(), value.toConfigString());
    }

    private void applyLive() {
        BetterFogConfiguration.setLiveProfile(biomeId, new BiomeInfo(profile));
    }

    private void save() {
        // Read before saving, because after a successful save the biome has its own profile.
        boolean firstTime = !BetterFogConfiguration.hasOwnProfile(biomeId);
        if (BetterFogConfiguration.saveBiomeProfile(BetterFogClient.configRoot(), biomeId, profile)) {
            // The saved file is reloaded into the configuration, so the in-memory profile and the
            // loaded config match.
            BetterFogClient.reloadConfig();
            status = Component.translatable("betterfog.editor.saved",
                    BetterFogConfiguration.fileNameFor(biomeId) + ".json").getString();
        } else {
            status = "Save failed — see the log.";
        }
        if (firstTime) {
            // the hint line switches from "inherited" to the normal hint
            rebuild();
        }
    }

    private void revert() {
        BetterFogClient.reloadConfig();
        // Replaces the edited object with the copy on disk, discarding unsaved edits; the rebuild
        // then shows it.
        this.profile = BetterFogConfiguration.readProfileJson(BetterFogClient.configRoot(), biomeId);
        status = "";
        rebuild();
    }

    // --- per-operation slider bounds ---

    private static float min(FogKey key, EditorOp op) {
        return switch (op) {
            case KEEP -> 0f;
            case SET -> key.uiMin();
            case ADD, SUB -> 0f;
            case MUL -> 0f;
            case DIV -> 0.05f;
        };
    }

    private static float max(FogKey key, EditorOp op) {
        return switch (op) {
            case KEEP -> 1f;
            case SET, ADD, SUB -> key.uiMax();
            case MUL -> 3f;
            case DIV -> 5f;
        };
    }

    private static float defaultFor(FogKey key, EditorOp op) {
        return switch (op) {
            case KEEP -> 0f;
            case SET -> key.uiMin();
            case ADD, SUB -> 0f;
            case MUL, DIV -> 1f;
        };
    }

    private static float clamp(float value, float min, float max) {
        // Values below min give min, anything else is capped at max, e.g. clamp(7, 0, 5) = 5.
        return value < min ? min : Math.min(value, max);
    }

    // --- rendering ---

    @Override
    public boolean isPauseScreen() {
        // Leaving the game unpaused lets the live fog edits show as they are made.
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.render(graphics, mouseX, mouseY, delta);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 8, 0xFFFFFF);
        Component hint;
        // A save or failure message takes priority; otherwise the hint tells whether this biome
        // has its own profile file.
        if (!status.isEmpty()) {
            hint = Component.literal(status);
        } else if (!BetterFogConfiguration.hasOwnProfile(biomeId)) {
            hint = Component.translatable("betterfog.editor.inherited",
                    BetterFogConfiguration.fileNameFor(biomeId) + ".json");
        } else {
            hint = Component.translatable("betterfog.editor.hint");
        }
        graphics.drawCenteredString(this.font, hint, this.width / 2, this.height - 22, 0xA0A0A0);
    }

    @Override
    public void onClose() {
        BetterFogClient.reloadConfig();
        // The configuration is reloaded from disk before the parent screen is shown.
        this.minecraft.setScreen(parent);
    }

    // --- operations incl. the unset state ---

    private enum EditorOp {
        /**
         * KEEP has no FogValue operation: it stands for a parameter that is absent from the layer
         * block.
         */
        KEEP(null, "keep"),
        SET(FogValue.Op.SET, "set"),
        ADD(FogValue.Op.ADD, "add"),
        SUB(FogValue.Op.SUB, "sub"),
        MUL(FogValue.Op.MUL, "mul"),
        DIV(FogValue.Op.DIV, "div");

        private final FogValue.Op op;
        private final String key;

        EditorOp(FogValue.Op op, String key) {
            this.op = op;
            this.key = key;
        }

        Component label() {
            return Component.translatable("betterfog.config.op." + key);
        }

        /**
         * Maps a parsed operation back to its editor entry; a null operation matches KEEP, and
         * anything unmatched also falls back to KEEP.
         */
        static EditorOp of(FogValue.Op op) {
            for (EditorOp value : values()) {
                if (value.op == op) {
                    return value;
                }
            }
            return KEEP;
        }
    }

    private final class ValueSlider extends AbstractSliderButton {
        private final FogKey key;

        ValueSlider(int x, int y, int width, int height, FogKey key) {
            // The initial position of 0.0 is replaced below once key is set.
            super(x, y, width, height, Component.empty(), 0.0);
            this.key = key;
            EditorOp op = currentOp(key);
            FogValue value = currentValue(key);
            // Maps the stored value into 0–1, e.g. DIV 1.0 with bounds 0.05–5 gives (1 − 0.05) /
            // 4.95 ≈ 0.19. When max equals min there is no range to map, so the position falls
            // back to 0.
            float real = value != null ? value.value() : defaultFor(key, op);
            float min = min(key, op);
            float max = max(key, op);
            this.value = max > min ? clamp((real - min) / (max - min), 0f, 1f) : 0.0;
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            // key is null only until the constructor assigns it; any call in that window is
            // ignored.
            if (key == null) {
                return;
            }
            EditorOp op = currentOp(key);
            Component name = Component.translatable(key.translationKey());
            if (op == EditorOp.KEEP) {
                setMessage(name.copy().append(": ").append(
                        Component.translatable("betterfog.editor.unset")));
            } else {
                setMessage(name.copy().append(": " + format(realValue(op))));
            }
        }

        @Override
        protected void applyValue() {
            if (key == null) {
                return;
            }
            EditorOp op = currentOp(key);
            if (op == EditorOp.KEEP) {
                return;
            }
            // Runs on every slider move, so each drag step is written into the profile and applied
            // live at once; saving to disk is separate.
            write(key, new FogValue(op.op, realValue(op)));
            applyLive();
        }

        private float realValue(EditorOp op) {
            float min = min(key, op);
            float max = max(key, op);
            // The reverse of the constructor's mapping, e.g. position 0.5 under MUL (0–3) gives
            // 1.5.
            return min + (float) this.value * (max - min);
        }

        private String format(float value) {
            // Values of 10 or more show no decimals (12.4 → "12"), smaller ones show two (0.5 →
            // "0.50"). Locale.ROOT keeps the decimal point fixed.
            return Math.abs(value) >= 10.0f
                    ? String.format(Locale.ROOT, "%.0f", value)
                    : String.format(Locale.ROOT, "%.2f", value);
        }
    }
}
