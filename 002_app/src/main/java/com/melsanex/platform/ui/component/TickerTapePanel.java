/*
 * Draws a horizontal strip of ticker prices into an off-screen buffer and paints that buffer
 * shifted left by a scroll offset. The resize listener creates the buffer. The update task
 * advances scrollOffset and tickerIndex and re-renders, and paintComponent only copies the buffer.
 * Both the renderer and the painter lock the buffer, so a paint never copies a half-drawn image.
 * dispose must be called to stop the task and detach the ticker listeners.
 */
package com.melsanex.platform.ui.component;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Enums.TickerScroll;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import app.layout.UiUtil;
import app.api.ImageCache;

public final class TickerTapePanel extends JPanel implements PropertyChangeListener {
	/**
	 * Index of the ticker drawn first; it is reset to 0 whenever the list is set.
	 */
	List tickers;
	int tickerIndex = 0;
	/**
	 * Pixels the buffer is shifted left on paint; it drops back by the first ticker's width when
	 * that ticker scrolls out.
	 */
	double scrollOffset = 0;
	/**
	 * Width of the ticker at tickerIndex from the last render; zero until the first render, which
	 * the update task uses as its signal to start.
	 */
	int firstTickerWidth = 0;
	boolean disposed = false;
	/**
	 * Written by paintComponent and read by the update task to turn elapsed time into scroll
	 * distance.
	 */
	long lastPaintTime = 0;
	long lastRenderTime = 0;
	long slideNextTime = 0;
	boolean slideStarted = false;
	
	private Object updateTask;

	BufferedImage buffer;

	private static Image priceDownImage = ImageCache.loadBufferedImage("images/function/price_down.png");
	private static Image priceUpBlueImage = ImageCache.loadBufferedImage("images/function/price_up_blue.png");
	private static Image priceUpGreenImage = ImageCache.loadBufferedImage("images/function/price_up_green.png");

	private static int arrowWidth = priceDownImage.getWidth(null);
	private static int arrowHeight = priceDownImage.getHeight(null);

	public TickerTapePanel() {
		refreshLayout();
		// The update task is scheduled here and cancelled only in dispose.
		updateTask = Context.getLogWriter().scheduleTask(new TickerTapeUpdateTask(this), 16);
		addComponentListener(new TickerTapeResizeListener(this));
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		String prop;
		// Only price changes trigger a repaint; the repaint shows the current buffer, and the new
		// prices appear once the update task re-renders.
		if (!CommonUtils.contains(prop = evt.getPropertyName(), new String[] { "lastPrice",
				"askPrice", "bidPrice" })) {
			return;
		}
		repaint();
	}
	
	final void updateSlideTime() {
		long interval = slideIntervalMillis();
		long now = System.currentTimeMillis();
		long time = CommonUtils.getServerTime();
		// Aligns the next slide time to a whole number of intervals after server time. For
		// example, with an interval of 4000 and now 9500 ahead of server time, the integer
		// division gives 2, so slideNextTime is server time plus 8000.
		slideNextTime = time + (long)Math.floor((now - time) / interval) * interval;
	}
	
	/**
	 * These are slide pauses in milliseconds, compared against currentTimeMillis by the update
	 * task.
	 */
	static long slideIntervalMillis() {
		switch (ChartDefaults.getTickerSpeed()) {
			case VERY_SLOW:
				return 10000;
			case SLOW:
				return 7000;
			case MEDIUM:
				return 4000;
			case FAST:
				return 2000;
			case VERY_FAST:
				return 1000;
			default:
				return 5000;
		}
	}

	public final void refreshLayout() {
		FontMetrics fm = UiUtil.getFontMetrics2(ChartDefaults.getFooterFont());
		// The width is 0 so the layout decides it; the height is the footer font height plus 6
		// pixels of padding.
		setPreferredSize(new Dimension(0, fm.getHeight() + 6));
		setMinimumSize(new Dimension(0, fm.getHeight() + 6));
		setTickers(ChartDefaults.getTickers());
	}

