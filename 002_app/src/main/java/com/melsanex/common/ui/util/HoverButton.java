/*
 * Icon button that paints a translucent fill and a gray outline behind a centered icon while its
 * hovered flag is set, and stores a single Action. The three setters all replace that one action,
 * and clearHover turns the highlight off.
 */
package com.melsanex.common.ui.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class HoverButton extends JComponent {

	public HoverButton(ImageIcon imgIcon) {
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder());
		this.icon = imgIcon;
		addMouseListener(new HoverButtonMouseListener(this));
	}

	@Override
	protected void paintComponent(final Graphics graphics) {
		final Graphics2D g2d = (Graphics2D) graphics;
		Dimension size = getSize();
		
		// The stroke is restored at the end so the change does not carry over to later painting.
		Stroke s = g2d.getStroke();
		
		if (hovered) {
			g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1.0f));
			g2d.setColor(fillColor);
			// The rectangle is one pixel smaller than the component, so the outline's right and
			// bottom edges stay inside it.
			Rectangle r = new Rectangle(0, 0, size.width-1, size.height-1);
			g2d.fill(r);
			
			g2d.setColor(Color.GRAY);
			g2d.draw(r);
		}
		// Centers the icon: a 24-pixel-wide button with a 16-pixel icon draws it at x = 4.
		g2d.drawImage(icon.getImage(), (getWidth() - icon.getIconWidth()) / 2, (getHeight() - icon.getIconHeight()) / 2, null);
		g2d.setStroke(s);
	}
	
	final public void setAction(Action action) {
		this.action = action;
	}

	final public void addActionListener(Action action) { setAction(action); }

	final public void setListener(Action action) { setAction(action); }

	final public void clearHover() {
		hovered = false;
		repaint();
	}

	boolean hovered = false;
	private ImageIcon icon;
	Color fillColor = defaultFill;
	Action action = null; 

	static Color defaultFill = new Color(255, 240, 0, 60);
	static Color borderColor = new Color(255, 240, 0, 140);
}
