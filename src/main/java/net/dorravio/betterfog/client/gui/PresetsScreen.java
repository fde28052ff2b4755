/*
 * Lists the presets from BetterFogConfiguration, each as a button with its description drawn below
 * it, and applies the one that is clicked. Presets are read once when the screen is built, while
 * init rebuilds the buttons and the label positions for the current width. Applying a preset
 * writes it through applyPreset and then reloads the configuration. The result is shown in a
 * status line that stays on this screen.
 */
package net.dorravio.betterfog.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.dorravio.betterfog.client.BetterFogClient;
import net.dorravio.betterfog.client.config.BetterFogConfiguration;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Starting-point picker: one button per preset with its description
 * underneath. Applying a preset writes it to the config and reloads.
 */
public class PresetsScreen extends Screen {
    private final Screen parent;
    /**
     * Read once in the constructor; a resize re-runs init over the same list.
     */
    private final List<BetterFogConfiguration.Preset> presets;
    /**
     * Description lines drawn in render; refilled by each init so their positions follow the
     * current layout.
     */
    private final List<Label> labels = new ArrayList<>();
    /**
     * A field rather than a local, so the last applied or failed message survives a rebuild.
     */
    private Component status = Component.translatable("betterfog.presets.hint");

    public PresetsScreen(Screen parent) {
        super(Component.translatable("betterfog.presets.title"));
        this.parent = parent;
        this.presets = BetterFogConfiguration.presets();
    }

    @Override
    protected void init() {
        labels.clear();
        int center = this.width / 2;
        int buttonWidth = 220;
        int y = 36;
        for (BetterFogConfiguration.Preset preset : presets) {
            this.addRenderableWidget(Button.builder(Component.literal(preset.name()), button -> apply(preset))
                    .bounds(center - buttonWidth / 2, y, buttonWidth, 20).build());
            // The description sits 23 px below its 20 px button, and each preset takes 38 px, e.g.
            // the second button is at y = 74.
            labels.add(new Label(Component.literal(preset.description()), y + 23, 0xA0A0A0));
            y += 38;
        }
        y += 4;
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> this.onClose())
                .bounds(center - 75, y, 150, 20).build());
    }

    private void apply(BetterFogConfiguration.Preset preset) {
        // The reload runs only if writing the preset succeeded; a failure in either step shows the
        // failure message.
        if (BetterFogConfiguration.applyPreset(BetterFogClient.configRoot(), preset)
                && BetterFogClient.reloadConfig()) {
            this.status = Component.translatable("betterfog.presets.applied", preset.name());
        } else {
            this.status = Component.translatable("betterfog.presets.failed");
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.render(graphics, mouseX, mouseY, delta);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 14, 0xFFFFFF);
        for (Label label : labels) {
            graphics.drawCenteredString(this.font, label.text(), this.width / 2, label.y(), label.color());
        }
        graphics.drawCenteredString(this.font, status, this.width / 2, this.height - 28, 0xC0C0C0);
    }

    @Override
    public void onClose() {
        // Returns to the parent without reloading; applying a preset has already reloaded the
        // configuration.
        this.minecraft.setScreen(parent);
    }

    private record Label(Component text, int y, int color) {
    }
}
