/*
 * Models a six-point O-X-A-B-C-D swing pattern on top of TalnetiaBase: the constructor appends the
 * given swing points in order to the inherited entries list, and any missing point clears
 * complete. isDebugEnabled checks each present leg for direction, non-overlap and ratio bounds,
 * stopping at the first failure. computeScore sums weighted ScoreRule results and swing scores leg
 * by leg while rebuilding maxScore. computePoints turns the points into chart coordinates and
 * projects any missing B, C or D past the last bar. getComponentFactory and isStrong call
 * computePoints and computeScore on each call.
 */
package rennovia;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.ScoreRule;
import app.analysis.scoring.SwingPoint2;
import app.chart.ChartPoint;
import app.drawing2.TalnetiaComponent;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.RuleKey;

import java.util.ArrayList;
import java.util.List;

public final class FiveOPattern extends TalnetiaBase {
   private static ScoreRule abExtensionRule = new ScoreRule(1.05, 1.8, 1.0, RuleKey.AB_105_180_XA);
   private static ScoreRule abRetracementRule = new ScoreRule(Enums.RuleType.EQUALS, 1.13, 3.0, RuleKey.AB_113_XA);
   private static ScoreRule abExtensionEqualsRule = new ScoreRule(Enums.RuleType.EQUALS, 1.618, 3.0, RuleKey.AB_161_XA);
   private static ScoreRule bcRetracement382Rule = new ScoreRule(Enums.RuleType.EQUALS, 1.618, 1.5, RuleKey.BC_161_AB);
   private static ScoreRule bcRetracement886Rule = new ScoreRule(Enums.RuleType.EQUALS, 2.24, 1.5, RuleKey.BC_224_AB);
   private static ScoreRule bcExtension150To240Rule = new ScoreRule(1.5, 2.4, 1.0, RuleKey.BC_150_240_AB);
   private static ScoreRule cdRetracement50Rule = new ScoreRule(Enums.RuleType.EQUALS, 0.5, 3.0, RuleKey.CD_50_BC);
   private static ScoreRule cdExtension40To60Rule = new ScoreRule(0.4, 0.6, 1.0, RuleKey.CD_40_60_BC);
   /**
    * Used both when D exists and when only C exists; in the second case it is compared against how
    * far price has run past C relative to BC.
    */
   private static ScoreRule cdExtensionGreaterRule = new ScoreRule(Enums.RuleType.GT, 0.7, -10.0, RuleKey.CD_GT_X_BC);

   public FiveOPattern(DataContext2 ctx, SwingPoint2 pointO, SwingPoint2 pointX, SwingPoint2 pointA, SwingPoint2 pointB, SwingPoint2 pointC, SwingPoint2 pointD) {
      super(ctx, Enums.TalnetiaPattern.FIVE_O);
      // Non-null points are appended in argument order, so an entry's index equals its argument
      // position only when every earlier argument was non-null.
      this.complete = true;
      if (pointO != null) {
         this.entries.add(pointO);
      } else {
         this.complete = false;
      }

      if (pointX != null) {
         this.entries.add(pointX);
      } else {
         this.complete = false;
      }

      if (pointA != null) {
         this.entries.add(pointA);
      } else {
         this.complete = false;
      }

      if (pointB != null) {
         this.entries.add(pointB);
      } else {
         this.complete = false;
      }

      if (pointC != null) {
         this.entries.add(pointC);
      } else {
         this.complete = false;
      }

      if (pointD != null) {
         this.entries.add(pointD);
      } else {
         this.complete = false;
      }
   }

   @Override
   public final Enums.TalnetiaPoint pointAt(int index) {
      // Indexes 0 to 5 map to O through D, matching the order computePoints returns; negative or
      // larger indexes give null.
      if (index < 0) {
         return null;
      } else {
         switch (index) {
            case 0:
               return Enums.TalnetiaPoint.O;
            case 1:
               return Enums.TalnetiaPoint.X;
            case 2:
               return Enums.TalnetiaPoint.A;
            case 3:
               return Enums.TalnetiaPoint.B;
            case 4:
               return Enums.TalnetiaPoint.C;
            case 5:
               return Enums.TalnetiaPoint.D;
            default:
               return null;
         }
      }
   }

