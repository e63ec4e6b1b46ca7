/*
 * A Comment drawn as a filled note, rendered by the Note component in the app.draw package and
 * reported as movable through isMovable3.
 */
package app.drawing2;

import com.melsanex.platform.common.themes.ChartTheme;

import java.awt.Color;
import java.awt.geom.Point2D;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;

public final class Note extends Comment {

    public Note() {
    }

    public Note(ChartPoint origin, Point2D location) {
        super(origin, location);
        // Fill comes from the current chart theme's note background and the text is black; the
        // no-argument constructor sets neither.
        setFillColor(ChartTheme.getTheme().NOTE_BG);
        getOrCreateText().setFgColor(Color.black);
    }

    @Override
    public final String getTagName2() {
        return "note";
    }

    @Override
    public final InteractiveItem createRenderer(final DrawableArea area) {
        // The fully qualified name separates the renderer from this class, which has the same
        // simple name.
        return new app.draw.Note(this, (Graph) area);
    }

    @Override
    public final boolean supportsFill() {
        return true;
    }

    @Override
    public final boolean isMovable3() {
        return true;
    }
}
