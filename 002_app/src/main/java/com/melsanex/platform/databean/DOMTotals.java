/*
 * Observable bean for order book bid and ask totals and the values derived from them, exposed by
 * name through getProperty() and format() for display. The setters fire per-property change
 * events, and fireUpdate() sends a generic "update" change.
 */
package com.melsanex.platform.databean;

import base.ObservableBean;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;

public class DOMTotals extends ObservableBean {

  @Override
  public Object getProperty(String name) {
    switch (name) {
      case "bidTotal":
        return iBidTotal;
      case "askTotal":
        return iAskTotal;
      case "net":
        return getNet();
      case "ratio":
        return getRatio();
      case "netRatio":
        return getNetRatio();
    }
    return super.getProperty(name);
  }

  @Override
  public String format(String name) {
    // Totals beyond 10000 in magnitude are abbreviated by ComponentFactory, and smaller ones use
    // plain number formatting. Only net checks the negative side.
    switch (name) {
    case "bidTotal":
      if (iBidTotal > 10000L)
        return ComponentFactory.abbreviate(iBidTotal);
      return CommonUtils.formatNumber(iBidTotal);
    case "askTotal":
      if (iAskTotal > 10000L)
        return ComponentFactory.abbreviate(iAskTotal);
      return CommonUtils.formatNumber(iAskTotal);
    case "net":
      long net = getNet();
      if ((net > 10000L) || (net < -10000L))
        return ComponentFactory.abbreviate(net);
      return CommonUtils.formatNumber(net);
    case "ratio":
      return CommonUtils.formatDecimal(getRatio(), 1);
    case "netRatio":
      return getNetRatio();
    }
    return super.format(name);
  }

	public long getBidTotal() {
		return iBidTotal;
	}

	public void setBidTotal(long bidTotal) {
		long old = iBidTotal;
		iBidTotal = bidTotal;
		firePropertyChange("bidTotal", old, iBidTotal);
	}

	public long getAskTotal() {
		return iAskTotal;
	}

	public void setAskTotal(long askTotal) {
		long old = iAskTotal;
		iAskTotal = askTotal;
		firePropertyChange("askTotal", old, iAskTotal);
	}

	/**
	 * Each setter fires its own event, then fireUpdate() signals one overall change once both
	 * totals are zero.
	 */
	public void clear() {
	  setAskTotal(0L);
	  setBidTotal(0L);
	  fireUpdate();
	}

  /**
   * A zero ask total makes this result infinite or NaN under double division rather than throwing.
   */
  public double getRatio() {
    return (double)iBidTotal/(double)iAskTotal;
  }

  public long getNet() {
    return iBidTotal - iAskTotal;
  }

  public String getNetRatio() {
    if (iAskTotal == 0) // avoid divide by zero
      return format("net");
    return format("net") + " (" + format("ratio") + ")";
  }

  /**
   * The old and new values 0 and 1 differ, so the event always carries a change.
   */
  public void fireUpdate() {
    firePropertyChange("update", 0, 1);
  }

	private long iBidTotal;
	private long iAskTotal;
}
