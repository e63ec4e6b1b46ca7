/*
 * Models a four-point A-B-C-D swing pattern whose points sit in the inherited entries list; D may
 * be missing while the pattern is still forming. isDebugEnabled checks the legs in order (AB
 * direction, BC retracement, CD extension) against the shared context's trend and end index.
 * computeScore grades the BC/AB and CD/BC ratios together with swing quality, and isStrong applies
 * a threshold to the ratio part. computePoints turns the points into chart coordinates, projecting
 * D when it is absent, and getComponentFactory hands those four points to the drawing component.
 * computePoints, the leg checks and computeScore all assume A, B and C were supplied.
 */
package rennovia;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.ScoreRule;
import app.analysis.scoring.SwingPoint2;
import app.chart.ChartPoint;
import app.drawing2.TalnetiaComponent;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import com.melsanex.platform.common.Enums.TalnetiaPoint;
import com.melsanex.platform.common.Enums.RuleType;
import com.melsanex.platform.common.RuleKey;

import java.util.ArrayList;
import java.util.List;

public final class AbcdPattern extends TalnetiaBase
{
  public AbcdPattern(DataContext2 ctx, SwingPoint2 pointA, SwingPoint2 pointB, SwingPoint2 pointC, SwingPoint2 pointD)
  {
    super(ctx, TalnetiaPattern.ABCD);
    // invalid starts true and any missing point clears it, so it stays true only when all four
    // points are given. Present points are appended in order, so a null shifts the later points to
    // lower indexes.
    this.invalid = true;
    if (pointA != null) {
      this.entries.add(pointA);
    }
    else {
      this.invalid = false;
    }
    if (pointB != null) {
      this.entries.add(pointB);
    }
    else {
      this.invalid = false;
    }
    if (pointC != null) {
      this.entries.add(pointC);
    }
    else {
      this.invalid = false;
    }
    if (pointD != null) {
      this.entries.add(pointD);
    }
    else
      this.invalid = false;
  }

  @Override
  public TalnetiaPoint pointAt(int index)
  {
    // Maps list positions 0-3 to A-D and gives null for negative or larger indexes; unlike the
    // base mapping there is no X, so position 0 is A.
    if (index < 0) return null;
    switch (index) {
    case 0:
      return TalnetiaPoint.A;
    case 1:
      return TalnetiaPoint.B;
    case 2:
      return TalnetiaPoint.C;
    case 3:
      return TalnetiaPoint.D;
    }
    return null;
  }

  @Override
  public List computePoints()
  {
    // Needs A, B and C; pointB and pointC return null when too few entries are stored.
    ChartPoint a = getFirstEntry().toTimePricePoint();
    ChartPoint b = pointB().toTimePricePoint();
    ChartPoint c = pointC().toTimePricePoint();
    ChartPoint d = null;
    if (pointD() != null) {
      d = pointD().toTimePricePoint();
    }
    else {
      // D has not formed yet: project it from the BC leg
      long maxXRight = this.context.lastBar().getTime();

      // Projected D is placed one AB duration after B; if that is still before the last bar, it
      // moves to a quarter AB duration past the last bar so it lands right of the data. Example: A
      // at 100, B at 200 and last bar at 500 give 300, then 500 + 25 = 525.
      long dX = b.getTime() + (b.getTime() - a.getTime());
      if (dX < maxXRight) {
        dX = maxXRight + (b.getTime() - a.getTime()) / 4L;
      }
      float bLevel = pointB().getLevel();
      float abLen = Math.abs(bLevel - getFirstEntry().getLevel());

      float factor = 0.0F;
      float dim = 0.0F;
      float bcLen = Math.abs(pointC().getLevel() - pointB().getLevel());
      // BC as a fraction of AB picks the extension: above 0.7 uses 1.272, otherwise 1.618, and dim
      // carries the sign of the context trend. Example in an uptrend with A=10, B=20 and C priced
      // at 14: the ratio is 0.6, so D = 14 + 1.618 * 6 = 23.708.
      float ratio = bcLen / abLen;
      if (this.context.isUp())
        dim = bcLen;
      else {
        dim = -bcLen;
      }
      if (ratio > 0.7D)
        factor = 1.272F;
      else {
        factor = 1.618F;
      }
      float dY = (float)c.getPrice() + factor * dim;

      d = new ChartPoint(dX, dY);
    }

    // Always A, B, C, D in that order, because getComponentFactory reads positions 0-3.
    List pts = new ArrayList();
    pts.add(a);
    pts.add(b);
    pts.add(c);
    pts.add(d);
    return pts;
  }

