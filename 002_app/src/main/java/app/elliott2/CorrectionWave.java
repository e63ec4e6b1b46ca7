/*
 * Models a three-leg correction (origin, A, B, C) whose turning points arrive as swing points, of
 * which only some may be known yet. The constructor fills the shared entries list, and every other
 * method reads it by index, so each method branches on how many points are present.
 * buildComponents turns the known points into chart points and projects any missing A, B or C from
 * Fibonacci multiples and time proportions; getComponentFactory draws those four points. reset
 * rebuilds one child sub-wave per leg through WaveFinder, and isValid checks the structural rules
 * for the points present. computeScore sums rule-based scores for leg ratios, overshoots, swing
 * strength and children, and accumulates the maxScore that toString uses for its normalized score.
 */
package app.elliott2;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.ScoreRule;
import app.analysis.scoring.SwingPoint2;
import app.drawing2.ChartDrawing;
import app.drawing2.ElliottWave;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.RuleType;
import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.common.RuleKey;

import java.util.ArrayList;
import java.util.List;

public final class CorrectionWave extends WavePattern {
   /**
    * Scoring rules shared by every instance. The form with a RuleType takes a comparison type, a
    * threshold and a weight; the four-argument form takes the low and high bounds of a band and a
    * weight. Rules with a negative weight are penalties. These first four are applied only to a
    * finished pattern, to A's share of the whole move and to A's length relative to C.
    */
   private static ScoreRule waLt20Rule = new ScoreRule(RuleType.LTE, 0.2D, -2.0D, RuleKey.WA_LT_20);
   private static ScoreRule waGte200Rule = new ScoreRule(RuleType.GTE, 2.0D, -1.5D, RuleKey.WA_GT_280);
   private static ScoreRule waGte280Rule = new ScoreRule(RuleType.GTE, 2.8D, -3.0D, RuleKey.WA_GT_280);
   private static ScoreRule waGte400Rule = new ScoreRule(RuleType.GTE, 4.0D, -3.0D, RuleKey.WA_GT_400);
   /**
    * Applied once B exists, first to B's length over A and, in the next four, over the whole
    * origin-to-end span; the thresholds nest, so a small ratio can satisfy several of them at
    * once.
    */
   private static ScoreRule wbLt30WaRule = new ScoreRule(RuleType.LTE, 0.3D, -2.0D, RuleKey.WB_LT_X_WA);
   private static ScoreRule wbLt20WaRule = new ScoreRule(RuleType.LTE, 0.2D, -2.0D, RuleKey.WB_LT_X_WA);
   private static ScoreRule wbLt10WaRule = new ScoreRule(RuleType.LTE, 0.1D, -3.0D, RuleKey.WB_LT_X_WA);
   private static ScoreRule wbLt5TotalRule = new ScoreRule(RuleType.LTE, 0.05D, -3.0D, RuleKey.WB_LT_X_TOTAL);
   private static ScoreRule wbLt10TotalRule = new ScoreRule(RuleType.LTE, 0.1D, -2.0D, RuleKey.WB_LT_X_TOTAL);
   private static ScoreRule wbLt20TotalRule = new ScoreRule(RuleType.LTE, 0.2D, -2.0D, RuleKey.WB_LT_X_TOTAL);
   private static ScoreRule wbLt30TotalRule = new ScoreRule(RuleType.LTE, 0.3D, -1.0D, RuleKey.WB_LT_X_TOTAL);
   /**
    * Fibonacci targets for B over A, consulted only when B retraces at most 95% of A; the band
    * rule beside them covers 0.38 to 0.79.
    */
   private static ScoreRule wb382WaRule = new ScoreRule(RuleType.EQUALS, 0.382D, 1.5D, RuleKey.WB_382_WA);
   private static ScoreRule wb50WaRule = new ScoreRule(RuleType.EQUALS, 0.5D, 1.5D, RuleKey.WB_5_WA);
   private static ScoreRule wb618WaRule = new ScoreRule(RuleType.EQUALS, 0.618D, 2.0D, RuleKey.WB_618_WA);
   private static ScoreRule wb786WaRule = new ScoreRule(RuleType.EQUALS, 0.786D, 1.5D, RuleKey.WB_786_WA);
   private static ScoreRule wb38To79WaRule = new ScoreRule(0.38D, 0.79D, 1.0D, RuleKey.WB_38_79_WA);
   /**
    * Penalties for an open B whose projected retrace reaches half of A or more, up to beyond A's
    * full length.
    */
   private static ScoreRule wbGte50WaRule = new ScoreRule(RuleType.GTE, 0.5D, -1.0D, RuleKey.WB_GTE_50_WA);
   private static ScoreRule wbGte75WaRule = new ScoreRule(RuleType.GTE, 0.75D, -2.0D, RuleKey.WB_GTE_75_WA);
   private static ScoreRule wbGte90WaRule = new ScoreRule(RuleType.GTE, 0.9D, -2.0D, RuleKey.WB_GTE_90_WA);
   private static ScoreRule wbGte110WaRule = new ScoreRule(RuleType.GTE, 1.1D, -3.0D, RuleKey.WB_GTE_110_WA);
   /**
    * Applied to bbAlt only while B is open and its projected retrace already exceeds half of A.
    */
   private static ScoreRule wbRetrace40Rule = new ScoreRule(RuleType.GTE, 0.4D, -1.0D, RuleKey.WB_RETRACE_X);
   private static ScoreRule wbRetrace60Rule = new ScoreRule(RuleType.GTE, 0.6D, -1.0D, RuleKey.WB_RETRACE_X);
   private static ScoreRule wbRetrace70Rule = new ScoreRule(RuleType.GTE, 0.7D, -2.0D, RuleKey.WB_RETRACE_X);
   private static ScoreRule wbRetrace80Rule = new ScoreRule(RuleType.GTE, 0.8D, -2.0D, RuleKey.WB_RETRACE_X);
   /**
    * Targets for an expanded B, used only when B retraces more than 95% of A.
    */
   private static ScoreRule wb100WaRule = new ScoreRule(RuleType.EQUALS, 1.0D, 1.5D, RuleKey.WB_100_WA);
   private static ScoreRule wb138WaRule = new ScoreRule(RuleType.EQUALS, 1.382D, 1.5D, RuleKey.WB_138_WA);
   private static ScoreRule wb100To138WaRule = new ScoreRule(1.0D, 1.382D, 1.0D, RuleKey.WB_100_138_WA);
   private static ScoreRule wbLt90WaRule = new ScoreRule(RuleType.LTE, 0.9D, -2.0D, RuleKey.WB_LT_90_WA);
   /**
    * Penalties for an open B whose projected retrace is only a small fraction of A.
    */
   private static ScoreRule wbIncLt10Rule = new ScoreRule(RuleType.LTE, 0.1D, -3.0D, RuleKey.WB_INC_LT_X);
   private static ScoreRule wbIncLt15Rule = new ScoreRule(RuleType.LTE, 0.15D, -3.0D, RuleKey.WB_INC_LT_X);
   private static ScoreRule wbIncLt25Rule = new ScoreRule(RuleType.LTE, 0.25D, -2.0D, RuleKey.WB_INC_LT_X);
   private static ScoreRule wbIncLt35Rule = new ScoreRule(RuleType.LTE, 0.35D, -1.0D, RuleKey.WB_INC_LT_X);
   /**
    * wcLt20Rule scores C's share of a finished pattern; the WC_GT_X rules score C's length over A
    * for both an open and a finished C, with the heaviest weights at eight times A and beyond.
    */
   private static ScoreRule wcLt20Rule = new ScoreRule(RuleType.LTE, 0.2D, -2.0D, RuleKey.WC_LT_X);
   private static ScoreRule wcGt180Rule = new ScoreRule(RuleType.GT, 1.8D, -0.75D, RuleKey.WC_GT_X);
   private static ScoreRule wcGt280Rule = new ScoreRule(RuleType.GT, 2.8D, -3.0D, RuleKey.WC_GT_X);
   private static ScoreRule wcGt400Rule = new ScoreRule(RuleType.GT, 4.0D, -3.0D, RuleKey.WC_GT_X);
   private static ScoreRule wcGt600Rule = new ScoreRule(RuleType.GT, 6.0D, -5.0D, RuleKey.WC_GT_X);
   private static ScoreRule wcGt800Rule = new ScoreRule(RuleType.GT, 8.0D, -10.0D, RuleKey.WC_GT_X);
   private static ScoreRule wcGt1000Rule = new ScoreRule(RuleType.GT, 10.0D, -10.0D, RuleKey.WC_GT_X);
   /**
    * Fibonacci targets for C over A and then C over B, used only once C is known.
    */
   private static ScoreRule wc618WaRule = new ScoreRule(RuleType.EQUALS, 0.618D, 1.5D, RuleKey.WC_618_WA);
   private static ScoreRule wc100WaRule = new ScoreRule(RuleType.EQUALS, 1.0D, 2.5D, RuleKey.WC_100_WA);
   private static ScoreRule wc161WaRule = new ScoreRule(RuleType.EQUALS, 1.618D, 2.0D, RuleKey.WC_161_WA);
   private static ScoreRule wc261WaRule = new ScoreRule(RuleType.EQUALS, 2.618D, 2.0D, RuleKey.WC_261_WA);
   private static ScoreRule wc100WbRule = new ScoreRule(RuleType.EQUALS, 1.0D, 1.5D, RuleKey.WC_100_WB);
   private static ScoreRule wc161WbRule = new ScoreRule(RuleType.EQUALS, 1.618D, 1.5D, RuleKey.WC_161_WB);
   private static ScoreRule wc261WbRule = new ScoreRule(RuleType.EQUALS, 2.618D, 1.5D, RuleKey.WC_261_WB);
   /**
    * Applied while C is open, to how far the last extreme lies from the projected level, measured
    * against that projection's distance from B.
    */
   private static ScoreRule cRetrace37Rule = new ScoreRule(RuleType.GT, 0.37D, -1.0D, RuleKey.W5_RETRACE_X);
   private static ScoreRule cRetrace50Rule = new ScoreRule(RuleType.GT, 0.5D, -2.0D, RuleKey.W5_RETRACE_X);
   private static ScoreRule cRetrace75Rule = new ScoreRule(RuleType.GT, 0.75D, -3.0D, RuleKey.W5_RETRACE_X);
   /**
    * Penalties for an open C that is still small compared with B.
    */
   private static ScoreRule wcIncWb8Rule = new ScoreRule(RuleType.LTE, 0.08D, -2.0D, RuleKey.WC_INC_WB_X);
   private static ScoreRule wcIncWb14Rule = new ScoreRule(RuleType.LTE, 0.14D, -2.0D, RuleKey.WC_INC_WB_X);
   private static ScoreRule wcIncWb20Rule = new ScoreRule(RuleType.LTE, 0.2D, -1.0D, RuleKey.WC_INC_WB_X);