   // Missing points are projected past the last bar from the preceding legs.
   @Override
   public final List computePoints() {
      // O, X and A are dereferenced without checks, so this needs at least three entries; only B,
      // C and D may be projected.
      ChartPoint ptO = this.pointO().toTimePricePoint();
      ChartPoint ptX = this.pointX().toTimePricePoint();
      ChartPoint ptA = this.pointA().toTimePricePoint();
      long lastTime = this.context.lastBar().getLastTime();
      ChartPoint ptB;
      if (this.pointB() != null) {
         ptB = this.pointB().toTimePricePoint();
      } else {
         // B's time repeats the O-to-A duration after A; if that is not past the last bar, it
         // moves a quarter of that duration beyond it. Example: O=100, A=300 gives 500; with
         // lastTime=600 it becomes 600+200/4=650.
         long time = ptA.getTime() + (ptA.getTime() - ptO.getTime());
         if (time <= lastTime) {
            time = lastTime + (ptA.getTime() - ptO.getTime()) / 4L;
         }

         // xa is negated for bearish patterns so that adding it moves B below A, and above A for
         // bullish ones.
         float xa = Math.abs(this.pointX().getLevel() - this.pointA().getLevel());
         float dir;
         if (this.isBullish()) {
            dir = this.pointA().highAt(this.context.getEndIndex());
         } else {
            dir = this.pointA().lowAt(this.context.getEndIndex());
            xa = -xa;
         }

         float price;
         // If the extreme after A is under one XA length from A, B targets 1.13 XA, otherwise
         // 1.618 XA. Example: X=110, A=100, high=105 gives 5/10=0.5, so B=100+11.3=111.3.
         if (Math.abs((dir - this.pointA().getLevel()) / xa) < 1.0) {
            price = (float)ptA.getPrice() + 1.13F * xa;
         } else {
            price = (float)ptA.getPrice() + 1.618F * xa;
         }

         ptB = new ChartPoint(time, price);
      }

      ChartPoint ptC;
      if (this.pointC() != null) {
         ptC = this.pointC().toTimePricePoint();
      } else {
         // C's time repeats the A-to-B duration after B, pushed past the last bar the same way as
         // B's.
         long delta = ptB.getTime() + (ptB.getTime() - ptA.getTime());
         if (delta <= lastTime) {
            delta = lastTime + (ptB.getTime() - ptA.getTime()) / 4L;
         }

         float ab = Math.abs((float)ptA.getPrice() - (float)ptB.getPrice());
         float bc;
         float pos;
         if (this.isBullish()) {
            // When B itself was projected there is no real extreme to test, so C goes straight to
            // the 1.618 AB target.
            if (this.pointB() == null) {
               bc = (float)ptB.getPrice() - 1.618F * ab;
            } else {
               pos = this.pointB().lowAt(this.context.getEndIndex());
               // If B's low lies under 1.5 AB below B, C sits 1.618 AB below B, otherwise 2.24 AB.
               // Example: A=100, B=111.3 gives ab=11.3 and C=111.3-18.28=93.02.
               if (Math.abs((float)ptB.getPrice() - pos) / ab < 1.5) {
                  bc = (float)ptB.getPrice() - 1.618F * ab;
               } else {
                  bc = (float)ptB.getPrice() - 2.24F * ab;
               }
            }
         } else if (this.pointB() == null) {
            bc = (float)ptB.getPrice() + 1.618F * ab;
         } else {
            pos = this.pointB().highAt(this.context.getEndIndex());
            if (Math.abs(pos - (float)ptB.getPrice()) / ab < 1.5) {
               bc = (float)ptB.getPrice() + 1.618F * ab;
            } else {
               bc = (float)ptB.getPrice() + 2.24F * ab;
            }
         }

         ptC = new ChartPoint(delta, bc);
      }

      ChartPoint ptD;
      if (this.pointD() != null) {
         ptD = this.pointD().toTimePricePoint();
      } else {
         // D's time steps from C by the A-to-B duration, not by the B-to-C one.
         long delta = ptC.getTime() + (ptB.getTime() - ptA.getTime());
         if (delta <= lastTime) {
            delta = lastTime + (ptB.getTime() - ptA.getTime()) / 4L;
         }

         float bc = Math.abs((float)ptC.getPrice() - (float)ptB.getPrice());
         float pos;
         if (this.isBullish()) {
            // D is placed half of BC back toward B. Example: B=111.3, C=93.02 gives bc=18.28 and
            // D=93.02+9.14=102.16.
            pos = (float)ptC.getPrice() + 0.5F * bc;
         } else {
            pos = (float)ptC.getPrice() - 0.5F * bc;
         }

         ptD = new ChartPoint(delta, pos);
      }

      List points;
      (points = new ArrayList()).add(ptO);
      points.add(ptX);
      points.add(ptA);
      points.add(ptB);
      points.add(ptC);
      points.add(ptD);
      return points;
   }