  @Override
  public TalnetiaComponent getComponentFactory()
  {
    // Points are recomputed on every call, so a projected D follows the latest bar.
    List pts = computePoints();
    return new TalnetiaComponent(TalnetiaPattern.ABCD, (ChartPoint)pts.get(0), (ChartPoint)pts.get(1), (ChartPoint)pts.get(2), (ChartPoint)pts.get(3));
  }

  private SwingPoint2 pointB()
  {
    // Returns null when fewer points were stored; pointC and pointD follow the same rule.
    if (this.entries.size() >= 2) {
      return (SwingPoint2)this.entries.get(1);
    }
    return null;
  }

  private SwingPoint2 pointC()
  {
    if (this.entries.size() >= 3) {
      return (SwingPoint2)this.entries.get(2);
    }
    return null;
  }

  private SwingPoint2 pointD()
  {
    if (this.entries.size() >= 4) {
      return (SwingPoint2)this.entries.get(3);
    }
    return null;
  }

  @Override
  public boolean isDebugEnabled()
  {
    this.excluded = false;

    // Without C there is nothing to check. Each later check runs only if the one before it passed,
    // and checkCD runs only once D exists.
    if (pointC() == null) return false;
    boolean debug = false;

    debug = checkAB();
    if ((pointC() != null) && (debug))
      debug = checkBC();
    if ((pointD() != null) && (debug)) {
      debug = checkCD();
    }
    return debug;
  }

  private boolean checkAB()
  {
    boolean debug = true;
    float a = getFirstEntry().getLevel();
    float b = pointB().getLevel();

    // AB must move with the context trend: an uptrend needs B above A and a downtrend needs B
    // below A. A and B must then not overlap.
    debug = this.context.isUp() ? b > a : b < a;

    if (debug) {
      debug = !overlaps(getFirstEntry(), pointB());
    }
    return debug;
  }

  private boolean checkBC()
  {
    boolean debug = true;
    float a = getFirstEntry().getLevel();
    float b = pointB().getLevel();
    float c = pointC().getLevel();

    float abLen = Math.abs(a - b);
    // bcLen holds the BC/AB ratio rather than a length; the window below tests it.
    float bcLen = Math.abs(c - b) / abLen;
    if (this.context.isUp()) {
      // In an uptrend C must retrace below B. While D is unformed, lowAt at the end index must not
      // be below C, and highAt must sit no more than twice AB above C.
      if (c >= b) return false;

      if (pointD() == null)
      {
        float cChannelLow = pointC().lowAt(this.context.getEndIndex());
        if (cChannelLow < c) return false;
        float cChannelHigh = pointC().highAt(this.context.getEndIndex());
        float highRatioLen = Math.abs(cChannelHigh - c);
        float highRatio = highRatioLen / abLen;
        if (highRatio > 2.0D) {
          return false;
        }
      }
    }
    else
    {
      // Downtrend mirror: C must be above B, highAt at the end index must not exceed C, and lowAt
      // may sit at most twice AB below C.
      if (c <= b) return false;

      if (pointD() == null)
      {
        float cChannelHigh = pointC().highAt(this.context.getEndIndex());
        if (cChannelHigh > c) return false;
        float cChannelLow = pointC().lowAt(this.context.getEndIndex());
        float lowRatioLen = Math.abs(c - cChannelLow);
        float lowRatio = lowRatioLen / abLen;
        if (lowRatio > 2.0D) {
          return false;
        }
      }
    }
    // Example: AB 10 with BC 6 gives 0.6 and passes, while BC 4 gives 0.4 and fails. Legs that
    // pass must also not overlap.
    if ((bcLen < 0.5D) || (bcLen > 0.9D)) {
      return false;
    }

    debug = !overlaps(pointB(), pointC());
    return debug;
  }

