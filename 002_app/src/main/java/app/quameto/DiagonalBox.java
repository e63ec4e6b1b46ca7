/*
 * Holds a rectangle's bounds and, only when the owner's shape shows cross lines, its two
 * corner-to-corner diagonals; otherwise both diagonals stay null.
 */
package app.quameto;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

final class DiagonalBox {
    DiagonalBox(CrossSquareTool owner, double x, double y, double width, double height) {
        this.bounds = new Rectangle2D.Double(x, y, width, height);
        if (owner.getShape().getShowCrossLines()) {
            this.diagonal1 = owner.createLine(x, y, x + width, y + height);
            this.diagonal2 = owner.createLine(x, y + height, x + width, y);
        }
    }

    Rectangle2D bounds;
    Line2D diagonal1, diagonal2;
}
