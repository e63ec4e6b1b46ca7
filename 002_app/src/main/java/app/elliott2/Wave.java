/*
 * Validates and scores an ordered chain of up to six swing points, with context.isUp choosing the
 * mirrored form of each check. The constructor packs the non-null points into entries, and
 * getFirstEntry plus getPoint1 to getPoint5 index that list, so each stage of isValid and
 * computeScore runs only when its point exists. isValid bounds each new leg by fractions of an
 * earlier leg, and at the last point present it compares the latest low or high with point levels.
 * computeScore sums hooks for the completed stages, then a gap score and one open-leg method for
 * the last point.
 */
package app.elliott2;

import static com.melsanex.platform.common.Enums.RuleType.GT;
import static com.melsanex.platform.common.Enums.RuleType.GTE;
import static com.melsanex.platform.common.Enums.RuleType.LTE;
import static com.melsanex.platform.common.RuleKey.*;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.ScoreRule;
import app.analysis.scoring.SwingPoint2;


/**
 * Shared base for wave patterns. Up to six swing points are validated in stages by isValid
 * and scored in stages by computeScore. Each stage stops at the first point that is missing.
 */
@SuppressWarnings("unused")
public abstract class Wave extends WavePattern {
	//initialize the variables

	protected static ScoreRule wave4RetraceGt040 = new ScoreRule(GT, 0.4, -1, W4_RETRACE_X);
	protected static ScoreRule wave4RetraceGt060 = new ScoreRule(GT, 0.6, -1.5, W4_RETRACE_X);
	protected static ScoreRule wave4RetraceGt075 = new ScoreRule(GT, 0.75, -2, W4_RETRACE_X);
	protected static ScoreRule wave4RetraceGt095 = new ScoreRule(GT, 0.95, -3, W4_RETRACE_X);
	
	protected static ScoreRule wave4IncLte005 = new ScoreRule(LTE, 0.05, -2, W4_INC_W3_X);
	protected static ScoreRule wave4IncLte008 = new ScoreRule(LTE, 0.08, -2, W4_INC_W3_X);
	
	// the W4_IGNORE_SPX rules are built but not kept
	static {
		new ScoreRule(GTE, 4, -1, W4_IGNORE_SPX);
		new ScoreRule(GTE, 6, -1.5, W4_IGNORE_SPX);
		new ScoreRule(GTE, 8, -2, W4_IGNORE_SPX);
		new ScoreRule(GTE, 10, -2, W4_IGNORE_SPX);
	}

	/**
	 * A null argument is skipped rather than stored. Any later point then moves down one index, so
	 * getFirstEntry gives the first non-null argument and getPointN the one after the Nth. complete is true only when all six arguments are
	 * non-null.
	 */
	public Wave(DataContext2 ctx, com.melsanex.platform.common.Enums.Wave wave, SwingPoint2 one, SwingPoint2 two, SwingPoint2 three, SwingPoint2 four, SwingPoint2 five, SwingPoint2 six) {
		super(ctx, wave);
		complete = true;
		if (one != null) entries.add(one);
		else complete = false;
		if (two != null) entries.add(two);
		else complete = false;
		if (three != null) entries.add(three);
		else complete = false;
		if (four != null) entries.add(four);
		else complete = false;
		if (five != null) entries.add(five);
		else complete = false;
		if (six != null) entries.add(six);
		else complete = false;
	}

	
	
