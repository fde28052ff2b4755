/*
 * Shows one on/off button for each fog layer, laid out in three columns. The buttons only change a
 * local map, which init fills from the current configuration. The new states reach the
 * configuration only when Done is pressed: each one is passed to setLayerEnabled, the
 * configuration is saved and reloaded, and the parent screen is shown. Closing any other way drops
 * the toggles.
 */
package net.dorravio.betterfog.client.gui;

import java.util.EnumMap;
import java.util.Map;

import net.dorravio.betterfog.client.BetterFogClient;
import net.dorravio.betterfog.client.config.BetterFogConfiguration;
import net.dorravio.betterfog.client.config.FogLayer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Per-layer on/off toggles inside the config UI; changes are saved
 * when the screen is left through the done button.
 */
public class FogLayersScreen extends Screen {
    private static final int COLUMNS = 3;

    private final Screen parent;
    /**
     * Holds the pending state of each layer; it is refilled from the configuration every time init
     * runs.
     */
    private final Map<FogLayer, Boolean> values = new EnumMap<>(FogLayer.class);

    public FogLayersScreen(Screen parent) {
        super(Component.translatable("betterfog.layers.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int center = this.width / 2;
        int columnWidth = 100;
        int gap = 2;
        // Three 100 px columns with two 2 px gaps give 304 px, so startX is center − 152.
        int startX = center - (columnWidth * COLUMNS + gap * (COLUMNS - 1)) / 2;
        int y = 32;

        FogLayer[] layers = FogLayer.values();
        for (int i = 0; i < layers.length; i++) {
            FogLayer layer = layers[i];
            values.put(layer, BetterFogConfiguration.isLayerEnabled(layer));
            int column = i % COLUMNS;
            int row = i / COLUMNS;
            this.addRenderableWidget(CycleButton.onOffBuilder(values.get(layer))
                    .create(startX + column * (columnWidth + gap), y + row * 22,
                            columnWidth, 20,
                            Component.translatable(layer.translationKey()),
                            (button, value) -> values.put(layer, value)));
        }
        // Rounds up; 15 layers give 5 rows.
        int rows = (layers.length + COLUMNS - 1) / COLUMNS;
        y += rows * 22 + 12;

        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), button -> saveAndClose())
                .bounds(center - 75, y, 150, 20).build());
    }

    private void saveAndClose() {
        // Every layer has an entry, because init adds one per layer, so each layer's state is
        // written.
        values.forEach(BetterFogConfiguration::setLayerEnabled);
        BetterFogClient.saveAndReload();
        this.onClose();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.render(graphics, mouseX, mouseY, delta);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 14, 0xFFFFFF);
    }

    @Override
    public void onClose() {
        // Escape ends here directly and skips saveAndClose, leaving the configuration unchanged.
        this.minecraft.setScreen(parent);
    }
}
