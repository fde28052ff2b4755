/*
 * Maps a region of math coordinates onto pixels and paints it one point at a time, coloring each
 * point by drawColor, which subclasses override. paint sets sizeX, sizeY, step and the Graphics
 * the drawing helpers use, so those helpers work only during or after paint.
 */
package net.dorravio.betterfog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Panel;

public class MathPanel extends Panel {
	public float sizeXAxis = 5;
	public float sizeYAxis = 3;
	public float centerX = 0;
	public float centerY = 0;

	public int sizeX;
	public int sizeY;

	public float step;
	
	private Graphics2D g2D;

	public MathPanel() {
		setPreferredSize(new Dimension(800, 400));
	}

	@Override
	public void paint(Graphics g) {
		sizeX = getSize().width;
		sizeY = getSize().height;
		
		// Math units per pixel: with sizeXAxis 5 and an 800-pixel width, step is 0.00625.
		step = sizeXAxis / sizeX;
		
		g2D = (Graphics2D) g;
		
		for(float x = centerX-sizeXAxis; x < sizeXAxis+centerX; x+=step) {
			for(float y = centerY-sizeYAxis; y < sizeYAxis+centerY; y+=step) {
				g2D.setColor(drawColor(x, y));
				drawPointP(x,y);
			}
		}
	}
	
	public Color drawColor(float x, float y) {
		
		return Color.white;
	}
		
	public void drawPoint(int x, int y) {
		g2D.drawLine(x, y, x, y);
	}
	
	public void drawPointP(float x, float y) {
		// Puts (centerX, centerY) at the panel's middle; for example, x = 1 with center 0, step
		// 0.00625 and width 800 gives pixel 560.
		drawPoint((int) Math.floor(((x - centerX) / step) + (sizeX / 2.0F)), (int) Math.floor(((y - centerY) / step) + (sizeY / 2.0F)));
	}

	public void drawSquareP(float x, float y, int l) {
		g2D.drawRect((int) ((x - centerX) / step + (sizeX / 2)), (int) ((y - centerY) / step + (sizeY / 2)), l, l);
	}
	
	public void drawLineP(float x, float y,float x1, float y1) {
		g2D.drawLine((int) ((x - centerX) / step + (sizeX / 2)), (int) ((y - centerY) / step + (sizeY / 2)), (int) ((x1 - centerX) / step + (sizeX / 2)), (int) ((y1 - centerY) / step + (sizeY / 2)));
	}
}