   static {
      new ScoreRule(RuleType.EQUALS, 1.0D, -2.0D, RuleKey.WC_LT_WA);
   }

   /**
    * Stores origin, A, B and C in that order in entries, and marks the pattern complete only if
    * all four are given. A null argument is skipped rather than stored, so any later point moves
    * down one index, and the point helpers read purely by index. Passing trailing nulls builds a
    * partial pattern, as reset does with an origin alone.
    */
   public CorrectionWave(DataContext2 context, SwingPoint2 origin, SwingPoint2 a, SwingPoint2 b, SwingPoint2 c) {
      super(context, Wave.CORRECTION);
      this.complete = true;
      if (origin != null) {
         this.entries.add(origin);
      } else {
         this.complete = false;
      }

      if (a != null) {
         this.entries.add(a);
      } else {
         this.complete = false;
      }

      if (b != null) {
         this.entries.add(b);
      } else {
         this.complete = false;
      }

      if (c != null) {
         this.entries.add(c);
      } else {
         this.complete = false;
      }

   }

   /**
    * Builds the chart points origin, A, B and C in that order, and every return path adds exactly
    * four. Known swing points are used as they are. A missing point is projected from the point
    * findMatchingPoint returns, which also becomes C when present, and from the legs already
    * placed. Each projected time is pushed to no earlier than the context's endTime.
    */
   @Override
   protected final List buildComponents() {
      ArrayList comps = new ArrayList();
      comps.add(new WavePoint(WaveType.ORIGIN_M, getFirstEntry()));
      WavePoint points1 = (WavePoint) comps.get(0);
      WavePoint wc = this.findMatchingPoint();
      SwingPoint2 a = this.getSecondPoint();
      SwingPoint2 b = this.getThirdPoint();
      if (a != null) {
         comps.add(new WavePoint(WaveType.A, a));
      } else {
         // With no A, A is placed 61.8% of the way from the origin to the matched point. In an up
         // context, origin 100 and match 150 give 130.9; if the origin's highAtLast is 135, the
         // price is moved above it to 135 + 0.1 × 35 = 138.5. The down case mirrors this.
         float wa = Math.abs(wc.getPrice() - points1.getPrice());
         float aPrice;
         if (this.context.isUp()) {
            float pivot = this.getFirstEntry().highAtLast();
            aPrice = points1.getPrice() + 0.618F * wa;
            if (aPrice < pivot) {
               aPrice = pivot + 0.1F * (pivot - points1.getPrice());
            }
         } else {
            float pivot = this.getFirstEntry().lowAtLast();
            aPrice = points1.getPrice() - 0.618F * wa;
            if (aPrice > pivot) {
               aPrice = pivot - 0.1F * (points1.getPrice() - pivot);
            }
         }

         // A's time is 35% of the span from the origin to the match, but not before endTime. An
         // origin at 0 and a match at 1000 give 350, which is raised to 500 if the data ends at
         // 500.
         long aTime = points1.getTime() + (long) ((wc.getTime() - points1.getTime()) * 0.35D);
         if (aTime < this.context.endTime()) {
            aTime = this.context.endTime();
         }

         comps.add(new WavePoint(WaveType.A, aTime, aPrice));
      }

      // From here wa is A's price length, whether A was real or projected, and iPrice is the
      // origin price that limits a projected B.
      WavePoint wa1 = (WavePoint) comps.get(1);
      float wa = Math.abs(points1.getPrice() - wa1.getPrice());
      float aPrice = wa1.getPrice();
      float iPrice = points1.getPrice();
      // With a fourth entry both B and C are real, so the list is completed from entries and the
      // matched point is not used.
      if (this.getFourthPoint() != null) {
         comps.add(new WavePoint(WaveType.B, this.getThirdPoint()));
         comps.add(new WavePoint(WaveType.C, this.getFourthPoint()));
         return comps;
      } else {
         WavePoint wc1 = null;
         // The matched point, if any, becomes C; it is appended after B below.
         if (wc != null) {
            wc1 = new WavePoint(WaveType.C, wc.getTime(), wc.getPrice());
         }

         if (b != null) {
            comps.add(new WavePoint(WaveType.B, b));
         } else {
            float priceB;
            // A projected B retraces 61.8% of A: origin 100 and A at 130 give 130 − 18.54 = 111.46
            // when up. If that lies above A's lowAtLast, it is pushed below that low by 10% of A's
            // distance from it. It is never allowed past the origin. When A itself was projected,
            // top equals aPrice and no push happens.
            if (this.context.isUp()) {
               float top = a == null?aPrice:a.lowAtLast();
               priceB = aPrice - 0.618F * wa;
               if (priceB > top) {
                  priceB = top - 0.1F * (aPrice - top);
               }

               if (priceB < iPrice) {
                  priceB = iPrice;
               }
            } else {
               float top = a == null?aPrice:a.highAtLast();
               priceB = aPrice + 0.618F * wa;
               if (priceB < top) {
                  priceB = top + 0.1F * (top - aPrice);
               }

               if (priceB > iPrice) {
                  priceB = iPrice;
               }
            }

            // B's time is A's end plus 61.8% of A's duration. If that is not after endTime, it
            // becomes endTime plus a quarter of A's duration. An origin at 0 and A at 100 give
            // 161; with data ending at 200 this becomes 225.
            long bTime = wa1.getTime() + (long) (0.618D * (wa1.getTime() - points1.getTime()));
            if (bTime <= this.context.endTime()) {
               bTime = this.context.endTime() + (long) (0.25D * (wa1.getTime() - points1.getTime()));
            }

            // When C is known from the match, B is capped at cTime. cTime is the midpoint between
            // A and C, or between endTime and C when the first midpoint is not after endTime. With
            // A at 100 and C at 400, cTime is 250, and a B of 225 is kept.
            if (wc1 != null) {
               long cTime = wa1.getTime() + (wc1.getTime() - wa1.getTime()) / 2L;
               if (cTime <= this.context.endTime()) {
                  cTime = this.context.endTime() + (wc1.getTime() - this.context.endTime()) / 2L;
               }

               if (bTime > cTime) {
                  bTime = cTime;
               }
            }

            comps.add(new WavePoint(WaveType.B, bTime, priceB));
         }

         if (wc1 != null) {
            comps.add(wc1);
            return comps;
         } else {
            WavePoint priceB1 = (WavePoint) comps.get(2);
            float bPrice = priceB1.getPrice();
            if (this.getFourthPoint() != null) {
               comps.add(new WavePoint(WaveType.C, this.getFourthPoint()));
            } else {
               // A projected C equals A in length, measured from B. When up, it is pushed above
               // B's highAtLast by 10% of that high's distance from B if it would fall short; the
               // down case mirrors this.
               float top;
               float cPrice;
               if (this.context.isUp()) {
                  top = b != null?b.highAtLast():bPrice;
                  cPrice = bPrice + wa;
                  if (cPrice < top) {
                     cPrice = top + 0.1F * (top - bPrice);
                  }
               } else {
                  top = b != null?b.lowAtLast():bPrice;
                  cPrice = bPrice - wa;
                  if (cPrice > top) {
                     cPrice = top - 0.1F * (bPrice - top);
                  }
               }

               // C's duration copies A's duration from B's time. It falls back to endTime plus a
               // quarter of A's duration when the result is not after endTime.
               long cTime = priceB1.getTime() + (wa1.getTime() - points1.getTime());
               if (cTime <= this.context.endTime()) {
                  cTime = this.context.endTime() + (long) (0.25D * (wa1.getTime() - points1.getTime()));
               }

               comps.add(new WavePoint(WaveType.C, cTime, cPrice));
            }

            return comps;
         }
      }
   }

