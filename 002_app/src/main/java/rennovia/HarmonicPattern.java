/*
 * Models a five-point X‑A‑B‑C‑D harmonic price pattern built from swing points, with the pattern
 * kind chosen by a TalnetiaPattern value. The constructor appends the points in order to the
 * inherited entries list, and the private getters read them back by position. isDebugEnabled
 * checks each leg in order: its direction, then its ratio band for the pattern kind. It stops as
 * soon as a point is missing. computeScore sums rule evaluations of the same leg ratios into a
 * score and builds maxScore alongside it, and isStrong compares that score with a fixed threshold.
 * computePoints turns the points into chart points, projecting C and D when they have not formed,
 * and getComponentFactory passes those five points to a drawing component.
 */
package rennovia;

import app.chart.ChartPoint;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.ScoreRule;
import app.analysis.scoring.SwingPoint2;
import app.drawing2.TalnetiaComponent;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import com.melsanex.platform.common.Enums.RuleType;
import com.melsanex.platform.common.RuleKey;

import java.util.ArrayList;
import java.util.List;

public final class HarmonicPattern extends TalnetiaBase
{
  /**
   * Rules shared by all instances. The RuleType.EQUALS form takes a single target ratio, then a
   * weight. Exact targets on BC/AB and CD/BC carry weight 1.5, and those measured against XA or XC
   * carry 3.0. The two-double form takes lower and upper bounds, then a weight.
   */
  private static ScoreRule abXa618Rule = new ScoreRule(RuleType.EQUALS, 0.618, 3.0, RuleKey.AB_618_XA);
  private static ScoreRule bcAb382Rule = new ScoreRule(RuleType.EQUALS, 0.382, 1.5, RuleKey.BC_382_AB);
  private static ScoreRule bcAb886Rule = new ScoreRule(RuleType.EQUALS, 0.886, 1.5, RuleKey.BC_886_AB);
  private static ScoreRule cdBc1272Rule = new ScoreRule(RuleType.EQUALS, 1.272, 1.5, RuleKey.CD_127_BC);
  private static ScoreRule cdBc1618Rule = new ScoreRule(RuleType.EQUALS, 1.618, 1.5, RuleKey.CD_161_BC);
  /**
   * Band rule covering CD/BC from 1.1 to 1.8 with weight 1.0, scored next to the exact TALNETIA
   * CD/BC targets.
   */
  private static ScoreRule cdBc100180Rule = new ScoreRule(1.1D, 1.8D, 1.0, RuleKey.CD_100_180_BC);
  private static ScoreRule cdXa786Rule = new ScoreRule(RuleType.EQUALS, 0.786, 3.0, RuleKey.CD_786_XA);
  private static ScoreRule abXa382Rule = new ScoreRule(RuleType.EQUALS, 0.382, 3.0, RuleKey.AB_382_XA);
  private static ScoreRule abXa50Rule = new ScoreRule(RuleType.EQUALS, 0.5, 3.0, RuleKey.AB_50_XA);
  private static ScoreRule cdBc2618Rule = new ScoreRule(RuleType.EQUALS, 2.618, 1.5, RuleKey.CD_261_BC);
  private static ScoreRule cdBc150280Rule = new ScoreRule(1.5D, 2.8D, 1.0, RuleKey.CD_150_280_BC);
  private static ScoreRule cdXa886Rule = new ScoreRule(RuleType.EQUALS, 0.886, 3.0, RuleKey.CD_886_XA);
  private static ScoreRule cdXa113Rule = new ScoreRule(RuleType.EQUALS, 1.13, 3.0, RuleKey.CD_113_XA);
  private static ScoreRule cdBc200Rule = new ScoreRule(RuleType.EQUALS, 2.0D, 1.5, RuleKey.CD_200_BC);
  private static ScoreRule cdBc180380Rule = new ScoreRule(1.8D, 3.8D, 1.0, RuleKey.CD_180_380_BC);
  private static ScoreRule cdBc224Rule = new ScoreRule(RuleType.EQUALS, 2.24, 1.5, RuleKey.CD_224_BC);
  private static ScoreRule cdBc314Rule = new ScoreRule(RuleType.EQUALS, 3.14, 1.5, RuleKey.CD_314_BC);
  private static ScoreRule cdBc361Rule = new ScoreRule(RuleType.EQUALS, 3.618, 1.5, RuleKey.CD_361_BC);
  private static ScoreRule cdBc210380Rule = new ScoreRule(2.1D, 3.8D, 1.0, RuleKey.CD_210_380_BC);
  private static ScoreRule cdXa1618Rule = new ScoreRule(RuleType.EQUALS, 1.618, 3.0, RuleKey.CD_161_XA);
  private static ScoreRule abXa886Rule = new ScoreRule(RuleType.EQUALS, 0.886, 3.0, RuleKey.AB_886_XA);
  private static ScoreRule cdBc250380Rule = new ScoreRule(2.5D, 3.8D, 1.0, RuleKey.CD_250_380_BC);
  private static ScoreRule abXa786Rule = new ScoreRule(RuleType.EQUALS, 0.786, 3.0, RuleKey.AB_786_XA);
  private static ScoreRule cdXa1272Rule = new ScoreRule(RuleType.EQUALS, 1.272, 3.0, RuleKey.CD_127_XA);
  /**
   * SHARK's BC/AB band from 1.13 to 1.618. Like abXa382618Rule, it is a band weighted 3.0 rather
   * than 1.0.
   */
  private static ScoreRule bcAb113161Rule = new ScoreRule(1.13D, 1.618D, 3.0, RuleKey.BC_113_161_AB);
  private static ScoreRule dXa886113Rule = new ScoreRule(0.886D, 1.13D, 2.0, RuleKey.D_886_113_XA);
  private static ScoreRule cdBc161224Rule = new ScoreRule(1.61D, 2.24D, 1.0, RuleKey.CD_161_224_BC);
  private static ScoreRule abXa38786Rule = new ScoreRule(0.38D, 0.786D, 2.0, RuleKey.AB_38_786_XA);
  private static ScoreRule abXa382618Rule = new ScoreRule(0.382D, 0.618D, 3.0, RuleKey.AB_382_618_XA);
  private static ScoreRule xcXa127141Rule = new ScoreRule(1.272D, 1.414D, 2.0, RuleKey.XC_127_141_XA);
  private static ScoreRule cdXc786Rule = new ScoreRule(RuleType.EQUALS, 0.786, 3.0, RuleKey.CD_786_XC);

