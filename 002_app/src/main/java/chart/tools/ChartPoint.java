/*
 * Holds a snapped chart position as screen pixels together with its time and price. toPoint and
 * getPoint each build a new java.awt.Point from the stored pixels.
 */
package chart.tools;

import java.awt.Point;

public final class ChartPoint implements SnapPoint {

	public ChartPoint(int x, int y, long t, double pr) {
		this.x = x;
		this.y = y;
		this.time = t;
		this.price = pr;
	}

	public final Point getPoint() {
		return toPoint();
	}

	public final Point toPoint() {
		return new java.awt.Point(this.x, this.y);
	}

	public final long getTime() {
		return time;
	}

	public final double getPrice() {
		return price;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	private long time;
	private double price;
	private int x;
	private int y;
}
