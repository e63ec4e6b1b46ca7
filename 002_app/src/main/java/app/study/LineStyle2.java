/*
 * Holds mutable width, height, thickness, border color and fill color for drawing a line; the
 * four-argument constructor uses one color for both border and fill.
 */
package app.study;

import java.awt.Color;

final class LineStyle2 {

    public int width, height, thickness;
    public Color fillColor, borderColor;

    public LineStyle2(int width, int height, int thickness, Color colorAll) { this(width, height, thickness, colorAll, colorAll); }

    public LineStyle2(int width, int height, int thickness, Color borderColor, Color fillColor) {
        this.width=width;
        this.height=height;
        this.thickness=thickness;
        this.borderColor=borderColor;
        this.fillColor=fillColor;
    }
}