	/**
	 * Index 0 is the first entry, so getPointN returns entries[N], or null when fewer points
	 * exist; the staged methods use that null to tell how far the chain goes.
	 */
	public final SwingPoint2 getPoint1() { return (entries.size() >= 2 ? (SwingPoint2) entries.get(1) : null); }
	public final SwingPoint2 getPoint2() { return (entries.size() >= 3 ? (SwingPoint2) entries.get(2) : null); }
	public final SwingPoint2 getPoint3() { return (entries.size() >= 4 ? (SwingPoint2) entries.get(3) : null); }
	public final SwingPoint2 getPoint4() { return (entries.size() >= 5 ? (SwingPoint2) entries.get(4) : null); }
	public final SwingPoint2 getPoint5() { return (entries.size() >= 6 ? (SwingPoint2) entries.get(5) : null); }
	
	
	@Override
	public final boolean isValid() {
		cacheEnabled = false;
		// With one point, it is valid when the latest low stays strictly above its level (up), or
		// the latest high stays strictly below it (down).
		if (getPoint1() == null) {
			if (context.isUp()) {
				if (getFirstEntry().lowAtLast() <= getFirstEntry().getLevel()) return false;
			} else {
				if (getFirstEntry().highAtLast() >= getFirstEntry().getLevel()) return false;
			}
			return true;
		}
		boolean retraceValid = false;
		SwingPoint2 one = getFirstEntry();
		SwingPoint2 two = getPoint1();
		float p1 = one.getLevel();
		float p2 = two.getLevel();
		float diff = Math.abs(p2 - p1);
		if (context.isUp()) {
			// Up: retrace is how far two.lowOf(one) dipped below p1, as a fraction of the first
			// leg. With p1=100, p2=120 and diff=20, a low of 99 gives 0.05 and passes, and 98
			// gives 0.10 and fails; the high may overshoot p2 by at most 15%, which is 3 here.
			float retrace = (p1 - two.lowOf(one)) / diff;
			if (retrace > 0.05) retraceValid = false;
			else if ((two.highOf(one) - p2)/diff > 0.15) retraceValid = false;
			else if (getPoint2() == null) {
				// With only two points, the value getValue returns for two must lie at or above p1
				// and below p2.
				float price = getValue(two, false);
				if (price >= p2) retraceValid = false;
				else if (price < p1) retraceValid = false;
				else retraceValid = true;
			}
			else retraceValid = true;
		} else {
			float retrace = (two.highOf(one) - p1) / diff;
			if (retrace > 0.05) retraceValid = false;
			else if ((p2 - two.lowOf(one))/diff > 0.15) retraceValid = false;
			else if (getPoint2() == null) {
				float price = getValue(two, false);
				if (price <= p2) retraceValid = false;
				else if (price > p1) retraceValid = false;
				else retraceValid = true;
			}
			else retraceValid = true;
		}
		if (!retraceValid) return false;
		if (getPoint2() == null) {
			// Two points, up: the latest low must stay above p1 and the latest high must not pass
			// point 1's level, so price is still inside the first leg.
			if (context.isUp()) {
				if (getPoint1().lowAtLast() <= getFirstEntry().getLevel()) return false;
				if (getPoint1().highAtLast() > getPoint1().getLevel()) return false;
				return true;
			}
			if (getPoint1().highAtLast() >= getFirstEntry().getLevel()) return false;
			if (getPoint1().lowAtLast() < getPoint1().getLevel()) return false;
			return true;
		}
		boolean incValid = false;
		SwingPoint2 two1 = getPoint1();
		SwingPoint2 three = getPoint2();
		p1 = getFirstEntry().getLevel();
		p2 = two1.getLevel();
		float p3 = three.getLevel();
		diff = Math.abs(p2 - p1);
		if (context.isUp()) {
			// Up: p3 must lie in [p1, p2), no low after two1 may break p1, and a high past p2 may
			// exceed it by at most 20% of the first leg; with p1=100 and p2=120, a high above 124
			// fails. If three is the last point, its low at the end index must not be under p3.
			if (p3 >= p2) incValid = false;
			else if (p3 < p1) incValid = false;
			else if (three.lowAfter(two1) < p1) incValid = false;
			else if (three.highOf(two1) > p2 && (three.highOf(two1) - p2)/Math.abs(p2-p1) > 0.20) incValid = false;
			else if (getPoint3() == null && three.lowAt(context.getEndIndex()) < p3) incValid = false;
			else incValid = true;
		} else {
			if (p3 <= p2) incValid = false;
			else if (p3 > p1) incValid = false;
			else if (three.highAfter(two1) > p1) incValid = false;
			else if (three.lowOf(two1) < p2 && (p2 - three.lowOf(two1))/Math.abs(p2-p1) > 0.20) incValid = false;
			else if (getPoint3() == null && three.highAt(context.getEndIndex()) > p3) incValid = false;
			else incValid = true;
		}
		if (!incValid) return false;
		if (getPoint3() == null) {
			// With three points, the latest low may touch but not drop below point 2's level (up),
			// and the latest high may not rise above it (down).
			if (context.isUp()) {
				if (getPoint2().lowAtLast() < getPoint2().getLevel()) return false;
				return true;
			}
			if (getPoint2().highAtLast() > getPoint2().getLevel()) return false;
			return true;
		}
		if (!checkWave4Retrace()) return false;
		if (!checkWave5Ratio()) return false;
		// Five points: the latest low (up) or high (down) must not pass point 4's level. Four
		// points skip this and return true.
		if (getPoint5() == null) {
			if (getPoint4() != null) {
				if (context.isUp()) {
					if (getPoint4().lowAtLast() < getPoint4().getLevel()) return false;
					return true;
				}
				if (getPoint4().highAtLast() > getPoint4().getLevel()) return false;
			}
			return true;
		}
		return isExtraValid();
	}

