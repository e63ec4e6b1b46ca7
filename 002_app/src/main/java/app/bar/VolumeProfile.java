/*
 * Collects ticks into per-price PriceLevel buckets kept in ascending price order. It also tracks
 * high, low, total volume, the price-weighted value behind the VWAP, and the current point of
 * control. addTick is the only mutator, and every public method synchronizes on the profile.
 */
package app.bar;

import com.melsanex.platform.sdk.common.Enums.BarData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class VolumeProfile {

  // Levels are kept sorted by ascending price

  public final synchronized void addTick(Tick tick, BarData data, boolean intervalPoints) {
    float addPrice = tick.getPrice(data);
    if(intervalPoints) {
      // Interval-point bars round the price first, so ticks that round to the same point share one
      // level; this path needs the tick's ticker to be set.
      addPrice = tick.getTicker().getInstrument().roundToPoint(addPrice);
    }
    PriceLevel addLevel = null;

    for (PriceLevel level : (List<PriceLevel>) levels) {
      if (level.getPrice() == addPrice) {
        addLevel = level;
        break;
      }
    }

    // A new level is inserted into a fresh list just before the first higher price, and then the
    // field is swapped. A list returned earlier by getLevels therefore keeps its old membership.
    if (addLevel == null) {
      addLevel = new PriceLevel(addPrice);
      if (addPrice > high) high = addPrice;
      if (addPrice < low) low = addPrice;

      int size = levels.size() + 1;
      List newLevels = new ArrayList(size);

      boolean added = false;
      for (Iterator i = levels.iterator(); i.hasNext();) {
        PriceLevel level = (PriceLevel) i.next();
        if (!added && level.getPrice() > addLevel.getPrice()) {
          newLevels.add(addLevel);
          added = true;
        }
        newLevels.add(level);
      }
      if (!added)
        newLevels.add(addLevel);
      ((ArrayList) newLevels).trimToSize();

      levels = newLevels;
    }

    addLevel.addTick(tick);
    totalVolume += tick.getVolume();
    totalValue += addPrice * tick.getVolume();

    // Only the level just added to can overtake the point of control; on equal volume, the level
    // nearer the current mid of high and low wins.
    if (pocLevel == null)
      pocLevel = addLevel;
    else if (addLevel.getTotalVolume() > pocLevel.getTotalVolume()) {
      pocLevel = addLevel;
    }
    else if (addLevel.getTotalVolume() == pocLevel.getTotalVolume()) {
      float mid = (high + low) / 2;
      if (Math.abs(addPrice - mid) < Math.abs(pocLevel.getPrice() - mid))
        pocLevel = addLevel;
    }
  }

  public final synchronized List<PriceLevel> getLevels() {
    return levels;
  }

  public final synchronized float getHigh() {
    return high;
  }

  public final synchronized float getLow() {
    return low;
  }

  public final synchronized long getTotalVolume() {
    return totalVolume;
  }

  public final synchronized PriceLevel getPocLevel() {
    return pocLevel;
  }

  /**
   * With no ticks yet, 0.0 / 0 gives NaN.
   */
  public final synchronized float getVwap() {
    return (float) (totalValue / totalVolume);
  }
  
  private List levels = Collections.emptyList();
  private PriceLevel pocLevel;
  private float high = Float.MIN_VALUE;
  private float low = Float.MAX_VALUE;
  private long totalVolume = 0;
  private double totalValue = 0;
}
