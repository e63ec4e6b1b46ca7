/*
 * Paints one horizontal line across the item's bounds at the row position, plus a second at
 * secondPosition when that is enabled and not -1, and keeps the bounds a thin band around those
 * rows.
 */
package app.api;

import com.melsanex.common.CommonUtils;

import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * Horizontal line style.
 */
public final class HorizontalLine extends StrokedLine {
    /**
     * Instantiates a new HorizontalLine instance.
     *
     * @param parent the parent
     */
    public HorizontalLine(DrawableArea parent) {
        super(parent);
    }

    /** inheritDoc */
    @Override
    public final void doPaint(Graphics2D g) {
        // A negative row means no line has been placed yet, so nothing is drawn.
        if (position < 0) return;
        Stroke oldStroke = g.getStroke();
        g.setStroke(stroke);
        g.setPaint(color);
        Rectangle2D b = getBounds3();
        g.drawLine((int) b.getX(), position, (int) b.getMaxX(), position);
        if (secondLineEnabled && secondPosition != -1) {
            g.drawLine((int) b.getX(), secondPosition, (int) b.getMaxX(), secondPosition);
        }
        g.setStroke(oldStroke);
    }

    @Override
    public final void setBounds2(double x, double y, double width, double height) {
        // The y and height arguments are ignored; e.g. rows 10 and 30 give bounds y 9 and height
        // 22, a single row 10 gives y 9 and height 2.
        if (secondLineEnabled && secondPosition != -1) {
            // span both lines
            int s = CommonUtils.min(position, secondPosition);
            int l = CommonUtils.max(position, secondPosition) - s + 2;
            setBounds(x, s - 1, width, l);
        } else
            setBounds(x, position - 1, width, 2);
    }
}