	/**
	 * This runs once getPoint3 exists, and its local point2 to point4 are getPoint1 to getPoint3.
	 * Up: p4 must end above p2 and above point3.highOf(point2), overshoot past p4 is capped at 15%
	 * of |p4-p3|, and no low after point3 may break p3; p3=110 and p4=130 allow highs up to 133.
	 */
	protected boolean checkWave4Retrace() {
		SwingPoint2 point2 = getPoint1();
		SwingPoint2 point3 = getPoint2();
		SwingPoint2 point4 = getPoint3();
		float p2 = point2.getLevel();
		float p3 = point3.getLevel();
		float p4 = point4.getLevel();
		float diff = Math.abs(p4 - p3);
		if (context.isUp()) {
			if (p4 <= p2) return false;
			if (point3.highOf(point2) - p4 >= 0) return false;
			if ((point4.highOf(point3) - p4)/diff > 0.15) return false;
			if (point4.lowAfter(point3) < p3) return false;
			return true;
		}
		if (p4 >= p2) return false;
		if (p4 - point3.lowAfter(point2) >= 0) return false;
		if ((p4 - point4.lowOf(point3))/diff > 0.15) return false;
		if (point4.highAfter(point3) > p3) return false;
		return true;
	}
	
	protected boolean checkWave5Ratio() {
		SwingPoint2 point3 = getPoint2();
		SwingPoint2 point4 = getPoint3();
		SwingPoint2 point5 = getPoint4();
		float p3 = point3.getLevel();
		float p4 = point4.getLevel();
		float diff = Math.abs(p4 - p3);;
		float w5 = 0;
		// w5 is how far the last leg's extreme runs past p4, as a fraction of |p4-p3|. In the up
		// case p4 is above p3, so (end-p3-diff)/diff equals (end-p4)/diff. With p3=100 and p4=120,
		// an end of 127 gives 0.35 and passes, and 128 gives 0.4 and fails.
		if (context.isUp()) w5 = (((point5 == null ? point4.highAtLast() : point5.highOf(point4)) - p3) - diff) / diff;
		else w5 = ((p3 - (point5 == null ? point4.lowAtLast() : point5.lowOf(point4))) - diff) / diff;
		if (w5 >= 0.4) return false;
		return true;
	}
	
	/**
	 * This runs only when all six points are present and every earlier check passed; the base
	 * accepts.
	 */
	protected boolean isExtraValid() {
		return true;
	}
	
