package net.dorravio.betterfog.client.mixin.voxy;

import net.dorravio.betterfog.client.BetterFogClient;
import net.dorravio.betterfog.client.FogEngine;

import org.lwjgl.opengl.GL30C;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Redirects the {@code glUniform4f} calls in Voxy's {@code NormalRenderPipeline.finish}.
 * While the engine's LoD fog is active, uniform location 4 receives
 * {@code FogEngine.lodFogEndParams()} and location 5 {@code lodFogColor()}; every other
 * call passes through unchanged. {@code require = 0} so a missing target is skipped.
 */
@Mixin(targets = "me.cortex.voxy.client.core.NormalRenderPipeline", remap = false)
public abstract class NormalRenderPipelineMixin {

    /**
     * A redirect replaces every glUniform4f call in finish, so each branch below must issue the
     * call itself or that uniform is never set.
     */
    @Redirect(
            method = "finish",
            at = @At(value = "INVOKE", target = "Lorg/lwjgl/opengl/GL30C;glUniform4f(IFFFF)V"),
            require = 0
    )
    private void betterfog$armLodFog(int loc, float v0, float v1, float v2, float v3) {
        FogEngine engine = BetterFogClient.ENGINE;
        // With LoD fog inactive, Voxy's own values pass through untouched.
        if (!engine.lodFogActive()) {
            GL30C.glUniform4f(loc, v0, v1, v2, v3);
            return;
        }

        if (loc == 4) {
            float[] endParams = engine.lodFogEndParams();
            // The fourth component is forced to 0 whatever the engine holds, so lodFogEndParams
            // needs at least three entries and lodFogColor at least four.
            GL30C.glUniform4f(loc, endParams[0], endParams[1], endParams[2], 0.0F);
        } else if (loc == 5) {
            float[] color = engine.lodFogColor();
            GL30C.glUniform4f(loc, color[0], color[1], color[2], color[3]);
        } else {
            GL30C.glUniform4f(loc, v0, v1, v2, v3);
        }
    }
}
