/*
 * Common base for the swing patterns. It holds the pattern kind, exposes the inherited entries
 * list, and supplies defaults that subclasses override: computePoints and getComponentFactory
 * return null, and isDebugEnabled returns false. createComponent turns a subclass's component
 * factory into a renderer for a graph, so without an override it yields null.
 */
package rennovia;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.ScoreRule;
import app.analysis.scoring.SignalScore;
import app.analysis.scoring.SwingPoint2;
import app.chart.Graph;
import app.drawing2.TalnetiaComponent;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import com.melsanex.platform.common.Enums.TalnetiaPoint;
import com.melsanex.platform.common.Enums.RuleType;
import com.melsanex.platform.common.RuleKey;

import belviren.TalnetiaDrawer;

import app.api.DrawableArea;

import java.io.PrintStream;
import java.util.Collection;
import java.util.List;

public class TalnetiaBase extends SignalScore
{
  protected TalnetiaPattern pattern;
  /** True when every point was given. */
  protected boolean complete;
  /** Cleared by isDebugEnabled before the checks run. */
  protected boolean cacheEnabled;
  /**
   * Static rules on D_RETRACE_X, one per threshold, shared by every subclass instance.
   */
  protected static ScoreRule retrace25Rule = new ScoreRule(RuleType.GT, 0.25D, -1.0D, RuleKey.D_RETRACE_X);
  protected static ScoreRule retrace37Rule = new ScoreRule(RuleType.GT, 0.37D, -1.0D, RuleKey.D_RETRACE_X);
  protected static ScoreRule retrace50Rule = new ScoreRule(RuleType.GT, 0.5D, -3.0D, RuleKey.D_RETRACE_X);
  protected static ScoreRule retrace75Rule = new ScoreRule(RuleType.GT, 0.75D, -5.0D, RuleKey.D_RETRACE_X);

  protected TalnetiaBase(DataContext2 ctx, TalnetiaPattern pattern)
  {
    super(ctx);
    this.pattern = pattern;
  }

  public final TalnetiaPattern getPattern() {
    return this.pattern;
  }

  public List computePoints() {
    return null; }

  /**
   * True when the points keep the pattern's rules in the current data. Subclasses override this;
   * the base has no points, so it holds no pattern.
   */
  public boolean isDebugEnabled() {
    return false; }

  /**
   * Returns the list itself, so changes made by the caller reach this pattern.
   */
  public final List<SwingPoint2> getSwingPoints() {
    return this.entries; }

  public TalnetiaPoint pointAt(int index)
  {
    // The default mapping starts at X, so position 0 is X and position 4 is D; patterns without X
    // override it.
    if (index < 0) return null;
    switch (index) {
    case 0:
      return TalnetiaPoint.X;
    case 1:
      return TalnetiaPoint.A;
    case 2:
      return TalnetiaPoint.B;
    case 3:
      return TalnetiaPoint.C;
    case 4:
      return TalnetiaPoint.D;
    }
    return null;
  }

  @Override
  public final TalnetiaDrawer createComponent(Graph graph)
  {
    TalnetiaComponent factory = getComponentFactory();
    // The base class, and any subclass without a factory, produce no renderer.
    if (factory == null) return null;
    return factory.createRenderer((DrawableArea)graph);
  }

  @Override
  public TalnetiaComponent getComponentFactory() {
    return null; }

  @Override
  public final void printDetails(PrintStream out) {
    // Locks SignalScore.class so the type line and the inherited details print together, relative
    // to other code that holds the same lock.
    synchronized (SignalScore.class) {
      out.println("Pattern Type: " + this.pattern);
      super.printDetails(out);
    }
  }

  protected final boolean isBullish() {
    // With fewer than two points the direction falls back to the context; otherwise it is whether
    // the second point sits above the first.
    if ((CommonUtils.isEmpty((Collection)this.entries)) || (this.entries.size() < 2)) {
      return this.context.isUp();
    }
    return ((SwingPoint2)this.entries.get(1)).getLevel() > ((SwingPoint2)this.entries.get(0)).getLevel();
  }
}