	@Override
	protected final double computeScore() {		// calculate the score based on the points at the end of the wave
		this.score2 = 0;
		this.overlapScore = 0;
		this.swingScore = 0;
		this.ratioScore = 0;
		this.maxScore = 0;
		// Completed stages add getWave1, 2, 4, 6 and 8 Score in turn. The stage ending at the last
		// point present adds calcGapScore of its two ends plus getWave3, 5, 7 or 9 Score, and with
		// six points neither is added; for three points the sum is wave1 + wave2 + gap(point1,
		// point2) + getWave5Score.
		if (getPoint1() == null) return 0;
		double score = getWave1Score();									//get the initial score for wave 1
		if (getPoint2() == null) return score + calcGapScore(getFirstEntry(), getPoint1()) + getWave3Score();
		score += getWave2Score();
		if (getPoint3() == null) return score + calcGapScore(getPoint1(), getPoint2()) + getWave5Score();;
		score += getWave4Score();
		if (getPoint4() == null) return score + calcGapScore(getPoint2(), getPoint3()) + getWave7Score();
		score += getWave6Score();
		if (getPoint5() == null) return score + calcGapScore(getPoint3(), getPoint4()) + getWave9Score();
		return score + getWave8Score();
	}
	
	/**
	 * getWave1, 2, 4, 6, 7 and 8 Score return zero here, and subclasses can override them.
	 */
	protected double getWave1Score() {
		return 0;
	}

	protected double getWave2Score() {
		return 0;
	}

	/**
	 * Open-leg score for two points: retrace is how far getValue(two, false) has moved back from
	 * p2, over the first leg. With p1=100 and p2=120, a value of 110 gives move 10 and retrace
	 * 0.5. Direction comes from the levels, not from context.isUp().
	 */
	protected double getWave3Score() {
		SwingPoint2 two = getPoint1();
		float p1 = getFirstEntry().getLevel();
		float p2 = two.getLevel();
		float p2b = getValue(two, false);
		float diff = Math.abs(p2 - p1);
		float move = Math.abs(p2b - p2);
		float retrace = move/diff;
		boolean up = p2 > p1;
		double score = 0;
		score += wave2IncLte010.evaluate(retrace, notes);
		score += wave2IncLte015.evaluate(retrace, notes);
		score += wave2IncLte025.evaluate(retrace, notes);
		score += wave2IncLte035.evaluate(retrace, notes);
		score += wave2GteW1Gte050.evaluate(retrace, notes);
		score += wave2GteW1Gte060.evaluate(retrace, notes);
		score += wave2GteW1Gte070.evaluate(retrace, notes);
		score += wave2GteW1Gte080.evaluate(retrace, notes);
		// Past 0.30, the move is compared with the context's last extreme on the leg's side, which
		// is lastHigh when rising; lastHigh 115 gives |115-110|/10 = 0.5 in the example.
		if (retrace > 0.30) {
			float ctxp = (p2 > p1 ? context.lastHigh() : context.lastLow());
			float ctxRetrace = Math.abs((ctxp - p2b) / move);
			score += wave2RetraceGt037.evaluate(ctxRetrace, notes);
			score += wave2RetraceGt050.evaluate(ctxRetrace, notes);
			score += wave2RetraceGt075.evaluate(ctxRetrace, notes);
		}
		// From half the first leg on, the entry from getEntry(getPoint1(), false) goes to
		// scoreRules if its strength is at least 4 and its value moved over 15% of move. The
		// target is the first leg's midpoint, 120 - 0.5*20 = 110 in the example.
		if (retrace >= 0.5) {
			SwingPoint2 zz = getEntry(getPoint1(), false);
			if (zz != null && zz.getStrength() >= 4) {
				float przz = getValue(zz, true);
				float factor = Math.abs(przz - zz.getLevel()) / move;
				if (factor > 0.15) {
					float target = (up ? p2 - 0.5f * diff : p2 + 0.5f * diff);
					score += scoreRules("Wave 2", false, target, zz, two);
				}
			}
		}
		return score;
	}

