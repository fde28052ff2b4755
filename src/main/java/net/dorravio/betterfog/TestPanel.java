/*
 * Paints points left of x = 1 black and all others white.
 */
package net.dorravio.betterfog;

import java.awt.Color;

public class TestPanel extends MathPanel{
	@Override
	public Color drawColor(float x, float y) {
		if(x < 1) {
			return Color.black;
		}
		return Color.white;
	}
}