   @Override
   public final TalnetiaComponent getComponentFactory() {
      // Points are recomputed on every call, so projected positions follow the current last bar
      // and end index.
      List points = this.computePoints();
      return new TalnetiaComponent(Enums.TalnetiaPattern.FIVE_O, (ChartPoint)points.get(0), (ChartPoint)points.get(1), (ChartPoint)points.get(2), (ChartPoint)points.get(3), (ChartPoint)points.get(4), (ChartPoint)points.get(5));
   }

   private SwingPoint2 pointO() {
      return this.getFirstEntry();
   }

   private SwingPoint2 pointX() {
      // Each accessor returns null when entries is too short to hold its index; that is how later
      // points read as absent throughout this class.
      return this.entries.size() < 2 ? null : (SwingPoint2)this.entries.get(1);
   }

   private SwingPoint2 pointA() {
      return this.entries.size() < 3 ? null : (SwingPoint2)this.entries.get(2);
   }

   private SwingPoint2 pointB() {
      return this.entries.size() < 4 ? null : (SwingPoint2)this.entries.get(3);
   }

   private SwingPoint2 pointC() {
      return this.entries.size() < 5 ? null : (SwingPoint2)this.entries.get(4);
   }

   private SwingPoint2 pointD() {
      return this.entries.size() < 6 ? null : (SwingPoint2)this.entries.get(5);
   }

