package app.chart;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Coordinate;

import java.awt.geom.Point2D;

/**
 * A point in a charting context with a time and price value.
 * A point may be relative to an origin point, in which case its position is the origin's position
 * shifted by a pixel offset (getOffsetX() and getOffsetY()).
 */
public final class ChartPoint implements Cloneable {
    private long time;
    private double price;
    /**
     * A relative point takes its position from origin plus the pixel offsets. Its own time and
     * price are then not used for position, except as a fallback in toPoint. A relative point
     * needs a non-null origin.
     */
    private boolean relative=false;
    private double offsetX=0.0;
    private double offsetY=0.0;
    private Enums.Coordinate coordinateType;
    private ChartPoint origin;

    /**
     * @param time Time
     * @param price Y value
     */
    public ChartPoint(long time, double price) {
        this.time=time;
        this.price=price;
    }

    public ChartPoint() {}

    public final Coordinate toCoordinate() {
        return new Coordinate(time, price);
    }

    public final long getTime() {
        return time;
    }

    /**
     * Calculate the time for a given graph context. If this is not relative, getTime() is returned.
     */
    public final long getTime(Graph graph) {
        if(!relative) return time;
        ChartPoint pRef=origin;
        long absTime=pRef.time;
        // Pixels times axis scale times 1000. For example, 10 px at scale 60 gives an offset of
        // 600000.
        long offset=(long)(offsetX*graph.getAxis().getScale()*1000);
        return (absTime+offset);
    }

    public final void setTime(long time) {
        this.time=time;
    }

    public final double getPrice() {
        return price;
    }

    public final void setPrice(double price) {
        // A price of 0.0 is ignored, so zero can only be set through the constructor.
        if(price==0.0) return;
        this.price=price;
    }

    /**
     * Calculate the yvalue on a given graph context. If this is not relative, getPrice() is returned.
     * 
     * @param graph The reference graph
     */
    public final double getPrice(Graph graph) {
        if(!relative) return price;
        ChartPoint pRef=origin;
        double absPrice=pRef.price;
        // The offset is subtracted because pixel y grows downward. The result passes through
        // toPrice before it is returned.
        double offset=offsetY*graph.getMainPanel().getPriceScale();
        return graph.toPrice(absPrice-offset);
    }

    /**
     * Calculate the pixel coordinate on a given graph context.
     * 
     * @param graph The reference graph
     */
    public final Point2D toPoint(Graph graph) {
        if(relative) {
            // Only one level of origin is supported. A relative origin logs an error and falls
            // back to the origin's own time and price, ignoring the offsets.
            if(origin.relative) {
                CommonUtils.logger.severe("MWCoordinate::translate() origin is relative!!!!");
                CommonUtils.dumpStack();
                return graph.toPoint(origin.time, origin.price);
            } else {
                Point2D p=(origin).toPoint(graph);
                p.setLocation(p.getX()+offsetX, p.getY()+offsetY);
                return p;
            }
        } else if(graph==null)
            return null;
        else
            return graph.toPoint(time, price);
    }

    /**
     * Calculate the pixel y value on a given graph context.
     * 
     * @param graph The reference graph
     */
    public final double getPixelY(Graph graph) {
        if(!relative) return graph.toPixelY(price);
        ChartPoint pRef=origin;
        // For a relative point, the y value is the origin's pixel y plus the offset.
        return graph.toPixelY(pRef.price)+offsetY;
    }

    /**
     * Set this coordinate from an pixel in a given graph context.
     * 
     * @param graph The reference graph
     */
    public final void setFromPixels(Graph graph, double px, double py) {
        // An absolute point converts the pixels to time and price, keeping the old price when the
        // result is 0.0, as setPrice does. A relative point only updates its offsets.
        if(!relative) {
            time=graph.toTimeX(px);
            double p=graph.toPriceY(py);
            if(p!=0.0) price=p;
        } else {
            ChartPoint pRef=origin;
            Point2D refPoint=pRef.toPoint(graph);
            offsetX=px-refPoint.getX();
            offsetY=py-refPoint.getY();
        }
    }
    
    /**
     * Set this instance from a tool point.
     */
    public final void setFromChartPoint(Graph graph, chart.tools.ChartPoint point) {
        // This uses the same rules as setFromPixels, but reads its values from the tool point.
        if(!relative) {
            time=point.getTime();
            double p=point.getPrice();
            if(p!=0.0) price=p;
        } else {
            ChartPoint pRef=origin;
            Point2D refPoint=pRef.toPoint(graph);
            offsetX=point.getX() - refPoint.getX();
            offsetY=point.getY() - refPoint.getY();
        }
    }

    public final boolean isRelative() {
        return relative;
    }

    public final void setRelative(boolean relative) {
        this.relative=relative;
    }

    public final ChartPoint getOrigin() {
        return origin;
    }

    public final void setOrigin(ChartPoint origin) {
        this.origin=origin;
    }