   /**
    * Index-based accessors for A, B and C. Each returns null while entries is too short to hold
    * that point.
    */
   private SwingPoint2 getSecondPoint() {
      return this.entries.size() >= 2?(SwingPoint2) this.entries.get(1):null;
   }

   private SwingPoint2 getThirdPoint() {
      return this.entries.size() >= 3?(SwingPoint2) this.entries.get(2):null;
   }

   private SwingPoint2 getFourthPoint() {
      return this.entries.size() >= 4?(SwingPoint2) this.entries.get(3):null;
   }

   /**
    * Lists the pattern kinds a child of each leg may take: A may be a leading diagonal, impulse or
    * correction, B a correction or triangle, and C an impulse or ending diagonal. Any other type
    * gets null.
    */
   @Override
   public final Wave[] getAllowedWaves(WaveType type) {
      switch (type) {
         case A:
            return new Wave[] {Wave.LEADING_DIAGONAL, Wave.IMPULSE, Wave.CORRECTION};
         case B:
            return new Wave[] {Wave.CORRECTION, Wave.TRIANGLE};
         case C:
            return new Wave[] {Wave.IMPULSE, Wave.ENDING_DIAGONAL};
         default:
            return null;
      }
   }

   /**
    * Clears the children and rebuilds one child per leg from the points known so far. Each child
    * is found on a DataContext2 covering that leg, either closed between two known points or open
    * from the last known point in the leg's direction. Where two kinds compete, the later
    * candidate usually wins if its ratio score is non-negative while the current one's is
    * negative, or if its normalized score is higher. Returns whether children is non-empty
    * afterwards.
    */
   @Override
   public final boolean reset() {
      this.children.clear();
      SwingPoint2 wa = this.getFirstEntry();
      DataContext2 aData;
      WavePattern w;
      WavePattern wi;
      float b;
      float wa1;
      // Only the origin is known, so A is open. b holds the fraction of the matched move already
      // covered: a match 40 away with 5 covered gives 0.125. That is too little to search, so A
      // gets a placeholder CorrectionWave holding only the origin. With more than 0.15 covered but
      // a context length of 8 or less, no child is set and the result is false.
      if (this.getSecondPoint() == null) {
         aData = new DataContext2(this.context, wa, this.context.isUp());
         wa1 = Math.abs(this.findMatchingPoint().getPrice() - wa.getLevel());
         b = Math.abs(this.getValue(wa, true) - wa.getLevel()) / wa1;
         if (aData.getLength() > 8 && b > 0.15D) {
            w = WaveFinder.collectBestWave(aData, this, WaveType.A, Wave.CORRECTION, false);
            wi = WaveFinder.collectBestWave(aData, this, WaveType.A, Wave.IMPULSE, false);
            if (w == null) {
               w = wi;
            } else if (wi != null) {
               if (wi.getRatioScore() >= 0.0D && w.getRatioScore() < 0.0D && w.getNormalizedScore() < 0.5D) {
                  w = wi;
               } else if (wi.getNormalizedScore() > w.getNormalizedScore()) {
                  w = wi;
               }
            }

            this.setChild(WaveType.A, w);
         } else if (b <= 0.15D) {
            this.setChild(WaveType.A, new CorrectionWave(aData, this.getFirstEntry(), (SwingPoint2) null, (SwingPoint2) null, (SwingPoint2) null));
         }

         if (!this.children.isEmpty()) {
            return true;
         } else {
            return false;
         }
      } else {
         // true: B retraces at most 90% of A, false: at least 110%, null: in between or no B yet
         Boolean shallowB = null;
         // wa1 is A's length. b becomes B's length when B is known, and otherwise the distance
         // from A's level to getValue(A, false).
         wa1 = Math.abs(this.getSecondPoint().getLevel() - this.getFirstEntry().getLevel());
         if (this.getThirdPoint() != null) {
            b = Math.abs(this.getThirdPoint().getLevel() - this.getSecondPoint().getLevel());
            // With A from 100 to 120, a B at 104 gives 16 / 20 = 0.8, so shallowB is true; a B at
            // 96 gives 1.2, so it is false.
            if (b / wa1 <= 0.9D) {
               shallowB = true;
            } else if (b / wa1 >= 1.1D) {
               shallowB = false;
            }
         } else {
            b = Math.abs(this.getValue(this.getSecondPoint(), false) - this.getSecondPoint().getLevel());
         }

         // bb keeps B's ratio to A for the open-B test below, because b is reused later for C's
         // progress.
         float bb = b / wa1;
         aData = new DataContext2(this.context, this.getFirstEntry(), this.getSecondPoint());
         WavePattern w1;
         // A is re-found on the closed origin-to-A context when its length exceeds 5. A B deeper
         // than 110% of A allows only a correction for A. A B within 90% tries a leading diagonal
         // against an impulse, falling back to a correction only when neither is found and b/wa1
         // is also at least 0.9. Otherwise all three kinds compete.
         if (aData.getLength() > 5) {
            if (shallowB != null && !shallowB) {
               w1 = WaveFinder.findWaveLimited(aData, Wave.CORRECTION, false);
            } else if (shallowB != null && shallowB) {
               w1 = WaveFinder.findWaveLimited(aData, Wave.LEADING_DIAGONAL, false);
               wi = WaveFinder.findWaveLimited(aData, Wave.IMPULSE, false);
               // Because && binds tighter than ||, the impulse wins if it exists and one of three
               // holds: there is no diagonal; it scores non-negative on ratios while the diagonal
               // scores negative with a normalized score under 0.5; or its normalized score is
               // higher.
               if (wi != null && (w1 == null || wi.getRatioScore() >= 0.0D && w1.getRatioScore() < 0.0D && w1.getNormalizedScore() < 0.5D || wi.getNormalizedScore() > w1.getNormalizedScore())) {
                  w1 = wi;
               }

               if (w1 == null && b / wa1 >= 0.9D) {
                  w1 = WaveFinder.findWaveLimited(aData, Wave.CORRECTION, false);
               }
            } else {
               w1 = WaveFinder.findWaveLimited(aData, Wave.LEADING_DIAGONAL, false);
               wi = WaveFinder.findWaveLimited(aData, Wave.IMPULSE, false);
               if (wi != null && (w1 == null || wi.getRatioScore() >= 0.0D && w1.getRatioScore() < 0.0D && w1.getNormalizedScore() < 0.5D || wi.getNormalizedScore() > w1.getNormalizedScore())) {
                  w1 = wi;
               }

               w = WaveFinder.findWaveLimited(aData, Wave.CORRECTION, false);
               // The correction replaces the current choice on a non-negative ratio score against
               // a negative one, here without the normalized-score condition, or on a higher
               // normalized score.
               if (w != null && (w1 == null || w.getRatioScore() >= 0.0D && w1.getRatioScore() < 0.0D || w.getNormalizedScore() > w1.getNormalizedScore())) {
                  w1 = w;
               }
            }

            this.setChild(WaveType.A, w1);
         }

         // B is still open, so the search runs from A against the trend direction. It needs a
         // context longer than 5 and a B already spanning more than 10% of A. A triangle is tried
         // first, then a correction if the triangle is missing or fails isValid. A B of 10% or
         // less gets a placeholder CorrectionWave started at A.
         if (this.getThirdPoint() == null) {
            aData = new DataContext2(this.context, this.getSecondPoint(), !this.context.isUp());
            if (aData.getLength() > 5 && bb > 0.1D) {
               w1 = WaveFinder.collectBestWave(aData, this, WaveType.B, Wave.TRIANGLE, false);
               if (w1 == null || !w1.isValid()) {
                  w1 = WaveFinder.collectBestWave(aData, this, WaveType.B, Wave.CORRECTION, false);
               }

               this.setChild(WaveType.B, w1);
            } else if (bb <= 0.1D) {
               this.setChild(WaveType.B, new CorrectionWave(aData, this.getSecondPoint(), (SwingPoint2) null, (SwingPoint2) null, (SwingPoint2) null));
            }

            if (!this.children.isEmpty()) {
               return true;
            } else {
               return false;
            }
         } else {
            // B is known, so the same triangle-then-correction choice is made on the closed A-to-B
            // context.
            aData = new DataContext2(this.context, this.getSecondPoint(), this.getThirdPoint());
            if (aData.getLength() > 5) {
               w1 = WaveFinder.findWaveLimited(aData, Wave.TRIANGLE, false);
               if (w1 == null || !w1.isValid()) {
                  w1 = WaveFinder.findWaveLimited(aData, Wave.CORRECTION, false);
               }

               this.setChild(WaveType.B, w1);
            }

            if (this.getFourthPoint() == null) {
               // C is open, and b is reused for C's progress from B, taken from getValue(B, true)
               // as a fraction of A. Above 0.15, with a context longer than 8, an ending diagonal
               // competes with an impulse. Otherwise, including a short context, C gets a
               // placeholder ImpulseWave holding only B.
               aData = new DataContext2(this.context, this.getThirdPoint(), this.context.isUp());
               b = Math.abs(this.getValue(this.getThirdPoint(), true) - this.getThirdPoint().getLevel()) / wa1;
               if (aData.getLength() > 8 && b > 0.15D) {
                  w1 = WaveFinder.collectBestWave(aData, this, WaveType.C, Wave.ENDING_DIAGONAL, false);
                  wi = WaveFinder.collectBestWave(aData, this, WaveType.C, Wave.IMPULSE, false);
                  if (wi != null && (w1 == null || wi.getRatioScore() >= 0.0D && w1.getRatioScore() < 0.0D && w1.getNormalizedScore() < 0.5D || wi.getNormalizedScore() > w1.getNormalizedScore())) {
                     w1 = wi;
                  }

                  this.setChild(WaveType.C, w1);
               } else {
                  this.setChild(WaveType.C, new ImpulseWave(aData, this.getThirdPoint(), (SwingPoint2) null, (SwingPoint2) null, (SwingPoint2) null, (SwingPoint2) null, (SwingPoint2) null));
               }

               if (!this.children.isEmpty()) {
                  return true;
               } else {
                  return false;
               }
            } else {
               // C is known, so the same diagonal-versus-impulse choice is made on the closed
               // B-to-C context; it is skipped when that context's length is 8 or less.
               aData = new DataContext2(this.context, this.getThirdPoint(), this.getFourthPoint());
               if (aData.getLength() > 8) {
                  w1 = WaveFinder.findWaveLimited(aData, Wave.ENDING_DIAGONAL, false);
                  wi = WaveFinder.findWaveLimited(aData, Wave.IMPULSE, false);
                  if (wi != null && (w1 == null || wi.getRatioScore() >= 0.0D && w1.getRatioScore() < 0.0D && w1.getNormalizedScore() < 0.5D || wi.getNormalizedScore() > w1.getNormalizedScore())) {
                     w1 = wi;
                  }

                  this.setChild(WaveType.C, w1);
               }

               if (!this.children.isEmpty()) {
                  return true;
               } else {
                  return false;
               }
            }
         }
      }
   }

