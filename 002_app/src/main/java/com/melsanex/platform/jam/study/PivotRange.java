package com.melsanex.platform.jam.study;

/**
 * Bar range and price values of a pivot range.
 */
public final class PivotRange
{
	/**
	 * Only the bar bounds are set here. The price fields keep their default of zero.
	 */
	PivotRange(JAMPPRange range, int startBar, int endBar) 
	{ 
		this.startBar = startBar;
		this.endBar = endBar; 
	}

	int startBar;
	int endBar;
	float lowPrice, highPrice;
	float priceStep, priceScale;
}