    public final Enums.Coordinate getCoordinateType() {
        return coordinateType;
    }

    public final void setCoordinateType(Enums.Coordinate type) {
        this.coordinateType=type;
    }

    /**
     * Return the pixel deviation from it's referencing absolute point.
     */
    public final double getOffsetX() {
        return offsetX;
    }

    /**
     * Set the pixel deviation for this point.
     */
    public final void setOffsetX(double offsetX) {
        this.offsetX=offsetX;
    }

    /**
     * Get the y deviation in pixels from this point to it's designated reference point.
     */
    public final double getOffsetY() {
        return offsetY;
    }

    /**
     * Adjust the vertical offset for this point.
     */
    public final void setOffsetY(double offsetY) {
        this.offsetY=offsetY;
    }

    @Override
	public final String toString() {
        if(coordinateType!=null)
            return coordinateType.name()+"("+CommonUtils.formatTime(time)+", "+price+")";
        else
            return "("+CommonUtils.formatTime(time)+", "+price+")";
    }

    public final String toString(Graph graph) {
        if(coordinateType!=null)
            return coordinateType.name()+"("+CommonUtils.formatTime(time)+", "+graph.formatPrice(price)+")";
        else
            return "("+CommonUtils.formatTime(time)+", "+graph.formatPrice(price)+")";
    }

    /**
     * The origin chain is deep-copied, so edits to the copy never reach this origin. Returns null
     * if cloning fails.
     */
    public final ChartPoint copy() {
        try {
            ChartPoint copy=(ChartPoint)super.clone();
            copy.time=time;
            copy.price=price;
            copy.relative=relative;
            if(origin!=null)
                copy.origin=origin.copy();
            copy.offsetX=offsetX;
            copy.offsetY=offsetY;
            copy.coordinateType=coordinateType;
            return copy;
        } catch(Exception ex) {
            return null;
        }
    }

    public final void copyFrom(ChartPoint c) {
        time=c.time;
        price=c.price;
        relative=c.relative;
        if(c.origin==null)
            origin=null;
        else {
            // An existing origin object is reused and overwritten, so anything already holding it
            // sees the new values.
            if(origin==null)
                origin=c.origin.copy();
            else
                origin.copyFrom(c.origin);
        }
        offsetX=c.offsetX;
        offsetY=c.offsetY;
        coordinateType=c.coordinateType;
    }

    @Override
    public final boolean equals(Object obj) {
        if(obj==this) return true;
        if(obj==null) return false;
        ChartPoint c;
        // An object that is not a ChartPoint fails the cast and gives false.
        try {
            c=(ChartPoint)obj;
        } catch(Exception ex) {
            return false;
        }
        // Absolute points compare only time and price. Relative points compare offsets, origin and
        // coordinate type, but not their own time and price.
        if(!relative) {
            if(c.time==time&&c.price==price)
                return true;
            else
                return false;
        } else {
            if(offsetX!=c.offsetX||offsetY!=c.offsetY||!CommonUtils.areEqual(origin, c.origin)||!CommonUtils.areEqual(coordinateType, c.coordinateType))
                return false;
            else
                return true;
        }
    }

    @Override
    public final int hashCode() {
        // Uses the same fields that equals compares for this kind of point.
        if(!relative)
            return 31*Long.hashCode(time)+hashOf(price);
        int h=31*hashOf(offsetX)+hashOf(offsetY);
        h=31*h+(origin==null ? 0 : origin.hashCode());
        return 31*h+(coordinateType==null ? 0 : coordinateType.hashCode());
    }

    private static int hashOf(double d) {
        return d==0.0 ? 0 : Double.hashCode(d);
    }

    @Override
	public final Object clone() {
        return copy();
    }

    // The other names the drawing code reads a point by.
    public final long getRelative() { return time; }
    public final long relative() { return time; }
    public final double price() { return price; }
    public final double getValue() { return price; }
    public final void setValue(double value) { setPrice(value); }
    public final Point2D toScreen(Graph graph) { return toPoint(graph); }
    public final Point2D toScreenPoint(Graph graph) { return toPoint(graph); }
    public final Point2D toPoint2D(Graph graph) { return toPoint(graph); }
    public final double getValue(Graph graph) { return getPrice(graph); }
    public final double toValue(Graph graph) { return getPrice(graph); }
    public final double toPrice(Graph graph) { return getPrice(graph); }
    public final double getPriceAt(Graph graph) { return getPrice(graph); }
    public final String describe(Graph graph) { return toString(graph); }
    public final String getTagName2(Graph graph) { return toString(graph); }
    public final ChartPoint duplicate() { return copy(); }
    public final ChartPoint getLinkedPoint() { return origin; }
    public final void setReference(ChartPoint origin) { setOrigin(origin); }
    public final void linkOrigin(ChartPoint origin) { setOrigin(origin); }
}
