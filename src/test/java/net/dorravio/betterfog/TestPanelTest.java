/*
 * Paints the panel at its preferred size into an 800 by 400 image without a display. At the top,
 * middle and bottom rows, columns up to 559 must come out black and columns from 560 white.
 */
package net.dorravio.betterfog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/** J23: the Swing window's panel, painted headless. */
class TestPanelTest {
	@Test
	void blackLeftOfXOneWhiteFromIt() {
		TestPanel panel = new TestPanel();
		panel.setSize(panel.getPreferredSize());
		BufferedImage image = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB);
		panel.paint(image.getGraphics());
		for (int y : new int[] {0, 200, 399}) {
			assertEquals(Color.black.getRGB(), image.getRGB(100, y));
			assertEquals(Color.black.getRGB(), image.getRGB(559, y));
			assertEquals(Color.white.getRGB(), image.getRGB(560, y));
			assertEquals(Color.white.getRGB(), image.getRGB(799, y));
		}
	}
}
