package net.dorravio.betterfog.client;

import com.mojang.blaze3d.shaders.FogShape;

import java.nio.file.Path;

import net.dorravio.betterfog.BetterFog;
import net.dorravio.betterfog.client.compat.BetterCloudsBridge;
import net.dorravio.betterfog.client.compat.SimpleCloudsBridge;
import net.dorravio.betterfog.client.compat.VoxyBridge;
import net.dorravio.betterfog.client.config.BetterFogConfiguration;
import net.dorravio.betterfog.client.gui.BetterFogConfigScreen;
import net.dorravio.betterfog.client.gui.BiomeFogEditorScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Entry point and event wiring. One instance of the engine drives fogging for the whole
 * game; per-frame state is fed in on the client tick and consumed during fog setup.
 */
public final class BetterFogClient {

    /**
     * This single instance holds all fog state. Ticks write to it and the fog and colour events
     * read from it.
     */
    public static final FogEngine ENGINE = new FogEngine();

    /**
     * Set on the first tick that meets the warning condition, so the warning is logged once per
     * session instead of every tick.
     */
    private static boolean warnedEnvFogOff;

    /** Whether DistantFog is loaded, which makes LOD terrain foggable without Voxy's own fog. */
    private static boolean distantFogLoaded;

    private BetterFogClient() {}

    public static void init(ModContainer container) {
        container.registerExtensionPoint(
                IConfigScreenFactory.class, (mc, parent) -> new BetterFogConfigScreen(parent));

        // The config is loaded before any listener is registered, so the first tick and fog event
        // already see loaded settings.
        reloadConfig();
        ENGINE.setClearVoidLoaded(ModList.get().isLoaded("clearvoid"));
        // Any one of these three mods switches the engine to the smooth fog curve.
        ENGINE.setSmoothFogCurve(ModList.get().isLoaded("sodium")
                || ModList.get().isLoaded("embeddium")
                || ModList.get().isLoaded("rubidium"));
        ENGINE.setSimpleCloudsLoaded(ModList.get().isLoaded("simpleclouds"));
        distantFogLoaded = ModList.get().isLoaded("distantfog");

        NeoForge.EVENT_BUS.addListener(BetterFogClient::onClientTick);
        // HIGH priority runs this before normal-priority fog listeners. LOW priority for colour
        // means normal-priority listeners have already adjusted the colour by the time it is
        // stashed and replaced.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, BetterFogClient::onRenderFog);
        NeoForge.EVENT_BUS.addListener(EventPriority.LOW, BetterFogClient::onComputeFogColor);
        // LOWEST runs after every other colour listener, so it sees the colour the screen shows.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, BetterFogClient::onFogColorShown);
        NeoForge.EVENT_BUS.addListener(BetterFogClient::onRegisterClientCommands);
    }

    /** The biome id driving fog for the current frame, or {@code null} in the menu. */
    public static String currentBiomeId() {
        return FogInfo.currentBiomeId(ENGINE);
    }

    /** Config directory, taken from {@link FMLPaths}. */
    public static Path configRoot() {
        return FMLPaths.CONFIGDIR.get();
    }

    /** Loads config off disk and notifies the engine; returns whether loading succeeded. */
    public static boolean reloadConfig() {
        boolean ok = BetterFogConfiguration.load(configRoot());
        ENGINE.onConfigLoaded();
        return ok;
    }

    /** Saves the main settings to disk, then reloads. */
    public static boolean saveAndReload() {
        BetterFogConfiguration.saveMainSettings(configRoot());
        return reloadConfig();
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        boolean renderingEnabled = VoxyBridge.isRenderingEnabled();
        // -1 when Voxy is not rendering, so every rawLod > 0 check below fails.
        int rawLod = renderingEnabled ? VoxyBridge.lodDistanceBlocks() : -1;
        // LOD fogging needs Voxy's "Environmental Fog" on, or DistantFog loaded; otherwise the
        // engine gets an LOD distance of 0.
        boolean foggable = rawLod > 0 && (distantFogLoaded || VoxyBridge.envFogEnabled());
        // Warn only when Voxy is really drawing LODs at a positive distance and neither fog path
        // is available.
        if (renderingEnabled && rawLod > 0 && !foggable && !warnedEnvFogOff) {
            warnedEnvFogOff = true;
            BetterFog.LOGGER.warn("Voxy is rendering LOD terrain but its 'Environmental Fog' option "
                    + "is off, so Better Fog cannot fog the LODs and falls back to fogging only "
                    + "vanilla terrain. Enable Environmental Fog in Voxy's settings for seamless fog.");
        }
        // The engine gets 0 rather than rawLod when the LODs cannot be fogged, so it never sizes
        // fog to terrain it cannot hide.
        ENGINE.setVoxyState(foggable ? rawLod : 0f, renderingEnabled, VoxyBridge.isIrisActive());
        ENGINE.setSimpleCloudsState(
                SimpleCloudsBridge.storminessSmoothed(), SimpleCloudsBridge.fogEnabled());
        ENGINE.tick(Minecraft.getInstance());
    }

