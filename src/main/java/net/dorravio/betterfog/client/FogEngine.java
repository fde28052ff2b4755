package net.dorravio.betterfog.client;

import java.util.List;
import java.util.Locale;

import net.dorravio.betterfog.client.config.BetterFogConfiguration;
import net.dorravio.betterfog.client.config.BiomeInfo;
import net.dorravio.betterfog.client.config.BiomeInfo.CustomFogData;
import net.dorravio.betterfog.client.config.FogLayer;
import net.dorravio.betterfog.client.util.BiomeBlend;
import net.dorravio.betterfog.client.util.BiomeBlend.Weighted;
import net.dorravio.betterfog.client.util.FogNoise;
import net.dorravio.betterfog.client.util.Sigmoid;
import net.dorravio.betterfog.client.util.TimeOfDay;
import net.dorravio.betterfog.client.util.WorldProbe;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.material.FogType;

/**
 * Turns the biome's {@link net.dorravio.betterfog.client.config.BiomeInfo custom fog profile} into the fog
 * distances, color, sky-fog scale and noise the renderer draws with. Once per tick the engine samples a blend of
 * nearby biomes and eases its output toward that target; the renderer reads the eased values back through
 * {@link #fogDistances fog distances}, {@link #fogColor fog color}, {@link #skyGlowVisibility sky-glow visibility}
 * and the {@link #lodFogBasis Voxy LOD handoff}.
 */
public final class FogEngine {
    public record FogDistances(float start, float end) {}

    /** Vanilla's fog color and distances captured this frame, and whether each has been captured. */
    private float baseRed;
    private float baseGreen;
    private float baseBlue;
    private float baseStart;
    private float baseEnd;
    private boolean haveBaseColor;
    private boolean haveBaseDistances;

    /**
     * The fog color last written for the screen, and whether it has been captured. The LOD fog blends to this
     * so it matches the screen's fog.
     */
    private float shownRed;
    private float shownGreen;
    private float shownBlue;
    private boolean haveShownColor;

    /** The eased fog color. */
    private float red;
    private float green;
    private float blue;

    /** The eased fog distances. */
    private float start;
    private float end;

    /** The eased sky-glow visibility. */
    private float glow;

    /** The eased sky-fog scale; scales the sky pass's fog end. */
    private float sky = 1.0F;
    private boolean initialized;

    /**
     * Whether BetterFog currently owns the fog. False for a hard off (disabled, blacklisted dimension) and for
     * gameplay-critical moments (standdown).
     */
    private boolean active;
    private boolean gameplayStanddown;

    /** Clear Void Fog is loaded; the void layer is then skipped. */
    private boolean clearVoidLoaded;

    /** Whether the fog uses the smooth falloff curve, which the haze start has to invert. */
    private boolean smoothFogCurve;

    /** Voxy's LOD distance in blocks, whether it is rendering, and whether Iris is active. */
    private float voxyFarBlocks;

    private boolean voxyRendering;
    private boolean voxyIris;

    /** Simple Clouds' current storminess and whether its fog effects are on. */
    private float scStorminess;

    private boolean scFogOn;

    /**
     * Simple Clouds is loaded. With simpleCloudsFog on it owns the cloud fade, and the cloud layer is skipped to
     * avoid double fog.
     */
    private boolean simpleCloudsLoaded;
    private static final float LOD_CORNER = 1.732_050_8F;

    /** Slope of the LOD fog ramp across the fog span. */
    private static final float SMOOTHSTEP_SLOPE = 1.26F;
    private String activeBiome;
    private String pendingBiome;
    private int pendingTicks;

    /** The level the tracker state belongs to. */
    private ClientLevel lastLevel;
    private boolean lastCullActive;

    /** The end distance chunk culling last adopted. */
    private float lastCullEnd;
    private long tickCounter;

    /** Noise multiplier on the fog end applied this tick. */
    private float noiseFactor = 1.0F;

    /** Ceiling for the rendered fog end. */
    private float endCap = Float.MAX_VALUE;

    /** The cave color ramps in over the upper 90% of the cave band. */
    private Sigmoid caveColorCurve;

    private Sigmoid caveCurve;
    private Band cloudBand;
    private Band voidBand;
    private final BiomeBlend biomeBlend = new BiomeBlend();
    private final BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();

    /** Accumulator for one biome profile's layers. */
    private float accRed;

    private float accGreen;

    private float accBlue;
    private float accStart;
    private float accEnd;
    private float accOpacity;
    private float accSky;
    private float accNoise;
    private float accHaze;

    /** The blended target the easing chases. */
    private float mixRed;

    private float mixGreen;

    private float mixBlue;
    private float mixStart;
    private float mixEnd;
    private float mixOpacity;
    private float mixSky;
    private float mixNoise;
    private float mixHaze;

    /** The baseline distances the layers blend from this tick. */
    private float refStart;
    private float refEnd;
    private float dbgY;
    private float dbgNight;
    private float dbgSunrise;
    private float dbgSunset;
    private float dbgMoon;
    private float dbgRain;
    private float dbgCloudState;
    private float dbgVoidState;
    private float dbgCaveState;
    private float dbgEnclosure;
    private float dbgDepth;
    private float dbgTargetStart;
    private float dbgTargetEnd;
    private float dbgOpacity;
    private float dbgFarLimit;
    private float dbgTargetGlow;
    private float dbgHaze;
    private List<BiomeBlend.Weighted> dbgMix = List.of();

