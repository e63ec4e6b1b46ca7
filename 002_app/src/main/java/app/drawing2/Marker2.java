/*
 * Places one marker symbol on the chart at its CENTER point, with a shape type, a size and, for
 * shapes that point somewhere, an orientation; MarkerComponent renders it. The three settings are
 * saved as attributes by name, restored by readXml and copied by copyFrom, and the Orientable and
 * Sizable interfaces expose orientation and size generically.
 */
package app.drawing2;

import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.isOneOf;

import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.MarkerType;
import com.melsanex.platform.common.Enums.Size;

import java.io.PrintWriter;

import org.w3c.dom.Element;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.io.Figure2;
import app.markers.MarkerComponent;

public final class Marker2 extends ChartDrawing implements Orientable, Sizable {
    private Size size = Size.MEDIUM;
    private Orientation orientation = Orientation.UP;
    private MarkerType markerType = MarkerType.TRIANGLE;

    public Marker2() {
    }

    /**
     * The point goes under CENTER in the inherited points map and the line width is set to 1; the
     * no-argument constructor stores no point.
     */
    public Marker2(ChartPoint p) {
        points.put(Coordinate.CENTER, p);
        setLineWidth(1);
    }

    @Override
    public final String getTagName2() {
        return "marker";
    }

    @Override
    public final InteractiveItem createRenderer(final DrawableArea area) {
        return new MarkerComponent(this, (Graph) area);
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
    public final Size getSize() {
        return size;
    }

    @Override
    public final void setSize(final Size size) {
        this.size = size;
    }

    @Override
    public final void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public final Orientation getOrientation() {
        return orientation;
    }

    public final MarkerType getMarkerType() {
        return markerType;
    }

    public final void setMarkerType(MarkerType markerType) {
        this.markerType = markerType;
    }

    public final boolean hasOrientation() {
        // Only TRIANGLE and ARROW point in a direction; a marker of any other type reports false
        // here, so its orientation is not written.
        return isOneOf(markerType, MarkerType.TRIANGLE, MarkerType.ARROW);
    }

    @Override
    protected final void writeAttributes(PrintWriter writer) {
        super.writeAttributes(writer);
        writer.print(" type=\"" + markerType.name() + "\"");
        writer.print(" size=\"" + size.name() + "\"");
        // Since orientation is written only for oriented types, a reloaded marker of another type
        // keeps the UP default.
        if (hasOrientation())
            writer.print(" orientation=\"" + orientation.name() + "\"");
    }

    @Override
    protected final void readXml(Element elem) {
        super.readXml(elem);
        String s;
        // An unknown or misspelt name makes valueOf throw; the exception is ignored and the field
        // keeps its current value, for example size stays MEDIUM on a fresh marker.
        if (!isEmpty(s = elem.getAttribute("size"))) {
            try {
                size = Size.valueOf(s);
            } catch (Exception e) { /* ignore */ }
        }
        if (!isEmpty(s = elem.getAttribute("orientation"))) {
            try {
                orientation = Orientation.valueOf(s);
            } catch (Exception e) { /* ignore */ }
        }
        if (!isEmpty(s = elem.getAttribute("type"))) {
            try {
                markerType = MarkerType.valueOf(s);
            } catch (Exception e) { /* ignore */ }
        }
    }

    @Override
    public final void copyFrom(final Figure2 other) {
        super.copyFrom(other);
        size = ((Marker2) other).size;
        orientation = ((Marker2) other).orientation;
        markerType = ((Marker2) other).markerType;
    }
}