   // Checks the direction and ratio of each leg that is present, in order.
   @Override
   public final boolean isDebugEnabled() {
      // Cleared on every call, before any of the early returns below.
      this.cacheEnabled = false;
      if (this.pointX() == null) {
         return false;
      }

      // overlaps is applied to each consecutive pair of points in turn, and any overlap fails the
      // pattern.
      boolean xOk = !this.overlaps(this.pointO(), this.pointX());
      if (this.pointA() == null || !xOk) {
         return false;
      }

      float xLevel = this.pointX().getLevel();
      float aLevel = this.pointA().getLevel();
      float xaLen = Math.abs(aLevel - xLevel);
      boolean abOk;
      if (this.isBullish()) {
         // Bullish needs A below X. While B is absent, nothing after A may reach below A, and the
         // rise from A may not exceed 2.5 XA. Example: X=110, A=100, high=130 gives 30/10=3.0,
         // which fails.
         if (aLevel >= xLevel) {
            abOk = false;
         } else if (this.pointB() == null) {
            if (this.pointA().lowAt(this.context.getEndIndex()) < aLevel) {
               abOk = false;
            } else if (Math.abs(this.pointA().highAt(this.context.getEndIndex()) - aLevel) / xaLen > 2.5) {
               abOk = false;
            } else {
               abOk = !this.overlaps(this.pointX(), this.pointA());
            }
         } else {
            abOk = !this.overlaps(this.pointX(), this.pointA());
         }
      } else if (aLevel <= xLevel) {
         abOk = false;
      } else if (this.pointB() == null) {
         if (this.pointA().highAt(this.context.getEndIndex()) > aLevel) {
            abOk = false;
         } else if (Math.abs(aLevel - this.pointA().lowAt(this.context.getEndIndex())) / xaLen > 2.5) {
            abOk = false;
         } else {
            abOk = !this.overlaps(this.pointX(), this.pointA());
         }
      } else {
         abOk = !this.overlaps(this.pointX(), this.pointA());
      }

      abOk &= xOk;
      if (this.pointB() != null && abOk) {
         aLevel = this.pointA().getLevel();
         float bLevel = this.pointB().getLevel();
         xaLen = Math.abs(aLevel - this.pointX().getLevel());
         float abLen = Math.abs(aLevel - bLevel);
         // abRatio must lie in 1.1 to 1.65. Example: XA=10 and AB=12 gives 1.2, which passes;
         // AB=18 gives 1.8, which fails. While C is absent, B must not be exceeded, and the
         // pullback from B is capped at 3 AB.
         float abRatio = abLen / xaLen;
         boolean bcOk;
         if (this.isBullish()) {
            if (bLevel <= aLevel) {
               bcOk = false;
            } else if (this.pointC() == null && this.pointB().highAt(this.context.getEndIndex()) > bLevel) {
               bcOk = false;
            } else if (this.pointC() == null && Math.abs(bLevel - this.pointB().lowAt(this.context.getEndIndex())) / abLen > 3.0) {
               bcOk = false;
            } else {
               bcOk = !(abRatio < 1.1) && !(abRatio > 1.65) ? !this.overlaps(this.pointA(), this.pointB()) : false;
            }
         } else if (bLevel >= aLevel) {
            bcOk = false;
         } else if (this.pointC() == null && this.pointB().lowAt(this.context.getEndIndex()) < bLevel) {
            bcOk = false;
         } else if (this.pointC() == null && Math.abs(this.pointB().highAt(this.context.getEndIndex()) - bLevel) / abLen > 3.0) {
            bcOk = false;
         } else {
            bcOk = !(abRatio < 1.1) && !(abRatio > 1.65) ? !this.overlaps(this.pointA(), this.pointB()) : false;
         }

         abOk &= bcOk;
         if (this.pointC() != null && abOk) {
            aLevel = this.pointA().getLevel();
            bLevel = this.pointB().getLevel();
            float cLevel = this.pointC().getLevel();
            boolean cdOk;
            // C must lie beyond B, away from A's side; while D is absent, price after C must not
            // pass C.
            if (this.isBullish()
                  ? cLevel >= bLevel || this.pointD() == null && this.pointC().lowAt(this.context.getEndIndex()) < cLevel
                  : cLevel <= bLevel || this.pointD() == null && this.pointC().highAt(this.context.getEndIndex()) > cLevel) {
               cdOk = false;
            } else {
               abLen = Math.abs(aLevel - bLevel);
               float bcDiff = Math.abs(cLevel - bLevel);
               // bcRatio must lie in 1.6 to 2.25. Example: AB=10 and BC=20 gives 2.0, which
               // passes.
               float bcRatio = bcDiff / abLen;
               cdOk = !(bcRatio < 1.6) && !(bcRatio > 2.25) ? !this.overlaps(this.pointB(), this.pointC()) : false;
            }

            abOk &= cdOk;
            if (this.pointD() != null && abOk) {
               bLevel = this.pointB().getLevel();
               cLevel = this.pointC().getLevel();
               float dLevel = this.pointD().getLevel();
               boolean cd;
               // D must move back from C toward B, with CD between 0.3 and 0.75 of BC. Example:
               // BC=20 and CD=10 gives 0.5, which passes.
               if (this.isBullish() ? dLevel <= cLevel : dLevel >= cLevel) {
                  cd = false;
               } else {
                  float bcLen = Math.abs(cLevel - bLevel);
                  float cdRatio = Math.abs(dLevel - cLevel) / bcLen;
                  cd = !(cdRatio < 0.3) && !(cdRatio > 0.75) ? !this.overlaps(this.pointC(), this.pointD()) : false;
               }

               abOk &= cd;
            }
         }
      }

      // True only if every present leg passed, so a pattern with just O, X and A can pass.
      return abOk;
   }

   @Override
   public final boolean isStrong() {
      // The returned total is discarded; only the swingScore side effect is read.
      this.computeScore();
      // swingScore is refilled by computeScore just above, so the result always reflects the
      // current points.
      return this.swingScore >= 2.0;
   }