    private static void onRenderFog(ViewportEvent.RenderFog event) {
        // BetterClouds probes fog to measure its cloud fog; only cap that probe.
        if (BetterCloudsBridge.isProbingFog()) {
            // Return here so the engine's normal distances are never applied to the probe.
            capCloudFogProbe(event);
            return;
        }
        boolean isSky = event.getMode() == FogRenderer.FogMode.FOG_SKY;
        // Stash vanilla's terrain distances before overriding them.
        if (!isSky) {
            ENGINE.stashVanillaDistances(event.getNearPlaneDistance(), event.getFarPlaneDistance());
        }
        // null means the engine does not take over this fog mode this frame.
        FogEngine.FogDistances distances = ENGINE.fogDistances(isSky);
        if (distances != null) {
            event.setNearPlaneDistance(distances.start());
            event.setFarPlaneDistance(distances.end());
            // While LOD fog is active, terrain uses spherical instead of cylindrical fog.
            if (!isSky && ENGINE.lodFogActive() && event.getFogShape() == FogShape.CYLINDER) {
                event.setFogShape(FogShape.SPHERE);
            }
            // NeoForge applies changed RenderFog values only when the event is cancelled.
            event.setCanceled(true);
        } else if (!isSky && ENGINE.shieldVanillaFog()) {
            // Keep vanilla from applying its own terrain fog.
            event.setCanceled(true);
        }
    }

    /** Caps the BetterClouds fog probe's end at the engine's cloud fog cap, scaling the start
     *  by the same ratio. Leaves the event untouched when there is no cap or vanilla's end is
     *  already at or inside it. */
    private static void capCloudFogProbe(ViewportEvent.RenderFog event) {
        float vanillaEnd = event.getFarPlaneDistance();
        float target = ENGINE.cloudFogEndCap(vanillaEnd);
        if (target <= 0f) {
            return;
        }
        // Equality also returns, so an end already at the cap is left alone.
        if (vanillaEnd <= target) {
            return; // vanilla fog is already at least as close
        }
        // Worked example: near 192, end 256, cap 128 gives ratio 0.5, so the new near is 96 and
        // the new end is 128.
        event.setNearPlaneDistance(event.getNearPlaneDistance() * (target / vanillaEnd));
        event.setFarPlaneDistance(target);
        event.setCanceled(true);
    }

    private static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        // The colour is stashed on every event, even when the engine returns null and the colour
        // is left as is.
        ENGINE.stashVanillaColor(event.getRed(), event.getGreen(), event.getBlue());
        float[] c = ENGINE.fogColor();
        if (c != null) {
            event.setRed(c[0]);
            event.setGreen(c[1]);
            event.setBlue(c[2]);
        }
    }

    private static void onFogColorShown(ViewportEvent.ComputeFogColor event) {
        ENGINE.stashRenderedColor(event.getRed(), event.getGreen(), event.getBlue());
    }

    // =========================================================================
    // Commands: in-game shortcuts to the config and biome editor screens
    // =========================================================================

    private static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("betterfog")
                .then(Commands.literal("config").executes(ctx -> {
                    Minecraft mc = Minecraft.getInstance();
                    // The screen is opened through the client's task queue rather than directly
                    // inside command execution.
                    mc.execute(() -> mc.setScreen(new BetterFogConfigScreen(null)));
                    return 1;
                }))
                .then(Commands.literal("edit").executes(ctx -> {
                    // null until a world and camera entity exist. Returning 0 reports the command
                    // as failed.
                    String biome = currentBiomeId();
                    if (biome == null) {
                        ctx.getSource().sendFailure(Component.literal(
                                "Better Fog: no biome yet — wait for the world to load."));
                        return 0;
                    }
                    Minecraft mc = Minecraft.getInstance();
                    mc.execute(() -> mc.setScreen(new BiomeFogEditorScreen(null, biome)));
                    return 1;
                }))
                .then(Commands.literal("here").executes(ctx -> {
                    ctx.getSource().sendSuccess(
                            () -> Component.literal(FogInfo.describeHere(ENGINE)), false);
                    return 1;
                }))
                .then(Commands.literal("debug").executes(ctx -> {
                    ctx.getSource().sendSuccess(
                            () -> Component.literal(ENGINE.describe()), false);
                    return 1;
                }))
                .then(Commands.literal("reload").executes(ctx -> {
                    // A false result from reloadConfig means loading failed, which the message
                    // reports as fog disabled.
                    if (reloadConfig()) {
                        ctx.getSource().sendSuccess(
                                () -> Component.literal("Better Fog: config reloaded."), false);
                        return 1;
                    }
                    ctx.getSource().sendFailure(Component.literal(
                            "Better Fog: config reload failed — see the log; fog disabled."));
                    return 0;
                })));
    }
}
