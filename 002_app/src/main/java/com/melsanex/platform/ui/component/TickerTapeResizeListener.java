/*
 * Keeps the ticker tape's buffer sized to the panel plus 200 pixels of extra width, so content
 * shifted left by the scroll offset is already drawn. The buffer is created on first show and
 * replaced on every resize, and each time it is rendered and repainted at once.
 */
package com.melsanex.platform.ui.component;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;

final class TickerTapeResizeListener implements ComponentListener {
	private TickerTapePanel panel;

	TickerTapeResizeListener(TickerTapePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void componentShown(ComponentEvent evt) {
		// A buffer already made by a resize is reused when the panel is shown again.
		if (panel.buffer != null)
			return;
		panel.buffer = new BufferedImage(panel.getWidth() + 200, panel.getHeight(), 2);
		panel.renderBuffer();
		panel.repaint();
	}

	@Override
	public final void componentHidden(ComponentEvent evt) {
	}

	@Override
	public final void componentResized(ComponentEvent evt) {
		// A new image is assigned instead of resizing the old one, so a paint holding the old
		// image's lock finishes on consistent pixels.
		panel.buffer = new BufferedImage(panel.getWidth() + 200, panel.getHeight(), 2);
		panel.renderBuffer();
		panel.repaint();
	}

	@Override
	public final void componentMoved(ComponentEvent evt) {
	}
}