    public FogEngine() {
        onConfigLoaded();
    }

    /** Rebuilds the curves from the loaded config. */
    public void onConfigLoaded() {
        float cs = BetterFogConfiguration.caveYStart;
        float ce = BetterFogConfiguration.caveYEnd;
        // The color curve ends 90% of the way through the band. With caveYStart 60 and caveYEnd 0
        // it spans 60 down to 6.
        caveColorCurve = Sigmoid.between(cs, cs + (ce - cs) * 0.9F, BetterFogConfiguration.cavePick);
        caveCurve = Sigmoid.between(cs, ce, BetterFogConfiguration.cavePick);
        cloudBand = Band.of(BetterFogConfiguration.cloudYStart, BetterFogConfiguration.cloudYEnd,
                BetterFogConfiguration.cloudPick, 0.6F);
        voidBand = Band.of(BetterFogConfiguration.voidYStart, BetterFogConfiguration.voidYEnd,
                BetterFogConfiguration.voidPick, 0.0F);
        // Rebuilt curves invalidate the eased state, so the next tick starts fresh.
        reset();
    }

    /** Clears the eased state; there is no BetterFog fog until a later tick initializes it again. */
    public void reset() {
        initialized = false;
        haveBaseColor = false;
        haveBaseDistances = false;
        haveShownColor = false;
        active = false;
        gameplayStanddown = false;
        // A reset drops the eased fog, so an end no fog has makes the next tick adopt it. Culling
        // keeps the old end until a refresh, so lastCullActive stays for the hand-back.
        lastCullEnd = -1F;
        activeBiome = null;
        pendingBiome = null;
        pendingTicks = 0;
        noiseFactor = 1.0F;
        sky = 1.0F;
        dbgMix = List.of();
    }

    public void setClearVoidLoaded(boolean loaded) {
        clearVoidLoaded = loaded;
    }

    public void setSmoothFogCurve(boolean yes) {
        smoothFogCurve = yes;
    }

    public void setSimpleCloudsLoaded(boolean loaded) {
        simpleCloudsLoaded = loaded;
    }

    private boolean simpleCloudsOwnsClouds() {
        return simpleCloudsLoaded && BetterFogConfiguration.simpleCloudsFog;
    }

    /** The smoothed biome id, or null before the first tick sees one. */
    public String activeBiome() {
        return activeBiome;
    }

    public void setVoxyState(float farBlocks, boolean rendering, boolean irisOn) {
        voxyFarBlocks = farBlocks;
        voxyRendering = rendering;
        voxyIris = irisOn;
    }

    /** Simple Clouds' storminess and whether its fog effects are on. */
    public void setSimpleCloudsState(float storminess, boolean fogEffectsOn) {
        scStorminess = storminess;
        scFogOn = fogEffectsOn;
    }

    /**
     * The clouds' fade end for this frame: the cloud render distance times simpleCloudsDistance, at least 16
     * blocks. -1 when BetterFog has no say or the fraction is 1 or more.
     */
    public float cloudFogEndCap(float scRenderDistance) {
        if (!active || !initialized || !BetterFogConfiguration.simpleCloudsFog) return -1F;
        float mult = BetterFogConfiguration.simpleCloudsDistance;
        // With cloud distance 256 and fraction 0.5 the cap is 128. Distance 200 at 0.05 gives 10,
        // raised to 16.
        if (mult >= 1F || scRenderDistance <= 0F) return -1F;
        return Math.max(scRenderDistance * mult, 16F);
    }

    /** Captures vanilla's fog distances for this frame. */
    public void stashVanillaDistances(float s, float e) {
        baseStart = s;
        baseEnd = e;
        haveBaseDistances = true;
    }

    /** Captures vanilla's fog color for this frame; it is the baseline every profile blends from. */
    public void stashVanillaColor(float r, float g, float b) {
        baseRed = r;
        baseGreen = g;
        baseBlue = b;
        haveBaseColor = true;
    }

    /**
     * Caches the color actually written for the screen's fog this frame.
     */
    public void stashRenderedColor(float r, float g, float b) {
        shownRed = r;
        shownGreen = g;
        shownBlue = b;
        haveShownColor = true;
    }

    /** The captured on-screen color, else the given fallback color. */
    private float[] shownColor(float vr, float vg, float vb) {
        // A new array on every call, so callers may keep or modify it.
        return haveShownColor ? new float[]{shownRed, shownGreen, shownBlue} : new float[]{vr, vg, vb};
    }

    /**
     * The fog distances to use, or null while BetterFog is out (gameplay standdown, disabled, blacklisted). The
     * sky pass starts at 0 and ends at the rendered end scaled by {@link #sky}, capped at vanilla's end.
     */
    public FogDistances fogDistances(boolean skyPipeline) {
        if (!active || !initialized) return null;
        return skyPipeline
                ? new FogDistances(0F, Math.max(Math.min(renderEnd() * sky, baseEnd), 1F))
                : new FogDistances(start, renderEnd());
    }

