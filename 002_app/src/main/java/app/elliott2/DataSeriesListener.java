package app.elliott2;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.ScoreRule;
import app.analysis.scoring.SignalScore;
import app.analysis.scoring.SwingPoint2;
import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.ChartDrawing;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.RuleType;
import com.melsanex.platform.common.Enums.Wave;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.common.RuleKey;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base for patterns that form a tree. Each child is stored under the WaveType of the segment it
 * fills, and a context update flows from a node down to its children.
 */
public abstract class DataSeriesListener extends SignalScore {
	private static ScoreRule ruleMinus1 = new ScoreRule(RuleType.GTE, -1.0, RuleKey.SP_IGNORED);
	private static ScoreRule ruleMinus15 = new ScoreRule(RuleType.GTE, -1.5, RuleKey.SP_IGNORED);
	private static ScoreRule ruleMinus25 = new ScoreRule(RuleType.GTE, -2.5, RuleKey.SP_IGNORED);
	private static ScoreRule ruleMinus3 = new ScoreRule(RuleType.GTE, -3.0, RuleKey.SP_IGNORED);

	private DataSeriesListener parent = null;
	private Wave wave;
	protected double score2 = 0;
	protected WaveType waveType;
	protected Map children = new LinkedHashMap();
	protected List<WavePoint> components;
	/** Where the rules note what they matched: the score's messages. */
	protected List notes = messages;

	protected DataSeriesListener(DataContext2 context, Wave wave) {
		super(context);
		this.wave = wave;
	}


	/**
	 * Score the strength of the withLevel pivot against the average strength of
	 * the given points. Returns 0 if the pivot strength is below 4 or below a third
	 * of the average, or if its level is on the wrong side of toLevel, which is
	 * first limited by the last high or low of the context.
	 */
	protected final double scoreRules(String ruleName, boolean up, double toLevel, SwingPoint2 withLevel, SwingPoint2... points) {
		if (withLevel == null)
			return 0;

		// Without points the average stays 4, the same floor the pivot strength must reach.
		int avgStrength = 4;
		if (!CommonUtils.isEmpty(points)) {
			int tmp = 0;
			for (SwingPoint2 p : points) tmp += p.getStrength();
			// Integer division, e.g. strengths 6, 9 and 13 give an average of 9 and a third of 3.
			avgStrength = tmp / points.length;
		}
		int strength = withLevel.getStrength();

		if (strength < 4 || strength < (avgStrength / 3)) return 0;

		// The checks below mirror on context.isUp(). In an up context, a pivot must not lie below
		// the limit when up is true, or above it when up is false.
		boolean neg = context.isUp();
		if (up) {
			// Adjust the level if required depending on the signal direction
			float lastLevel = (neg ? context.lastHigh() : context.lastLow());
			if (neg && toLevel < lastLevel) toLevel = lastLevel;
			else if (!neg && toLevel > lastLevel) toLevel = lastLevel;

			if (neg && withLevel.getLevel() < toLevel) return 0;
			else if (!neg && withLevel.getLevel() > toLevel) return 0;
		}
		else {
			float lastLevel = (neg ? context.lastLow() : context.lastHigh());
			if (neg && toLevel > lastLevel) toLevel = lastLevel;
			else if (!neg && toLevel < lastLevel) toLevel = lastLevel;

			if (neg && withLevel.getLevel() > toLevel) return 0;
			else if (!neg && withLevel.getLevel() < toLevel) return 0;
		}

		double score = 0;
			// Each rule scores the pivot strength against a different share of the average. With
			// an average of 9 the bases are 3, 6, 9 and 3, since 9 * 2 / 5 truncates to 3.
			score += ruleMinus1.evaluateWithBase(strength, avgStrength / 3, this.notes, ruleName);
			score += ruleMinus15.evaluateWithBase(strength, avgStrength * 2 / 3, this.notes, ruleName);
			score += ruleMinus25.evaluateWithBase(strength, avgStrength, this.notes, ruleName);
			score += ruleMinus3.evaluateWithBase(strength, avgStrength * 2 / 5, this.notes, ruleName);

		return score;
	}