	protected double getWave4Score() {
		return 0;
	}

	/**
	 * Open-leg score for three points: retrace is how far getValue(three, true) has moved from p3,
	 * over the second leg |p3-p2|. With p2=120 and p3=110, a value of 125 gives 15/10 = 1.5.
	 */
	protected double getWave5Score() {
		SwingPoint2 one = getFirstEntry();
		SwingPoint2 two = getPoint1();
		SwingPoint2 three = getPoint2();
		float p1 = one.getLevel();
		float p2 = two.getLevel();
		float p3 = three.getLevel();
		float p3b = getValue(three, true);
		double score = 0;
		float diff = Math.abs(p3 - p2);
		float retrace = Math.abs(p3b - p3)/diff;
		boolean up = p2 > p1;
		// Above 1.2, the last context extreme (lastLow when p2 > p1) is measured against that
		// move, and getPoint2().getLevel() is p3; lastLow 119 gives |119-125|/15 = 0.4.
		if (retrace > 1.2) {
			float ctxp = (p2 > p1 ? context.lastLow() : context.lastHigh());
			float ctxRetrace = Math.abs((ctxp - p3b) / (p3b - getPoint2().getLevel()));
			score += wave3RetraceGt040.evaluate(ctxRetrace, notes);
			score += wave3RetraceGt065.evaluate(ctxRetrace, notes);
			score += wave3RetraceGt080.evaluate(ctxRetrace, notes);
			score += wave3RetraceGt095.evaluate(ctxRetrace, notes);
		}
		score += wave3IncLte008.evaluate(retrace, notes);
		score += wave3IncLte014.evaluate(retrace, notes);
		score += wave3IncLte020.evaluate(retrace, notes);
		// p3b first moves out to component 3's price if that lies further along the leg. ratio is
		// then how far component 5 lies beyond p3b, relative to d1; p3=110, p3b=125 and c5=130
		// give d1=15, d2=20 and a ratio of about 0.33.
		if (components != null && components.size() > 5) {
			float c5 = components.get(5).getPrice();
			float c3 = components.get(3).getPrice();
			if (up && c3 > p3b) p3b = c3;
			else if (!up && c3 < p3b) p3b = c3;
			float d1 = Math.abs(p3b - p3);
			float d2 = Math.abs(c5 - p3);
			float ratio = (d2 - d1)/d1;
			score += wave3ProjBeyond5.evaluate(ratio, notes);
			score += wave3LteX5Lte025.evaluate(ratio, notes);
			score += wave3LteX5Lte010.evaluate(ratio, notes);
			score += wave3LteX5Lte005.evaluate(ratio, notes);
		}
		return score;
	}
	
	protected double getWave6Score() {
		return 0;
	}
	
	protected double getWave7Score() {
		return 0;
	}
	
	protected double getWave8Score() {
		return 0;
	}
	
	/**
	 * Open-leg score for five points, measured as in getWave5Score on the leg from getPoint3 to
	 * getPoint4, but the context rules always run and no components are read. p4=130, p5=120 and a
	 * value of 126 give retrace 0.6, and lastLow 123 gives ctxRetrace 3/6 = 0.5.
	 */
	protected double getWave9Score() {
		SwingPoint2 one = getFirstEntry();
		SwingPoint2 two = getPoint1();
		SwingPoint2 four = getPoint3();
		SwingPoint2 five = getPoint4();
		float p1 = one.getLevel();
		float p2 = two.getLevel();
		float p4 = four.getLevel();
		float p5 = five.getLevel();
		float p5b = getValue(five, true);
		double score = 0;
		float diff = Math.abs(p5 - p4);
		float retrace = Math.abs(p5b - p5)/diff;
		float ctxp = (p2 > p1 ? context.lastLow() : context.lastHigh());
		float ctxRetrace = Math.abs((ctxp - p5b) / (p5b - getPoint4().getLevel()));
		score += wave5RetraceGt037.evaluate(ctxRetrace, notes);
		score += wave5RetraceGt050.evaluate(ctxRetrace, notes);
		score += wave5RetraceGt075.evaluate(ctxRetrace, notes);
	
		score += wave5IncLte010.evaluate(retrace, notes);
		score += wave5IncLte025.evaluate(retrace, notes);
		return score;
	}
	
	
	private static ScoreRule wave2RetraceGt037 = new ScoreRule(GT, 0.37, -1, W2_RETRACE_X);
	private static ScoreRule wave2RetraceGt050 = new ScoreRule(GT, 0.5, -2, W2_RETRACE_X);
	private static ScoreRule wave2RetraceGt075 = new ScoreRule(GT, 0.75, -2, W2_RETRACE_X);

