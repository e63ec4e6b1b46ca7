/*
 * Runs repeatedly to animate the ticker tape. Each run may re-render the panel's buffer and move
 * scrollOffset, either continuously at a per-speed pixel rate or in timed slides. It reads and
 * writes the panel's package-private fields directly and asks for a repaint only when something
 * visible changed.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.TickerScroll;

import java.awt.image.BufferedImage;
import java.util.List;

import task.AbstractTask;

final class TickerTapeUpdateTask extends AbstractTask {
	private TickerTapePanel panel;

	TickerTapeUpdateTask(TickerTapePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void execute() {
		if ((panel.disposed) || (panel.buffer == null))
			return;
		// With scrolling off, nothing happens until more than 500 ms pass after the last paint, so
		// idle tapes cost little.
		if ((ChartDefaults.getTickerScroll()) == TickerScroll.NONE)	
			if (System.currentTimeMillis() - panel.lastPaintTime <= 500)
				return;
		List tickers;
		BufferedImage buffer;
		if ((CommonUtils.isEmpty(tickers = panel.tickers)) || ((buffer = panel.buffer) == null))
			return;
		boolean repaint = false;
		// A zero first width means nothing was rendered yet, so the slide clock is set and the
		// buffer drawn; later, prices are re-rendered at most about every 500 ms.
		if (panel.firstTickerWidth <= 0) {
			panel.updateSlideTime();
			panel.renderBuffer();
			repaint = true;
		} else if ((panel.lastRenderTime > 0L) && (System.currentTimeMillis() - panel.lastRenderTime > 500L)) {
			panel.renderBuffer();
			repaint = true;
		}
		int offset = (int)Math.round(panel.scrollOffset);

		double move;
		switch (ChartDefaults.getTickerScroll()) {
			case NONE:
				return;
			case SCROLL_LEFT:
				// Once the first ticker has scrolled out, the next becomes first, wrapping to 0,
				// and the offset keeps its remainder to avoid a jump.
				if (panel.scrollOffset > panel.firstTickerWidth) {
					panel.tickerIndex += 1;
					if (panel.tickerIndex >= tickers.size())
						panel.tickerIndex = 0;
					panel.scrollOffset -= panel.firstTickerWidth;
					panel.renderBuffer();
					repaint = true;
				}
				if (panel.lastPaintTime > 0L) {
					// Distance is elapsed seconds since the last paint times a rate in pixels per
					// second; 100 ms at MEDIUM adds 4.5 pixels.
					move = (System.currentTimeMillis() - panel.lastPaintTime) / 1000.0D;
					switch (ChartDefaults.getTickerSpeed()) {
						case VERY_SLOW:
							panel.scrollOffset += move * 10;
							break;
						case SLOW:
							panel.scrollOffset += move * 20;
							break;
						case MEDIUM:
							panel.scrollOffset += move * 45;
							break;
						case FAST:
							panel.scrollOffset += move * 80;
							break;
						case VERY_FAST:
							panel.scrollOffset += move * 150;
							break;
						default:
							panel.scrollOffset += move * 15;
					}
				}

				int newoffset = (int)Math.round(panel.scrollOffset);

				// Repaints if the rounded offset moved, the buffer changed, or more than 200 ms
				// passed since the last paint.
				if ((System.currentTimeMillis() - panel.lastPaintTime > 200L) || (newoffset != offset) || (repaint))
					panel.repaint();
				break;
			case SLIDE_LEFT:
				if (panel.slideNextTime == 0)
					panel.updateSlideTime();
				long interval = TickerTapePanel.slideIntervalMillis();
				// The tape stays still until more than one slide interval passes after
				// slideNextTime, and then moves at 220 pixels per second.
				if (System.currentTimeMillis() - panel.slideNextTime > interval) {
					// On the first frame of a slide the start is the current time, so the first
					// step moves about zero.
					move = panel.slideStarted ? (double)panel.lastPaintTime : (double)System.currentTimeMillis();
					move = (System.currentTimeMillis() - move) / 1000.0D;
					panel.scrollOffset += move * 220;

					// When a slide passes the first ticker, the offset snaps to 0, the next ticker
					// leads, and a new pause begins.
					if (panel.scrollOffset > panel.firstTickerWidth) {
						panel.tickerIndex += 1;
						if (panel.tickerIndex >= tickers.size())
							panel.tickerIndex = 0;
						panel.scrollOffset = 0;
						panel.renderBuffer();
						panel.updateSlideTime();
						panel.slideStarted = false;
					} else {
						panel.slideStarted = true;
						newoffset = (int)Math.round(panel.scrollOffset);
						if ((System.currentTimeMillis() - panel.lastPaintTime <= 200L) && (newoffset == offset) && (!repaint))
							return;
					}
					panel.repaint();
				} else if (repaint)
					panel.repaint();
				break;
		}
	}
}
