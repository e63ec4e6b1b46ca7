/*
 * Draws a guide line across the full width of the graph's plot area at the pixel row for its
 * numeric value, and reports a two-pixel-tall rectangle around that row as its bounds.
 */
package app.chart2;

import app.chart.Graph;
import app.drawing2.Guide;

import com.melsanex.common.CommonUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Horizontal line drawn across the graph at a fixed value
 */
public final class HorizontalLine extends BaseLine {
    public HorizontalLine(Guide guide) {
        super(guide);
    }

    public HorizontalLine(String label, Color color, float width, float[] dash) {
        super(label, color, width, dash);
    }

    @Override
    public final Double getValue() {
        // The stored Object is converted through CommonUtils.asDouble on every call instead of
        // being kept as a Double.
        return CommonUtils.asDouble(value);
    }

    @Override
    public void draw(Graphics2D gc, Graph graph) {
        if (graph == null || graph.isEmpty()) {
            return;
        }
        double value = getValue();
        // Values outside the main panel's min to max range are not drawn, so the line only appears
        // within the visible value range.
        if (value < graph.getMainPanel().getMinValue() || value > graph.getMainPanel().getMaxValue()) {
            return;
        }
        int y = CommonUtils.roundToInt(graph.toPixelY(value));
        gc.setColor(getAdjustedColor(graph));
        gc.setStroke(getStroke());
        Rectangle bounds = graph.getGraphBounds();
        gc.drawLine(bounds.x, y, bounds.x + bounds.width, y);
    }

    @Override
    public final Rectangle getBounds(Graph graph) {
        if (graph == null || !graph.isReady()) {
            return null;
        }
        int y = (int) graph.toPixelY(getValue());
        Rectangle graphBounds = graph.getGraphBounds();
        int x = (graphBounds == null ? 0 : graphBounds.x);
        int width = (graphBounds == null ? 0 : graphBounds.width);
        // The rectangle starts one pixel above the line and is two pixels tall. For example, a
        // line at y = 100 gives a rectangle spanning y 99 to 101. Without graph bounds it sits at
        // x = 0 with zero width.
        return new Rectangle(x, y - 1, width, 2);
    }
}