   /**
    * Checks the structural rules for the points present and returns false at the first failure.
    * With only an origin, an up context needs the origin's lowAtLast to stay above its level; a
    * down context needs highAtLast below it.
    */
   @Override
   public final boolean isValid() {
      this.cacheEnabled = false;
      boolean valid;
      if (this.getSecondPoint() == null) {
         if (this.context.isUp()) {
            if (this.getFirstEntry().lowAtLast() <= this.getFirstEntry().getLevel()) {
               return false;
            }
         } else if (this.getFirstEntry().highAtLast() >= this.getFirstEntry().getLevel()) {
            return false;
         }

         return true;
      } else {
         if (this.getSecondPoint() != null) {
            // A must lie beyond the origin in the trend direction; equal levels fail.
            float startLevel = this.getFirstEntry().getLevel();
            float a = this.getSecondPoint().getLevel();
            if (this.context.isUp()) {
               if (a <= startLevel) {
                  valid = false;
               } else {
                  valid = true;
               }
            } else if (a >= startLevel) {
               valid = false;
            } else {
               valid = true;
            }
         } else {
            valid = true;
         }

         if (!valid) {
            return false;
         } else {
            if (this.getThirdPoint() == null) {
               // With A but no B, price past A's level may reach at most 30% of A. An A with any
               // such overshoot must also be retraced by more than 10%. Example, up: origin 100
               // and A 120 give wa 20. A high of 125 gives 0.25 and passes, but a low of 119 then
               // gives a retrace of 0.05 and fails.
               float originLevel = this.getFirstEntry().getLevel();
               float waLength = Math.abs(this.getSecondPoint().getLevel() - originLevel);
               float low = this.getSecondPoint().lowAtLast();
               float high = this.getSecondPoint().highAtLast();
               float retraceRatio;
               float overshootRatio;
               if (this.context.isUp()) {
                  retraceRatio = (this.getSecondPoint().getLevel() - low) / waLength;
                  overshootRatio = (high - this.getSecondPoint().getLevel()) / waLength;
               } else {
                  retraceRatio = (high - this.getSecondPoint().getLevel()) / waLength;
                  overshootRatio = (this.getSecondPoint().getLevel() - low) / waLength;
               }

               if (overshootRatio > 0.3D) {
                  return false;
               }

               if (retraceRatio <= 0.1D && overshootRatio > 0.0F) {
                  return false;
               }
            } else {
               float originLevel = this.getFirstEntry().getLevel();
               float aLevel = this.getSecondPoint().getLevel();
               float b = this.getThirdPoint().getLevel();
               boolean v3;
               check: {
                  // B must lie on the origin's side of A, and price between A and B may pass A by
                  // at most 60% of A. Origin 100, A 120 and a high of 133 give (133 − 100 − 20) /
                  // 20 = 0.65 and fail.
                  if (this.context.isUp()) {
                     if (b >= aLevel) {
                        v3 = false;
                        break check;
                     }
                  } else if (b <= aLevel) {
                     v3 = false;
                     break check;
                  }

                  float waLength = Math.abs(this.getSecondPoint().getLevel() - this.getFirstEntry().getLevel());
                  float extension;
                  if (this.context.isUp()) {
                     extension = (this.getThirdPoint().highOf(this.getSecondPoint()) - originLevel - waLength) / waLength;
                  } else {
                     extension = (originLevel - this.getThirdPoint().lowOf(this.getSecondPoint()) - waLength) / waLength;
                  }

                  if (extension > 0.6D) {
                     v3 = false;
                  } else {
                     v3 = true;
                  }
               }

               if (!v3) {
                  return false;
               }

               // With B but no C, B stays valid only while its lowAtLast is above B's level when
               // up, or its highAtLast is below it when down.
               if (this.getFourthPoint() == null) {
                  if (this.context.isUp()) {
                     if (this.getThirdPoint().lowAtLast() > this.getThirdPoint().getLevel()) {
                        return true;
                     }
                  } else if (this.getThirdPoint().highAtLast() < this.getThirdPoint().getLevel()) {
                     return true;
                  }

                  return false;
               }

               // With C, C must end beyond B in the trend direction; equal levels fail.
               float bEndLevel = this.getThirdPoint().getLevel();
               float cLevel = this.getFourthPoint().getLevel();
               if (this.context.isUp()) {
                  if (cLevel <= bEndLevel) {
                     return false;
                  }

                  return true;
               }

               if (cLevel >= bEndLevel) {
                  return false;
               }

               return true;
            }

            return true;
         }
      }
   }

