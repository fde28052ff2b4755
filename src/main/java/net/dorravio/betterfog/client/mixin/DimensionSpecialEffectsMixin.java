package net.dorravio.betterfog.client.mixin;

import net.dorravio.betterfog.client.BetterFogClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Scales the alpha of the sunrise / sunset glow the sky pass draws by the engine's
 * {@code skyGlowVisibility}, so the glow fades where the fog hides the horizon.
 */
@Mixin(targets = "net.minecraft.client.renderer.DimensionSpecialEffects")
public abstract class DimensionSpecialEffectsMixin {

    @Inject(method = "getSunriseColor", at = @At("RETURN"))
    private void betterfog$fadeSunriseGlow(float timeOfDay, float partialTicks, CallbackInfoReturnable<float[]> cir) {
        // The glow colour is RGBA; null means no glow at this time of day.
        float[] glow = cir.getReturnValue();
        if (glow != null) {
            glow[3] *= BetterFogClient.ENGINE.skyGlowVisibility();
        }
    }
}
