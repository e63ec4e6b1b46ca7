package app.api;

import java.awt.Point;

/**
 * <p>Listener notified when a popup is requested.<p>
 */
public interface ItemPopupListener {
    /**
     * <p>The popup has been requested on the specified ChartItem and the event occurred at the specified
     * screen location.</p>
     *
     * @param area the data area
     * @param item the chart item
     * @param pnt the screen location
     */
    void onItemPopup(DrawableArea area, ChartItem item, Point pnt);

    /**
     * <p>The popup has been requested on the current selection.</p>
     * @param area the data area
     * @param event the event
     */
    void onSelectionPopup(DrawableArea area,Object event);
}