    /** The eased end with noise applied, capped by endCap and kept past the start. */
    private float renderEnd() {
        // The end stays at least one block past the start even when noise or the cap would pull it
        // lower.
        return Math.max(Math.min(end * noiseFactor, endCap), start + 1F);
    }

    /** The eased fog color, or null when BetterFog is out or fog coloring is off. */
    public float[] fogColor() {
        return active && initialized && BetterFogConfiguration.fogColor ? new float[]{red, green, blue} : null;
    }

    /** The sky-glow visibility; 1 (like vanilla) while BetterFog is out. */
    public float skyGlowVisibility() {
        return active && initialized ? glow : 1F;
    }

    /**
     * Whether the Voxy LOD fog handoff applies: Voxy has a distance, Iris is off, voxyFog is on, and BetterFog is
     * either active or standing down with vanilla's fog captured.
     */
    public boolean lodFogActive() {
        // During a standdown the LOD fog uses vanilla's captured values, so both must be present.
        return voxyFarBlocks > 0F
                && !voxyIris
                && BetterFogConfiguration.voxyFog
                && ((active && initialized) || (gameplayStanddown && haveBaseDistances && haveBaseColor));
    }

    /** The LOD fog color and its strength; vanilla's color at full strength while BetterFog is out. */
    public float[] lodFogColor() {
        if (active && initialized) {
            // screen fog color when captured, else our tuned color
            float[] c = shownColor(red, green, blue);
            return new float[]{c[0], c[1], c[2], clamp01(BetterFogConfiguration.voxyFogStrength)};
        }
        // While BetterFog is out, the LOD fog uses full strength so it matches vanilla's fog.
        float[] c = shownColor(baseRed, baseGreen, baseBlue);
        return new float[]{c[0], c[1], c[2], 1F};
    }

    /**
     * Linear ramp terms for the LOD fog over the fog span: the slope, the offset, and the clamped value at the
     * LOD distance times {@link #LOD_CORNER}.
     */
    public float[] lodFogEndParams() {
        float s;
        float e;
        if (active && initialized) {
            s = start;
            e = renderEnd();
        } else {
            // Vanilla's distances while BetterFog is out.
            s = baseStart;
            e = baseEnd;
        }
        // The span is floored at 1 so an equal or inverted start and end never divide by zero.
        float span = Math.max(e - s, 1F);
        float slope = SMOOTHSTEP_SLOPE / span;
        // Ramp value at distance d is d * slope + offset. With start 32 and end 192, the span is
        // 160, the slope is 1.26 / 160 = 0.007875 and the offset is -0.382. The ramp then reads
        // -0.13 at the start and 1.13 at the end.
        float offset = -s * slope - 0.13F;
        float xMax = clamp01(voxyFarBlocks * LOD_CORNER * slope + offset);
        return new float[]{slope, offset, xMax};
    }

    /** Whether vanilla's fog must be shielded from Voxy during a gameplay standdown. */
    public boolean shieldVanillaFog() {
        return gameplayStanddown && voxyRendering && BetterFogConfiguration.voxyFog;
    }

    /**
     * Color, start, end and strength for the LOD fog: the eased values while active, vanilla's during a
     * gameplay standdown once captured, otherwise null.
     */
    public float[] lodFogBasis() {
        // Layout: red, green, blue, start, end, strength.
        if (active && initialized) {
            float[] c = shownColor(red, green, blue);
            return new float[]{c[0], c[1], c[2], start, renderEnd(), clamp01(BetterFogConfiguration.voxyFogStrength)};
        }
        if (gameplayStanddown && haveBaseColor && haveBaseDistances) {
            float[] c = shownColor(baseRed, baseGreen, baseBlue);
            return new float[]{c[0], c[1], c[2], baseStart, baseEnd, 1F};
        }
        return null;
    }

