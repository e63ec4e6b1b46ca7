package app.elliott2;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SwingPoint2;
import app.drawing2.ChartDrawing;
import app.drawing2.ElliottWave;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.WaveType;

import java.util.ArrayList;
import java.util.List;

/** Base of the diagonal waves: origin and waves 1 to 5, checked and scored by Wave. */
public abstract class WaveBase extends FivePointWave
{
  private static final WaveType[] TYPES = {WaveType.ORIGIN_M, WaveType.ONE, WaveType.TWO, WaveType.THREE, WaveType.FOUR, WaveType.FIVE};

  public WaveBase(DataContext2 ctx, Enums.Wave wave, SwingPoint2 p0, SwingPoint2 p1, SwingPoint2 p2, SwingPoint2 p3, SwingPoint2 p4, SwingPoint2 p5)
  {
    super(ctx, wave, p0, p1, p2, p3, p4, p5);
  }

  /** An ending diagonal has three waves in every leg; a leading one may open with five. */
  @Override
  public Enums.Wave[] getAllowedWaves(WaveType type)
  {
    switch (type) {
      case ONE: case THREE: case FIVE:
        return getWave() == Enums.Wave.ENDING_DIAGONAL ? new Enums.Wave[] {Enums.Wave.CORRECTION} : new Enums.Wave[] {Enums.Wave.IMPULSE, Enums.Wave.CORRECTION};
      case TWO: case FOUR:
        return new Enums.Wave[] {Enums.Wave.CORRECTION};
      default:
        return null;
    }
  }

  /**
   * Origin and waves 1 to 5. A missing wave 1 goes 38.2% of the way to the matching point (or to the
   * last high or low); a missing wave 5 ends at the matching point. Other missing waves repeat the
   * leg two back (wave 2 retraces 61.8% of wave 1), each lasting as long as the leg before it and
   * ending after the last bar.
   */
  @Override
  protected List buildComponents()
  {
    List<WavePoint> list = new ArrayList<>();
    WavePoint match = findMatchingPoint();
    for (int i = 0; i < TYPES.length; i++) {
      if (i < entries.size()) {
        list.add(new WavePoint(TYPES[i], (SwingPoint2) entries.get(i)));
        continue;
      }
      WavePoint last = list.get(i - 1);
      if (i == 5 && match != null) {
        list.add(new WavePoint(TYPES[i], match.getTime(), match.getPrice()));
        continue;
      }
      // the leg before this one sets the duration (for wave 1: origin to the last bar)
      long legTime = i == 1 ? context.endTime() - last.getTime() : last.getTime() - list.get(i - 2).getTime();
      float price;
      if (i == 1) {
        float target = match != null ? match.getPrice() : context.isUp() ? context.lastHigh() : context.lastLow();
        price = last.getPrice() + (target - last.getPrice()) * 0.382f;
      } else {
        float len = Math.abs(list.get(i - 2).getPrice() - (i == 2 ? last.getPrice() : list.get(i - 3).getPrice()));
        if (i == 2) len *= 0.618f;
        // odd legs run with the context, even legs against it
        price = context.isUp() == (i % 2 == 1) ? last.getPrice() + len : last.getPrice() - len;
      }
      long time = last.getTime() + legTime;
      if (time <= context.endTime()) time = context.endTime() + Math.max(1, legTime / 4);
      list.add(new WavePoint(TYPES[i], time, price));
    }
    return list;
  }

  @Override
  public ChartDrawing getComponentFactory()
  {
    List<WavePoint> c = getComponents();
    return new ElliottWave(getWave(), c.get(0).toTimedPrice(), c.get(1).toTimedPrice(), c.get(2).toTimedPrice(), c.get(3).toTimedPrice(), c.get(4).toTimedPrice(), c.get(5).toTimedPrice());
  }
}
