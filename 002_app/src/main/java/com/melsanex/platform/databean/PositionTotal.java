/*
 * Keeps running totals of pnl, pips and roll across a set of positions and position summaries, and
 * publishes them as bean properties. add and remove register or unregister this bean as a "pnl"
 * listener on each member, so a pnl change, an add or a remove all lead to update. update
 * recomputes every total from scratch, then asks each account returned by ServiceHome to
 * recalculate its pnl. The two member lists are copy-on-write: writers build a new list under the
 * object lock and swap the reference, so update can iterate a snapshot without locking.
 */
package com.melsanex.platform.databean;

import base.ObservableBean;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.service.ServiceHome;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bean holding the totals for a set of positions and position summaries.
 */
public class PositionTotal extends ObservableBean implements PropertyChangeListener
{
  /**
   * Members are registered only for their "pnl" property, but a full recompute also refreshes pips
   * and roll whenever pnl moves.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    update();
  }
  
  /**
   * Unknown names give an empty string rather than null. The pips names are read back through
   * getProperty and parsed, then shown with one decimal; roll is shown with two.
   */
  @Override
  public String format(String name)
  {
    if (CommonUtils.isEqual((Object)name, "pnl")) return formatPNL(getPnl());
    if (CommonUtils.isEqual((Object)name, "buyPnl")) return formatPNL(getBuyPnl());
    if (CommonUtils.isEqual((Object)name, "sellPnl")) return formatPNL(getSellPnl());
    if (CommonUtils.matches(name, new String[]{"pips", "buyPips", "sellPips"})) return CommonUtils.formatNumber(CommonUtils.parseDouble(getProperty(name)), 1); 
    if (CommonUtils.matches(name, new String[]{"roll"})) return CommonUtils.formatNumber(iRoll, 2); 
    return "";
  }
  
  private String formatPNL(double pnl)
  {
    return ComponentFactory.formatPnl(pnl);
  }

  public double getPnl() { return iPnl; }
  public void setPnl(double v) { double old = iPnl; iPnl = v;  firePropertyChange("pnl", old, iPnl); }

  public double getPips() { return iPips; }
  public void setPips(double v) { double old = iPips; iPips = v;  firePropertyChange("pips", old, iPips); }

  public double getBuyPnl() { return iBuyPnl; }
  public void setBuyPnl(double v) { double old = iBuyPnl; iBuyPnl = v;  firePropertyChange("buyPnl", old, iBuyPnl); }

  public double getBuyPips() { return iBuyPips; }
  public void setBuyPips(double v) { double old = iBuyPips; iBuyPips = v;  firePropertyChange("buyPips", old, iBuyPips); }

  public double getSellPnl() { return iSellPnl; }
  public void setSellPnl(double v) { double old = iSellPnl; iSellPnl = v;  firePropertyChange("sellPnl", old, iSellPnl); }

  public double getSellPips() { return iSellPips; }
  public void setSellPips(double v) { double old = iSellPips; iSellPips = v;  firePropertyChange("sellPips", old, iSellPips); }

  public double getRoll() { return iRoll; }
  public void setRoll(double v) { double old = iRoll; iRoll = v;  firePropertyChange("roll", old, iRoll); }

  /**
   * Adding a member already present still triggers update, so a repeated add doubles as a refresh
   * request.
   */
  public void add(Position pos)
  {
    if (pos == null) return;
    List positions = iPositions;
    if (positions.contains(pos)) { update(); return; }
    // The contains check is repeated under the lock because another thread may have added the same
    // position between the unlocked check and entering the block; without it the position could be
    // listed and counted twice.
    synchronized(this) 
    {
      positions = iPositions;
      if (!positions.contains(pos))
      {
        pos.addPropertyChangeListener("pnl", this);
        // A new list is built instead of changing the current one, so an update already iterating
        // the old list is never disturbed.
        positions = new ArrayList(positions);
        positions.add(pos); 
        iPositions = positions;     
      }
    }
    update();
  }

  public void remove(Position pos)
  {
    if (pos == null) return;
    // The listener is detached before the membership check, so it is removed even if the position
    // was never in the list.
    pos.removePropertyChangeListener(this);
    List positions = iPositions;
    if (!positions.contains(pos)) return;
    synchronized(this) 
    {
      positions = new ArrayList(iPositions);
      positions.remove(pos); 
      iPositions = positions;     
    }
    update();
  }

