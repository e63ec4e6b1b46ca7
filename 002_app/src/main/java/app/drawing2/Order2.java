/*
 * Shows a trading order as a line on the chart, placed at the order's relevant price at the
 * current time; OrderLine renders it and isMovable reports it as not movable.
 */
package app.drawing2;

import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.ServiceHome;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.chart2.OrderLine;

public final class Order2 extends ChartDrawing {

    /**
     * Leaves order null and stores no point.
     */
    public Order2() {
    }

    public Order2(MWOrder order) {
        this.order = order;
        ChartPoint p;
        // Stop is checked before trail, so an order reporting both takes its aux price; any order
        // that is neither uses its limit price.
        if (order.isStop()) {
            p = new ChartPoint(ServiceHome.getCurrentTime(), order.getAuxPrice());
        } else if (order.isTrail()) {
            p = new ChartPoint(ServiceHome.getCurrentTime(), order.getTrailPrice());
        } else {
            p = new ChartPoint(ServiceHome.getCurrentTime(), order.getLimitPrice());
        }
        points.put(Coordinate.CENTER, p);
    }

    @Override
    public final String getTagName2() {
        return "order";
    }

    @Override
    public final InteractiveItem createRenderer(final DrawableArea area) {
        return new OrderLine(this, (Graph) area);
    }

    public final MWOrder getOrder() {
        return order;
    }

    @Override
    public final boolean isMovable() {
        return false;
    }

    private MWOrder order;
}
