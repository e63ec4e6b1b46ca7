/*
 * Paints a component's whole area with the window theme's panel background color. The generic
 * paint entry point casts its object to JComponent and delegates to paintComponent.
 */
package com.melsanex.platform.common.themes;

import app.layout.ComponentPainter;

import java.awt.Graphics2D;

import javax.swing.JComponent;

final class WindowThemeBackgroundPainter extends ComponentPainter {

	private WindowTheme windowTheme;

	WindowThemeBackgroundPainter(WindowTheme windowTheme) {
		super();
		this.windowTheme = windowTheme;
	}

	@Override
	public final void paintComponent(Graphics2D graphics, JComponent component, int width, int height) {
		// PANEL_BG is read on every paint, so a change to the theme shows on the next repaint.
		graphics.setColor(windowTheme.PANEL_BG);
		graphics.fillRect(0, 0, width, height);
	}

	@Override
	public final void paint(Graphics2D graphics, Object object, int width, int height) {
		// The object must be a JComponent, or the cast throws ClassCastException.
		paintComponent(graphics, (JComponent)object, width, height);
	}
}