	private static ScoreRule wave2GteW1Gte050 = new ScoreRule(GTE, 0.5, -1, W2_GTE_50_W1);
	private static ScoreRule wave2GteW1Gte060 = new ScoreRule(GTE, 0.6, -2, W2_GTE_60_W1);
	private static ScoreRule wave2GteW1Gte070 = new ScoreRule(GTE, 0.7, -2, W2_GTE_70_W1);
	private static ScoreRule wave2GteW1Gte080 = new ScoreRule(GTE, 0.8, -3, W2_GTE_80_W1);

	private static ScoreRule wave2IncLte010 = new ScoreRule(LTE, 0.1, -3, W2_INC_LT_X);
	private static ScoreRule wave2IncLte015 = new ScoreRule(LTE, 0.15, -3, W2_INC_LT_X);
	private static ScoreRule wave2IncLte025 = new ScoreRule(LTE, 0.25, -2, W2_INC_LT_X);
	private static ScoreRule wave2IncLte035 = new ScoreRule(LTE, 0.35, -1, W2_INC_LT_X);

	private static ScoreRule wave3RetraceGt040 = new ScoreRule(GT, 0.4, -1, W3_RETRACE_X);
	private static ScoreRule wave3RetraceGt065 = new ScoreRule(GT, 0.65, -2, W3_RETRACE_X);
	private static ScoreRule wave3RetraceGt080 = new ScoreRule(GT, 0.8, -2, W3_RETRACE_X);
	private static ScoreRule wave3RetraceGt095 = new ScoreRule(GT, 0.95, -3, W3_RETRACE_X);
	
	private static ScoreRule wave3IncLte008 = new ScoreRule(LTE, 0.08, -2, W3_INC_W2_X);
	private static ScoreRule wave3IncLte014 = new ScoreRule(LTE, 0.14, -2, W3_INC_W2_X);
	private static ScoreRule wave3IncLte020 = new ScoreRule(LTE, 0.2, -1, W3_INC_W2_X);
	
	private static ScoreRule wave3ProjBeyond5 = new ScoreRule(LTE, 0, -5, W3_PROJ_BEYOND_W5);
	private static ScoreRule wave3LteX5Lte025 = new ScoreRule(LTE, 0.25, -1, W3_LTE_X_W5);
	private static ScoreRule wave3LteX5Lte010 = new ScoreRule(LTE, 0.1, -2, W3_LTE_X_W5);
	private static ScoreRule wave3LteX5Lte005 = new ScoreRule(LTE, 0.05, -2, W3_LTE_X_W5);
	
	private static ScoreRule wave5RetraceGt037 = new ScoreRule(GT, 0.37, -1, W5_RETRACE_X);
	private static ScoreRule wave5RetraceGt050 = new ScoreRule(GT, 0.5, -2, W5_RETRACE_X);
	private static ScoreRule wave5RetraceGt075 = new ScoreRule(GT, 0.75, -4, W5_RETRACE_X);

	private static ScoreRule wave5IncLte010 = new ScoreRule(LTE, 0.1, -2, W5_INC_W4_X);
	private static ScoreRule wave5IncLte025 = new ScoreRule(LTE, 0.25, -2, W5_INC_W4_X);

	
	
	
	
}
