/*
 * Fills the whole component with the theme's PANEL_BG color, which is read from the stored theme
 * on every paint rather than copied at construction.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 *  Painter for panel background using standard panel bg color
 */
final class PanelBackgroundPainter extends ComponentPainter {
	private Win8SilverTheme theme;

	PanelBackgroundPainter(Win8SilverTheme theme) {
		this.theme = theme;
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		g.setColor(theme.PANEL_BG);
		g.fillRect(0, 0, width, height);
	}

}