  /**
   * Points are appended in X, A, B, C, D order, and the index-based getters below rely on that
   * order.
   */
  public HarmonicPattern(TalnetiaPattern pattern, DataContext2 ctx, SwingPoint2 pX, SwingPoint2 pA, SwingPoint2 pB, SwingPoint2 pC, SwingPoint2 pD)
  {
    super(ctx, pattern);
    this.complete = true;
    // A null point is skipped rather than stored, so later points shift down an index. With pC
    // null and pD set, D sits at index 3 and getC returns it. Every point must be non-null for
    // complete to stay true.
    if (pX != null)
      this.entries.add(pX);
    else
      this.complete = false;
    if (pA != null)
      this.entries.add(pA);
    else
      this.complete = false;
    if (pB != null)
      this.entries.add(pB);
    else
      this.complete = false;
    if (pC != null)
      this.entries.add(pC);
    else
      this.complete = false;
    if (pD != null)
      this.entries.add(pD);
    else
      this.complete = false;
  }

  /**
   * X, A and B must be present, since getX(), getA() and getB() are dereferenced without a null
   * check. C and D are projected when absent, so the result always holds five points.
   */
  @Override
  public final List computePoints()
  {
    ChartPoint pX = getX().toTimePricePoint();
    ChartPoint pA = getA().toTimePricePoint();
    ChartPoint pB = getB().toTimePricePoint();
    // Projected points are pushed past this time so they always draw to the right of the latest
    // bar.
    long lastBarTime = this.context.lastBar().getTime();

    ChartPoint pC;
    if (getC() != null) {
      pC = getC().toTimePricePoint();
    }
    else {
      // C has not formed yet: project it from the AB leg
      long time = pB.getTime() + (pB.getTime() - pA.getTime());
      // Example: A at time 1000 and B at 1600 give C at 2200. If the last bar is at 2500, time
      // becomes 2500 + 600/4 = 2650.
      if (time < lastBarTime)
        time = lastBarTime + (pB.getTime() - pA.getTime()) / 4L;
      float ab = Math.abs(getB().getLevel() - getA().getLevel());
      float xa = Math.abs(getA().getLevel() - getX().getLevel());
      float actualValue;
      float c;
      float abRatio;
      // abRatio measures how far price at the context's end index has moved from B's level,
      // relative to AB. For a bearish pattern, ab and xa are negated so that the projections below
      // fall under B or X instead of above them.
      if (isBullish()) {
        actualValue = getB().highAt(this.context.getEndIndex());
        c = Math.abs(actualValue - getB().getLevel());
        abRatio = Math.abs(c / ab);
      }
      else {
        actualValue = getB().lowAt(this.context.getEndIndex());
        c = Math.abs(getB().getLevel() - actualValue);
        abRatio = Math.abs(c / ab);
        ab = -ab;
        xa = -xa;
      }

      // c is reused here as the projected C price. Patterns missing from the switch leave C at 0.
      c = 0.0F;
      switch (this.pattern)
      {
      case TALNETIA:
      case BAT:
      case ALT_BAT:
      case CRAB:
      case DEEP_CRAB:
      case BUTTERFLY:
        // Example: bullish, B's price 107.64 and A 120 give ab = 12.36. If abRatio is below 0.35,
        // C = 107.64 + 0.382 × 12.36 ≈ 112.36. Otherwise C = 107.64 + 0.886 × 12.36 ≈ 118.59.
        if (abRatio < 0.35D)
          c = (float)pB.getPrice() + 0.382F * ab;
        else {
          c = (float)pB.getPrice() + 0.886F * ab;
        }
        break;
      case SHARK:
        c = (float)pB.getPrice() + 1.13F * ab;
        break;
      case CYPHER:
        // CYPHER projects C from X rather than from B. Example: bullish X=100 and A=120 give xa =
        // 20, so C = 100 + 1.272 × 20 = 125.44.
        c = (float)pX.getPrice() + 1.272F * xa;
      }

      pC = new ChartPoint(time, c);
    }

    ChartPoint pD;
    if (getD() != null) {
      pD = getD().toTimePricePoint();
    }
    else {
      // D has not formed yet: project it from the XA (or XC) leg
      float d = 0.0F;
      // D's time uses the same AB duration measured forward from C, with the same clamp past the
      // last bar.
      long time = pC.getTime() + (pB.getTime() - pA.getTime());
      if (time < lastBarTime) {
        time = lastBarTime + (pB.getTime() - pA.getTime()) / 4L;
      }

      // For a bullish pattern xa and xc are negated so D lands below A, or below C for CYPHER.
      // Example: TALNETIA with X=100 and A=120 gives D = 120 − 0.786 × 20 = 104.28. Patterns
      // missing from the switch leave d at 0.
      float xa = Math.abs((float)pA.getPrice() - (float)pX.getPrice());
      float xc = Math.abs((float)pC.getPrice() - (float)pX.getPrice());
      if (isBullish()) {
        xa = -xa;
        xc = -xc;
      }
      switch (this.pattern)
      {
      case TALNETIA:
        d = (float)pA.getPrice() + 0.786F * xa;
        break;
      case BAT:
        d = (float)pA.getPrice() + 0.886F * xa;
        break;
      case ALT_BAT:
        d = (float)pA.getPrice() + 1.13F * xa;
        break;
      case CRAB:
      case DEEP_CRAB:
        d = (float)pA.getPrice() + 1.618F * xa;
        break;
      case BUTTERFLY:
        d = (float)pA.getPrice() + 1.618F * xa;
        break;
      case SHARK:
        d = (float)pA.getPrice() + 1.13F * xa;
        break;
      case CYPHER:
        // CYPHER with X=100 and C=125.44 (bullish) gives xc = −25.44, so D = 125.44 − 0.786 ×
        // 25.44 ≈ 105.44.
        d = (float)pC.getPrice() + 0.786F * xc;
      }

      pD = new ChartPoint(time, d);
    }

    // The list order X, A, B, C, D is what getComponentFactory reads by index 0 to 4.
    List l = new ArrayList();
    l.add(pX);
    l.add(pA);
    l.add(pB);
    l.add(pC);
    l.add(pD);
    return l;
  }