    /** The per-tick update: decides who owns the fog, samples the biome blend, and eases toward its targets. */
    public void tick(Minecraft minecraft) {
        ClientLevel level = minecraft.level;
        Entity cameraEntity = minecraft.getCameraEntity();
        if (level == null || cameraEntity == null) {
            reset();
            lastLevel = null;
            return;
        }
        // A new level drops all eased state, so fog from the previous world never eases into the
        // new one.
        if (level != lastLevel) {
            reset();
            lastLevel = level;
        }
        boolean hardOff = hardOff(level);
        boolean standDown = !hardOff && gameplayFogWins(minecraft, cameraEntity);
        gameplayStanddown = standDown;
        active = !hardOff && !standDown;
        if (!active) {
            // The refresh fires once per hand-back; lastCullActive stays false until the fog is
            // active again.
            if (lastCullActive) {
                // Handing back to vanilla: chunks culled against the custom fog end need a refresh.
                lastCullActive = false;
                minecraft.levelRenderer.needsUpdate();
            }
            return;
        }
        // Nothing is computed, and the noise clock does not advance, until vanilla's color and
        // distances have both been captured.
        if (!haveBaseColor || !haveBaseDistances) {
            return;
        }
        tickCounter++;
        BlockPos cam = cameraEntity.blockPosition();
        float cy = (float) cameraEntity.getY();
        FogType fluid = minecraft.gameRenderer.getMainCamera().getFluidInCamera();
        float night = TimeOfDay.nightValue(level);
        float thunder = level.getThunderLevel(1.0F);
        // Simple Clouds storminess, when live, can only raise the thunder level.
        boolean scLive = scStorminess > 0F && BetterFogConfiguration.simpleCloudsFog;
        if (scLive) {
            thunder = Math.max(thunder, scStorminess);
        }
        // Moon weight is night scaled by how dark the moon is at the camera.
        Conditions conditions = new Conditions(cy, fluid, night, TimeOfDay.sunriseValue(level),
                TimeOfDay.sunsetValue(level),
                night * (1F - WorldProbe.moonBrightness(level, cam)), level.getRainLevel(1.0F), thunder,
                enclosure(level, cam), fluid == FogType.WATER ? waterDepth(level, cam) : 0F);

        /*
         * The baseline the blend mixes from. Out of fluids, with Voxy drawing the far world, the baseline is
         * stretched out to Voxy's distance: the end becomes voxyFarBlocks and the start scales by the same ratio.
         */
        boolean useVoxy = voxyFarBlocks > 0F && !voxyIris && BetterFogConfiguration.voxyFog;
        refStart = baseStart;
        refEnd = baseEnd;
        if (useVoxy && fluid == FogType.NONE) {
            // The start keeps its proportion to the end. Vanilla 160..192 with Voxy at 768 gives a
            // ratio of 4, so the baseline becomes 640..768. The end is floored at 1 to avoid
            // dividing by zero.
            float ratio = voxyFarBlocks / Math.max(baseEnd, 1F);
            refStart = baseStart * ratio;
            refEnd = voxyFarBlocks;
        }
        blendBiomes(level, cameraEntity, conditions);
        float nRed = clamp01(mixRed);
        float nGreen = clamp01(mixGreen);
        float nBlue = clamp01(mixBlue);
        // The end is kept at least one block past the start before any later adjustments.
        float nStart = Math.max(0F, mixStart);
        float nEnd = Math.max(nStart + 1F, mixEnd);
        float nSky = Math.max(0F, mixSky);
        // A non-negative fogStart pins the start and shifts the end by the same amount, keeping
        // the span. It applies only outside fluids.
        if (BetterFogConfiguration.fogStart >= 0 && fluid == FogType.NONE) {
            float shift = BetterFogConfiguration.fogStart - nStart;
            nStart += shift;
            nEnd += shift;
        }
        float nOpacity = clamp(mixOpacity, 0.05F, 1F);
        // Lower opacity stretches only the end, with opacity floored at 0.05 so the span grows at
        // most 20 times. For example, start 20, end 100 and opacity 0.5 give an end of 180.
        nEnd = nStart + (nEnd - nStart) / nOpacity;

        // Simple Clouds storms pull the fog start closer, with a 0.1 floor on the factor.
        if (scLive && scFogOn && fluid == FogType.NONE) {
            // Storminess 0.25 gives a curve of 0.5 and a start times 0.707. Storminess 0.45 or
            // more hits the 0.1 floor and a start times 0.316.
            float curve = clamp(1F - scStorminess * 2F, 0.1F, 1F);
            nStart *= (float) Math.sqrt(curve);
        }

        // Haze moves the fog start in front of the camera so the fog already has density at the camera.
        float nHaze = clamp01(BetterFogConfiguration.fogHaze * Math.max(0F, mixHaze));
        if (nHaze > 0F && fluid == FogType.NONE) {
            // Math.min means haze can only pull the start closer or behind the camera, never push
            // it out.
            nStart = Math.min(nStart, hazeStart(nHaze, nEnd));
        }
        float effectiveDistance = minecraft.options.getEffectiveRenderDistance();
        // In blocks, one chunk short of the render distance, at least 16. A render distance of 12
        // chunks gives 176.
        float farLimit = Math.max(effectiveDistance * 16F - 16F, 16F);
        float nGlow;
        if (useVoxy) {
            // Cap the end just inside Voxy's reach, never below the chunk range.
            endCap = Math.max(Math.max(voxyFarBlocks * 0.95F, farLimit), nStart + 1F);
            nEnd = Math.min(nEnd, endCap);
            // Sky glow follows how far the fog reaches past the chunk range, and rises as the LOD fog weakens.
            float deep = clamp01((nEnd - farLimit) / Math.max(3F * farLimit, 1F));
            float opacityFade = 1F - clamp01(BetterFogConfiguration.voxyFogStrength);
            nGlow = Math.max(deep, opacityFade);
        } else {
            // Sky glow compares the custom fog's coverage at the far limit with vanilla's.
            float covResolved = clamp01((farLimit - nStart) / Math.max(nEnd - nStart, 1F));
            float covVanilla = clamp01((farLimit - baseStart) / Math.max(baseEnd - baseStart, 1F));
            // When vanilla already covers the far limit fully, glow is all or nothing. Otherwise
            // it falls linearly with the extra coverage. For example, vanilla 0.5 and resolved
            // 0.75 give 1 - 0.25 / 0.5 = 0.5, and this branch never divides by zero because
            // covVanilla is below 1.
            if (covVanilla >= 1F) {
                nGlow = covResolved >= 1F ? 0F : 1F;
            } else {
                nGlow = clamp01(1F - (covResolved - covVanilla) / (1F - covVanilla));
            }

            // Cap the end at the chunk render range.
            endCap = Math.max(farLimit, nStart + 1F);
            nEnd = Math.min(nEnd, endCap);
        }

        float nNoise = clamp01(BetterFogConfiguration.noiseAmount * mixNoise);
        noiseFactor = 1F;
        if (nNoise > 0F) {
            // Noise over the camera position, scrolling with time, scales the fog end.
            float scale = BetterFogConfiguration.noiseScale;
            // The noise scrolls 0.002 per tick per unit of noiseSpeed; 1000 ticks at speed 1 give
            // 2.0.
            float offset = tickCounter * BetterFogConfiguration.noiseSpeed * 0.002F;
            float n = FogNoise.fbm((float) cameraEntity.getX() * scale, (float) cameraEntity.getZ() * scale, offset);
            noiseFactor = 1F + n * nNoise;
        }
        // These values only feed the debug dump.
        dbgY = cy;
        dbgNight = conditions.night();
        dbgSunrise = conditions.sunrise();
        dbgSunset = conditions.sunset();
        dbgMoon = conditions.moon();
        dbgRain = conditions.rain();
        dbgEnclosure = conditions.enclosure();
        dbgDepth = conditions.depth();
        dbgCloudState = cloudBand.state(cy);
        dbgVoidState = voidBand.state(cy);
        dbgCaveState = caveState(cy, conditions.enclosure());
        dbgTargetStart = nStart;
        dbgTargetEnd = nEnd;
        dbgOpacity = nOpacity;
        dbgHaze = nHaze;
        dbgFarLimit = farLimit;
        dbgTargetGlow = nGlow;
        // The first initialized tick snaps straight to the targets instead of easing from zero.
        if (!initialized) {
            red = nRed;
            green = nGreen;
            blue = nBlue;
            start = nStart;
            end = nEnd;
            glow = nGlow;
            sky = nSky;
            initialized = true;
            refreshCullingIfFogMoved(minecraft);
            return;
        }
        float stepColor = BetterFogConfiguration.stepColor;
        float stepDistance = BetterFogConfiguration.stepDistance;
        red = stepToward(red, nRed, stepColor);
        green = stepToward(green, nGreen, stepColor);
        blue = stepToward(blue, nBlue, stepColor);
        // The step grows with the gap, so large jumps close quickly. A gap of 400 with
        // stepDistance 1 moves 20 blocks this tick.
        start = stepToward(start, nStart, distanceStep(start, nStart, stepDistance));
        end = stepToward(end, nEnd, distanceStep(end, nEnd, stepDistance));
        glow = stepToward(glow, nGlow, stepColor);
        sky = stepToward(sky, nSky, stepColor);
        refreshCullingIfFogMoved(minecraft);
    }