   /**
    * Resets every score accumulator and returns a summed score for A, then B, then C, for
    * whichever of them exist; with no A it returns 0. The Fibonacci part also accumulates in
    * ratioScore, and maxScore collects the best attainable weights that toString divides by.
    */
   @Override
   public final double computeScore() {
      this.score2 = 0.0D;
      this.overlapScore = 0.0D;
      this.swingScore = 0.0D;
      this.ratioScore = 0.0D;
      this.maxScore = 0.0D;
      if (this.getSecondPoint() == null) {
         return 0.0D;
      } else {
         float originLevel = this.getFirstEntry().getLevel();
         float firstALevel = this.getSecondPoint().getLevel();
         // fan is A's length. The A overlap term measures how far price between the origin and A
         // went past A, as a fraction of A, passing 0.0 and -15.0 to addOverlapScore.
         float fan = Math.abs(firstALevel - originLevel);
         double aScore;
         if (this.context.isUp()) {
            aScore = 0.0D + this.addOverlapScore("A", (this.getSecondPoint().highOf(this.getFirstEntry()) - originLevel - fan) / fan, 0.0D, -15.0D);
         } else {
            aScore = 0.0D + this.addOverlapScore("A", (originLevel - this.getSecondPoint().lowOf(this.getFirstEntry()) - fan) / fan, 0.0D, -15.0D);
         }

         // A's sub-wave is scored with scoreWave once B exists, and with scoreWaveAlt while B is
         // absent.
         aScore += this.addSwingScore(this.getSecondPoint(), 8.0D, "A");
         if (this.getThirdPoint() != null) {
            aScore += this.scoreWave(WaveType.A, 15, -0.75D, 1.5D, 0.75D, -0.75D);
         } else {
            aScore += this.scoreWaveAlt(WaveType.A, 15, -0.75D, 1.5D, 0.75D, -0.75D);
         }

         // B is open. bb is the projected retrace of A taken from getValue(A, false): A from 100
         // to 120 with a projection at 115 gives 5 / 20 = 0.25. The retrace rules then penalise a
         // projection that is too shallow or too deep, and their nested thresholds can let one
         // ratio meet several.
         if (this.getThirdPoint() == null) {
            SwingPoint2 start = this.getFirstEntry();
            SwingPoint2 pointA = this.getSecondPoint();
            float startLevel = start.getLevel();
            float aLevel = pointA.getLevel();
            float projected = this.getValue(pointA, false);
            float wa = Math.abs(aLevel - startLevel);
            float fc = Math.abs(projected - aLevel);
            float bb = fc / wa;
            boolean up = aLevel > startLevel;
            double bScore = this.calcGapScore(this.getFirstEntry(), pointA);
            float bbAlt;
            if (this.context.isUp()) {
               bbAlt = Math.abs(this.context.lastHigh() - fc) / fc;
            } else {
               bbAlt = Math.abs(this.context.lastLow() - fc) / fc;
            }

            bScore = bScore + wbIncLt10Rule.evaluate(bb, this.components) + wbIncLt15Rule.evaluate(bb, this.components)
                  + wbIncLt25Rule.evaluate(bb, this.components) + wbIncLt35Rule.evaluate(bb, this.components)
                  + wbGte50WaRule.evaluate(bb, this.components) + wbGte75WaRule.evaluate(bb, this.components)
                  + wbGte90WaRule.evaluate(bb, this.components) + wbGte110WaRule.evaluate(bb, this.components);
            // Only a retrace of more than half of A is also checked against bbAlt with the
            // WB_RETRACE_X rules.
            if (bb > 0.5D) {
               bScore = bScore + wbRetrace40Rule.evaluate(bbAlt, this.components) + wbRetrace60Rule.evaluate(bbAlt, this.components)
                     + wbRetrace70Rule.evaluate(bbAlt, this.components) + wbRetrace80Rule.evaluate(bbAlt, this.components);
            }

            // From a quarter retrace on, a swing found after A by getEntry with strength 4 or more
            // is scored by scoreRules against A's 50% retrace level, which is 110 for A from 100
            // to 120.
            if (bb >= 0.25D) {
               SwingPoint2 wb = this.getEntry(pointA, false);
               if (wb != null && wb.getStrength() >= 4) {
                  bScore += this.scoreRules("Wave B", false, up ? aLevel - 0.5F * wa : aLevel + 0.5F * wa, wb, pointA);
               }
            }

            return aScore + bScore;
         } else {
            float startLevel = this.getFirstEntry().getLevel();
            float aLevel = this.getSecondPoint().getLevel();
            float bLevel = this.getThirdPoint().getLevel();
            // endLevel is C's level when C is known, otherwise B's lowAtLast. wc here is the span
            // from the origin to that level, not C's own length.
            float endLevel = this.getFourthPoint() == null?this.getThirdPoint().lowAtLast():this.getFourthPoint().getLevel();
            float wa = Math.abs(aLevel - startLevel);
            float wb = Math.abs(bLevel - aLevel);
            float wc = Math.abs(endLevel - startLevel);
            float bb = wb / wa;
            float bb2 = wb / wc;
            // Penalties for a B that is small against A (bb) and against the whole span (bb2).
            // Origin 100, A 120, B 118 and end 140 give bb 0.1 and bb2 0.05.
            double bScore = 0.0D + wbLt30WaRule.evaluate(bb, this.components) + wbLt20WaRule.evaluate(bb, this.components)
                  + wbLt10WaRule.evaluate(bb, this.components) + wbLt5TotalRule.evaluate(bb2, this.components)
                  + wbLt10TotalRule.evaluate(bb2, this.components) + wbLt20TotalRule.evaluate(bb2, this.components)
                  + wbLt30TotalRule.evaluate(bb2, this.components);
            // A B retracing more than 95% of A counts as irregular. It is scored on 100%, 138.2%
            // and the band between them, instead of 38.2% to 78.6%.
            boolean regular = true;
            if (bb > 0.95D) {
               regular = false;
            }

            double fibScore;
            if (regular) {
               fibScore = 0.0D + wb382WaRule.evaluate(bb, this.components) + wb50WaRule.evaluate(bb, this.components)
                     + wb618WaRule.evaluate(bb, this.components) + wb786WaRule.evaluate(bb, this.components)
                     + wb38To79WaRule.evaluate(bb, this.components);
               // maxScore grows by whichever is larger, the earned Fibonacci score or the band
               // rule's positive weight.
               this.maxScore += CommonUtils.max(new double[] {fibScore, wb38To79WaRule.getPositiveWeight()});
            } else {
               // In the irregular case maxScore takes the positive weight of each target in turn,
               // and finally the larger of the running fibScore and the band rule's positive
               // weight.
               fibScore = 0.0D + wb100WaRule.evaluate(bb, this.components);
               this.maxScore += wb100WaRule.getPositiveWeight();
               fibScore += wb138WaRule.evaluate(bb, this.components);
               this.maxScore += wb138WaRule.getPositiveWeight();
               fibScore += wb100To138WaRule.evaluate(bb, this.components);
               this.maxScore += wb100To138WaRule.getPositiveWeight();
               fibScore += wbLt90WaRule.evaluate(bb, this.components);
               this.maxScore += CommonUtils.max(new double[] {fibScore, wb100To138WaRule.getPositiveWeight()});
            }

            bScore += fibScore;
            this.ratioScore += fibScore;
            // Overshoot terms for B: how far price between A and B went beyond A, as a fraction of
            // A, and beyond B's level, as a fraction of B.
            if (this.context.isUp()) {
               bScore = bScore + this.scoreAboveZero("B", (this.getThirdPoint().highOf(this.getSecondPoint()) - startLevel - wa) / wa)
                     + this.scoreAboveZero("B", (aLevel - this.getThirdPoint().lowOf(this.getSecondPoint()) - wb) / wb);
            } else {
               bScore = bScore + this.scoreAboveZero("B", (startLevel - this.getThirdPoint().lowOf(this.getSecondPoint()) - wa) / wa)
                     + this.scoreAboveZero("B", (this.getThirdPoint().highOf(this.getSecondPoint()) - aLevel - wb) / wb);
            }

            bScore = bScore + this.addSwingScore(this.getThirdPoint(), 8.0D, "B") + this.scoreWave(WaveType.B, 15, -0.5D, 1.0D, 0.5D, -0.5D);
            double total = aScore + bScore;
            // C is open. wcLen is the distance from B to B's highAt or lowAt the context's end
            // index, and cc is its ratio to A. The WC_GT_X rules penalise a C longer than 1.8
            // times A, and more heavily beyond that.
            if (this.getFourthPoint() == null) {
               SwingPoint2 pStart = this.getFirstEntry();
               SwingPoint2 pA = this.getSecondPoint();
               SwingPoint2 pB = this.getThirdPoint();
               float lStart = pStart.getLevel();
               float lA = pA.getLevel();
               float lB = pB.getLevel();
               float projected = this.getValue(pB, true);
               boolean upward = lA - lStart > 0.0F;
               float waLen = Math.abs(lA - lStart);
               float wbLen = Math.abs(lB - lA);
               float wcLen;
               if (this.context.isUp()) {
                  wcLen = Math.abs(this.getThirdPoint().highAt(this.context.getEndIndex()) - lB);
               } else {
                  wcLen = Math.abs(this.getThirdPoint().lowAt(this.context.getEndIndex()) - lB);
               }

               float cc = wcLen / waLen;
               float cScore = (float) (0.0D + wcGt180Rule.evaluate(cc, this.components));
               cScore = (float) (cScore + wcGt280Rule.evaluate(cc, this.components));
               cScore = (float) (cScore + wcGt400Rule.evaluate(cc, this.components));
               cScore = (float) (cScore + wcGt600Rule.evaluate(cc, this.components));
               cScore = (float) (cScore + wcGt800Rule.evaluate(cc, this.components));
               cScore = (float) (cScore + wcGt1000Rule.evaluate(cc, this.components));
               // retrace compares the last extreme in A's direction with getValue(B, true),
               // relative to that projection's distance from B.
               float extreme = lA > lStart ? this.context.lastHigh() : this.context.lastLow();
               float retrace = Math.abs((extreme - projected) / (projected - lB));
               cScore = (float) (cScore + cRetrace37Rule.evaluate(retrace, this.components));
               cScore = (float) (cScore + cRetrace50Rule.evaluate(retrace, this.components));
               cScore = (float) (cScore + cRetrace75Rule.evaluate(retrace, this.components));
               // The open C is scored, passing -30.0 to addOverlapScore, on how far price after B
               // went beyond B against the pattern, as a fraction of B.
               if (upward) {
                  cScore = (float) (cScore + this.addOverlapScore("C", (lA - pB.lowAtLast() - wbLen) / wbLen, 0.0D, -30.0D));
               } else {
                  cScore = (float) (cScore + this.addOverlapScore("C", (pB.highAtLast() - lA - wbLen) / wbLen, 0.0D, -30.0D));
               }

               // aTime is A's duration and cTime the time from B to the last bar; both are long,
               // so an aTime of zero makes the division below throw ArithmeticException.
               // retraceRatio is the distance of the last opposite extreme from B, over A's
               // length.
               long aTime = pA.getTime() - this.getFirstEntry().getTime();
               long cTime = this.context.lastBar().getTime() - pB.getTime();
               float waLen2 = Math.abs(lA - lStart);
               float opposite = upward ? this.context.lastLow() : this.context.lastHigh();
               float oppositeDist = Math.abs(opposite - lB);
               float retraceRatio = oppositeDist / waLen2;
               // whole-number ratio of the time since B to the duration of A
               float timeRatio = cTime / aTime;
               // Time penalties stack: a ratio of 3 costs 2, and 5 or more costs 6. Together with
               // the retrace tiers below, timeRatio 3 and retraceRatio 0.2 give −2 − 5 − 5 = −12.
               if (timeRatio >= 3.0D) {
                  cScore -= 2.0F;
               }

               if (timeRatio >= 4.0D) {
                  cScore -= 2.0F;
               }

               if (timeRatio >= 5.0D) {
                  cScore -= 2.0F;
               }

               // The retrace tiers are cumulative too, and they grow harsher as C takes longer
               // relative to A. Below a time ratio of 1 none of them apply.
               if (timeRatio >= 3.0D) {
                  if (retraceRatio < 0.1D) {
                     cScore = (float) (cScore - 8.0D);
                  }

                  if (retraceRatio < 0.33D) {
                     cScore = (float) (cScore - 5.0D);
                  }

                  if (retraceRatio < 0.5D) {
                     cScore = (float) (cScore - 5.0D);
                  }
               } else if (timeRatio >= 2.0D) {
                  if (retraceRatio < 0.1D) {
                     cScore = (float) (cScore - 6.0D);
                  }

                  if (retraceRatio < 0.25D) {
                     cScore = (float) (cScore - 4.0D);
                  }

                  if (retraceRatio < 0.4D) {
                     cScore = (float) (cScore - 1.0D);
                  }
               } else if (timeRatio >= 1.0D) {
                  if (retraceRatio < 0.1D) {
                     cScore = (float) (cScore - 3.0D);
                  }

                  if (retraceRatio < 0.25D) {
                     cScore = (float) (cScore - 2.0D);
                  }

                  if (retraceRatio < 0.4D) {
                     cScore = (float) (cScore - 1.0D);
                  }
               }

               // incRatio compares the open C with B, and its rules penalise small values.
               float incRatio = wcLen / wbLen;
               cScore = (float) (cScore + wcIncWb8Rule.evaluate(incRatio, this.components));
               cScore = (float) (cScore + wcIncWb14Rule.evaluate(incRatio, this.components));
               cScore = (float) (cScore + wcIncWb20Rule.evaluate(incRatio, this.components));
               // Once C is at least as long as A, scoreRules scores it against the level one
               // A-length beyond B. A from 100 to 120 with B at 110 gives a target of 130.
               if (cc >= 1.0F) {
                  cScore = (float) (cScore + this.scoreRules("Wave C", true, upward ? lB + waLen : lB - waLen, this.getEntry(pB, true), pA, pB));
               }

               return total + cScore;
            } else {
               // C is known, so every leg is measured against the others and against the whole
               // move. Origin 100, A 120, B 110 and C 140 give aToTotal 0.5, aToC about 0.667,
               // cToTotal 0.75, cToA 1.5 and cToB 3.
               float lStart = this.getFirstEntry().getLevel();
               float lA = this.getSecondPoint().getLevel();
               float lB = this.getThirdPoint().getLevel();
               float lC = this.getFourthPoint().getLevel();
               boolean upward = lC - lStart > 0.0F;
               float totalLen = Math.abs(lC - lStart);
               float waLen = Math.abs(lA - lStart);
               float wbLen = Math.abs(lB - lA);
               float wcLen = Math.abs(lC - lB);
               float aToTotal = waLen / totalLen;
               float aToC = waLen / wcLen;
               float cToTotal = wcLen / totalLen;
               float cToA = wcLen / waLen;
               float cToB = wcLen / wbLen;
               double cScore = 0.0D + waLt20Rule.evaluate(aToTotal, this.components) + waGte200Rule.evaluate(aToC, this.components)
                     + waGte280Rule.evaluate(aToC, this.components) + waGte400Rule.evaluate(aToC, this.components)
                     + wcLt20Rule.evaluate(cToTotal, this.components) + wcGt180Rule.evaluate(cToA, this.components)
                     + wcGt280Rule.evaluate(cToA, this.components) + wcGt400Rule.evaluate(cToA, this.components)
                     + wcGt600Rule.evaluate(cToA, this.components) + wcGt800Rule.evaluate(cToA, this.components)
                     + wcGt1000Rule.evaluate(cToA, this.components)
                     + wc618WaRule.evaluate(cToA, this.components) + wc100WaRule.evaluate(cToA, this.components)
                     + wc161WaRule.evaluate(cToA, this.components) + wc261WaRule.evaluate(cToA, this.components);
               // maxScore adds only the largest weight within each Fibonacci group, first C over A
               // and then C over B.
               this.maxScore += CommonUtils.max(new double[] {wc618WaRule.getWeight(), wc100WaRule.getWeight(), wc161WaRule.getWeight(), wc261WaRule.getWeight()});
               cScore = cScore + wc100WbRule.evaluate(cToB, this.components) + wc161WbRule.evaluate(cToB, this.components)
                     + wc261WbRule.evaluate(cToB, this.components);
               this.maxScore += CommonUtils.max(new double[] {wc100WbRule.getWeight(), wc161WbRule.getWeight(), wc261WbRule.getWeight()});
               // The local ratioScore starts from the ratio part, which is also added to the
               // field. It then takes the B overshoot term and the C overlap term (passing -20.0),
               // and the C sub-wave score is added on return.
               double ratioScore = cScore + 0.0D;
               this.ratioScore += cScore;
               if (upward) {
                  ratioScore = ratioScore + this.scoreAboveZero("C", (lA - this.getFourthPoint().lowOf(this.getThirdPoint()) - wbLen) / wbLen)
                        + this.addOverlapScore("C", (this.getFourthPoint().highOf(this.getThirdPoint()) - lB - wcLen) / wcLen, 0.0D, -20.0D);
               } else {
                  ratioScore = ratioScore + this.scoreAboveZero("C", (this.getFourthPoint().highOf(this.getThirdPoint()) - lA - wbLen) / wbLen)
                        + this.addOverlapScore("C", (lB - this.getFourthPoint().lowOf(this.getThirdPoint()) - wcLen) / wcLen, 0.0D, -20.0D);
               }

               return total + (ratioScore + this.scoreWave(WaveType.C, 15, -20.0D, 1.5D, 0.75D, -1.0D));
            }
         }
      }
   }

   /**
    * normalized is score divided by maxScore, or 0 when maxScore is not positive. A pattern that
    * gathered no maximum therefore prints 0.
    */
   @Override
   public final String toString() {
      double normalizedScore = this.maxScore <= 0.0D?0.0D:this.score / this.maxScore;
      return "Correction A: " + this.getSecondPoint() + " B: " + this.getThirdPoint() + " C: " + this.getFourthPoint() + " score: " + CommonUtils.round(this.score, 3) + " normalized: " + CommonUtils.round(normalizedScore, 3) + " (" + this.waveType + ")";
   }

   /**
    * Draws the pattern from the first four components. These must be origin, A, B and C in that
    * order, as buildComponents produces them.
    */
   @Override
   public final ChartDrawing getComponentFactory() {
      List comps = this.getComponents();
      ElliottWave drawing = new ElliottWave(Wave.CORRECTION, ((WavePoint) comps.get(0)).toTimedPrice(), ((WavePoint) comps.get(1)).toTimedPrice(), ((WavePoint) comps.get(2)).toTimedPrice(), ((WavePoint) comps.get(3)).toTimedPrice());
      return drawing;
   }
}