	private void setTickers(List tickers) {
		// An unchanged list only rewinds the scroll and keeps the listener registrations.
		if (CommonUtils.listsEqual(tickers, this.tickers)) {
			tickerIndex = 0;
			scrollOffset = 0;
			return;
		}
		List oldTickers;
		if (!CommonUtils.isEmpty(oldTickers = this.tickers)) {
			for (Iterator it = oldTickers.iterator(); it.hasNext();) {
				Ticker t = (Ticker) it.next();
				// Detaches only tickers absent from the new list, and the loop below attaches only
				// tickers absent from the old one, so tickers in both keep one registration.
				if ((!CommonUtils.isEmpty(tickers)) && (tickers.contains(t)))
					continue;
				t.removePropertyChangeListener(this);
			}
		}
		if (tickers == null) {
			this.tickers = null;
			return;
		}
		for (Iterator it = tickers.iterator(); it.hasNext();) {
			Ticker t = (Ticker) it.next();
			if ((!CommonUtils.isEmpty(oldTickers)) && (oldTickers.contains(t)))
				continue;
			t.addPropertyChangeListener(this);
		}
		tickerIndex = 0;
		scrollOffset = 0;
		this.tickers = tickers;
		repaint();
	}

	public final void dispose() {
		// The update task checks disposed and stops touching the panel.
		disposed = true;
		if (updateTask != null)
			Context.getLogWriter().cancelTask(updateTask);
		List tickers;
		if ((tickers = this.tickers) == null)
			return;
		for (Iterator it = tickers.iterator(); it.hasNext();) {
			Ticker t;
			(t = (Ticker) it.next()).removePropertyChangeListener(this);
		}
		this.tickers = null;
	}

	final void renderBuffer() {
		BufferedImage buf;
		if ((buf = buffer) == null)
			return;

		// paintComponent locks on the same image, and the resize listener replaces the buffer
		// field instead of drawing into the old image.
		synchronized (buf) {
			Graphics2D buffGc = buf.createGraphics();
			WindowTheme theme = WindowTheme.getTheme();

			buffGc.setColor(theme.TICKER_TAPE_BG);
			buffGc.fillRect(0, 0, buf.getWidth(), buf.getHeight());

			List tickers;
			if (CommonUtils.isEmpty(tickers = this.tickers)) {
				buffGc.dispose();
				return;
			}
			buffGc.setFont(ChartDefaults.getFooterFont());
			FontMetrics fm = buffGc.getFontMetrics();
			int h;
			// The baseline is the font height plus half the spare panel height, raised by 2 to 5
			// pixels depending on font size; h=15 in a 21-pixel panel gives 15+3-3=15.
			int y = (h = fm.getHeight()) + (getHeight() - h) / 2;
			if (h > 19)
				y -= 5;
			else if (h > 16)
				y -= 4;
			else if (h > 10)
				y -= 3;
			else
				y -= 2;

			int imgY;
			// Centres the arrow vertically and clamps at 0; a 21-pixel panel with a 9-pixel arrow
			// gives 21-9-6-1=5.
			if ((imgY = getHeight() - arrowHeight - (getHeight() - arrowHeight) / 2 - 1) < 0)
				imgY = 0;
			UiUtil.applyQualityHints(buffGc);
			buffGc.setColor(theme.TICKER_TAPE_FG);

			int x = 0;
			int firstWidth = 1;
			int maxX = buf.getWidth();
			for (int i = tickerIndex; i < tickers.size(); i++) {
				int w = drawTicker(buffGc, fm, (Ticker) tickers.get(i), y, imgY, x);
				x += w;
				// Only the first ticker drawn sets firstTickerWidth, which the update task uses as
				// the distance that ends a scroll step.
				if (firstWidth == 1) {
					firstTickerWidth = w;
					firstWidth = 0;
				}
				if (x > maxX)
					break;
			}
			// Fill the rest of the buffer by repeating the list from the start
			while (x < maxX) {
				for (int i = 0; i < tickers.size(); i++) {
					x += drawTicker(buffGc, fm, (Ticker) tickers.get(i), y, imgY, x);
					if (x > maxX)
						break;
				}
			}
			buffGc.dispose();
			lastRenderTime = System.currentTimeMillis();
		}
	}

