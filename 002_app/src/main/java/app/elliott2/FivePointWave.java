package app.elliott2;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SwingPoint2;

/** Base of the five wave patterns (impulse and diagonals): an origin and the ends of waves 1 to 5. */
public abstract class FivePointWave extends Wave
{
  public FivePointWave(DataContext2 ctx, com.melsanex.platform.common.Enums.Wave wave, SwingPoint2 p0, SwingPoint2 p1, SwingPoint2 p2, SwingPoint2 p3, SwingPoint2 p4, SwingPoint2 p5)
  {
    super(ctx, wave, p0, p1, p2, p3, p4, p5);
  }
}