	/**
	 * Entry point of a context update; the depth count starts at 1.
	 */
	public final void updateContext(DataContext2 newDataContext) {
		propagateContext(newDataContext, 1);
	}

	
	/**
	 * Moves this node and its subtree onto newDataContext, then recalculates. Recursion stops past
	 * 30 levels and is traced.
	 */
	private void propagateContext(DataContext2 newDataContext, int level) {
		// Don't propagate down more than 30 levels
		if (level > 30) {
			CommonUtils.logTrace();
			return;
		}

		// First find the matching entries in the new context
		List newEntries = new ArrayList();
		// Every entry must have a match. If one is missing, the method returns before anything
		// changes, so this node and its children keep the old context.
		for (Iterator i = entries.iterator(); i.hasNext();) {
			SwingPoint2 entry = (SwingPoint2) i.next();
			SwingPoint2 newEntry = newDataContext.findMatchingEntry(entry);
			if (newEntry != null)
				newEntries.add(newEntry);
			else {
				// No longer valid
				return;
			}
		}
		// Update the context and entries, the components are rebuilt on demand
		context = newDataContext;
		entries = newEntries;
		components = null;
		
		// Ancestors are skipped below, so a child map that points back up the tree cannot recurse
		// endlessly.
		List visited = new ArrayList();
		// Collect the ancestors so that they are not propagated to again
		DataSeriesListener p = this;
		while((p = p.parent) != null && !visited.contains(p)) visited.add(p);

		level++;
		for (DataSeriesListener c : getChildren()) {
			if (c == this || visited.contains(c)) continue;
			// An invalid child gets a context bounded by its own first and last entries. A valid
			// one gets a direction picked from where its first entry lies against the middle of
			// this context's last high and low.
			if ((c).isInvalid()) {
				DataContext2 dc = new DataContext2(context, c.getFirstEntry(), c.getLastEntry());
				(c).propagateContext(dc, level);
			}
			else {
				// Pick the context based on which direction is interesting
				double mid = (context.lastHigh() + context.lastLow()) / 2.0f;
				boolean neg = mid > c.getFirstEntry().getLevel();
				DataContext2 dc = new DataContext2(context, c.getFirstEntry(), neg);
				(c).propagateContext(dc, level);
			}
		}

		// Runs after the children, so this score is computed from their updated state.
		recalculate();
	}

	public final Wave getWave() {
		return wave;
	}
	
	public final WaveType getWaveType() {
		return waveType;
	}
	
  /**
   * Built lazily; propagateContext clears the list so the next call rebuilds it.
   */
  public final List<WavePoint> getComponents() {
  	if (components == null) computeComponents();
  	return components;  	
  }
	
  @Override
  public final void printDetails(PrintStream p) {
  	// All listeners lock the same class object, so their detail blocks print one at a time.
  	synchronized(SignalScore.class) {
  		p.println(toString());
      p.println("Pattern Type: " + wave);
      p.println("Decompose Score: " + CommonUtils.round(score2, 2));
      super.printDetails(p);
  	}
  }

	/**
	 * Set the child for the specified WaveType
	 */
	public final void setChild(WaveType type, DataSeriesListener pattern) {
		// A null pattern removes the slot. The map keeps insertion order, so replacing a child
		// keeps its position in getChildren.
		if (pattern == null)
			children.remove(type);
		else {
			// The parent link and wave type are set before the child becomes reachable from the
			// map.
			pattern.setParent(this, type);
			children.put(type, pattern);
		}
	}

	/**
	 * Returns a new list in insertion order. Changes to it do not touch the map, unlike
	 * getChildMap.
	 */
	public final List<WavePattern> getChildren() {
		List list = new ArrayList();
		for (WaveType wt : (Set<WaveType>) children.keySet()) {
			list.add(children.get(wt));
		}
		return list;
	}
	
	public final void clearChildren() {
		children.clear();
	}
	
	public final Map getChildMap() {
		return children;
	}
	
	/**
	 * Drops all children and always reports false.
	 */
	public boolean reset() {
		children.clear();
		return false;
	}

	/**
	 * Override in the implementation to define which waves are allowed within each
	 * segment.
	 */
	public abstract Wave[] getAllowedWaves(WaveType type);

  @Override
  public final AnalysisComponent createComponent(Graph feed) {
  	// Makes sure components exist before drawing; returns null when there is no component factory.
  	if (components == null) computeComponents();
    ChartDrawing cf = getComponentFactory();
    if (cf == null) return null;
    cf.setBarSize(feed.getContext().getBarSize());
    return (AnalysisComponent) cf.createRenderer((DrawableArea) feed);
  }

