/*
 * Draws a filled, outlined triangle or quadrilateral through three or four chart points, rendered
 * by Polygon2 in the app.drawing package. The constructor used fixes the polygon type, which is
 * saved as the type attribute and restored by readXml or copied by copyFrom.
 */
package app.drawing2;

import static com.melsanex.common.CommonUtils.isEmpty;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Coordinate;

import java.io.PrintWriter;

import org.w3c.dom.Element;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.io.Figure2;

public final class Polygon2 extends ChartDrawing {
    private Enums.PolygonType type;

    /**
     * Leaves type null until readXml or copyFrom supplies one.
     */
    public Polygon2() {
    }

    /**
     * Three points fill P1 to P3 and mark a TRIANGLE; the four-point form below adds P4 and marks
     * a QUAD. Both set a line width of 2.
     */
    public Polygon2(ChartPoint p1, ChartPoint p2, ChartPoint p3) {
        points.put(Coordinate.P1, p1);
        points.put(Coordinate.P2, p2);
        points.put(Coordinate.P3, p3);
        type = Enums.PolygonType.TRIANGLE;
        setLineWidth(2f);
    }

    public Polygon2(ChartPoint p1, ChartPoint p2, ChartPoint p3, ChartPoint p4) {
        points.put(Coordinate.P1, p1);
        points.put(Coordinate.P2, p2);
        points.put(Coordinate.P3, p3);
        points.put(Coordinate.P4, p4);
        type = Enums.PolygonType.QUAD;
        setLineWidth(2f);
    }

    @Override
    public final boolean supportsDefaultOutline() {
        return true;
    }

    @Override
    public final boolean supportsFill() {
        return true;
    }

    @Override
    public final boolean supportsDefaultFill() {
        return true;
    }

    public final Enums.PolygonType getType() {
        return type;
    }

    @Override
    public final String getTagName2() {
        return "polygon";
    }

    @Override
    public final InteractiveItem createRenderer(final DrawableArea area) {
        return new app.drawing.Polygon2(this, (Graph) area);
    }

    @Override
    protected final void writeAttributes(final PrintWriter writer) {
        super.writeAttributes(writer);
        writer.print(" type=\"" + type.name() + "\"");
    }

    @Override
    protected final void readXml(final Element elem) {
        super.readXml(elem);
        String s;
        if (!isEmpty(s = elem.getAttribute("type"))) {
            try {
                // An unknown name is ignored, leaving type as it was.
                type = Enums.PolygonType.valueOf(s);
            } catch (Exception e) { /* ignore */ }
        }
    }

    @Override
    public final void copyFrom(final Figure2 other) {
        super.copyFrom(other);
        // The cast requires other to be a Polygon2.
        type = ((Polygon2) other).type;
    }

}