    private void blendBiomes(ClientLevel level, Entity camera, Conditions conditions) {
        List<Weighted> weights =
                biomeBlend.sample(level, camera.getX(), camera.getY(), camera.getZ(),
                        BetterFogConfiguration.biomeBlendDistance, BetterFogConfiguration.biomeBlendSamples);
        dbgMix = weights;
        // Multi-biome mixing runs only with a positive blend distance and more than one sample.
        // Otherwise the single sample goes through the changeTime debounce.
        if (BetterFogConfiguration.biomeBlendDistance > 0 && weights.size() > 1) {

            // Weighted mix of every sampled biome; the heaviest one becomes the active biome.
            mixRed = 0F;
            mixGreen = 0F;
            mixBlue = 0F;
            mixStart = 0F;
            mixEnd = 0F;
            mixOpacity = 0F;
            mixSky = 0F;
            mixNoise = 0F;
            mixHaze = 0F;
            String dominant = null;
            // Starting below any weight lets the first sample always win. On a tie, the earlier
            // sample stays dominant.
            float topWeight = -1F;
            for (Weighted w : weights) {
                if (w.weight() > topWeight) {
                    topWeight = w.weight();
                    dominant = w.id();
                }
                BiomeInfo info = BetterFogConfiguration.getBiomeInfo(w.id());
                applyProfile(info, conditions, isSnowing(level, w, camera));
                mixRed += accRed * w.weight();
                mixGreen += accGreen * w.weight();
                mixBlue += accBlue * w.weight();
                mixStart += accStart * w.weight();
                mixEnd += accEnd * w.weight();
                mixOpacity += accOpacity * w.weight();
                mixSky += accSky * w.weight();
                mixNoise += accNoise * w.weight();
                mixHaze += accHaze * w.weight();
            }
            // In mixed mode the dominant biome is adopted at once and any pending switch is
            // dropped.
            activeBiome = dominant;
            pendingBiome = null;
            pendingTicks = 0;
        } else {
            // With no samples, the profile for this id is used and snow is treated as off.
            String sampled = weights.isEmpty() ? "betterfog:unknown" : weights.get(0).id();
            updateActiveBiome(sampled);
            // The profile follows the debounced active biome, while the snow check uses the
            // freshly sampled one.
            applyProfile(BetterFogConfiguration.getBiomeInfo(activeBiome), conditions,
                    !weights.isEmpty() && isSnowing(level, weights.get(0), camera));
            mixRed = accRed;
            mixGreen = accGreen;
            mixBlue = accBlue;
            mixStart = accStart;
            mixEnd = accEnd;
            mixOpacity = accOpacity;
            mixSky = accSky;
            mixNoise = accNoise;
            mixHaze = accHaze;
        }
    }