  public void removeAll()
  {
    List sums;
    List pos;
    // Both lists are swapped for empty ones under the lock, and listeners are detached afterwards
    // on the old snapshots, outside the lock.
    synchronized(this)
    {
      sums = iSummaries;
      pos = iPositions;
      iSummaries = new ArrayList();
      iPositions = new ArrayList();
    }
    for(Iterator it = sums.iterator(); it.hasNext();)
    {
      PositionSummary s = (PositionSummary)it.next();
      s.removePropertyChangeListener(this);
    }
    for(Iterator it = pos.iterator(); it.hasNext();)
    {
      Position p = (Position)it.next();
      p.removePropertyChangeListener(this);
    }
    update();
  }

  /**
   * Same copy-on-write and double-check scheme as add(Position), applied to the summaries list.
   */
  public void add(PositionSummary summary)
  {
    if (summary == null) return;
    List summ = iSummaries;
    if (summ.contains(summary)) { update(); return; }
    synchronized(this) 
    {
      summ = iSummaries;
      if (!summ.contains(summary))
      {
        summary.addPropertyChangeListener("pnl", this);
        summ = new ArrayList(summ);
        summ.add(summary); 
        iSummaries = summ;       
      }
    }
    update();
  }

  public void remove(PositionSummary summary)
  {
    if (summary == null) return;
    List summ = iSummaries;
    summary.removePropertyChangeListener(this);
    if (!summ.contains(summary)) return;
    synchronized(this) 
    {
      summ = new ArrayList(iSummaries);
      summ.remove(summary); 
      iSummaries = summ;     
    }
    update();
  }

  public boolean hasSummaries()
  {
    return !iSummaries.isEmpty();
  }
  
  /**
   * Summaries supply their own buy and sell splits; positions are split here by the sign of their
   * quantity. For example, one position with quantity 5 and pnl 10 and one with quantity -3 and
   * pnl -4 give pnl 6, buyPnl 10 and sellPnl -4.
   */
  void update()
  {
    List summ = iSummaries;
    List positions = iPositions;
    if (summ == null || positions == null) return;
    double pnl = 0, pips = 0, buyPnl = 0, buyPips = 0, sellPnl = 0, sellPips = 0, roll=0;
    for (Iterator it = summ.iterator(); it.hasNext();)
    {
      PositionSummary s = (PositionSummary)it.next();
      pnl += s.getPnl();
      pips += s.getPips();
      buyPnl += s.getBuyPnl();
      buyPips += s.getBuyPips();
      sellPnl += s.getSellPnl();
      sellPips += s.getSellPips();
      roll += s.getRoll();
    }
    for(Iterator it = positions.iterator(); it.hasNext();)
    {
      Position p = (Position)it.next();
      if (p == null) continue;
      pnl += p.getPnl();
      pips += p.getPips();
      roll += p.getRoll();
      // A quantity of zero is not greater than zero, so it is counted on the sell side.
      if (p.getQuantity()>0)
      {
        buyPnl += p.getPnl();
        buyPips += p.getPips();
      }
      else
      {
        sellPnl += p.getPnl();
        sellPips += p.getPips();
      }
    }
    // Each setter fires its own property change, so listeners see seven separate events per
    // update.
    setPnl(pnl);
    setPips(pips);
    setBuyPnl(buyPnl);
    setBuyPips(buyPips);
    setSellPnl(sellPnl);
    setSellPips(sellPips);
    setRoll(roll);
    // Accounts are recalculated after the new totals are stored, so any account that reads these
    // totals sees the current values.
    List<Account> accounts = ServiceHome.getAllAccounts();
    for(Account a : accounts) a.calcPnl();   
  }

  /**
   * The flag is only stored and returned here; nothing in this class reads it.
   */
  public void setClosedTotal(boolean closedTotal)
  {
    iClosedTotal = closedTotal;
  }
  
  public boolean isClosedTotal()
  {
    return iClosedTotal;
  }
  
  private boolean iClosedTotal = false;
  private double iPnl, iPips;
  private double iBuyPnl, iSellPnl;
  private double iBuyPips, iSellPips;
  private double iRoll;
  /**
   * Both lists are replaced, never changed in place, once they hold members; readers hold a
   * reference only for one pass.
   */
  private List iSummaries = new ArrayList();
  private List iPositions = new ArrayList();
}