  @Override
  public final TalnetiaComponent getComponentFactory()
  {
    // Points are recomputed on every call, so projected C and D follow the current last bar.
    List points = computePoints();
    return new TalnetiaComponent(this.pattern, (ChartPoint)points.get(0), (ChartPoint)points.get(1), (ChartPoint)points.get(2), (ChartPoint)points.get(3), (ChartPoint)points.get(4));
  }

  /**
   * Each getter returns null when entries is too short. The validation and scoring methods use
   * that to detect a pattern still forming.
   */
  private SwingPoint2 getX()
  {
    return getFirstEntry();
  }

  private SwingPoint2 getA()
  {
    if (this.entries.size() >= 2)
      return (SwingPoint2)this.entries.get(1);
    return null;
  }

  private SwingPoint2 getB()
  {
    if (this.entries.size() >= 3)
      return (SwingPoint2)this.entries.get(2);
    return null;
  }

  private SwingPoint2 getC()
  {
    if (this.entries.size() >= 4)
      return (SwingPoint2)this.entries.get(3);
    return null;
  }

  private SwingPoint2 getD()
  {
    if (this.entries.size() >= 5)
      return (SwingPoint2)this.entries.get(4);
    return null;
  }

  /**
   * Validates the pattern one leg at a time. A missing point ends the checks with the result so
   * far, except a missing B, which always yields false.
   */
  @Override
  public final boolean isDebugEnabled()
  {
    // Clears the inherited cacheEnabled flag on every call, before any early return.
    this.cacheEnabled = false;

    // Fewer than two points can never be valid.
    if (getA() == null) return false;

    boolean valid = true;
    {
      valid = (valid) && (!overlaps(getX(), getA()));
    }
    float xa;
    float xaTotal;
    float abRatio;
    if ((getB() != null) && (valid))
    {
      // The locals are reused across stages: here xa holds A's level and xaTotal holds B's level.
      // Example: X=100, A=120 and B=107.64 give abRatio = 12.36 / 20 = 0.618.
      float xPx = getX().getLevel();
      xa = getA().getLevel();
      xaTotal = getB().getLevel();
      float xaDiff = Math.abs(xa - xPx);
      float abLeg = Math.abs(xa - xaTotal);
      abRatio = abLeg / xaDiff;
      // Bullish means B must lie below A but not below X. While C is missing, the price at the end
      // index must not rise above B's level.
      if (isBullish())
      {
        if (xaTotal >= xa) { valid = false;
        } else {
          if (xaTotal < xPx) {
            valid = false;
          }
          else {
            if (getC() == null) {
              float x = getB().highAt(context.getEndIndex());
              if (x > xaTotal) {
                valid = false;
              } else {
                // Example: with AB = 12.36, a low at the end index more than 1.2 × 12.36 ≈ 14.83
                // below B's level invalidates the pattern.
                float abDiff = Math.abs(xaTotal - getB().lowAt(context.getEndIndex()));
                float abDiffRatio = abDiff / abLeg;
                if (abDiffRatio > 1.2D) valid = false;
              }
            }
          }
        }
      }
      else
      {
        // Bearish mirror: B must lie above A but not above X, and the end-index low must not fall
        // below B's level.
        if (xaTotal <= xa) { valid = false;
        } else {
          if (xaTotal > xPx) {
            valid = false;
          }
          else {
            if (getC() == null) {
              float x = getB().lowAt(context.getEndIndex());
              if (x < xaTotal) {
                valid = false;
              } else {
                float abDiff = Math.abs(getB().highAt(context.getEndIndex()) - xaTotal);
                float abDiffRatio = abDiff / abLeg;
                if (abDiffRatio > 1.2D) valid = false;
              }
            }
          }
        }
      }
      // Each case replaces valid with false when AB/XA falls outside its band, and otherwise ANDs
      // in the A–B overlap check, so an earlier failure is kept. BAT also excludes 0.43–0.45 and
      // CRAB excludes 0.43–0.57. SHARK has no AB band and reaches only the overlap check in
      // default.
      switch (pattern)
      {
      case TALNETIA:
        if ((abRatio < 0.57D) || (abRatio > 0.67D)) valid = false; else
          valid = (valid) && (!overlaps(getA(), getB())); break;
      case BAT:
        if ((abRatio < 0.34D) || (abRatio > 0.55D))
          valid = false;
        else if ((abRatio > 0.43D) && (abRatio < 0.45D))
          valid = false;
        else
          valid = (valid) && (!overlaps(getA(), getB()));
        break;
      case ALT_BAT:
        if ((abRatio < 0.34D) || (abRatio > 0.43D)) valid = false; else
          valid = (valid) && (!overlaps(getA(), getB())); break;
      case CRAB:
        if ((abRatio < 0.34D) || (abRatio > 0.67D))
          valid = false;
        else if ((abRatio > 0.43D) && (abRatio < 0.57D))
          valid = false;
        else
          valid = (valid) && (!overlaps(getA(), getB()));
        break;
      case DEEP_CRAB:
        if ((abRatio < 0.83D) || (abRatio > 0.94D)) valid = false; else
          valid = (valid) && (!overlaps(getA(), getB())); break;
      case BUTTERFLY:
        if ((abRatio < 0.74D) || (abRatio > 0.83D)) valid = false; else
          valid = (valid) && (!overlaps(getA(), getB())); break;
      case CYPHER:
        if ((abRatio < 0.382D) || (abRatio > 0.618D)) valid = false; else
          valid = (valid) && (!overlaps(getA(), getB()));
        break;
      default:
        valid = (valid) && (!overlaps(getA(), getB()));
      }
    }
    else
    {
      // Reached when B is missing or the X–A overlap check failed.
      return false;
    }

    if ((getC() != null) && (valid))
    {
      // The locals shift again: xa is A's level, xaTotal is B's level and bcTotal is C's level.
      // Bullish requires C above B, and while D is missing the end-index high must not exceed C's
      // level.
      xa = getA().getLevel();
      xaTotal = getB().getLevel();
      float bcTotal = getC().getLevel();
      if (isBullish()) {
        if (bcTotal <= xaTotal) {
          valid = false;
        } else if ((getD() == null) && 
          (getC().highAt(context.getEndIndex()) > bcTotal)) {
          valid = false;
        }

      }
      else if (bcTotal >= xaTotal) {
        valid = false;
      } else if ((getD() == null) && 
        (getC().lowAt(context.getEndIndex()) < bcTotal)) {
        valid = false;
      }

      float abDiff = Math.abs(xa - xaTotal);
      float bcDiff = Math.abs(bcTotal - xaTotal);
      // Example: A=120, B=107.64 and C=115 give BC/AB = 7.36 / 12.36 ≈ 0.595. That is inside the
      // 0.34–0.94 band used by every kind except SHARK and CYPHER.
      float bcRatio = bcDiff / abDiff;
      if ((pattern == TalnetiaPattern.SHARK) && ((bcRatio < 1.08D) || (bcRatio > 1.8D)))
        valid = false;
      else if (pattern == TalnetiaPattern.CYPHER)
      {
      // CYPHER tests XC/XA instead of BC/AB. Example: X=100, A=120 and C=125.44 give 25.44 / 20 =
      // 1.272, inside 1.27–1.42.
      float xPx = getX().getLevel(); float xc = Math.abs(xPx - bcTotal); float xa2 = Math.abs(xPx - xa);
        float xcRatio = xc / xa2;
        if ((xcRatio < 1.27D) || (xcRatio > 1.42D))
          valid = false;
        else
          valid = (valid) && (!overlaps(getB(), getC()));
      }
      else if ((pattern != TalnetiaPattern.SHARK) && ((bcRatio < 0.34D) || (bcRatio > 0.94D)))
        valid = false;
      else {
        valid = (valid) && (!overlaps(getB(), getC()));
      }
    }
    else return valid;
    // The D stage runs only if C was present and everything had passed before the C checks. A
    // failure inside the C stage still blocks it through the valid test.
    if ((getD() != null) && (valid))
    {
      float xPx = getX().getLevel();
      // Here xa is B's level and xaTotal is C's level. xcRatio is actually CD/BC and xaRatio is
      // CD/XC.
      xa = getB().getLevel();
      xaTotal = getC().getLevel();
      float dPx = getD().getLevel();
      if (isBullish()) {
        if (dPx >= xaTotal) valid = false;
      } else if (dPx <= xaTotal) {
        valid = false;
      }
      float xaDiff = Math.abs(xaTotal - xa);
      float xcDiff = Math.abs(dPx - xaTotal);
      float aXDiff = Math.abs(xaTotal - xPx);
      // Example: TALNETIA with B=107.64, C=115 and D=104.28 gives CD/BC = 10.72 / 7.36 ≈ 1.457.
      // That falls in the excluded 1.38–1.5 gap, so the pattern is rejected.
      float xcRatio = xcDiff / xaDiff;
      float xaRatio = xcDiff / aXDiff;
      // Each pattern has a CD/BC band, most with an excluded middle gap. TALNETIA, for example,
      // accepts 1.0–1.38 and 1.5–1.85. CYPHER checks CD/XC in 0.65–0.9 instead.
      switch (pattern)
      {
      case TALNETIA:
        if ((xcRatio < 1.0D) || (xcRatio > 1.85D))
          valid = false;
        else if ((xcRatio > 1.38D) && (xcRatio < 1.5D))
          valid = false;
        else
          valid = (valid) && (!overlaps(getC(), getD()));
        break;
      case BAT:
        if ((xcRatio < 1.45D) || (xcRatio > 2.85D))
          valid = false;
        else if ((xcRatio > 1.8D) && (xcRatio < 2.4D))
          valid = false;
        else
          valid = (valid) && (!overlaps(getC(), getD()));
        break;
      case ALT_BAT:
        if ((xcRatio < 1.8D) || (xcRatio > 3.9D))
          valid = false;
        else if ((xcRatio > 2.2D) && (xcRatio < 3.4D))
          valid = false;
        else
          valid = (valid) && (!overlaps(getC(), getD()));
        break;
      case CRAB:
        if ((xcRatio < 2.15D) || (xcRatio > 3.85D))
          valid = false;
        else if ((xcRatio > 2.5D) && (xcRatio < 3.4D))
          valid = false;
        else
          valid = (valid) && (!overlaps(getC(), getD()));
        break;
      case DEEP_CRAB:
        if ((xcRatio < 2.4D) || (xcRatio > 3.85D))
          valid = false;
        else if ((xcRatio > 2.8D) && (xcRatio < 3.4D))
          valid = false;
        else
          valid = (valid) && (!overlaps(getC(), getD()));
        break;
      case BUTTERFLY:
        if ((xcRatio < 1.45D) || (xcRatio > 2.85D))
          valid = false;
        else if ((xcRatio > 1.8D) && (xcRatio < 2.4D))
          valid = false;
        else
          valid = (valid) && (!overlaps(getC(), getD()));
        break;
      case SHARK:
        // SHARK has a single CD/BC band, 1.3 to 2.5, with no excluded gap.
        if ((xcRatio < 1.3D) || (xcRatio > 2.5D)) {
          valid = false;
        }
        else valid = (valid) && (!overlaps(getC(), getD()));

        break;
      case CYPHER:
        if ((xaRatio < 0.65D) || (xaRatio > 0.9D))
          valid = false;
        else
          valid = (valid) && (!overlaps(getC(), getD()));
        break;
      default:
        valid = (valid) && (!overlaps(getC(), getD()));
      }
    }

    return valid;
  }