    private boolean isSnowing(ClientLevel level, Weighted w, Entity camera) {
        return WorldProbe.snowsAt(level, w.biome(), camera.blockPosition());
    }

    private static boolean hardOff(ClientLevel level) {
        // The blacklist is matched against the dimension id as a string.
        return !BetterFogConfiguration.enabled
                || BetterFogConfiguration.dimensionBlacklist.contains(level.dimension().location().toString());
    }

    /**
     * The boss fog flag, powder snow, a spectator inside a fluid, blindness and darkness all hand
     * the fog back to vanilla.
     */
    private static boolean gameplayFogWins(Minecraft minecraft, Entity camera) {
        if (minecraft.gui.getBossOverlay().shouldCreateWorldFog()) {
            return true;
        }
        FogType fluid = minecraft.gameRenderer.getMainCamera().getFluidInCamera();
        if (fluid == FogType.POWDER_SNOW) {
            return true;
        }
        if (fluid != FogType.NONE && camera.isSpectator()) {
            return true;
        }
        return camera instanceof LivingEntity living
                && (living.hasEffect(MobEffects.BLINDNESS) || living.hasEffect(MobEffects.DARKNESS));
    }

    /**
     * Adopts a newly sampled biome once it has been sampled for changeTime ticks in a row; the first biome is
     * adopted at once.
     */
    private void updateActiveBiome(String sampled) {
        // A differing sample starts pending at 1 and resets whenever the sample changes. With
        // changeTime 20, a new biome is adopted on its 20th consecutive tick.
        if (activeBiome == null || sampled.equals(activeBiome)) {
            activeBiome = sampled;
            pendingBiome = null;
            pendingTicks = 0;
        } else if (sampled.equals(pendingBiome)) {
            pendingTicks++;
            if (pendingTicks >= BetterFogConfiguration.changeTime) {
                activeBiome = sampled;
                pendingBiome = null;
                pendingTicks = 0;
            }
        } else {
            pendingBiome = sampled;
            pendingTicks = 1;
        }
    }

    /** Refreshes chunk culling when the fog first takes over or its end moves by more than a quarter block. */
    private void refreshCullingIfFogMoved(Minecraft minecraft) {
        // The quarter-block threshold keeps the per-tick easing of the end from forcing a chunk
        // refresh every tick.
        if (!lastCullActive || Math.abs(end - lastCullEnd) > 0.25F) {
            lastCullActive = true;
            lastCullEnd = end;
            minecraft.levelRenderer.needsUpdate();
        }
    }

    private record Conditions(float y, FogType fluid, float night, float sunrise, float sunset, float moon, float rain,
                              float thunder, float enclosure, float depth) {}

    /**
     * A height band whose state rises from 0 at its bounds toward its middle.
     */
    private record Band(float yStart, float yEnd, float middle, Sigmoid lower, Sigmoid upper) {
        static Band of(float yStart, float yEnd, float pick, float yShift) {
            // The lower curve rises from the bottom bound to the middle and the upper curve from
            // the top bound to the middle. The state is 0 at or beyond either bound.
            float middle = yStart + (yEnd - yStart) / 2F;
            return new Band(yStart, yEnd, middle, Sigmoid.between(yStart, middle, pick, yShift),
                    Sigmoid.between(yEnd, middle, pick, yShift));
        }

        float state(float y) {
            return y <= yStart || y >= yEnd ? 0F : y < middle ? lower.at(y) : upper.at(y);
        }
    }

    /**
     * The fog start, in front of the camera, at which the fog already has the given haze density at the camera.
     * The curve position is capped at 0.9 so the solve never divides by zero.
     */
    private float hazeStart(float haze, float visualEnd) {
        // The curve position is capped at 0.9 so 1 - t0 stays at least 0.1, which puts the start
        // at most 9 times the end behind the camera. With the linear curve, haze 0.5 and end 200
        // give t0 0.5 and a start of -200; the density at the camera is then 200 / 400 = 0.5.
        float t0 = Math.min(curveInverse(haze), 0.9F);
        return -visualEnd * t0 / (1F - t0);
    }

    /** Inverse of the smooth fog curve H(x) = 0.5 - sin(asin(1 - 2x) / 3), or the identity when it is off. */
    private float curveInverse(float v) {
        // Haze arrives clamped to [0, 1], so 1 - 2v stays within [-1, 1] and asin is defined.
        return smoothFogCurve
                ? 0.5F - (float) Math.sin(Math.asin(1F - 2F * v) / 3.0)
                : v;
    }

