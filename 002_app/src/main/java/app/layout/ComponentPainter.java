/*
 * Adapts Swing's Painter to a component-typed hook: paint casts its object to JComponent and
 * forwards to paintComponent, which subclasses override.
 */
package app.layout;

import java.awt.Graphics2D;

import javax.swing.JComponent;

public class ComponentPainter implements javax.swing.Painter {
	
	public void paintComponent(Graphics2D g, JComponent c, int width, int height) {
	}
	
	@Override
	public void paint(Graphics2D g, Object object, int width, int height) {
		paintComponent(g, (JComponent) object, width, height);
	}
}
