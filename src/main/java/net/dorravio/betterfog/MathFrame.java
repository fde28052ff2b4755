/*
 * Shows a given panel in a centered window that ends the program when closed.
 */
package net.dorravio.betterfog;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class MathFrame extends JFrame {
	MathPanel panel;

	public MathFrame(MathPanel panel) {
		this.panel = panel;
		this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		this.add(panel);
		// Sizing must come before centering.
		this.pack();
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}
}
