/*
 * Starts the program by opening a window that shows a TestPanel.
 */
package net.dorravio.betterfog;

public class Main {
	public static void main(String[] args) {
		new MathFrame(new TestPanel());
	}
}