   @Override
   public final double computeScore() {
      // All four accumulators are reset so repeated calls do not add onto earlier results; without
      // B the score is zero.
      this.ratioScore = this.overlapScore = this.swingScore = this.maxScore = 0.0;
      if (this.pointB() == null) {
         return 0.0;
      }

      float xLevel = this.pointX().getLevel();
      float aLevel = this.pointA().getLevel();
      float bLevel = this.pointB().getLevel();
      // The same AB/XA ratio that isDebugEnabled bounds to 1.1 to 1.65 is scored here against the
      // 1.13 and 1.618 targets and the range rule.
      float abRatio = Math.abs(bLevel - aLevel) / Math.abs(aLevel - xLevel);
      double retVal = 0.0 + abRetracementRule.evaluate(abRatio, this.messages);
      retVal += abExtensionEqualsRule.evaluate(abRatio, this.messages);
      retVal += abExtensionRule.evaluate(abRatio, this.messages);
      // Only the larger weight of the two equality targets counts toward the total, since one
      // ratio cannot sit at both 1.13 and 1.618.
      this.maxScore += CommonUtils.max(new double[]{abRetracementRule.getWeight(), abExtensionEqualsRule.getWeight()});
      this.maxScore += abExtensionRule.getWeight();
      // Swing contributions are added for the points ending the XA and AB legs, each with 8.0 and
      // the leg name.
      retVal += this.addSwingScore(this.pointA(), 8.0D, "XA");
      retVal += this.addSwingScore(this.pointB(), 8.0D, "AB");
      // Without C, only the AB part is scored, and maxScore holds just the AB weights.
      if (this.pointC() == null) {
         return retVal;
      }

      aLevel = this.pointA().getLevel();
      bLevel = this.pointB().getLevel();
      // bcRatio is BC/AB, the same ratio isDebugEnabled bounds to 1.6 to 2.25.
      float bcRatio = Math.abs(bLevel - this.pointC().getLevel()) / Math.abs(bLevel - aLevel);
      double retVal2 = 0.0 + bcRetracement382Rule.evaluate(bcRatio, this.messages);
      retVal2 += bcRetracement886Rule.evaluate(bcRatio, this.messages);
      retVal2 += bcExtension150To240Rule.evaluate(bcRatio, this.messages);
      this.maxScore += CommonUtils.max(new double[]{bcRetracement382Rule.getWeight(), bcRetracement886Rule.getWeight()});
      this.maxScore += bcExtension150To240Rule.getWeight();
      retVal2 += this.addSwingScore(this.pointC(), 8.0D, "BC");
      retVal += retVal2;
      if (this.pointD() == null) {
         // Without D, score the extreme reached after C and how far the last price has pulled back from it.
         float cLevel = this.pointC().getLevel();
         float bcLen = Math.abs(cLevel - this.pointB().getLevel());
         float lastRetrace;
         float cdRatio;
         if (this.isBullish()) {
            float cHigh = this.pointC().highAt(this.context.getEndIndex());
            // lastRetrace is the share of the move beyond C that the last value has given back.
            // Example: C=90, high=100, last=97.5 gives 2.5/10=0.25; with BC=20, cdRatio=10/20=0.5.
            lastRetrace = Math.abs((cHigh - this.context.lastValue()) / (cHigh - cLevel));
            cdRatio = Math.abs(cHigh - cLevel) / bcLen;
         } else {
            float cLow = this.pointC().lowAt(this.context.getEndIndex());
            // Bearish mirror: measured from the low after C back up to the last value.
            lastRetrace = Math.abs((this.context.lastValue() - cLow) / (cLevel - cLow));
            cdRatio = Math.abs(cLow - cLevel) / bcLen;
         }

         // These rules add to the score but not to maxScore.
         double retVal3 = 0.0 + cdExtensionGreaterRule.evaluate(cdRatio, this.messages);
         // The retrace rules are not declared here and come from TalnetiaBase.
         retVal3 += retrace25Rule.evaluate(lastRetrace, this.messages);
         retVal3 += retrace37Rule.evaluate(lastRetrace, this.messages);
         retVal3 += retrace50Rule.evaluate(lastRetrace, this.messages);
         retVal3 += retrace75Rule.evaluate(lastRetrace, this.messages);
         return retVal + retVal3;
      }

      bLevel = this.pointB().getLevel();
      float cLevel = this.pointC().getLevel();
      // cdRatio is CD/BC. Example: B=110, C=90, D=100 gives 10/20=0.5.
      float cdRatio = Math.abs(this.pointD().getLevel() - cLevel) / Math.abs(cLevel - bLevel);
      double retVal4 = 0.0 + cdRetracement50Rule.evaluate(cdRatio, this.messages);
      retVal4 += cdExtension40To60Rule.evaluate(cdRatio, this.messages);
      // The greater-than rule carries a negative weight, and it is left out of maxScore.
      retVal4 += cdExtensionGreaterRule.evaluate(cdRatio, this.messages);
      this.maxScore += cdRetracement50Rule.getWeight();
      this.maxScore += cdExtension40To60Rule.getWeight();
      // D's swing score is added last, after all three CD rules.
      retVal4 += this.addSwingScore(this.pointD(), 8.0D, "CD");
      return retVal + retVal4;
   }
}
