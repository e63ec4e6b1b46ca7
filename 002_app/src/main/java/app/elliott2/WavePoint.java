/*
 * Holds a wave type with a time and price, either copied from a swing point or given directly, and
 * turns them into a ChartPoint.
 */
package app.elliott2;

import app.analysis.scoring.SwingPoint2;
import app.chart.ChartPoint;

import com.melsanex.platform.common.Enums.WaveType;

public final class WavePoint {
	private long time;
	private float price;
	private SwingPoint2 point;
	private WaveType waveType;

	public WavePoint(WaveType waveType, SwingPoint2 point) {
		this.waveType = waveType;
		this.point = point;
		time = point.getTime();
		price = point.getLevel();
	}
	
	public WavePoint(WaveType waveType, long time, float price) {
		this.waveType = waveType;
		this.price = price;
		this.time = time;
	}
	
	/**
	 * Only the time-and-price constructor leaves point null, since the other reads point at once.
	 */
	public boolean isEmpty() { return point == null;  }
	public long getTime() { return time; }
	public float getPrice() { return price; }
	public WaveType getWaveType() { return waveType; }
	
	public ChartPoint toTimedPrice() { return new ChartPoint(time, price); }
}
