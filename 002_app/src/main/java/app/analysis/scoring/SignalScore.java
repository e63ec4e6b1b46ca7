/*
 * Base score for a candidate signal within a DataContext2: subclasses fill entries and override
 * computeScore, which recalculate calls after clearing score and messages. Scoring helpers add
 * swing points into swingScore and grow maxScore by what each entry could have earned. Overlap
 * checks subtract penalties into overlapScore. The normalized score, score over maxScore, drives
 * the strength tests and the sort order, and swing scoring needs the strength bounds set before it
 * runs.
 */
package app.analysis.scoring;

import app.chart.Graph;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import app.drawing2.ChartDrawing;

import app.api.DrawableArea;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SignalScore implements Comparable {
   protected double score;
   protected double ratioScore = 0.0D;
   protected double overlapScore = 0.0D;
   protected double swingScore = 0.0D;
   protected List messages = new ArrayList();
   protected DataContext2 context;
   /**
    * Strength range used by addSwingScore; both bounds must be set with upperBound above
    * lowerBound, or swing scoring yields 0.
    */
   private double upperBound;
   private double lowerBound;
   protected boolean excluded = false;
   protected boolean invalid;
   /**
    * Sum of the points each scored entry could have earned; it is the denominator of the
    * normalized score.
    */
   protected double maxScore;
   /**
    * SwingPoint2 entries in order; the first and last are read by position, and the list's size
    * scales the weight of later swing entries.
    */
   protected List entries = new ArrayList();

   protected SignalScore(DataContext2 context) {
      this.context = context;
   }

   public final DataContext2 getContext() {
      return this.context;
   }

   public final SwingPoint2 getFirstEntry() {
      return CommonUtils.isEmpty((Collection)this.entries) ? null : (SwingPoint2)this.entries.get(0);
   }

   public final SwingPoint2 getLastEntry() {
      if (CommonUtils.isEmpty((Collection)this.entries)) {
         return null;
      } else {
         return (SwingPoint2)this.entries.get(this.entries.size() - 1);
      }
   }

   /**
    * Returns null unless a subclass supplies a drawing through getComponentFactory; the bar size
    * is copied from the graph before the renderer is created.
    */
   public AnalysisComponent createComponent(Graph graph) {
      ChartDrawing drawing = this.getComponentFactory();
      if (drawing == null) {
         return null;
      } else {
         drawing.setBarSize(graph.getContext().getBarSize());
         return (AnalysisComponent)drawing.createRenderer((DrawableArea)graph);
      }
   }

   public ChartDrawing getComponentFactory() {
      return null;
   }

   public final double getScore() {
      return this.score;
   }

   public final void setScore(double score) {
      this.score = score;
   }

   public final double getMaxScore() {
      return this.maxScore;
   }

   /**
    * Example: a score of 6 over a maxScore of 8 gives 0.75. A maxScore of 0 or below gives 0 for a
    * non-positive score and 0.5 otherwise; only in verbose mode does a negative maximum also
    * trigger recalculate, whose fresh score then decides between 0 and 0.5.
    */
   public final double getNormalizedScore() {
      double normalized;
      if (this.maxScore <= 0.0D) {
         if (this.maxScore < 0.0D && this.isVerbose()) {
            System.out
               .println(
                  "!!!Max Score Invalid!!!!:  score: " + this.score + " max: " + this.maxScore + " " + this.toString()
               );
            this.recalculate();
         }

         normalized = this.score <= 0.0D ? 0.0D : 0.5D;
         return normalized;
      } else {
         normalized = this.score / this.maxScore;
         // Results above 1 by more than the 0.0001 tolerance are cut to 1, so 8.2 over 8 gives
         // 1.0, while a small excess such as 1.00005 is returned as is.
         if (normalized > 1.0001D) {
            if (this.isVerbose()) {
               System.out
                  .println(
                     "!!!Normalized Score > 1!!!!: "
                        + normalized
                        + " score: "
                        + this.score
                        + " max: "
                        + this.maxScore
                        + " "
                        + this.toString()
                  );
            }

            normalized = 1.0D;
         }

         return normalized;
      }
   }

   public final double getRatioScore() {
      return this.ratioScore;
   }

   public boolean isVerbose() {
      return false;
   }

   /**
    * Excluded scores are never strong, and the threshold is strict, so exactly 0.7 is not strong.
    */
   public boolean isStrong() {
      return this.getNormalizedScore() > 0.7D && !this.excluded ? true : false;
   }

   public boolean isVeryStrong() {
      return this.getNormalizedScore() > 0.9D && !this.excluded ? true : false;
   }

   /**
    * An excluded score counts as weak up to 0.5 instead of 0.4; for example, 0.45 is weak only
    * when excluded.
    */
   public final boolean isWeak() {
      return this.getNormalizedScore() < 0.4D || this.excluded && this.getNormalizedScore() < 0.5D;
   }

   public final boolean isVeryWeak() {
      return this.getNormalizedScore() < 0.25D;
   }

   public final void recalculate() {
      this.score = 0.0D;
      this.messages.clear();
      this.score = this.computeScore();
   }

   protected double computeScore() {
      return 0.0D;
   }

   /**
    * Scales an entry's strength into the bound range times weight: with bounds 2 and 6, strength 5
    * and weight 10 give (5 - 2) / 4 * 10 = 7.5. A strength below the lower bound gives negative
    * points, which still lower swingScore but never lower maxScore.
    */
   protected final double addSwingScore(SwingPoint2 entry, double weight, String label) {
      double range = this.upperBound - this.lowerBound;
      if (range <= 0.0D) {
         return 0.0D;
      } else {
         double points = (entry.getStrength() - this.lowerBound) / range * weight;
         boolean debug = com.melsanex.common.Context.debug;
         // A marked entry raises the maximum only by what it actually earned.
         if (entry.isMarked()) {
            if (points > 0.0D) {
               this.maxScore += points;
            }
         } else {
            // Later entries add less to the possible score
            double reducedWeight = weight;
            if (this.entries.size() == 3) {
               reducedWeight = weight * 0.75D;
            }

            if (this.entries.size() == 4) {
               reducedWeight = weight * 0.5D;
            }

            if (this.entries.size() == 5) {
               reducedWeight = weight * 0.3D;
            }

            // The maximum grows by CommonUtils.max of the earned points and the reduced weight;
            // with four entries, weight 10 and 3 points, the reduced weight of 5 is what gets
            // added. Entry counts other than 3, 4 and 5 use the full weight.
            double possible = CommonUtils.max(new double[]{points, reducedWeight});
            if (possible > 0.0D) {
               this.maxScore += possible;
            }
         }

         this.swingScore += points;
         return points;
      }
   }

   public final List getEntriesList() {
      return this.entries;
   }

   /**
    * Counts entries whose time point lies before ServiceHome's current time; a null list gives 0.
    */
   public final int countRecentEntries() {
      if (this.entries == null) {
         return 0;
      } else {
         int count = 0;

         for(Iterator iterator = this.entries.iterator(); iterator.hasNext();) {
            SwingPoint2 entry = (SwingPoint2)iterator.next();
            if (entry.toTimePricePoint().getTime() < ServiceHome.getCurrentTime()) {
               ++count;
            }
         }

         return count;
      }
   }

   public final boolean isExcluded() {
      return this.excluded;
   }

   public final boolean isInvalid() {
      return this.invalid;
   }

   public void printDetails(PrintStream stream) {
      // Locking on the class keeps output from concurrent calls from interleaving; the normalized
      // line prints the raw score / maxScore, without the zero handling and clipping of
      // getNormalizedScore.
      synchronized(SignalScore.class) {
         stream.println("Total Score: " + CommonUtils.format(this.score, 2));
         stream.println("Normalized Score: " + CommonUtils.format(this.score / this.maxScore, 3));
         stream.println("Ratio Score: " + CommonUtils.format(this.ratioScore, 2));
         stream.println("Overlap Score: " + CommonUtils.format(this.overlapScore, 2));
         stream.println("Swing Score: " + CommonUtils.format(this.swingScore, 2));
         stream.println("Max Score: " + CommonUtils.format(this.maxScore, 2));
         for (Iterator iterator = this.messages.iterator(); iterator.hasNext();) {
            String message = (String)iterator.next();
            stream.println(message);
         }

      }
   }

   public final void setUpperBound(double upperBound) {
      this.upperBound = upperBound;
   }

   public final void setLowerBound(double lowerBound) {
      this.lowerBound = lowerBound;
   }

   /**
    * Reads the high at the context's end bar when withTrend matches the context direction,
    * otherwise the low; for an up context, withTrend true gives the high.
    */
   protected final float getValue(SwingPoint2 entry, boolean withTrend) {
      return this.context.isUp() && withTrend || !this.context.isUp() && !withTrend ? entry.highAt(this.context.getEndIndex()) : entry.lowAt(this.context.getEndIndex());
   }

   /**
    * Asks for the next pivot with true exactly when withTrend matches the context direction.
    */
   protected final SwingPoint2 getEntry(SwingPoint2 entry, boolean withTrend) {
      return this.context.isUp() && withTrend || !this.context.isUp() && !withTrend ? entry.findNextPivot(true) : entry.findNextPivot(false);
   }

   /**
    * True when price after first leaves the band between the two levels. For a rising pair that
    * means a low below first's level or a high above second's; for a falling pair, a low below
    * second's level or a high above first's. For example, first at 10, second at 12 and a later
    * low of 9.5 overlap.
    */
   public static boolean overlaps(SwingPoint2 first, SwingPoint2 second) {
      double low = second.lowAfter(first);
      double high = second.highAfter(first);
      if (second.getLevel() > first.getLevel()) {
         if (low < first.getLevel()) {
            return true;
         }

         if (high > second.getLevel()) {
            return true;
         }
      } else {
         if (low < second.getLevel()) {
            return true;
         }

         if (high > first.getLevel()) {
            return true;
         }
      }

      return false;
   }

   /**
    * Measures how far the last bar's extreme runs past second's level, in units of the distance
    * between the levels: first 10, second 12 and a last high of 13 give (13 - 10 - 2) / 2 = 0.5,
    * which scoreAboveDefault turns into -40 * (0.5 - 0.05) = -18.
    */
   protected final double calcGapScore(SwingPoint2 first, SwingPoint2 second) {
      double distance = Math.abs(first.getLevel() - second.getLevel());
      double gap;
      if (second.getLevel() > first.getLevel()) {
         gap = (double)second.highAtLast();
         gap = (gap - first.getLevel() - distance) / distance;
         return this.scoreAboveDefault("LAST", gap);
      } else {
         gap = second.lowAtLast();
         gap = (first.getLevel() - gap - distance) / distance;
         return this.scoreAboveDefault("LAST", gap);
      }
   }

   /**
    * The three wrappers differ only in threshold and factor: 0.05 with -40, 0 with -10, and a
    * caller-supplied threshold with -10.
    */
   protected final double scoreAboveDefault(String label, double value) {
      return this.addOverlapScore(label, value, 0.05D, -40.0D);
   }

   protected final double scoreAboveZero(String label, double value) {
      return this.addOverlapScore(label, value, 0.0D, -10.0D);
   }

   protected final double scoreAbove(String label, double value, double threshold) {
      return this.addOverlapScore(label, value, threshold, -10.0D);
   }

   /**
    * Adds factor times the excess over the threshold to overlapScore; with the negative factors
    * used here this is a penalty, and values at or below the threshold add nothing.
    */
   protected final double addOverlapScore(String label, double value, double threshold, double factor) {
      if (value <= threshold) {
         return 0.0D;
      } else {
         double penalty = factor * (value - threshold);
         if (this.messages != null) {
            boolean debug = com.melsanex.common.Context.debug;
         }

         this.overlapScore += penalty;
         return penalty;
      }
   }

   // Higher normalized scores sort first; ties favour more entries
   @Override
   public int compareTo(Object other) {
      SignalScore otherScore = (SignalScore)other;
      double normalized = this.getNormalizedScore();
      double otherNormalized = otherScore.getNormalizedScore();
      // The order is descending, so a sort puts the highest normalized score first; equal scores
      // with equal entry counts compare as 0.
      if (normalized == otherNormalized) {
         if (this.entries.size() < otherScore.entries.size()) {
            return 1;
         }

         if (this.entries.size() <= otherScore.entries.size()) {
            return 0;
         }
      } else if (normalized < otherNormalized) {
         return 1;
      }

      return -1;
   }
}
