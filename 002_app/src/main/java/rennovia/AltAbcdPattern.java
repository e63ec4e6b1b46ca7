/*
 * Models an alternate A-B-C-D swing pattern that keeps the ABCD structure and leg checks but
 * measures D against the AB leg instead of BC. Points sit in the inherited entries list, and D may
 * be absent while the pattern forms. isDebugEnabled runs the AB, BC and CD checks in order using
 * the context's trend and end index, with a wider BC window than the plain pattern. computeScore
 * grades BC/AB and CD/AB, and isStrong applies a threshold to the ratio part. computePoints
 * projects D from where price has gone since C when needed, then feeds getComponentFactory.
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

public final class AltAbcdPattern extends TalnetiaBase
{
  public AltAbcdPattern(DataContext2 ctx, SwingPoint2 pointA, SwingPoint2 pointB, SwingPoint2 pointC, SwingPoint2 pointD)
  {
    super(ctx, TalnetiaPattern.ALT_ABCD);
    // Stays true only when all four points are given; missing points are skipped, so later points
    // shift down the list.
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
    // Positions 0-3 map to A-D, with no X.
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
    ChartPoint a = getFirstEntry().toTimePricePoint();
    ChartPoint b = pointB().toTimePricePoint();
    ChartPoint c = pointC().toTimePricePoint();
    ChartPoint d = null;
    if (pointD() != null) {
      d = pointD().toTimePricePoint();
    }
    else
    {
      // D has not formed yet: project it from the AB leg and the extent since C
      long maxXRight = this.context.lastBar().getTime();

      // D's time is one AB duration past B, or a quarter AB duration past the last bar when the
      // first would fall before it. Example: A at 100, B at 200 and last bar at 500 give 525.
      long dX = b.getTime() + (b.getTime() - a.getTime());
      if (dX < maxXRight) {
        dX = maxXRight + (b.getTime() - a.getTime()) / 4L;
      }
      float bLevel = pointB().getLevel();
      float abLen = Math.abs(bLevel - getFirstEntry().getLevel());

      float dim = 0.0F;

      // Uptrends read highAt at the end index and project upward by AB; downtrends read lowAt and
      // project downward.
      float cChannelLevel = 0.0F;
      if (this.context.isUp()) {
        cChannelLevel = pointC().highAt(this.context.getEndIndex());
        dim = abLen;
      } else {
        cChannelLevel = pointC().lowAt(this.context.getEndIndex());
        dim = -abLen;
      }
      float channelLen = Math.abs(cChannelLevel - pointC().getLevel());
      // The distance from C to that level, as a fraction of AB, picks D: under 0.95 gives C + AB,
      // under 1.22 gives C + 1.272 AB, under 1.55 gives C + 1.618 AB, and otherwise D is the level
      // itself. Example in an uptrend with C priced at 14, AB 10 and level 26: the ratio is 1.2,
      // so D = 14 + 12.72 = 26.72.
      float ratio = channelLen / abLen;
      float dY = 0.0F;
      if (ratio < 0.95D)
        dY = (float)c.getPrice() + dim;
      else if (ratio < 1.22D)
        dY = (float)c.getPrice() + 1.272F * dim;
      else if (ratio < 1.55D)
        dY = (float)c.getPrice() + 1.618F * dim;
      else {
        dY = cChannelLevel;
      }
      d = new ChartPoint(dX, dY);
    }

    // The order A, B, C, D is what getComponentFactory indexes.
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
    List pts = computePoints();
    return new TalnetiaComponent(TalnetiaPattern.ALT_ABCD, (ChartPoint)pts.get(0), (ChartPoint)pts.get(1), (ChartPoint)pts.get(2), (ChartPoint)pts.get(3));
  }

  private SwingPoint2 pointB()
  {
    // Returns null when too few points were stored; pointC and pointD follow the same rule.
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

    // Checks run AB, BC, CD, each only after the previous one passed, and CD waits for D.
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

    // B must lie beyond A in the trend direction, and then A and B must not overlap.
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
    // Holds BC/AB as a ratio, which the 0.3-1.0 window below tests.
    float bcLen = Math.abs(c - b) / abLen;
    if (this.context.isUp()) {
      // Uptrend: C must be below B. While D is unformed, lowAt at the end index must not be under
      // C and highAt must sit no more than twice AB above C.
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
      // Downtrend mirror of the checks above: C above B, highAt not above C, and lowAt at most
      // twice AB below C.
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
    // Wider than the plain pattern's 0.5-0.9: AB 10 with BC 9 gives 0.9 and passes, while BC 2
    // gives 0.2 and fails.
    if ((bcLen < 0.3D) || (bcLen > 1.0D)) {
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

    // D must continue beyond C in the trend direction.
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

    // Unlike scoring, this check measures CD against BC: the ratio must lie within 0.7-2.0 and C
    // and D must not overlap.
    return cdRatio < 0.7D ? false : cdRatio > 2.0D ? false : !overlaps(pointC(), pointD());
  }

  @Override
  public boolean isStrong()
  {
    computeScore();
    // The threshold reads the ratioScore that computeScore just rebuilt, and it is lower than the
    // plain pattern's 2.0.
    return this.ratioScore >= 1.0D;
  }

  @Override
  public double computeScore()
  {
    // Resetting all four fields keeps repeated calls from accumulating.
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

    // Only one BC rule applies here, and B and C get no swing scores.
    this.maxScore += ab40Rule.getWeight();
    s += ab40Rule.evaluate(bcRatio, this.messages);
    this.ratioScore = s;

    // Without D the score is the BC rule alone.
    if (pointD() == null) return s;
    float bLevel = pointB().getLevel();
    float cLevel = pointC().getLevel();
    float dLevel = pointD().getLevel();

    float legBcLen = Math.abs(cLevel - bLevel);
    float legCdLen = Math.abs(dLevel - cLevel);
    // This ratio is measured against the AB leg.
    float dRatio = legCdLen / abLen;

    double cdScore = 0.0D;
    cdScore += cd100Rule.evaluate(dRatio, this.messages);
    cdScore += cd127Rule.evaluate(dRatio, this.messages);
    cdScore += cd161Rule.evaluate(dRatio, this.messages);
    this.ratioScore += cdScore;

    // maxScore credits only the heaviest of the three CD rules.
    this.maxScore += CommonUtils.max(new double[] { cd100Rule.getWeight(), cd127Rule.getWeight(), cd161Rule.getWeight() });

    // D's swing score joins the returned total but not ratioScore.
    cdScore += addSwingScore(pointD(), 8.0D, "CD");
    return s + cdScore;
  }

  /**
   * Static rules shared by every instance: the first scores BC/AB and the rest score CD/AB.
   */
  private static ScoreRule ab40Rule = new ScoreRule(0.4D, 0.9D, 1.0D, RuleKey.BC_40_90_AB);
  private static ScoreRule cd100Rule = new ScoreRule(RuleType.EQUALS, 1.0D, 1.5D, RuleKey.CD_100_AB);
  private static ScoreRule cd127Rule = new ScoreRule(RuleType.EQUALS, 1.272D, 1.5D, RuleKey.CD_127_AB);
  private static ScoreRule cd161Rule = new ScoreRule(RuleType.EQUALS, 1.618D, 1.5D, RuleKey.CD_161_AB);
}