  /** Builds the component list of this pattern */
  protected abstract List buildComponents();

	public final void computeComponents() {
		components = buildComponents();
		for (DataSeriesListener c : getChildren()) (c).buildComponents();
	}

	public final void setParent(DataSeriesListener parent, WaveType waveType) {
		this.parent = parent;
		this.waveType = waveType;
	}

	public final WavePattern getParent() {
		return (WavePattern) parent;
	}

	/**
	 * The root uses its own last component. A child looks up the parent component with its own
	 * wave type, or gets null if none matches.
	 */
	protected final WavePoint findMatchingPoint() {
		if (parent == null) {
			if (CommonUtils.isEmpty((Collection) components)) return null;
			return components.get(components.size()-1);			
		}
		for (WavePoint p : parent.getComponents()) {
			if (p.getWaveType() == waveType) return p;				
		}
		return null;
	}

	/**
	 * Scores the child in the given slot and adds the result to score2. Without any children
	 * nothing is scored and maxScore is untouched. A missing child counts only when the segment is
	 * longer than maxBars. maxScore grows by at least 0.5, even for a zero or negative score.
	 */
	protected final double scoreWave(WaveType type, int maxBars, double ifNull, double ifStrong, double ifWeak, double ifVeryWeak) {
		if (CommonUtils.isEmpty(children)) return 0.0;
		double score = 0.0;

		SignalScore pattern = (SignalScore) children.get(type);
		// Example: maxBars 10, length 35 and ifNull -2 give -3, since 35 exceeds 30.
		if (pattern == null && context.getLength() > maxBars) {
			score = ifNull;
			// If the segment is much greater then the max bars, then increase the score
			if (context.getLength() > (maxBars * 3)) score *= 1.5;
			score2 += score;
		}
		else if (pattern != null) {
			// Very strong is tested before strong and very weak before weak, so the 1.5 factor
			// applies only to the extreme grades.
			if (pattern.isVeryStrong()) {
				score = 1.5 * ifStrong;
				score2 += score;
			}
			else if (pattern.isStrong()) {
				score = ifStrong;
				score2 += score;
			}
			else if (pattern.isVeryWeak()) {
				score = 1.5 * ifVeryWeak;
				score2 += score;
			}
			else if (pattern.isWeak()) {
				score = ifVeryWeak;
				score2 += score;
			}
			else {
				score = ifWeak;
				score2 += score;
			}
		}
		
		// Add at least 0.5 to the max score so that a series of smaller and
		// weaker sub-segments has a corresponding impact
		maxScore += CommonUtils.max(score, 0.5);
		
		return score;
	}
	
	/**
	 * Like scoreWave, but with no children maxScore still grows by ifStrong when the segment
	 * reaches maxBars. Here the floor added to maxScore is ifStrong.
	 */
	protected final double scoreWaveAlt(WaveType type, int maxBars, double defscore, double ifStrong, double ifWeak, double ifVeryWeak) {
		if (CommonUtils.isEmpty(children)) {
			if (context.getLength() >= maxBars && ifStrong > 0) {
				maxScore += ifStrong;
			}
			return 0.0;
		}
		double score = 0.0;

		SignalScore pattern = (SignalScore) children.get(type);
		if (pattern == null && context.getLength() > maxBars) {
			score = defscore;
			// If the segment is much greater then the max bars, then increase the score
			if (context.getLength() > (maxBars * 3)) score *= 1.5;
			score2 += score;
		}
		else if (pattern != null) {
			if (pattern.isVeryStrong()) {
				// ifStrong is raised in place, so the maxScore floor below also becomes 1.5 *
				// ifStrong.
				ifStrong *= 1.5;
				score = ifStrong;
				score2 += score;
			}
			else if (pattern.isStrong()) {
				score = ifStrong;
				score2 += score;
			}
			else if (pattern.isVeryWeak()) {
				score = 1.5 * ifVeryWeak;
				score2 += score;
			}
			else if (pattern.isWeak()) {
				score = ifVeryWeak;
				score2 += score;
			}
			else {
				score = ifWeak;
				score2 += score;
			}
		}
		
		// Add at least ifStrong to the max score so that a series of smaller and
		// weaker sub-segments has a corresponding impact
		maxScore += CommonUtils.max(score, ifStrong);
		
		return score;
	}
}