  private boolean checkCD()
  {
    float b = pointB().getLevel();
    float c = pointC().getLevel();
    float d = pointD().getLevel();

    // D must continue past C in the trend direction.
    if (this.context.isUp()) {
      if (d <= c) {
        return false;
      }
    }
    else if (d >= c) {
      return false;
    }

    float bcLen = Math.abs(c - b);
    float cdLen = Math.abs(d - c);
    float cdRatio = cdLen / bcLen;

    // CD/BC must lie within 0.7-2.0 and C and D must not overlap; BC 6 with CD 9 gives 1.5 and
    // passes.
    return cdRatio < 0.7D ? false : cdRatio > 2.0D ? false : !overlaps(pointC(), pointD());
  }

  @Override
  public boolean isStrong()
  {
    computeScore();
    // computeScore resets ratioScore first, so the threshold reads a fresh value.
    return this.ratioScore >= 2.0D;
  }

  @Override
  public double computeScore()
  {
    // All four score fields are reset so that repeated calls don't accumulate.
    this.swingScore = 0.0D;
    this.overlapScore = 0.0D;
    this.ratioScore = 0.0D;
    this.maxScore = 0.0D;

    float a = getFirstEntry().getLevel();
    float b = pointB().getLevel();
    float c = pointC().getLevel();

    float abLen = Math.abs(b - a);
    float bcLen = Math.abs(c - b);
    float bcRatio = bcLen / abLen;

    double s = 0.0D;

    // The three BC/AB rules feed both s and ratioScore; the swing scores added next go only into
    // s.
    s += bc618Rule.evaluate(bcRatio, this.messages);
    s += bc786Rule.evaluate(bcRatio, this.messages);
    s += bc6080Rule.evaluate(bcRatio, this.messages);
    this.ratioScore = s;

    // maxScore counts only one of the two exact-level rules, by taking the larger weight, plus the
    // range rule.
    this.maxScore += CommonUtils.max(new double[] { bc618Rule.getWeight(), bc786Rule.getWeight() });
    this.maxScore += bc6080Rule.getWeight();

    s += addSwingScore(pointB(), 8.0D, "AB");
    s += addSwingScore(pointC(), 8.0D, "BC");

    // Without D the score stops at the BC part.
    if (pointD() == null) return s;
    float bLevel = pointB().getLevel();
    float cLevel = pointC().getLevel();
    float dLevel = pointD().getLevel();

    float legBcLen = Math.abs(cLevel - bLevel);
    float legCdLen = Math.abs(dLevel - cLevel);
    float dRatio = legCdLen / legBcLen;

    double cdScore = 0.0D;
    cdScore += cd127Rule.evaluate(dRatio, this.messages);
    cdScore += cd161Rule.evaluate(dRatio, this.messages);
    cdScore += cd110180Rule.evaluate(dRatio, this.messages);
    // The CD/BC rules extend ratioScore, while D's swing score goes only into the returned total.
    this.ratioScore += cdScore;

    this.maxScore += CommonUtils.max(new double[] { cd127Rule.getWeight(), cd161Rule.getWeight() });
    this.maxScore += cd110180Rule.getWeight();

    cdScore += addSwingScore(pointD(), 8.0D, "CD");
    return s + cdScore;
  }

  /**
   * Static rules shared by every instance: computeScore feeds BC/AB to the first three and CD/BC
   * to the last three.
   */
  private static ScoreRule bc618Rule = new ScoreRule(RuleType.EQUALS, 0.618D, 1.5D, RuleKey.BC_618_AB);
  private static ScoreRule bc786Rule = new ScoreRule(RuleType.EQUALS, 0.786D, 1.5D, RuleKey.BC_786_AB);
  private static ScoreRule bc6080Rule = new ScoreRule(0.6D, 0.8D, 1.0D, RuleKey.BC_60_80_AB);
  private static ScoreRule cd127Rule = new ScoreRule(RuleType.EQUALS, 1.272D, 1.5D, RuleKey.CD_127_BC);
  private static ScoreRule cd161Rule = new ScoreRule(RuleType.EQUALS, 1.618D, 1.5D, RuleKey.CD_161_BC);
  private static ScoreRule cd110180Rule = new ScoreRule(1.1D, 1.8D, 1.0D, RuleKey.CD_110_180_BC);
}