  @Override
  public final boolean isStrong()
  {
    // computeScore runs first because it resets the score fields before scoring.
    this.score = computeScore();
    // The score is compared with an absolute 2.0, not with maxScore.
    if (this.score >= 2.0D) return true;
    return false;
  }

  @Override
  public final double computeScore()
  {
    // maxScore is only ever increased with += below, so without this reset repeated calls would
    // keep enlarging it.
    this.overlapScore = 0.0D;
    this.ratioScore = 0.0D;
    this.score = 0.0D;
    this.maxScore = 0.0D;

    float xPx = getX().getLevel();
    float aPx = getA().getLevel();
    float bPx = getB().getLevel();
    // AB/XA: X=100, A=120 and B=107.64 give 0.618, the TALNETIA target. A at X's level makes this
    // Infinity or NaN.
    float xImBTotalRatio = Math.abs(bPx - aPx) / Math.abs(aPx - xPx);
    // This local shadows the score field, so this.score stays 0 here until isStrong assigns the
    // return value.
    double score = 0.0D;

    double abScore = 0.0D;
    // BAT and CRAB evaluate two exact AB/XA targets, add both results directly to score, and add
    // only the larger weight to maxScore. The other kinds go through abScore with a single rule.
    switch (pattern)
    {
    case TALNETIA:
      abScore = abXa618Rule.evaluate(xImBTotalRatio, entries);
      maxScore += abXa618Rule.getWeight();
      break;
    case BAT:
      score += abXa382Rule.evaluate(xImBTotalRatio, entries);
      double abPoRule = abXa50Rule.evaluate(xImBTotalRatio, entries);
      score += abPoRule;
      maxScore += CommonUtils.max(new double[] { abXa50Rule.getWeight(), abXa382Rule.getWeight() });
      break;
    case ALT_BAT:
      abScore = abXa382Rule.evaluate(xImBTotalRatio, entries);
      maxScore += abXa382Rule.getWeight();
      break;
    case CRAB:
      double abTotal = 0.0D;
      score += abXa618Rule.evaluate(xImBTotalRatio, entries);
      abTotal = abXa382Rule.evaluate(xImBTotalRatio, entries);
      score += abTotal;
      maxScore += CommonUtils.max(new double[] { abXa618Rule.getWeight(), abXa382Rule.getWeight() });
      break;
    case DEEP_CRAB:
      abScore = abXa886Rule.evaluate(xImBTotalRatio, entries);
      maxScore += abXa886Rule.getWeight();
      break;
    case BUTTERFLY:
      abScore = abXa786Rule.evaluate(xImBTotalRatio, entries);
      maxScore += abXa786Rule.getWeight();
      break;
    case SHARK:
      abScore = abXa38786Rule.evaluate(xImBTotalRatio, entries);
      maxScore += abXa38786Rule.getWeight();
      break;
    case CYPHER:
      abScore = abXa382618Rule.evaluate(xImBTotalRatio, entries);
      maxScore += abXa382618Rule.getWeight();
    }
    score += abScore;
    // The swing scores for A and B are added for every pattern kind, after the AB ratio score.
    score += addSwingScore(getA(), 8.0D, "XA");
    score += addSwingScore(getB(), 8.0D, "AB");

    // Without C, the result and maxScore cover only the AB stage.
    if (getC() == null) return score;

    float xPx2 = getX().getLevel();
    float aPx2 = getA().getLevel();
    float bPx2 = getB().getLevel();
    float cPx = getC().getLevel();
    // The two ratios are BC/AB and XC/XA. A equal to B, or A equal to X, gives a zero denominator
    // and an Infinity or NaN ratio.
    float bImCTotalRatio = Math.abs(bPx2 - cPx) / Math.abs(bPx2 - aPx2);
    float cImXTotalRatio = Math.abs(xPx2 - cPx) / Math.abs(xPx2 - aPx2);

    double bcScore = 0.0D;
    switch (pattern)
    {
    case TALNETIA:
    case BAT:
    case ALT_BAT:
    case CRAB:
    case DEEP_CRAB:
    case BUTTERFLY:
      double bcTotal = 0.0D;
      bcTotal += bcAb382Rule.evaluate(bImCTotalRatio, entries);
      bcTotal += bcAb886Rule.evaluate(bImCTotalRatio, entries);
      bcScore += bcTotal;
      // Both BC targets are evaluated and their results summed, yet they add a single CommonUtils.max entry
      // to maxScore.
      maxScore += CommonUtils.max(new double[] { bcAb382Rule.getWeight(), bcAb886Rule.getWeight() });
      break;
    case SHARK:
      bcScore += bcAb113161Rule.evaluate(bImCTotalRatio, entries);
      maxScore += bcAb113161Rule.getWeight();
      break;
    case CYPHER:
      // CYPHER scores the XC/XA ratio instead of BC/AB.
      bcScore += xcXa127141Rule.evaluate(cImXTotalRatio, entries);
      maxScore += xcXa127141Rule.getWeight();
    }

    score += bcScore + addSwingScore(getC(), 8.0D, "BC");

    if (getD() == null)
    {
      // D is still forming: score how far the current price has retraced from C
      double dTotal = 0.0D;
      // fibScore holds C's level. For a bullish pattern, the ratio places the last value between
      // the end-index low and C. Example: C=115, low 105 and last 110 give 0.5.
      float fibScore = getC().getLevel();
      float foundRevPx;
      float foundRevRatio;
      if (isBullish())
      {
        foundRevPx = getC().lowAt(context.getEndIndex());
        foundRevRatio = Math.abs((context.lastValue() - foundRevPx) / (fibScore - foundRevPx));
      }
      else
      {
        foundRevPx = getC().highAt(context.getEndIndex());
        foundRevRatio = Math.abs((foundRevPx - context.lastValue()) / (foundRevPx - fibScore));
      }

      // These four retrace rules are inherited, and their weights are not added to maxScore here.
      dTotal += retrace25Rule.evaluate(foundRevRatio, entries);
      dTotal += retrace37Rule.evaluate(foundRevRatio, entries);
      dTotal += retrace50Rule.evaluate(foundRevRatio, entries);
      dTotal += retrace75Rule.evaluate(foundRevRatio, entries);
      score += dTotal;

      return score;
    }
    float xPx3 = getX().getLevel();
    float aPx3 = getA().getLevel();
    float bPx3 = getB().getLevel();
    float cPx2 = getC().getLevel();
    float dPx = getD().getLevel();
    // CD/BC, AD/XA and CD/XC respectively. TALNETIA with X=100, A=120 and D=104.28 gives AD/XA =
    // 0.786.
    float imdTotalRatio = Math.abs(dPx - cPx2) / Math.abs(cPx2 - bPx3);
    float acDRatio = Math.abs(aPx3 - dPx) / Math.abs(aPx3 - xPx3);
    float xcDRatio = Math.abs(dPx - cPx2) / Math.abs(cPx2 - xPx3);

    double cdScore = 0.0D;
    switch (pattern)
    {
    case TALNETIA:
    {
      double cdTotal = 0.0D;
      cdTotal += cdBc1272Rule.evaluate(imdTotalRatio, entries);
      cdTotal += cdBc1618Rule.evaluate(imdTotalRatio, entries);
      cdTotal += cdBc100180Rule.evaluate(imdTotalRatio, entries);
      maxScore += CommonUtils.max(new double[] { cdBc1272Rule.getWeight(), cdBc1618Rule.getWeight() });
      // A band rule adds its own weight to maxScore on top of the CommonUtils.max entry for the exact
      // targets.
      maxScore += cdBc100180Rule.getWeight();
      cdScore += cdTotal;
      cdScore += cdXa786Rule.evaluate(acDRatio, entries);
      maxScore += cdXa786Rule.getWeight();
      break;
    }
    case BAT:
    {
      double cdTotal = 0.0D;
      cdTotal += cdBc1618Rule.evaluate(imdTotalRatio, entries);
      cdTotal += cdBc2618Rule.evaluate(imdTotalRatio, entries);
      cdTotal += cdBc150280Rule.evaluate(imdTotalRatio, entries);
      maxScore += CommonUtils.max(new double[] { cdBc1618Rule.getWeight(), cdBc2618Rule.getWeight() });
      maxScore += cdBc150280Rule.getWeight();
      cdScore += cdTotal;
      cdScore += cdXa886Rule.evaluate(acDRatio, entries);
      maxScore += cdXa886Rule.getWeight();
      break;
    }
    case ALT_BAT:
    {
      double cdTotal = 0.0D;
      cdTotal += cdBc200Rule.evaluate(imdTotalRatio, entries);
      cdTotal += cdBc361Rule.evaluate(imdTotalRatio, entries);
      cdTotal += cdBc180380Rule.evaluate(imdTotalRatio, entries);
      maxScore += CommonUtils.max(new double[] { cdBc200Rule.getWeight(), cdBc361Rule.getWeight() });
      maxScore += cdBc180380Rule.getWeight();
      cdScore += cdTotal;
      cdScore += cdXa113Rule.evaluate(acDRatio, entries);
      maxScore += cdXa113Rule.getWeight();
      break;
    }
    case CRAB:
    {
      double cdTotal = 0.0D;
      cdTotal += cdBc224Rule.evaluate(imdTotalRatio, entries);
      cdTotal += cdBc2618Rule.evaluate(imdTotalRatio, entries);
      cdTotal += cdBc314Rule.evaluate(imdTotalRatio, entries);
      cdTotal += cdBc361Rule.evaluate(imdTotalRatio, entries);
      cdTotal += cdBc210380Rule.evaluate(imdTotalRatio, entries);
      maxScore += CommonUtils.max(new double[] { cdBc224Rule.getWeight(), cdBc2618Rule.getWeight(), cdBc314Rule.getWeight(), cdBc361Rule.getWeight() });
      maxScore += cdBc210380Rule.getWeight();
      cdScore += cdTotal;
      cdScore += cdXa1618Rule.evaluate(acDRatio, entries);
      maxScore += cdXa1618Rule.getWeight();
      break;
    }
    case DEEP_CRAB:
    {
      double cdTotal = 0.0D;
      cdTotal += cdBc2618Rule.evaluate(imdTotalRatio, entries);
      cdTotal += cdBc361Rule.evaluate(imdTotalRatio, entries);
      cdTotal += cdBc250380Rule.evaluate(imdTotalRatio, entries);
      maxScore += CommonUtils.max(new double[] { cdBc2618Rule.getWeight(), cdBc361Rule.getWeight() });
      maxScore += cdBc250380Rule.getWeight();
      cdScore += cdTotal;
      cdScore += cdXa1618Rule.evaluate(acDRatio, entries);
      maxScore += cdXa1618Rule.getWeight();
      break;
    }
    case BUTTERFLY:
    {
      double cdTotal = 0.0D;
      cdTotal += cdBc1618Rule.evaluate(imdTotalRatio, entries);
      cdTotal += cdBc2618Rule.evaluate(imdTotalRatio, entries);
      cdTotal += cdBc150280Rule.evaluate(imdTotalRatio, entries);
      maxScore += CommonUtils.max(new double[] { cdBc2618Rule.getWeight(), cdBc361Rule.getWeight() });
      maxScore += cdBc150280Rule.getWeight();
      cdScore += cdTotal;
      // BUTTERFLY scores two AD/XA targets, 1.618 and 1.272, and sums both results.
      double ptDRule = cdXa1618Rule.evaluate(acDRatio, entries);
      double potDRule = cdXa1272Rule.evaluate(acDRatio, entries);
      cdScore = cdScore + ptDRule + potDRule;
      maxScore += CommonUtils.max(new double[] { cdXa1618Rule.getWeight(), cdXa1272Rule.getWeight() });
      break;
    }
    case SHARK:
    {
      // SHARK uses only band rules, and both their weights go straight into maxScore.
      double cdTotal = 0.0D;
      cdTotal += cdBc161224Rule.evaluate(imdTotalRatio, entries);
      cdScore += cdTotal;
      cdScore += dXa886113Rule.evaluate(acDRatio, entries);
      maxScore += cdBc161224Rule.getWeight();
      maxScore += dXa886113Rule.getWeight();
      break;
    }
    case CYPHER:
      // CYPHER's single D rule measures CD against XC. With X=100, C=125.44 and D=105.44, the
      // ratio is 0.786.
      cdScore += cdXc786Rule.evaluate(xcDRatio, entries);
      maxScore += cdXc786Rule.getWeight();
    }

    // The D swing score is added last, mirroring the A, B and C stages.
    score += cdScore + addSwingScore(getD(), 8.0D, "CD");

    return score;
  }
}
