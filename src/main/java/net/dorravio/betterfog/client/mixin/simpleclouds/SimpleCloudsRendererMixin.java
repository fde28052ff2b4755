package net.dorravio.betterfog.client.mixin.simpleclouds;

import net.dorravio.betterfog.client.BetterFogClient;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Caps Simple Clouds' cloud fade end to the engine's {@code cloudFogEndCap} and scales
 * {@code fogStart} proportionally. A non-positive cap leaves the cloud fog untouched.
 */
@Mixin(targets = "dev.nonamecrackers2.simpleclouds.client.renderer.SimpleCloudsRenderer", remap = false)
public abstract class SimpleCloudsRendererMixin {

    @Shadow private float fogStart;

    @Shadow private float fogEnd;

    @Inject(
            method = "renderBeforeLevel",
            at = @At(value = "INVOKE", target = "Ldev/nonamecrackers2/simpleclouds/client/mesh/generator/CloudMeshGenerator;setCullDistance(F)V"),
            require = 0
    )
    private void betterfog$clampCloudFade(CallbackInfo ci) {
        // The cap is computed from the cloud fog end currently in place.
        float cap = BetterFogClient.ENGINE.cloudFogEndCap(this.fogEnd);
        if (cap <= 0.0F) return;
        if (this.fogEnd > cap) {
            // Scale fogStart before overwriting fogEnd, since the ratio divides by the old end;
            // e.g. start 200, end 400, cap 300 gives start 150, end 300, so the fade keeps its
            // proportion.
            this.fogStart *= cap / this.fogEnd;
            this.fogEnd = cap;
        }
    }
}
