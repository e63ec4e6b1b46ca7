/*
 * Draws a profit-and-loss ladder along the right edge of a price graph while the graph's
 * instrument has a nonzero position. It shows a 15-pixel bar from the average entry price to the
 * price that matches the current PnL, PnL labels at evenly spaced values, and a boxed label with
 * the current PnL. reset must run before painting, because it derives the label step stored in
 * tickSize and the ladder's width and bounds, and doPaint reuses that step. The component
 * registers with the static PositionDirectory and with the ticker's ask and bid properties.
 * Position add, change, remove and close events, connection resets and price changes all funnel
 * into requestRepaint, and refresh and deselectItem undo those registrations.
 */
package app.chart2;

import app.chart.ChartSettings;
import app.data.PriceGraph;
import app.io.TradingListener;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Util;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class PnLLadder
extends BaseDrawComponent
implements TradingListener, PropertyChangeListener
{
    /**
     * Line colors for the PnL bar: the unsuffixed pair is used for a zero or negative PnL, and the
     * AUTO or SIM pair for a profit, picked by ChartDefaults.isCancelledOrders().
     */
    private static Color LINE_LIGHT = new Color(255, 215, 225);
    private static Color LINE_DARK = new Color(120, 0, 0);
    private static Color LINE_LIGHT_AUTO = new Color(190, 255, 190);
    private static Color LINE_DARK_AUTO = new Color(0, 100, 0);
    private static Color LINE_LIGHT_SIM = new Color(200, 230, 255);
    private static Color LINE_DARK_SIM = new Color(0, 0, 120);
    /**
     * Fill colors for the current-PnL label box, chosen by the same rules as the line colors.
     */
    private static Color LABEL_LIGHT = new Color(255, 170, 180);
    private static Color LABEL_DARK = new Color(175, 0, 0);
    private static Color LABEL_LIGHT_AUTO = new Color(110, 255, 120);
    private static Color LABEL_DARK_AUTO = new Color(0, 140, 0);
    private static Color LABEL_LIGHT_SIM = new Color(150, 200, 255);
    private static Color LABEL_DARK_SIM = new Color(0, 0, 175);
    private PriceGraph host;
    private Ticker ticker;
    /**
     * Stays -1 until reset gets past all its guards, and requestRepaint ignores events while it is
     * negative.
     */
    private int ladderWidth = -1;
    /**
     * PnL distance between ladder labels, set by reset and read by doPaint; it is 1.0 until the
     * first successful reset.
     */
    private double tickSize = 1.0f;

    public PnLLadder(PriceGraph priceGraph) {
        super(priceGraph);
        this.host = priceGraph;
        // Registers with the static PositionDirectory, which then holds this component until
        // refresh or deselectItem removes it.
        PositionDirectory.addTradingListener(this);
        setTicker(priceGraph.getTicker());
    }

    @Override
    public final boolean isHovered() {
        return true;
    }

    @Override
    public final void reset() {
        PriceGraph graph;
        Ticker currentTicker;
        // Returns without touching bounds or ladderWidth when the graph, ticker, alert instrument
        // or a nonzero position is missing.
        if ((graph = this.host) == null || (currentTicker = this.ticker) == null) {
            return;
        }
        if (!graph.isReady()) {
            return;
        }
        MWInstrument instrument;
        if ((instrument = graph.getAlertInstrument()) == null) {
            return;
        }
        int position;
        if ((position = PositionDirectory.getPosition(instrument, (String) null)) == 0) {
            return;
        }
        Rectangle graphBounds = graph.getGraphBounds();
        AbstractVerticalAxis axis = graph.getVerticalAxis();
        float avgPrice = PositionDirectory.getAvgPrice(instrument, null);
        double maxValue = axis.getMaxValue();
        double minValue = axis.getMinValue();
        // PnL the position would show at the prices at the top and bottom of the visible axis,
        // after rounding those prices to the instrument's tick.
        double maxPnL = currentTicker.calcPnL(avgPrice, instrument.round((float)maxValue), position);
        double minPnL = currentTicker.calcPnL(avgPrice, instrument.round((float)minValue), position);
        double step = Math.abs(maxPnL - minPnL);
        // Aims for one label per 30 pixels, dividing the height by 30 in integer arithmetic; for
        // example, PnLs of 1200 and -300 on a 600-pixel graph give 1500 / 20 = 75, which the loop
        // below snaps to 100.
        step /= graphBounds.height / 30;
        double[] steps = new double[] {1.0D, 2.0D, 5.0D, 10.0D, 20.0D, 50.0D, 100.0D, 200.0D, 500.0D, 1000.0D, 2000.0D, 5000.0D, 10000.0D, 20000.0D, 50000.0D, 100000.0D, 200000.0D, 500000.0D, 1000000.0D };
        // Snap the raw step up to the first larger "nice" value
        for (int j = 0; j < steps.length; j++)
        {
            double candidate;
            // The comparison is strict, so a raw step of exactly 100 becomes 200, and a step of
            // 1000000 or more keeps its raw value.
            if (step < (candidate = steps[j]))
            {
                step = candidate;
                break;
            }
        }
        this.tickSize = step;
        // Starts from the lower of the two PnLs rounded by Util.round to the step, matching where
        // doPaint's label loops begin.
        double start = Util.round(Math.min(minPnL, maxPnL), step);
        FontMetrics fontMetrics = UiUtil.getFontMetrics2(FontDefaults.getLabelFont());
        int maxWidth = 0;
        // Measures each label doPaint can draw, so the ladder is as wide as the widest formatted
        // PnL.
        for (double value = start; value < Math.max(minPnL, maxPnL); value += step)
        {
            int width;
            if ((width = fontMetrics.stringWidth(ComponentFactory.formatPnl(value))) > maxWidth)
            {
                maxWidth = width;
            }
        }
        // Adds 20 pixels of padding and anchors the ladder to the graph's right edge across its
        // full height.
        this.ladderWidth = (maxWidth + 20);
        this.bounds = new Rectangle((int)(graphBounds.getMaxX() - this.ladderWidth), graphBounds.y, this.ladderWidth, graphBounds.height);
    }

    @Override
    public final void refresh() {
        // After the superclass refresh, the listeners are removed and host is cleared, so later
        // events and paints return early.
        super.refresh();
        PositionDirectory.removeTradingListener(this);
        this.host = null;
        setTicker(null);
    }

    @Override
    public final void deselectItem() {
        // Unlike refresh, this keeps host, but with the ticker cleared both doPaint and reset
        // return early.
        PositionDirectory.removeTradingListener(this);
        setTicker(null);
    }

    @Override
    protected final void doPaint(Graphics2D graphics) {
        PriceGraph graph;
        Ticker currentTicker;
        if ((graph = this.host) == null || (currentTicker = this.ticker) == null) {
            return;
        }
        if (!graph.isReady()) {
            return;
        }
        MWInstrument instrument;
        if ((instrument = graph.getAlertInstrument()) == null) {
            return;
        }
        int position;
        if ((position = PositionDirectory.getPosition(instrument, (String) null)) == 0) {
            return;
        }
        // Current PnL from the directory; the bar and the boxed label use it, while the ladder
        // labels use PnLs computed from axis prices.
        double pnl = PositionDirectory.getPnL(instrument, null);
        Rectangle graphBounds = graph.getGraphBounds();
        AbstractVerticalAxis axis = graph.getVerticalAxis();
        float avgPrice = PositionDirectory.getAvgPrice(instrument, null);
        int avgY = (int)axis.toY(avgPrice);
        boolean dark = graph.getSettings().getChartTheme().isDark();
        int right = (int)graphBounds.getMaxX();
        // A positive PnL uses the AUTO or SIM profit color depending on
        // ChartDefaults.isCancelledOrders(), and a zero or negative PnL uses the loss color.
        Color profitColor = dark ? ChartDefaults.isCancelledOrders() ? LINE_DARK_AUTO : LINE_DARK_SIM : ChartDefaults.isCancelledOrders() ? LINE_LIGHT_AUTO : LINE_LIGHT_SIM;
        Color lossColor = dark ? LINE_DARK : LINE_LIGHT;
        Color barColor = pnl > 0.0D ? profitColor : lossColor;
        // Converts the current PnL back into the price at which the position would show it, which
        // gives the bar's other end.
        int pnlY = (int)axis.toY(currentTicker.calcAndConvertPrice(pnl, avgPrice, position));
        graphics.setColor(barColor);
        // Orders the two y values so the 15-pixel bar at the right edge always has a non-negative
        // height.
        graphics.fill(avgY < pnlY ? new Rectangle(right - 15, avgY, 15, pnlY - avgY) : new Rectangle(right - 15, pnlY, 15, avgY - pnlY));
        double maxValue = axis.getMaxValue();
        double minValue = axis.getMinValue();
        double maxPnL = currentTicker.calcPnL(avgPrice, instrument.round((float)maxValue), position);
        double minPnL = currentTicker.calcPnL(avgPrice, instrument.round((float)minValue), position);
        // Reuses the step computed by reset instead of deriving it again on each paint.
        double step = this.tickSize;
        graphics.setColor(dark ? Color.WHITE : Color.BLACK);
        graphics.setFont(FontDefaults.getLabelFont());
        FontMetrics fontMetrics = graphics.getFontMetrics();
        // Half the ascent is added to each baseline so labels sit vertically centered on their
        // price level.
        int halfAscent = fontMetrics.getAscent() / 2;
        // A long position walks from the rounded minPnL up to maxPnL, and any other position from
        // the rounded maxPnL up to minPnL; a loop whose start is not below its end draws nothing.
        if (position > 0) {
            for (double value = Util.round(minPnL, step); value < maxPnL; value += step)
            {
                int y = (int)axis.toY(currentTicker.calcAndConvertPrice(value, avgPrice, position));
                String label = ComponentFactory.formatPnl(value);
                int width = fontMetrics.stringWidth(label);
                // Right-aligns each label 7 pixels inside the graph's right edge.
                graphics.drawString(label, right - width - 7, y + halfAscent);
            }
        } else {
            for (double value = Util.round(maxPnL, step); value < minPnL; value += step)
            {
                int y = (int)axis.toY(currentTicker.calcAndConvertPrice(value, avgPrice, position));
                String label = ComponentFactory.formatPnl(value);
                int width = fontMetrics.stringWidth(label);
                graphics.drawString(label, right - width - 7, y + halfAscent);
            }
        }
        int ascent = fontMetrics.getAscent();
        String pnlLabel = ComponentFactory.formatPnl(pnl);
        int labelWidth = fontMetrics.stringWidth(pnlLabel);
        // The box starts the text width plus 16 pixels left of the edge and is 8 pixels wider than
        // the text, leaving 6 pixels before the text drawn at right - labelWidth - 10 and 2 pixels
        // after it.
        Path2D labelShape = ComponentFactory.createLabelShape(right - labelWidth - 16, pnlY - halfAscent - 1, labelWidth + 8, ascent + 4);
        Color profitLabelColor = dark ? ChartDefaults.isCancelledOrders() ? LABEL_DARK_AUTO : LABEL_DARK_SIM : ChartDefaults.isCancelledOrders() ? LABEL_LIGHT_AUTO : LABEL_LIGHT_SIM;
        Color lossLabelColor = dark ? LABEL_DARK : LABEL_LIGHT;
        graphics.setColor(pnl > 0.0D ? profitLabelColor : lossLabelColor);
        graphics.fill(labelShape);
        graphics.setColor(Color.BLACK);
        graphics.draw(labelShape);
        graphics.setColor(dark ? Color.WHITE : Color.BLACK);
        // Moves the baseline down one pixel when CommonUtils.isTextOffsetNeeded() is true.
        graphics.drawString(pnlLabel, right - labelWidth - 10, pnlY + halfAscent + (CommonUtils.isTextOffsetNeeded() ? 1 : 0));
    }

    @Override
    public final boolean isResizable() {
        return false;
    }

    @Override
    public final boolean isDragging() {
        return false;
    }

    @Override
    public final boolean isMovable() {
        return false;
    }

    @Override
    public final String toString() {
        return "PLLadder";
    }

    @Override
    public final boolean contains5(double x, double y) {
        // Reports no hit for any point.
        return false;
    }

    @Override
    public final void onClick(Point point) {
    }

    @Override
    public final void connectionReset() {
        requestRepaint();
    }

    @Override
    public final void positionAdded(Position position) {
        requestRepaint();
    }

    @Override
    public final void positionRemoved(Position position) {
        requestRepaint();
    }

    @Override
    public final void positionChanged(Position position) {
        requestRepaint();
    }

    @Override
    public final void positionClosed2(Position position) {
        requestRepaint();
    }

    /**
     * Position summary events do not trigger a repaint.
     */
    @Override
    public final void positionSummaryAdded(PositionSummary summary) {
    }

    @Override
    public final void positionSummaryChanged(PositionSummary summary) {
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        requestRepaint();
    }

    private void requestRepaint() {
        PriceGraph graph;
        // Repaints only the ladder's own bounds, and only after reset has set a width and while
        // the chart settings enable the PnL ladder.
        if ((graph = this.host) != null && this.ladderWidth >= 0 && graph.getSettings().isShowPLLadder()) {
            graph.repaintRect(getBounds());
        }
    }

    public final void setTicker(Ticker newTicker) {
        // Returning early for the same ticker keeps the same listener from being registered twice.
        if (this.ticker == newTicker) {
            return;
        }
        // Moves the ask and bid listeners from the old ticker to the new one; a null ticker
        // detaches them without attaching new ones.
        if (this.ticker != null) {
            this.ticker.removePropertyChangeListener("askPrice", this);
            this.ticker.removePropertyChangeListener("bidPrice", this);
        }
        this.ticker = newTicker;
        if (this.ticker != null) {
            this.ticker.addPropertyChangeListener("askPrice", this);
            this.ticker.addPropertyChangeListener("bidPrice", this);
        }
    }
}
