/*
 * Derives several results from a VolumeProfile's ascending price levels: the point of control, a
 * value area holding at least valueAreaPercent of the total volume, a second area for areaPercent,
 * and the VWAP rounded by the instrument. Both areas start at the point of control and grow
 * outward by list index. The results are stored in fields and read through the getters, which
 * return 0 until calculate has run.
 */
package app.bar;

import com.melsanex.platform.databean.MWInstrument;

import java.util.List;

public final class ValueAreaCalculator {

  public final void calculate(MWInstrument instrument, VolumeProfile profile,double valueAreaPercent,double areaPercent) {
    // An empty profile makes levels.get(0) throw, so calculate needs at least one level.
    List levels = profile.getLevels();
    int pocLevelIndex=0;
    float mid = (profile.getHigh() + profile.getLow()) / 2;
    // Point of control: level with the most volume, ties go to the level nearest the mid price
    for (int i = 0; i < levels.size(); i++) {
      PriceLevel currLevel = (PriceLevel) levels.get(i);
      PriceLevel pocLevel = (PriceLevel) levels.get(pocLevelIndex);
      if (currLevel.getTotalVolume() > pocLevel.getTotalVolume())
        pocLevelIndex = i;
      else if (currLevel.getTotalVolume() == pocLevel.getTotalVolume()) {
        if (Math.abs(currLevel.getPrice() - mid) < Math.abs(pocLevel.getPrice() - mid))
          pocLevelIndex = i;
      }
    }
    PriceLevel pocLevel = (PriceLevel) levels.get(pocLevelIndex);

    // Total volume is narrowed from long to int before the percentage is taken.
    int totalVolume = (int) profile.getTotalVolume();
    // A total of 1,000 at 70 percent gives a target of 700; percents above 100 are capped at the
    // total by the next line.
    int vaTotalVolTarget = (int) Math.floor((totalVolume * valueAreaPercent) / 100);
    if(vaTotalVolTarget>totalVolume) vaTotalVolTarget=totalVolume;
    int vaUpperIndex = pocLevelIndex;
    int vaLowerLevel = pocLevelIndex;
    int vaTotalVol = pocLevel.getTotalVolume();
    // If the point of control alone already meets the target, the value area is just that level.
    if (vaTotalVol < vaTotalVolTarget) {
      // Grow the value area two levels at a time toward the heavier side
      while (vaTotalVol < vaTotalVolTarget) {
        int upperPlusTwoVolume = 0;
        int upperPrivouVolume = 0;
        int upperAggregateVolume = 0;
        int lowerMinusOneVolume = 0;
        int lowerMinusTwoVolume = 0;
        int lowerAggregateVolume = 0;
        if (vaLowerLevel > 0) {
          lowerMinusOneVolume = ((PriceLevel) levels.get(vaLowerLevel - 1)).getTotalVolume();
          lowerAggregateVolume += lowerMinusOneVolume;
        }
        if (vaLowerLevel > 1) {
          lowerMinusTwoVolume = ((PriceLevel) levels.get(vaLowerLevel - 2)).getTotalVolume();
          lowerAggregateVolume += lowerMinusTwoVolume;
        }

        if (vaUpperIndex < levels.size() - 1) {
          upperPrivouVolume = ((PriceLevel) levels.get(vaUpperIndex + 1)).getTotalVolume();
          upperAggregateVolume += upperPrivouVolume;
        }
        if (vaUpperIndex < levels.size() - 2) {
          upperPlusTwoVolume = ((PriceLevel) levels.get(vaUpperIndex + 2)).getTotalVolume();
          upperAggregateVolume += upperPlusTwoVolume;
        }
        // The upper pair wins ties, but only while the upper side has room; at the top the area
        // grows down. Each step moves an index by two and then clamps it. Example: volumes 50,
        // 100, 300, 200, 150 total 800, so 70 percent gives 560. The point of control is index 2
        // at 300; the upper pair 350 beats the lower pair 150, giving 650 and indices 2..4.
        if (upperAggregateVolume >= lowerAggregateVolume && vaUpperIndex < levels.size() - 1) {
          vaTotalVol += upperAggregateVolume;
          vaUpperIndex+=2;
          if(vaUpperIndex>levels.size()-1) vaUpperIndex=levels.size()-1;
        }
        else {
          vaTotalVol += lowerAggregateVolume;
          vaLowerLevel -= 2;
          if (vaLowerLevel < 0)
            vaLowerLevel = 0;
        }
      }

      // Drop the lighter edge level while the target is still met
      while (vaTotalVol > vaTotalVolTarget) {
        int upperVolume = ((PriceLevel) levels.get(vaUpperIndex)).getTotalVolume();
        int lowerVolume = ((PriceLevel) levels.get(vaLowerLevel)).getTotalVolume();
        // Ties drop the lower edge. The loop stops at the first edge whose removal would fall
        // below the target and does not try the other edge; in the example above, dropping 150
        // leaves 500 < 560, so 2..4 stays.
        if (upperVolume < lowerVolume) {
          if ((vaTotalVol - upperVolume) >= vaTotalVolTarget) {
            vaTotalVol -= upperVolume;
            vaUpperIndex--;
          }
          else
            break;
        }
        else if ((vaTotalVol - lowerVolume) >= vaTotalVolTarget) {
          vaTotalVol -= lowerVolume;
          vaLowerLevel++;
        }
        else
          break;
      }
    }

    // Compute strong volume target; the area grows one level at a time toward the heavier side
    int strongVolTarget = (int) Math.floor((totalVolume * areaPercent) / 100);
    if(strongVolTarget>totalVolume) strongVolTarget=totalVolume;
    int strongUpperIndex = pocLevelIndex;
    int strongLowerIndex = pocLevelIndex;
    int strongVol = pocLevel.getTotalVolume();

    // Grows one level at a time, taking the heavier neighbour and going up on ties. A side already
    // at the end adds 0, and once the upper side is at the last level the area grows downward.
    while (strongVol < strongVolTarget) {
      int upperVolume = 0;
      int lowerVolume = 0;
      if (strongUpperIndex < levels.size() - 1)
        upperVolume = ((PriceLevel) levels.get(strongUpperIndex + 1)).getTotalVolume();
      if (strongLowerIndex > 0)
        lowerVolume = ((PriceLevel) levels.get(strongLowerIndex - 1)).getTotalVolume();
      if (upperVolume >= lowerVolume && strongUpperIndex < levels.size() - 1) {
        strongVol += upperVolume;
        strongUpperIndex++;
      }
      else {
        strongVol += lowerVolume;
        strongLowerIndex--;
      }
    }
    // upper and lower come from the value-area indices; upperArea and lowerArea come from the
    // second area's indices.
    poc = ((PriceLevel) levels.get(pocLevelIndex)).getPrice();
    upper = ((PriceLevel) levels.get(vaUpperIndex)).getPrice();
    lower = ((PriceLevel) levels.get(vaLowerLevel)).getPrice();
    upperArea = ((PriceLevel) levels.get(strongUpperIndex)).getPrice();
    lowerArea = ((PriceLevel) levels.get(strongLowerIndex)).getPrice();
    vwap=instrument.round(profile.getVwap());
  }

  public final float getPoc() {
    return poc;
  }

  public final float getUpper() {
    return upper;
  }

  public final float getLower() {
    return lower;
  }

  public final float getUpperArea() {
    return upperArea;
  }

  public final float getLowerArea() {
    return lowerArea;
  }

  public final float getVwap() {
    return vwap;
  }

  private float poc = 0;
  private float upper = 0;
  private float lower = 0;
  private float upperArea = 0;
  private float lowerArea = 0;
  private float vwap = 0;
}
