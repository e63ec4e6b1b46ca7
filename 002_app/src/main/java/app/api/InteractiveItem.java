package app.api;

import app.io.Figure2;
import app.io.TextStyle;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.control.ContextMenu;

import javax.swing.JPopupMenu;

/**
 * The base interface used for interactive charting elements.
 */
public interface InteractiveItem extends ChartItem {
    /**
     * Gets item ID
     * @return object ID
     */
    Object getID();

    /**
     * Reset item state
     */
    void resetState();

    /**
     * DataLabel uses the returned style to set always-on-top.
     */
    Figure2 getStyle();

    /**
     * Returns the current text settings used for this item.
     *
     * @return the text settings
     */
    TextStyle getTextSettings();

    /**
     * <p>Sets the tooltip.</p>
     *
     * @param tooltip the new tooltip
     */
    void setToolTip(String tooltip);

    /**
     * <p>Set the visible text of this item.</p>
     *
     * @param s the string
     */
    void setText(String s);

    /**
     * <p>Set the visible text location offset, default is 0,0.</p>
     *
     * @param dx the x offset from the default text location
     * @param dy the y offset from the default text location
     */
    void setOffset(double dx, double dy);

    /**
     * Returns the bounding rectangle containing the labels text.
     *
     * @return the bounds
     */
    Rectangle2D getLabelBounds();

    /**
     * <p>Adds an handle to this item.</p>
     *
     * @param rh the handle
     */
    void addChild(Handle rh);

    /**
     * <p>Removes a handle from this item.</p>
     *
     * @param rh the handle
     */
    void removeChild(Handle rh);

    /**
     * <p>Sets the handle as the "active" handle for this item.</p>
     *
     * @param rh the handle
     */
    void setActiveChild(Handle rh);

    /**
     * <p>Return the interactive child found at the specified point.</p>
     *
     * @param pnt the point
     * @return the interactive child or null if none found at this point
     */
    Handle getChildAt(Point2D pnt);

    /**
     * <p>Get the margins (padding) for this object.</p>
     *
     * @return the margins
     */
    Insets getMargins();

    /**
     * <p>Set the locked property. When locked an object cannot be edited in any way.</p>
     *
     * @param locked the locked to set
     */
    void setLocked(boolean locked);

    /**
     * Returns the "editable" property for this item.
     *
     * @return boolean true if the item can be edited
     */
    boolean isEditable();

    /**
     * <p>Returns the "resizable" property for this item.</p>
     *
     * @return boolean true to allow an item to be resized
     */
    boolean isResizable();

    /**
     * <p>Set the specified state on this item.</p>
     *
     * @param s the draw state
     * @return true if the state is accepted otherwise return false
     */
    boolean accepts(DrawState s);

    /**
     * <p>Returns a boolean value indicating if the mouse cursor is currently hovering over this object.</p>
     *
     * @return the hovered
     */
    boolean isHovered();

    /**
     * <p>Sets the flag for mouse hovering.</p>
     *
     * @param hovered the hovered to set
     */
    void setHovered(boolean hovered);

    /**
     * <p>Returns a boolean value indicating if this item is currently focused.</p>
     *
     * @return the focused
     */
    boolean isFocused();

    /**
     * Returns the "movable" property for this item.
     *
     * @return boolean true to allow an item to be moved
     */
    boolean isMovable();

    /**
     * Return an object handle that can be used to grab/select this object.
     *
     * @return the selection indicator or null if no selection can be made
     */
    TextBox getSelectionHandle();

    Rectangle2D getHandleBounds();

    /**
     * <p>Set the positions (frame) of this object.</p>
     *
     * @param x the x position
     * @param y the y position
     * @param width the width
     * @param height the height
     */
    void setFrame2(double x, double y, double width, double height);

    /**
     * <p>Return the preferred size for this object based on the current style and text display.</p>
     *
     * @return the requested size
     */
    Dimension getPreferredSize();

    void invalidate();

    /**
     * <p>Paints overlay decorations such as drawing anchors</p>
     *
     * @param context the context
     */
    void paintOverlay(Graphics2D context);

    void clearSelection();

    void updateLayout();

    /**
     * <p>Set the anchor point for this object.</p>
     *
     * @param pt the point in pixels
     */
    void setAnchorPoint(Point2D pt);

    /**
     * Drag lifecycle hooks. A drag can end through either endDrag or cancelDrag.
     */
    void beginDrag();

    void endDrag();

    boolean isDragging();

    void cancelDrag();

    void commit();

    /**
     * <p>Based on current state return the appropriate cursor for this item when the mouse is over it.</p>
     *
     * @param pt the point
     * @return the cursor
     */
    Cursor getCursorFor(Point pt);

	/**
	 * The JavaFX counterpart of getCursorFor. It still takes an AWT Point, and the return type is
	 * fully qualified because java.awt.Cursor is already imported.
	 */
	javafx.scene.Cursor getFxCursorFor(Point pt);
    void setDimensions(double w, double h);
    void layoutChildren();
    void repaint();

    void selectItem();

    void deselectItem();

    void onClick(Point pt);

    void onPressed(Point pt);

    void onReleased(Point pt);

    void onMoved(Point pt);

    /**
     * Swing popup variant. showFxPopup takes a JavaFX ContextMenu at the same AWT point.
     */
    void showPopup(JPopupMenu popup, Point pt);

    boolean isOverHandle(Point pt);

    /**
     * Both parameters are final, which has no effect on callers.
     */
    void showFxPopup(final ContextMenu cm, final Point pt);

    boolean isEditing();

    boolean isMoving();

    boolean isEnabled3();

    boolean isReadOnly();

    void updateCursor();

    /** The area (graph) the item is drawn on. */
    default DrawableArea getArea() { return getParent(); }

    default app.chart.Graph getGraph() { return getParent() instanceof app.chart.Graph ? (app.chart.Graph) getParent() : null; }

    /** The model figure the item draws, which change records and the model work on. */
    default Figure2 getFigure() { return getStyle(); }

    default Figure2 asDataSource() { return getStyle(); }

    /** True once the item has been released: it has no model figure any more. */
    default boolean isDisposed() { return getStyle() == null; }

    /** A released item takes no more actions. */
    default boolean isBlocked() { return isDisposed(); }

    /** Whether the item is on a graph of the chart with these settings. */
    default boolean belongsTo(app.chart.ChartSettings settings) {
        app.chart.Graph g = getGraph();
        return g != null && settings != null && g.getChartSettings() == settings;
    }
}
