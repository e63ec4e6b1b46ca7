/*
 * Holds a window of a shared bar list, from startIndex to endIndex, along with its price direction
 * and the bar data and type used to read prices. It also finds swing points inside that window and
 * caches them. A root context is built from an instrument and bars and computes its matches
 * through PageFactory.findExtrema. Derived contexts share the parent's list and instrument and
 * take over the parent's matches that fall strictly inside their own range. Match and signal lists
 * are built once under the object lock and handed out as new lists, and clearCaches drops them so
 * the next call rebuilds them.
 */
package app.analysis.scoring;

import app.bar.Bar;
import app.chart.ChartPoint;
import app.wave.WavePoint;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.BarData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class DataContext2 {
   private List bars;
   private int startIndex;
   private int endIndex;
   private BarData barData;
   private BarType barType;
   /**
    * Null means no override is set here, so resolveUp keeps walking to the parent; in this class
    * only clearCachedUp assigns it, and always to false.
    */
   private Boolean upOverride = null;
   private boolean up;
   private MWInstrument instrument;
   private ChartPoint startMarker;
   private ChartPoint endMarker;
   /**
    * These four lists are built lazily: each is null until first requested, and again after
    * clearCaches.
    */
   private List upMatches;
   private List downMatches;
   private List upSignals;
   private List downSignals;
   /**
    * Null for a root context; derived contexts read bars, instrument, bar data and type from it
    * and filter its matches.
    */
   private DataContext2 parent;

   /**
    * Root constructor: startIndex and endIndex must be valid indexes into bars, since both bars
    * are read at once. The bar type is kept only when it is PERCENT_CHANGE or its isHA() is true,
    * otherwise prices are read with a null type; barType itself must not be null, because isHA is
    * called on it whenever it is not PERCENT_CHANGE.
    */
   public DataContext2(MWInstrument instrument, List bars, int startIndex, int endIndex, BarData barData, BarType barType) {
      this.bars = bars;
      this.startIndex = startIndex;
      this.endIndex = endIndex;
      this.barData = barData;
      Bar startBar = this.startBar();
      Bar endBar = this.endBar();
      this.barType = null;
      if (barType == BarType.PERCENT_CHANGE || barType.isHA()) {
         this.barType = barType;
      }

      // A start bar whose high lies above the end bar's low marks a downward move
      boolean isUp = !(startBar.getHighPrice(this.barData, this.barType) > endBar.getLowPrice(this.barData, this.barType));
      // For example a start high of 10 and an end low of 12 give up = true, a start high of 12
      // over an end low of 10 gives false, and equal values count as up.
      this.up = isUp;
      this.instrument = instrument;
   }

   /**
    * Derived context over explicit indexes: it shares the parent's bars and price settings and
    * uses the same high-versus-low test as the root constructor, so both indexes must be in range.
    */
   public DataContext2(DataContext2 parent, int startIndex, int endIndex) {
      this.bars = parent.bars;
      this.parent = parent;
      this.startIndex = startIndex;
      this.endIndex = endIndex;
      this.barData = parent.barData;
      this.barType = parent.barType;
      Bar startBar = this.startBar();
      Bar endBar = this.endBar();
      boolean isUp = !(startBar.getHighPrice(this.barData, this.barType) > endBar.getLowPrice(this.barData, this.barType));
      this.up = isUp;
      this.instrument = parent.instrument;
   }

   /**
    * Derived context between two swing points, either of which may be null: a null start leaves
    * startIndex at its default 0, and a null end, or an end index below 0, selects the last bar.
    */
   public DataContext2(DataContext2 parent, SwingPoint2 start, SwingPoint2 end) {
      this.bars = parent.bars;
      this.parent = parent;
      if (start != null) {
         this.startIndex = ComponentFactory.findIndexAtOrBefore(this.bars, start.getTime());
      }

      if (end != null) {
         this.endIndex = ComponentFactory.findIndexAtOrBefore(this.bars, end.getTime());
      } else {
         this.endIndex = this.bars.size() - 1;
      }

      // Adjustments apply only while startIndex is before the last bar: a negative index becomes
      // 0, and when the located bar does not contain the swing's time the window starts at the
      // following bar instead.
      if (this.startIndex < this.bars.size() - 1) {
         if (this.startIndex < 0) {
            this.startIndex = 0;
         }

         if (start != null && !((Bar)this.bars.get(this.startIndex)).containsTime(start.getTime())) {
            this.startIndex++;
         }
      }

      if (this.endIndex < 0) {
         this.endIndex = this.bars.size() - 1;
      }

      this.barData = parent.barData;
      this.barType = parent.barType;
      // With both swings the direction compares their levels, so levels 1.20 then 1.35 give up;
      // otherwise it compares the lows of the start and end bars.
      if (start != null && end != null) {
         this.up = start.getLevel() < end.getLevel();
      } else {
         this.up = ((Bar)this.bars.get(this.startIndex)).getLow() < ((Bar)this.bars.get(this.endIndex)).getLow();
      }

      this.instrument = parent.instrument;
   }

   /**
    * Derived context from one swing to the last bar, with the direction given by the caller; start
    * must not be null, and its index is located and adjusted as in the two-swing constructor.
    */
   public DataContext2(DataContext2 parent, SwingPoint2 start, boolean up) {
      this.bars = parent.bars;
      this.parent = parent;
      this.startIndex = ComponentFactory.findIndexAtOrBefore(this.bars, start.getTime());
      this.endIndex = this.bars.size() - 1;
      if (this.startIndex < this.bars.size() - 1) {
         if (this.startIndex < 0) {
            this.startIndex = 0;
         }

         if (!((Bar)this.bars.get(this.startIndex)).containsTime(start.getTime())) {
            this.startIndex++;
         }
      }

      if (this.endIndex < 0) {
         this.endIndex = this.bars.size() - 1;
      }

      this.barData = parent.barData;
      this.barType = parent.barType;
      this.up = up;
      this.instrument = parent.instrument;
   }

   /**
    * Derived context from startIndex through the last bar, with direction from the start bar's
    * high against the last bar's low.
    */
   public DataContext2(DataContext2 parent, int startIndex) {
      this.bars = parent.bars;
      this.parent = parent;
      this.startIndex = startIndex;
      this.endIndex = this.bars.size() - 1;
      this.barData = parent.barData;
      this.barType = parent.barType;
      Bar startBar = this.startBar();
      Bar endBar = this.endBar();
      boolean isUp = !(startBar.getHighPrice(this.barData, this.barType) > endBar.getLowPrice(this.barData, this.barType));
      this.up = isUp;
      this.instrument = parent.instrument;
   }

   /**
    * Rounds through the instrument when there is one, otherwise returns the value unchanged.
    */
   public final float round(float value) {
      return this.instrument == null ? value : this.instrument.round(value);
   }

   public final List getBars() {
      return this.bars;
   }

   /**
    * Difference of the indexes, not a bar count: a window from 5 to 12 gives 7.
    */
   public final int getLength() {
      return this.endIndex - this.startIndex;
   }

   private Bar startBar() {
      return (Bar)this.bars.get(this.startIndex);
   }

   private Bar endBar() {
      return (Bar)this.bars.get(this.endIndex);
   }

   /**
    * The last* methods read the final bar of the whole shared list, which may lie past endIndex.
    */
   public final Bar lastBar() {
      return (Bar)this.bars.get(this.bars.size() - 1);
   }

   public final float lastHigh() {
      return ((Bar)this.bars.get(this.bars.size() - 1)).getHighPrice(this.barData, this.barType);
   }

   public final float lastLow() {
      return ((Bar)this.bars.get(this.bars.size() - 1)).getLowPrice(this.barData, this.barType);
   }

   public final float lastValue() {
      return ((Bar)this.bars.get(this.bars.size() - 1)).getClosePrice(this.barData, this.barType);
   }

   public final int getStartIndex() {
      return this.startIndex;
   }

   public final int getEndIndex() {
      return this.endIndex;
   }

   public final long endTime() {
      return ((Bar)this.bars.get(this.endIndex)).getEndTime();
   }

   private float highAt(int index) {
      return ((Bar)this.bars.get(index)).getHighPrice(this.barData, this.barType);
   }

   private float lowAt(int index) {
      return ((Bar)this.bars.get(index)).getLowPrice(this.barData, this.barType);
   }

   /**
    * Scans from 'from' through endIndex inclusive and keeps the first index holding the highest
    * high, since only a strictly greater high replaces it; highs 5, 7, 7 from index 0 give 1. A
    * 'from' past endIndex returns 'from' itself, but it must still be a valid index.
    */
   public final int maxIndex(int from) {
      float maxHigh = this.highAt(from);
      int maxIdx = from;

      for(int index = from + 1; index <= this.endIndex; ++index) {
         float high = this.highAt(index);
         if (high > maxHigh) {
            maxIdx = index;
            maxHigh = high;
         }
      }

      return maxIdx;
   }

   /**
    * Mirror of maxIndex on lows, keeping the first bar with the lowest low.
    */
   public final int minIndex(int from) {
      float minLow = this.lowAt(from);
      int minIdx = from;

      for(int index = from + 1; index <= this.endIndex; ++index) {
         float low = this.lowAt(index);
         if (low < minLow) {
            minIdx = index;
            minLow = low;
         }
      }

      return minIdx;
   }

   public final List getEntries(boolean up) {
      return up ? this.getUpMatches() : this.getDownMatches();
   }

   /**
    * Builds, once per direction, one SwingPoint2 per bar strictly between startIndex and endIndex,
    * calls countBars on each and sorts them by SwingPoint2.byStrength; a length below 2 gives an
    * empty list. Callers receive a new list, so changing it leaves the cache intact.
    */
   public final synchronized List collectSignals(boolean up) {
      if (up) {
         if (this.upSignals != null) {
            return new ArrayList(this.upSignals);
         } else {
            this.upSignals = new ArrayList();

            for(int index = this.startIndex + 1; index < this.endIndex; ++index) {
               SwingPoint2 signal = new SwingPoint2(this, index, true);
               signal.countBars();
               this.upSignals.add(signal);
            }

            Collections.sort(this.upSignals, SwingPoint2.byStrength);
            return new ArrayList(this.upSignals);
         }
      } else if (this.downSignals != null) {
         return new ArrayList(this.downSignals);
      } else {
         this.downSignals = new ArrayList();

         for(int index = this.startIndex + 1; index < this.endIndex; ++index) {
            SwingPoint2 signal = new SwingPoint2(this, index, false);
            signal.countBars();
            this.downSignals.add(signal);
         }

         Collections.sort(this.downSignals, SwingPoint2.byStrength);
         return new ArrayList(this.downSignals);
      }
   }

   // A derived context reuses the parent's matches that fall inside its own range
   public final synchronized List getUpMatches() {
      if (this.upMatches != null) {
         return new ArrayList(this.upMatches);
      } else {
         List matches = new ArrayList();
         // A child uses strict bounds, so matches on its own start or end bar are dropped, and
         // each kept match is rebuilt against this context in the parent's order; the parent's
         // synchronized method runs while this object's lock is held.
         if (this.parent != null) {
            Iterator iterator = this.parent.getUpMatches().iterator();

            while(iterator.hasNext()) {
               SwingPoint2 match = (SwingPoint2)iterator.next();
               if (match.getIndex() > this.startIndex && match.getIndex() < this.endIndex) {
                  matches.add(new SwingPoint2(match, this));
               }
            }
         } else {
            // Only a root context runs the extrema search and sorts its result by strength.
            matches = PageFactory.findExtrema(this, true);
            Collections.sort(matches, SwingPoint2.byStrength);
         }

         this.upMatches = matches;
         return new ArrayList(this.upMatches);
      }
   }

   public final synchronized List getDownMatches() {
      if (this.downMatches != null) {
         return new ArrayList(this.downMatches);
      } else {
         List matches = new ArrayList();
         if (this.parent != null) {
            Iterator iterator = this.parent.getDownMatches().iterator();

            while(iterator.hasNext()) {
               SwingPoint2 match = (SwingPoint2)iterator.next();
               if (match.getIndex() > this.startIndex && match.getIndex() < this.endIndex) {
                  matches.add(new SwingPoint2(match, this));
               }
            }
         } else {
            matches = PageFactory.findExtrema(this, false);
            Collections.sort(matches, SwingPoint2.byStrength);
         }

         this.downMatches = matches;
         return new ArrayList(this.downMatches);
      }
   }

   /**
    * Returns the cached list itself rather than a copy, filling it through getUpMatches on first
    * use; the callers in this class only read it.
    */
   private List cachedUp() {
      return this.upMatches != null ? this.upMatches : this.getUpMatches();
   }

   private List cachedDown() {
      return this.downMatches != null ? this.downMatches : this.getDownMatches();
   }

   public final boolean isUp() {
      return this.up;
   }

   public final void setUp(boolean up) {
      this.up = up;
   }

   public final BarData getBarData() {
      return this.barData;
   }

   public final BarType getBarType() {
      return this.barType;
   }

   public final void setStartMarker(ChartPoint marker) {
      this.startMarker = marker;
   }

   public final ChartPoint getStartMarker() {
      return this.startMarker;
   }

   public final void setEndMarker(ChartPoint marker) {
      this.endMarker = marker;
   }

   public final ChartPoint getEndMarker() {
      return this.endMarker;
   }

   // Uses the nearest override up the parent chain, or true when none is set
   public final boolean resolveUp() {
      DataContext2 context;
      for(context = this; context.upOverride == null; context = context.parent) {
         if (context.parent == null) {
            return true;
         }
      }

      return context.upOverride;
   }

   /**
    * Sets this context's override to false, so resolveUp returns false for it and for any
    * descendant without an override of its own.
    */
   public final void clearCachedUp(boolean flag) {
      this.upOverride = false;
   }

   /**
    * Returns null for a point after the last bar. The point's direction picks the up or down
    * matches, and the first cached match whose bar's containsTime accepts the point's getBarIndex
    * value is returned.
    */
   public final SwingPoint2 findEntry(WavePoint point) {
      if (point.isAfterLastBar()) {
         return null;
      } else {
         if (point.isHigherThanPrevious()) {
            Iterator iterator = this.cachedUp().iterator();

            while(iterator.hasNext()) {
               SwingPoint2 entry = (SwingPoint2)iterator.next();
               if (entry.getBar().containsTime(point.getBarIndex())) {
                  return entry;
               }
            }

            // Fallback scans every bar of the shared list, not only this window, and the new entry
            // is not added to the cache; null results when no bar matches.
            for(int index = 0; index < this.bars.size(); ++index) {
               Bar bar = (Bar)this.bars.get(index);
               if (bar.containsTime(point.getBarIndex())) {
                  SwingPoint2 entry = new SwingPoint2(this, index, true);
                  entry.countBars();
                  return entry;
               }
            }
         } else {
            Iterator iterator = this.cachedDown().iterator();

            while(iterator.hasNext()) {
               SwingPoint2 entry = (SwingPoint2)iterator.next();
               if (entry.getBar().containsTime(point.getBarIndex())) {
                  return entry;
               }
            }

            for(int index = 0; index < this.bars.size(); ++index) {
               Bar bar = (Bar)this.bars.get(index);
               if (bar.containsTime(point.getBarIndex())) {
                  SwingPoint2 entry = new SwingPoint2(this, index, false);
                  entry.countBars();
                  return entry;
               }
            }
         }

         return null;
      }
   }

   /**
    * Same search as findEntry but keyed on the point's time: pivot highs are looked up among up
    * matches and all others among down matches, with a new SwingPoint2 at the containing bar as
    * fallback and null when no bar holds the time.
    */
   public final SwingPoint2 findMatchingEntry(SwingPoint2 point) {
      if (point.isPivotHigh()) {
         List entries = this.cachedUp();

         int index;
         SwingPoint2 entry;
         for(index = 0; index < entries.size(); ++index) {
            entry = (SwingPoint2)entries.get(index);
            if (entry.getBar().containsTime(point.getTime())) {
               return entry;
            }
         }

         for(index = 0; index < this.bars.size(); ++index) {
            Bar bar = (Bar)this.bars.get(index);
            if (bar.containsTime(point.getTime())) {
               entry = new SwingPoint2(this, index, true);
               entry.countBars();
               return entry;
            }
         }

         return null;
      } else {
         List entries = this.cachedDown();

         int index;
         SwingPoint2 entry;
         for(index = 0; index < entries.size(); ++index) {
            entry = (SwingPoint2)entries.get(index);
            if (entry.getBar().containsTime(point.getTime())) {
               return entry;
            }
         }

         for(index = 0; index < this.bars.size(); ++index) {
            Bar bar = (Bar)this.bars.get(index);
            if (bar.containsTime(point.getTime())) {
               entry = new SwingPoint2(this, index, false);
               entry.countBars();
               return entry;
            }
         }

         return null;
      }
   }

   @Override
   public final String toString() {
      // Formats the start and end bars' times, so both indexes must be valid when this is called.
      return "DataContext() up: "
         + this.up
         + " start: "
         + this.startIndex
         + " "
         + CommonUtils.formatTime(((Bar)this.bars.get(this.startIndex)).getTime())
         + " end: "
         + this.endIndex
         + " "
         + CommonUtils.formatTime(((Bar)this.bars.get(this.endIndex)).getTime())
         + " sc: "
         + this.startMarker
         + " end: "
         + this.endMarker;
   }

   /**
    * Drops only this context's lists; derived contexts that already copied matches from it keep
    * theirs until they are cleared themselves.
    */
   public final void clearCaches() {
      this.upMatches = null;
      this.downMatches = null;
      this.upSignals = null;
      this.downSignals = null;
   }
}
