/*
 * Chart item that can be repositioned and told when a resize ends.
 */
package app.api;

public interface ResizableItem extends ChartItem {
    void setPosition(double x, double y);

    void finishResize();
}
