package net.irisshaders.iris.api.v0;

/** Stand-in for Iris's public API, for the tests: whether a shader pack is in use. */
public class IrisApi {
	private static final IrisApi INSTANCE = new IrisApi();

	public boolean shaderPackInUse;

	public static IrisApi getInstance() {
		return INSTANCE;
	}

	public boolean isShaderPackInUse() {
		return shaderPackInUse;
	}
}