    /** The distance step: the configured step, or 5% of the remaining gap if that is larger. */
    private static float distanceStep(float current, float target, float stepDistance) {
        return Math.max(stepDistance, Math.abs(target - current) * 0.05F);
    }

    private static float enclosure(ClientLevel level, BlockPos pos) {
        // Sky light 15 gives 0 (open) and sky light 0 gives 1 (fully enclosed).
        return 1F - WorldProbe.skyLight(level, pos) / 15F;
    }

    /**
     * Counts fluid blocks straight above the camera, up to depthMax. With depthMax 16 and the
     * first empty block at offset 5, depth is 4 / 16 = 0.25. A depthMax of 0 or less returns 1.
     */
    private float waterDepth(ClientLevel level, BlockPos pos) {
        int range = BetterFogConfiguration.depthMax;
        for (int i = 1; i <= range; i++) {
            // The shared mutable position avoids an allocation per probed block.
            scratch.set(pos.getX(), pos.getY() + i, pos.getZ());
            if (level.getFluidState(scratch).isEmpty()) {
                return (float) (i - 1) / range;
            }
        }
        return 1F;
    }

    /**
     * Every profile starts from vanilla's color and the reference distances, then layers apply in
     * this order. Each layer blends from whatever the earlier ones left, so later layers win where
     * they overlap.
     */
    private void applyProfile(BiomeInfo info, Conditions c, boolean snowing) {
        accRed = baseRed;
        accGreen = baseGreen;
        accBlue = baseBlue;
        accStart = refStart;
        accEnd = refEnd;
        accOpacity = 1F;
        accSky = 1F;
        accNoise = 1F;
        accHaze = 1F;
        // Day and night are full layers, so a disabled one pulls toward the baseline. Optional
        // layers are skipped entirely when disabled.
        applyLayer(info.layer(FogLayer.DAY), 1F - c.night());
        applyLayer(info.layer(FogLayer.NIGHT), c.night());
        applyOptionalLayer(info.layer(FogLayer.SUNRISE), c.sunrise());
        applyOptionalLayer(info.layer(FogLayer.SUNSET), c.sunset());
        applyOptionalLayer(info.layer(FogLayer.MOON), c.moon());
        if (c.fluid() == FogType.WATER) {
            applyLayer(info.layer(FogLayer.WATER), 1F);
            applyOptionalLayer(info.layer(FogLayer.DEPTH), c.depth());
        } else if (c.fluid() == FogType.LAVA) {
            applyLayer(info.layer(FogLayer.LAVA), 1F);
        }
        CustomFogData snow = info.layer(FogLayer.SNOW);
        // An enabled snow layer replaces the rain layer while snowing, driven by the same rain
        // level.
        if (snowing && snow.isEnabled()) {
            applyOptionalLayer(snow, c.rain());
        } else {
            applyLayer(info.layer(FogLayer.RAIN), c.rain());
        }
        applyLayer(info.layer(FogLayer.THUNDER), c.thunder());
        if (!simpleCloudsOwnsClouds()) {
            applyOptionalLayer(info.layer(FogLayer.CLOUD), cloudBand.state(c.y()));
        }
        if (!clearVoidLoaded) {
            applyOptionalLayer(info.layer(FogLayer.VOID), voidBand.state(c.y()));
        }
        applyOptionalLayer(info.layer(FogLayer.ENCLOSED), c.enclosure());
        applyCaveLayer(info.layer(FogLayer.CAVE), c.y(), c.enclosure());
    }

    private void applyLayer(CustomFogData data, float state) {
        // A zero or negative state leaves the accumulator untouched.
        if (state <= 0F) {
            return;
        }
        // A disabled full layer still counts: it blends every channel back toward the baseline by
        // its state.
        if (!data.isEnabled()) {
            accRed = lerp(accRed, baseRed, state);
            accGreen = lerp(accGreen, baseGreen, state);
            accBlue = lerp(accBlue, baseBlue, state);
            accStart = lerp(accStart, refStart, state);
            accEnd = lerp(accEnd, refEnd, state);
            accOpacity = lerp(accOpacity, 1F, state);
            accSky = lerp(accSky, 1F, state);
            accNoise = lerp(accNoise, 1F, state);
            accHaze = lerp(accHaze, 1F, state);
            return;
        }
        applyAll(data, state);
    }

    private void applyOptionalLayer(CustomFogData data, float state) {
        if (data.isEnabled() && state > 0F) {
            applyAll(data, state);
        }
    }

    private void applyCaveLayer(CustomFogData data, float y, float enclosure) {
        // Cave fog applies only below caveYStart. With caveSkyGate on, it also scales with
        // enclosure, so it vanishes under open sky.
        if (!data.isEnabled() || y >= BetterFogConfiguration.caveYStart) {
            return;
        }
        float gated = BetterFogConfiguration.caveSkyGate ? enclosure : 1F;
        if (gated <= 0F) {
            return;
        }
        // Color uses the shorter curve, so it reaches full strength before distances and extras.
        applyColor(data, caveColorCurve.at(y) * gated);
        float main = caveCurve.at(y) * gated;
        applyOpacity(data, main);
        applyDistances(data, main);
        applyExtras(data, main);
    }

