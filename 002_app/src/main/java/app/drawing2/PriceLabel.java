/*
 * Describes a text label pinned at an ORIGIN chart point, with an integer width that starts at 100
 * and a label type that starts as PRICE; it supports text, fill and outline and is rendered by
 * PriceLabel in the app.drawing package. Width and label type are saved as attributes, restored by
 * readXml, which also rearranges older START and END points, and copied by copyFrom.
 */
package app.drawing2;

import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.parseInt;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.FontDefaults;

import java.awt.Color;
import java.io.PrintWriter;

import org.w3c.dom.Element;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.io.Figure2;

public final class PriceLabel extends ChartDrawing {
    private int width = 100;
    private Enums.PriceLabelType labelType = Enums.PriceLabelType.PRICE;

    /**
     * Calls the no-argument constructor first so the label font and black text colour are set
     * before the point, alignment and width.
     */
    public PriceLabel(ChartPoint p1, int width, Align align) {
        this();
        points.put(Coordinate.ORIGIN, p1);
        this.align = align;
        this.width = width;
    }

    public PriceLabel() {
        text.setFont(FontDefaults.getLabelFont());
        text.setFgColor(Color.BLACK);
    }

    @Override
    public final String getTagName2() {
        return "priceLabel";
    }

    @Override
    public final InteractiveItem createRenderer(final DrawableArea area) {
        return new app.drawing.PriceLabel(this, (Graph) area);
    }

    @Override
    public final boolean supportsDefaultOutline() {
        return true;
    }

    @Override
    public final boolean hasText() {
        return true;
    }

    @Override
    public final boolean supportsFill() {
        return true;
    }

    @Override
    public final boolean supportsOutline() {
        return true;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(final int width) {
        this.width = width;
    }

    /**
     * An alias pair for labelType: the getter returns the same field and the setter forwards to
     * setLabelType.
     */
    public final Enums.PriceLabelType getPriceLabelType() { return labelType; }
    public final void setPriceLabelType(Enums.PriceLabelType t) { setLabelType(t); }

    public final Enums.PriceLabelType getLabelType() {
        return labelType;
    }

    public final void setLabelType(final Enums.PriceLabelType labelType) {
        this.labelType = labelType;
    }

    @Override
    protected final void writeAttributes(final PrintWriter writer) {
        super.writeAttributes(writer);
        writer.print(" width=\"" + width + "\"");
        // labelType is written only when non-null, so a label whose type was set to null reloads
        // with the PRICE default.
        if (labelType != null) {
            writer.print(" labelType=\"" + labelType.name() + "\"");
        }

    }

    @Override
    protected final void readXml(final Element elem) {
        super.readXml(elem);

        String s;
        if (!isEmpty(s = elem.getAttribute("width"))) {
            width = parseInt(s);
        }

        if (!isEmpty(s = elem.getAttribute("labelType"))) {
            try {
                // An unknown name prints its stack trace and keeps the current type.
                labelType = Enums.PriceLabelType.valueOf(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // move a START point to ORIGIN and drop any END point
        ChartPoint startPoint = getPoint(Coordinate.START);
        if (startPoint != null) {
            setPoint(Coordinate.ORIGIN, startPoint);
            removePoint(Coordinate.START);
        }
        // END is removed even when there was no START, so a label holding ORIGIN and END keeps
        // only ORIGIN.
        removePoint(Coordinate.END);
    }

    @Override
    public final void copyFrom(final Figure2 other) {
        super.copyFrom(other);
        // The cast requires other to be a PriceLabel.
        width = ((PriceLabel) other).width;
        labelType = ((PriceLabel) other).labelType;
    }
}
