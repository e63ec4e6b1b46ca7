package app.elliott2;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SwingPoint2;

import com.melsanex.platform.common.Enums.Wave;

import java.util.List;

/**
 * Base of the wave patterns that the wave finder fits to swing points. The swing points are the
 * score's entries, origin first; complete is true when every point was given. Subclasses check
 * the points against their rules in isValid and add up their rules in computeScore,
 * resetting the score parts and maxScore first.
 */
public abstract class WavePattern extends DataSeriesListener
{
  protected boolean complete;
  /** Set by the checks when a rule is only just met (a tolerated overlap, a short wave 3). */
  protected boolean cacheEnabled;

  protected WavePattern(DataContext2 context, Wave wave)
  {
    super(context, wave);
  }

  /** True when the points keep the pattern's rules in the current data. */
  public abstract boolean isValid();

  public final boolean isComplete()
  {
    return complete;
  }

  /** A pattern that bent a rule to fit. */
  public final boolean isAlternate()
  {
    return cacheEnabled;
  }

  public final int getPointCount()
  {
    return entries.size();
  }

  /** The legs between the points. */
  public final int getWaveCount()
  {
    return Math.max(0, entries.size() - 1);
  }

  public final List<SwingPoint2> getPoints()
  {
    return entries;
  }

  /** The score of the child waves (see scoreWave). */
  public final double getSecondaryScore()
  {
    return score2;
  }

  /** An open pattern that still holds can be searched again from its points. */
  public final boolean canRefine()
  {
    return !complete && !invalid && isValid();
  }
}