	// Draws one ticker at startX and returns the width it takes up
	private static int drawTicker(Graphics2D buffGc, FontMetrics fm, Ticker ticker, int y, int imgY, int startX) {
		String txt = ticker.getSymbol() + " ";
		// Instruments with historical prices show the last price; others show the midpoint.
		if (ServiceHome.hasHistoricalPrices(ticker.getInstrument())) {
			txt += ticker.format("lastPrice");
		} else {
			txt += ticker.format("midpoint");
		}
		int x = startX;
		int tickerWidth = fm.stringWidth(txt) + 2;
		int width = tickerWidth;
		float change = ticker.getChange();
		String chg = "";
		// A nonzero change reserves room for the arrow and the change text. The text is "change
		// (changePer)" with both flags set, one of the two with one flag, and empty with neither.
		// An unchanged ticker gets 3 pixels of padding instead.
		if (change != 0) {
			width += 5 + arrowWidth;
			if (ChartDefaults.isShowTickerPrices()) {
				chg = ticker.format("change");
				if (ChartDefaults.isShowTickerSymbols()) {
					chg += " (" + ticker.format("changePer") + ")";
				}
			} else if (ChartDefaults.isShowTickerSymbols()) {
				chg = ticker.format("changePer");
			}
			width += fm.stringWidth(chg) + 2;
		} else {
			width += 3;
		}

		boolean dark = WindowTheme.isDarkTheme();
		if (change > 0) {
			Image img = priceUpBlueImage;
			// The green color and arrow are used only when ChartDefaults.isCancelledOrders() is
			// true; otherwise blue is used.
			if (ChartDefaults.isCancelledOrders()) {
				if (dark) buffGc.setColor(Colors.FONT_UP_GREENL);
				else buffGc.setColor(Colors.FONT_UP_GREEN);
				img = priceUpGreenImage;
			} else {
				if (dark) buffGc.setColor(Colors.FONT_UP_BLUEL);
				else buffGc.setColor(Colors.FONT_UP_BLUE);
			}
			buffGc.drawString(txt, x, y);
			buffGc.drawImage(img, x + tickerWidth, imgY, null);
			if (!CommonUtils.isEmpty(chg))
				buffGc.drawString(chg, x + tickerWidth + arrowWidth + 3, y);
		} else if (change < 0) {
			if (dark) buffGc.setColor(Colors.FONT_DOWN_REDL);
			else buffGc.setColor(Colors.FONT_DOWN_RED);
			buffGc.drawString(txt, x, y);
			buffGc.drawImage(priceDownImage, x + tickerWidth, imgY, null);
			if (!CommonUtils.isEmpty(chg))
				buffGc.drawString(chg, x + tickerWidth + arrowWidth + 3, y);
		} else {
			buffGc.setColor(WindowTheme.getTheme().TICKER_TAPE_FG);
			buffGc.drawString(txt, x, y);
		}
		return width;
	}

	@Override
	protected final void paintComponent(Graphics gc) {
		Graphics2D gc2 = (Graphics2D) gc;
		BufferedImage buf;
		if ((buf = buffer) == null)
			return;
		// With scrolling off the buffer is drawn unshifted, even if scrollOffset has a leftover
		// value.
		int offset = ChartDefaults.getTickerScroll() == TickerScroll.NONE ? 0 : (int)Math.round(scrollOffset);
		synchronized (buf) {
			gc2.drawImage(buf, -offset, 0, this);
		}
		lastPaintTime = System.currentTimeMillis();
	}
}
