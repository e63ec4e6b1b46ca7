/*
 * Draws an order as a solid bar coloured by side, with the order text and a cancel strip at the
 * right edge. For buys, the colour is green or blue depending on the cancelled-orders default;
 * sells use a single sell colour. setOrder and setFont request a redraw only when something
 * actually changes. The order field is package-visible so the owning trade cell can read which
 * order is shown.
 */
package app.format;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.MWOrder;
import com.sun.prism.Graphics;
import com.sun.prism.paint.Color;

import app.layout.UiUtil;

import javafx.geometry.Pos;
import javafx.scene.text.Font;

public final class OrderBadge extends TextCell {
	public OrderBadge() {
		label.setColor(Color.BLACK);
		setTextColor(Color.WHITE);
		setAlignment(Pos.CENTER_LEFT);
	}
	
	@Override
	protected final void renderContent(Graphics g) {
		float w = (float)getWidth();
		float h = (float)getHeight();
		// Nothing is painted for a zero-size cell or when no order is set, so reset() leaves the
		// badge blank.
		if (w <= 0 || h <= 0) return;
		if (order == null) return;
		
		if (order.isBuy()) {
			g.setPaint(ChartDefaults.isCancelledOrders() ? buyGreenColor : buyBlueColor);
		} else {
			g.setPaint(sellColor);
		}
		
		g.fillRect(0, 0, w, h);		
		paintText(g);
		
		// Cancel area at the right edge
		g.setPaint(UiUtil.toPrismColor(ChartTheme.getTheme().CANCEL_BG));
		// The 20 pixel strip must stay in step with the width that TradeButtonCell.isXOverCancel
		// tests.
		g.fillRect(w - 20, 0, 20, h);
		// Right-aligns the "C" label 5 pixels from the edge and offsets it vertically from the
		// bar's middle.
		label.paint(g, w - label.getWidth() - 5, (float)Math.floor(h - (h - label.getHeight())/2 - 4), (int)w);
	}
		
	public final void setOrder(MWOrder order) {
		MWOrder prev = this.order;
		this.order = order;
		// Compares references, so setting the same order object again does not redraw.
		if (prev != order) redraw();		
	}
	
	@Override
	public final void setFont(Font font) {
		Font boldFont = UiUtil.toBoldFxFont(font);
		Font labelFont = UiUtil.toPlainFxFont(font);
		// The main text uses the bold form of the font; if it is already in use, nothing is
		// redrawn.
		if (layout.getFont() != null && layout.getFont().equals(boldFont)) return;
		layout.setFont(boldFont);
		label.setFont(labelFont);
		redraw();
	}
	
	@Override
	public final void reset() {
		super.reset();
		order = null;
	}
	
	MWOrder order;
	private CellTextLayout label = new CellTextLayout("C");
	private static Color buyBlueColor = UiUtil.toPrismColor(Colors.ACTION_BUY_BLUE);
	private static Color buyGreenColor = UiUtil.toPrismColor(Colors.ACTION_BUY_GREEN);
	private static Color sellColor = UiUtil.toPrismColor(Colors.ACTION_SELL);
}