    private float caveState(float y, float enclosure) {
        return y >= BetterFogConfiguration.caveYStart ? 0F
                : caveCurve.at(y) * (BetterFogConfiguration.caveSkyGate ? enclosure : 1F);
    }

    private void applyAll(CustomFogData data, float state) {
        applyColor(data, state);
        applyOpacity(data, state);
        applyDistances(data, state);
        applyExtras(data, state);
    }

    private void applyColor(CustomFogData data, float state) {
        // Each channel's function takes the current accumulated value, so a layer transforms what
        // came before rather than setting an absolute value.
        accRed = lerp(accRed, data.red().apply(accRed), state);
        accGreen = lerp(accGreen, data.green().apply(accGreen), state);
        accBlue = lerp(accBlue, data.blue().apply(accBlue), state);
    }

    private void applyOpacity(CustomFogData data, float state) {
        accOpacity = lerp(accOpacity, data.opacity().apply(accOpacity), state);
    }

    private void applyDistances(CustomFogData data, float state) {
        accStart = lerp(accStart, data.start().apply(accStart), state);
        accEnd = lerp(accEnd, data.end().apply(accEnd), state);
    }

    private void applyExtras(CustomFogData data, float state) {
        accSky = lerp(accSky, data.sky().apply(accSky), state);
        accNoise = lerp(accNoise, data.noise().apply(accNoise), state);
        accHaze = lerp(accHaze, data.haze().apply(accHaze), state);
    }

    /**
     * A debug dump of the engine's inputs, targets and outputs.
     */
    public String describe() {
        return String.format(Locale.ROOT,
                "active=%s initialized=%s standdown=%s clearVoid=%s%n" +
                        "voxy: lod=%.0f rendering=%s iris=%s lodFog=%s shield=%s%n" +
                        "simpleclouds: loaded=%s ownsClouds=%s storminess=%.2f fogOn=%s cloudRange=%.2f%n" +
                        "biomes(%d): %s%n" +
                        "y=%.1f night=%.2f sunrise=%.2f sunset=%.2f moon=%.2f rain=%.2f%n" +
                        "cloud=%.2f void=%.2f cave=%.2f enclosed=%.2f depth=%.2f opacity=%.2f haze=%.3f%n" +
                        "base: rgb(%.2f %.2f %.2f) start=%.1f end=%.1f (ref start=%.1f end=%.1f)%n" +
                        "target: start=%.1f end=%.1f (farLimit=%.1f glow=%.2f)%n" +
                        "output: rgb(%.2f %.2f %.2f) start=%.1f end=%.1f (drift=%.3f) sky=%.2f glow=%.2f%n" +
                        "on screen: rgb(%.2f %.2f %.2f) captured=%s (this is what the LOD fog uses)",
                active, initialized, gameplayStanddown, clearVoidLoaded,
                voxyFarBlocks, voxyRendering, voxyIris, lodFogActive(), shieldVanillaFog(),
                simpleCloudsLoaded, simpleCloudsOwnsClouds(), scStorminess, scFogOn,
                BetterFogConfiguration.simpleCloudsDistance, dbgMix.size(),
                describeMix(),
                dbgY, dbgNight, dbgSunrise, dbgSunset, dbgMoon, dbgRain,
                dbgCloudState, dbgVoidState, dbgCaveState, dbgEnclosure, dbgDepth,
                dbgOpacity, dbgHaze,
                baseRed, baseGreen, baseBlue, baseStart, baseEnd, refStart, refEnd,
                dbgTargetStart, dbgTargetEnd, dbgFarLimit, dbgTargetGlow,
                red, green, blue, start, renderEnd(), noiseFactor, sky, glow,
                shownRed, shownGreen, shownBlue, haveShownColor);
    }

    private String describeMix() {
        StringBuilder out = new StringBuilder();
        for (Weighted w : dbgMix) {
            if (!out.isEmpty()) out.append(", ");
            // Weights print as whole percentages.
            out.append(String.format(Locale.ROOT, "%s %.0f%%", w.id(), w.weight() * 100F));
        }
        return out.isEmpty() ? "none" : out.toString();
    }

    private static float lerp(float from, float to, float fraction) {
        // A fraction at or beyond 0 or 1 returns the endpoint exactly, so the interpolation never
        // overshoots.
        return fraction <= 0F ? from : fraction >= 1F ? to : from + (to - from) * fraction;
    }

    /**
     * Moves current toward target by at most maxStep.
     */
    private static float stepToward(float current, float target, float maxStep) {
        // Never passes the target, whatever the step size.
        if (current > target) {
            return Math.max(target, current - maxStep);
        } else if (current < target) {
            return Math.min(target, current + maxStep);
        }
        return current;
    }

    private static float clamp01(float v) {
        return clamp(v, 0F, 1F);
    }

    private static float clamp(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }
}
