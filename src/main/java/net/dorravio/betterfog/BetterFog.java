package net.dorravio.betterfog;

import net.dorravio.betterfog.client.BetterFogClient;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The mod class NeoForge constructs on the client; it hands over to {@link BetterFogClient}. */
@Mod(value = "betterfog", dist = Dist.CLIENT)
public final class BetterFog {
	public static final Logger LOGGER = LoggerFactory.getLogger("betterfog");

	public BetterFog(ModContainer container) {
		BetterFogClient.init(container);
	}
}
