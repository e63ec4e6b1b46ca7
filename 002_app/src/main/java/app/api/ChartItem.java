package app.api;

import app.layout.Refreshable;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The base ChartItem interface used for charting support. This is
 * the core interface used to manage charting elements
 */
public interface ChartItem extends Refreshable,Cloneable {
    /**
     * <p>Return the anchor point for this ChartItem for position re-adjustments when data changes.</p>
     *
     * @return the anchor point
     */
    Point2D getAnchor();

    /**
     * <p>Get true bounds of the item.</p>
     *
     * @return the bounds
     */
    Rectangle2D getBounds3();

    /**
     * <p>Return the bounds of the item in whole pixels.</p>
     *
     * @return the bounds
     */
    Rectangle getPixelBounds();

    /**
     * Sets the bounds.
     *
     * @param x the x
     * @param y the y
     * @param width the width
     * @param height the height
     */
    void setBounds(double x, double y, double width, double height);

    /**
     * <p>Return the size of item in pixels. This can be different than the bounds, which are determined by the item time index.</p>
     *
     * @return the size
     */
    Dimension getSize();

    /**
     * <p>Returns a boolean value indicating if the ChartItem can be selected.</p>
     *
     * @return the selectable
     */
    boolean isSelectable();

    /**
     * <p>Return boolean value indicating if the ChartItem is currently selected.</p>
     *
     * @return the selected
     */
    boolean isSelected();

    /**
     * <p>Sets the selected state of the ChartItem.</p>
     *
     * @param selected the selected to set
     */
    void setSelected(boolean selected);

    /**
     * <p>Returns true if the point is within the bounds of the item.</p>
     *
     * @param p the point
     * @return true if the point is within the bounds
     */
    boolean contains4(Point2D p);

    /**
     * <p> Returns true if the rectangle intersects the bounds of the item.</p>
     *
     * @param r the rect
     * @return true if the rectangle intersects the bounds
     */
    boolean intersects2(Rectangle2D r);

    /**
     * Used to paint object items that will appear on underneath other items on the chart.
     * This is normally only used by object items that contain interactive children.
     *
     * @param context the context
     */
    void paintBackground(Graphics2D context);

    /**
     * Paints the item.
     *
     * @param context the graphics context with pixel ordinates.
     */
    void paintForeground(Graphics2D context);

    /**
     * <p>Get the parent (DrawableArea) this item belongs to or null if no parent.</p>
     *
     * @return the parent
     */
    DrawableArea getParent();

    /**
     * <p>Set the parent (DrawableArea) that this item belongs to.</p>
     *
     * @param dArea the new parent
     */
    void setParent(DrawableArea dArea);

    /**
     * <p>Return the center point.</p>
     *
     * @return the center
     */
    Point2D getCenter();

    /**
     * <p>Move the item to this point - the center point.</p>
     *
     * @param x the x
     * @param y the y
     */
    void moveTo2(double x, double y);

    boolean isNear(Point2D p);

    boolean isInside(Point2D p);

    /**
     * Object.clone is protected, so it is declared again here to make it callable through a
     * ChartItem reference. That call succeeds only in implementations that override it.
     */
    Object clone();
}
