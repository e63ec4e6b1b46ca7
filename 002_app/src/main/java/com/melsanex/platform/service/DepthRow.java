/*
 * Value holder for a price, a size and an ask flag. The size is either fixed at construction or
 * rebuilt by updateSize as the sum of sizes stored under separate keys, and equality looks only at
 * price and side.
 */
package com.melsanex.platform.service;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DepthRow {
	private int position;
	private float price;
	private int size;
	private boolean ask;
	// sizes tracked per key; the row size is their sum
	private Map sizesByKey;

	public DepthRow(float price, int size, boolean ask) {
		// Without an explicit position the row gets -1; position is read only by toString.
		this(-1, price, size, ask);
	}

	public DepthRow(int pos, float price, int size, boolean ask) {
		this.position = pos;
		this.price = price;
		this.size = size;
		this.ask = ask;
	}

	public final float getPrice() {
		return price;
	}

	public final Integer getSize() {
		return size;
	}

	public final boolean isAsk() {
		return ask;
	}
	
	/**
	 * Replaces any earlier size for the same key, then re-sums every stored value, which discards
	 * the size given at construction: keys A=5 and B=3 give 8, and a later A=2 gives 5.
	 */
	public final void updateSize(String key, int size) {
		if (sizesByKey == null) sizesByKey = new HashMap();
		sizesByKey.put(key, size);
		int totalSize = 0;
		for (Iterator i = sizesByKey.values().iterator(); i.hasNext();) {
			Integer ss = (Integer) i.next();
			if (ss != null) totalSize += ss;
		}
		this.size = totalSize;
	}

	@Override
	public final String toString() {
		return "DepthRow position: " + position + " price: " + price + " ask: " + ask + " Size: " + size;
	}

	/**
	 * Rows match on price and ask flag alone, so two rows at one price and side are equal whatever
	 * their sizes; a non-DepthRow argument fails the cast and yields false.
	 */
	@Override
	public final boolean equals(Object o) {
		if (o == null) return false;
		if (o == this) return true;
		try {
			final DepthRow other = (DepthRow) o;
			if (other.price == price && other.ask == ask) return true;
			return false;
		}
		catch (Exception ex) {
			return false;
		}
	}
}
