/*
 * Holds the state for one price row: its price, an optional size, a side flag, an ask order, a bid
 * order and an amount. The order text methods turn each order into a short label for display.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.databean.MWOrder;

public final class DomRow {

	private float price;
	private Integer size;
	private boolean ask;
	private MWOrder askOrder;
	private MWOrder bidOrder;
	private double amount;

	public DomRow(float price) {
		this(price, (Integer) null, true);
	}

	private DomRow(float price, Integer size, boolean ask) {
		this.price = price;
		this.size = null;
		this.ask = true;
	}

	public final MWOrder getAskOrder() {
		return this.askOrder;
	}

	public final void setAskOrder(MWOrder order) {
		this.askOrder = order;
	}

	public final MWOrder getBidOrder() {
		return this.bidOrder;
	}

	public final void setBidOrder(MWOrder order) {
		this.bidOrder = order;
	}

	public final float getPrice() {
		return this.price;
	}

	public final Integer getSize() {
		return this.size;
	}

	/**
	 * Zero is stored as null, so getSize and the side getters return null rather than 0 for an
	 * empty level.
	 */
	public final void setSize(int size) {
		if (size == 0) {
			this.size = null;
		} else {
			this.size = size;
		}
	}

	public final boolean isAsk() {
		return this.ask;
	}

	public final void setAsk(boolean ask) {
		this.ask = ask;
	}

	/**
	 * Returns an empty string when no ask order is set. Otherwise it gives a plus sign for an
	 * entry order or a minus sign for any other, then the type and quantity, so an entry order of
	 * type T and quantity 2 gives +T 2.
	 */
	public final String askOrderText() {
		if (this.askOrder == null) {
			return "";
		} else {
			String sign = this.askOrder.isEntryOrder() ? "+" : "-";
			return sign + this.askOrder.getType() + " " + this.askOrder.getQuantity();
		}
	}

	public final String bidOrderText() {
		if (this.bidOrder == null) {
			return "";
		} else {
			String sign = this.bidOrder.isEntryOrder() ? "+" : "-";
			return sign + this.bidOrder.getType() + " " + this.bidOrder.getQuantity();
		}
	}

	public final Integer getBidSize() {
		return this.ask ? this.size : null;
	}

	public final Integer getAskSize() {
		return this.ask ? null : this.size;
	}

	public final void setAmount(double amount) {
		this.amount = amount;
	}

	public final double getAmount() {
		return this.amount;
	}

	@Override
	public final String toString() {
		return "DOMRow price: " + this.price + " ask: " + this.ask + " Size: " + this.size;
	}
}
