package com.melsanex.platform.databean;

/**
 * A point representing a price (y-axis) at a certain time (x-axis).
 */
public class PricePoint implements Cloneable, Comparable
{
	private float iPrice;
	private long iTime;
	private boolean iHistoricalLimit = false;
	
	public PricePoint(long time, float price)
	{
		iTime = time;
		iPrice = price;
	}
	
	/** Returns the y-axis price value. */
	public float getPrice() { return iPrice; }
	public void setPrice(float price) { iPrice = price; }
	
	/** Returns the x-axis time value. */
	public long getTime() { return iTime; }
	public void setTime(long time) { iTime = time;}

	public boolean isHistoricalLimit() { return iHistoricalLimit; }
	public void setHistoricalLimit(boolean hl) { iHistoricalLimit = hl; }

	public PricePoint clone()
	{
		// Every field is a primitive, so the field copy made by super.clone() leaves the clone
		// fully independent.
		try { return (PricePoint)super.clone(); }
		catch(Exception ex) { return null; }
	}

	// compareTo for two PricePoints.
	// 0 if equal times, -1 if this is less (earlier times), 1 if greater (later times)
	public int compareTo(PricePoint o)
	{
		// A null argument sorts before this point.
		if (o == null) return 1;
		if (getTime() < o.getTime()) return -1;
		else if (getTime() == o.getTime()) return 0;
		else return 1;
	}

	public int compareTo(Object o)
	{
		// An argument that is not a PricePoint throws ClassCastException here.
		return compareTo((PricePoint)o);
	}
}
