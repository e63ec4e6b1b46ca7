/*
 * Models a five-wave impulse: it rebuilds child sub-waves for each leg, projects any wave points
 * not yet found, checks the hard shape limits and scores the legs against fixed ratio rules. reset
 * fills children from WaveFinder searches over DataContext2 windows between known points and, for
 * the first open leg, either searches the remaining data or adds a placeholder wave holding only
 * its start point. buildComponents produces six points (origin, then waves 1 to 5) that
 * getComponentFactory turns into an ElliottWave drawing and that getWave9Score reads back. The
 * check methods set the shared cacheEnabled flag when an overlap stays within tolerance. Each
 * getWaveNScore method adds into the inherited notes, ratioScore and maxScore with +=, so calling
 * one twice counts it twice.
 */
package app.elliott2;

import static com.melsanex.platform.common.RuleKey.*;
import static java.lang.Math.abs;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.RuleType;
import com.melsanex.platform.common.Enums.WaveType;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.ScoreRule;
import app.analysis.scoring.SwingPoint2;
import app.drawing2.ChartDrawing;
import app.drawing2.ElliottWave;

import com.melsanex.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Five wave impulse pattern, detected and scored against the Elliott wave guidelines.
 */
public final class ImpulseWave extends FivePointWave {
	/**
	 * Wave 1 rules. These three share one note key and step their thresholds through 0.05, 0.07
	 * and 0.1 with weights -5, -3 and -2.5. getWave8Score and getWave9Score feed them the wave 1
	 * share of the whole pattern, origin to wave 5.
	 */
	private static ScoreRule rule1Lte005 = new ScoreRule(RuleType.LTE, 0.05, -5, W1_LT_X);
	private static ScoreRule rule1Lte007 = new ScoreRule(RuleType.LTE, 0.07, -3, W1_LT_X);
	private static ScoreRule rule1Lte010 = new ScoreRule(RuleType.LTE, 0.1, -2.5, W1_LT_X);

	/**
	 * rule1Gte060 takes the same wave 1 share as the rules above. rule1Eq0618 is fed w5PctTot in
	 * getWave8Score, which is the span from wave 2 to wave 5 divided by wave 1.
	 */
	private static ScoreRule rule1Gte060 = new ScoreRule(RuleType.GTE, 0.6, -3, W1_GT_60);
	private static ScoreRule rule1Eq0618 = new ScoreRule(RuleType.EQUALS, 0.618, 2.5, W1_618_W35);

	/**
	 * Wave 2 rules. getWave2Score feeds them confirmed wave 2 length over wave 1 length.
	 * getWave3Score feeds them the projected retrace over wave 1. rule2Ratio025_090 uses the
	 * two-bound constructor (0.25 to 0.9) instead of a RuleType.
	 */
	private static ScoreRule rule2Lte010 = new ScoreRule(RuleType.LTE, 0.1, -3, W2_LT_X);
	private static ScoreRule rule2Lte020 = new ScoreRule(RuleType.LTE, 0.2, -2, W2_LT_X);
	private static ScoreRule rule2Lte023 = new ScoreRule(RuleType.LTE, 0.23, -2, W2_LT_X);
	private static ScoreRule rule2Ratio025_090 = new ScoreRule(0.25, 0.9, 1, W2_25_90_W1);
	private static ScoreRule rule2Eq0618 = new ScoreRule(RuleType.EQUALS, 0.618, 3.5, W2_618);
	private static ScoreRule rule2Eq0786 = new ScoreRule(RuleType.EQUALS, 0.786, 3, W2_786);

	/**
	 * Wave 3 share of the total pattern. getWave8Score and getWave9Score test it against the
	 * nested 0.05, 0.08, 0.15 and 0.2 thresholds below.
	 */
	private static ScoreRule rule3Lte005 = new ScoreRule(RuleType.LTE, 0.05, -8, W3_LT_X);

	private static ScoreRule rule3Lte008 = new ScoreRule(RuleType.LTE, 0.08, -5, W3_LT_X);
	private static ScoreRule rule3Lte015 = new ScoreRule(RuleType.LTE, 0.15, -3, W3_LT_X);
	private static ScoreRule rule3Lte020 = new ScoreRule(RuleType.LTE, 0.2, -3, W3_LT_X);
	/**
	 * Wave 3 length over wave 1 length, matched against 1.0, 1.618 and 2.618 in getWave4Score.
	 */
	private static ScoreRule rule3Eq100 = new ScoreRule(RuleType.EQUALS, 1.0, 2, W3_EQ_W1);
	private static ScoreRule rule3Eq1618 = new ScoreRule(RuleType.EQUALS, 1.618, 3.5, W3_161_W1);
	private static ScoreRule rule3Eq2618 = new ScoreRule(RuleType.EQUALS, 2.618, 2.5, W3_261_W1);
	/**
	 * getWave8Score feeds rule3ShortestLt100 the larger of wave3/wave1 and wave3/wave5, and only
	 * when both are under 1. It feeds rule3LongestGt120 the smaller of the two ratios.
	 */
	private static ScoreRule rule3ShortestLt100 = new ScoreRule(RuleType.LT, 1.0, -10, W3_SHORTEST);
	private static ScoreRule rule3LongestGt120 = new ScoreRule(RuleType.GT, 1.2, 4, W3_LONGEST);
	/**
	 * Stacked penalties for a very long wave 3 over wave 1, from 2x up to 9x. getWave4Score uses
	 * them on the confirmed wave 3 and getWave5Score on the projected one.
	 */
	private static ScoreRule rule3Gt200 = new ScoreRule(RuleType.GT, 2.0, -1, W3_GT_X);
	private static ScoreRule rule3Gt300 = new ScoreRule(RuleType.GT, 3.0, -1, W3_GT_X);
	private static ScoreRule rule3Gt400 = new ScoreRule(RuleType.GT, 4.0, -2, W3_GT_X);
	private static ScoreRule rule3Gt500 = new ScoreRule(RuleType.GT, 5.0, -2, W3_GT_X);
	private static ScoreRule rule3Gt600 = new ScoreRule(RuleType.GT, 6.0, -2, W3_GT_X);
	private static ScoreRule rule3Gt700 = new ScoreRule(RuleType.GT, 7.0, -4, W3_GT_X);
	private static ScoreRule rule3Gt900 = new ScoreRule(RuleType.GT, 9.0, -5, W3_GT_X);

	/**
	 * Wave 4 rules. Lte003, Lte005, Gte060, Ratio015_050, Eq0236, Eq0382 and the VsW3 rules take
	 * wave 4 over wave 3. Eq0618, Eq100, Gte225 and Gte300 take wave 4 over wave 2. rule4InW1
	 * takes the overlap into wave 1 over wave 1 length.
	 */
	private static ScoreRule rule4Lte003 = new ScoreRule(RuleType.LTE, 0.03, -2, W4_LT_X);
	private static ScoreRule rule4Lte005 = new ScoreRule(RuleType.LTE, 0.05, -2, W4_LT_X);
	private static ScoreRule rule4Gte060 = new ScoreRule(RuleType.GTE, 0.6, -1, W4_GT_60);
	private static ScoreRule rule4Gte225 = new ScoreRule(RuleType.GTE, 2.25, -2, W4_GT_225_W2);
	private static ScoreRule rule4Gte300 = new ScoreRule(RuleType.GTE, 3.0, -2.5, W4_GT_300_W2);
	private static ScoreRule rule4Ratio015_050 = new ScoreRule(.15, 0.5, 1, W4_15_50);
	private static ScoreRule rule4Eq0236 = new ScoreRule(RuleType.EQUALS, 0.236, 3, W4_23_W3);
	private static ScoreRule rule4Eq0382 = new ScoreRule(RuleType.EQUALS, 0.382, 3, W4_38_W3);
	private static ScoreRule rule4Eq0618 = new ScoreRule(RuleType.EQUALS, 0.618, 2.8, W4_618_W2);
	private static ScoreRule rule4Eq100 = new ScoreRule(RuleType.EQUALS, 1, 3, W4_EQ_W2);
	private static ScoreRule rule4InW1 = new ScoreRule(RuleType.GTE , 0.0, -5, W4_IN_W1);

	/**
	 * Time rules. getWave6Score feeds them the bar count of wave 4 over that of wave 2, but does
	 * not add their results to the score.
	 */
	private static ScoreRule rule4tLt025 = new ScoreRule(RuleType.LT, 0.25, -5, W4T_LT_X_W2);
	private static ScoreRule rule4tLt010 = new ScoreRule(RuleType.LT, 0.1, -5, W4T_LT_X_W2);
	private static ScoreRule rule4tLt005 = new ScoreRule(RuleType.LT, 0.05, -7, W4T_LT_X_W2);
	private static ScoreRule rule4tLt003 = new ScoreRule(RuleType.LT, 0.03, -8, W4T_LT_X_W2);
	/**
	 * getWave6Score applies these to the confirmed wave 4. getWave7Score also applies them to the
	 * projected wave 4 size over wave 3.
	 */
	private static ScoreRule rule4VsW3Gt035 = new ScoreRule(RuleType.GT , 0.35, -1, W4_VS_W3_X);
	private static ScoreRule rule4VsW3Gt050 = new ScoreRule(RuleType.GT , 0.5, -2, W4_VS_W3_X);
	private static ScoreRule rule4VsW3Gt070 = new ScoreRule(RuleType.GT , 0.7, -2, W4_VS_W3_X);

	/**
	 * Wave 5 share of the whole pattern (w5VsTot in getWave8Score).
	 */
	private static ScoreRule rule5Lte004 = new ScoreRule(RuleType.LTE, 0.04, -4, W5_LT_X);
	private static ScoreRule rule5Lte006 = new ScoreRule(RuleType.LTE, 0.06, -2, W5_LT_X);
	private static ScoreRule rule5Lte010 = new ScoreRule(RuleType.LTE, 0.1, -2, W5_LT_X);

	/**
	 * Wave 5 length over wave 1 length.
	 */
	private static ScoreRule rule5Eq100 = new ScoreRule(RuleType.EQUALS, 1.0, 3, W5_EQ_W1);
	private static ScoreRule rule5Eq1618 = new ScoreRule(RuleType.EQUALS, 1.618, 2, W5_161_W1);
	private static ScoreRule rule5Eq0618 = new ScoreRule(RuleType.EQUALS, 0.618, 2, W5_618_W1);

	/**
	 * Wave 5 length over wave 4 length.
	 */
	private static ScoreRule rule5Eq1618W4 = new ScoreRule(RuleType.EQUALS, 1.618, 2.5, W5_161_W4);
	private static ScoreRule rule5Eq2618W4 = new ScoreRule(RuleType.EQUALS, 2.618, 1.5, W5_261_W4);
	private static ScoreRule rule5Eq100W4 = new ScoreRule(RuleType.EQUALS, 1.0, 1.5, W5_100_W4);

	/**
	 * Wave 5 length over wave 3 length.
	 */
	private static ScoreRule rule5Eq0618W3 = new ScoreRule(RuleType.EQUALS, 0.618, 3, W5_618_W3);
	private static ScoreRule rule5Eq100W3 = new ScoreRule(RuleType.EQUALS, 1, 2.5, W5_100_W3);

	/**
	 * Wave 5 length over the span from origin to wave 3 (w5PctLast).
	 */
	private static ScoreRule rule5Eq100W1W3 = new ScoreRule(RuleType.EQUALS, 1, 2.5, W5_100_W1_W3);
	private static ScoreRule rule5Eq1618W1W3 = new ScoreRule(RuleType.EQUALS, 1.618, 3, W5_161_W1_W3);
	private static ScoreRule rule5Eq2618W1W3 = new ScoreRule(RuleType.EQUALS, 2.618, 2, W5_261_W1_W3);

	/**
	 * Time rules for wave 5: its bar count over the bar count from origin to wave 5. getWave8Score
	 * applies them only when that span exceeds 15 bars.
	 */
	private static ScoreRule rule5tLt010 = new ScoreRule(RuleType.LT, 0.1, -1.5, W5T_LT_X);
	private static ScoreRule rule5tLt006 = new ScoreRule(RuleType.LT, 0.06, -2.5, W5T_LT_X);
	private static ScoreRule rule5tLt003 = new ScoreRule(RuleType.LT, 0.03, -4, W5T_LT_X);

	/**
	 * Stacked penalties on w5PctLast from 1.25 up to 5. getWave8Score applies them to the
	 * confirmed wave 5 and getWave9Score to the projected wave 5.
	 */
	private static ScoreRule rule5Gt125 = new ScoreRule(RuleType.GT, 1.250, -1, W5_GT_X);
	private static ScoreRule rule5Gt150 = new ScoreRule(RuleType.GT, 1.50, -1, W5_GT_X);
	private static ScoreRule rule5Gt200 = new ScoreRule(RuleType.GT, 2, -2, W5_GT_X);
	private static ScoreRule rule5Gt250 = new ScoreRule(RuleType.GT, 2.5, -2, W5_GT_X);
	private static ScoreRule rule5Gt300 = new ScoreRule(RuleType.GT, 3, -3, W5_GT_X);
	private static ScoreRule rule5Gt400 = new ScoreRule(RuleType.GT, 4, -3, W5_GT_X);
	private static ScoreRule rule5Gt500 = new ScoreRule(RuleType.GT, 5, -5, W5_GT_X);

	/**
	 * Points 1 to 5 may be null; reset builds placeholder waves with only an origin.
	 */
	public ImpulseWave(DataContext2 ctx, SwingPoint2 origin, SwingPoint2 p1, SwingPoint2 p2, SwingPoint2 p3, SwingPoint2 p4, SwingPoint2 p5) {
		// The pattern kind is fixed to IMPULSE. The five point arguments are passed through
		// unchanged, nulls included.
		super(ctx, Enums.Wave.IMPULSE, origin, p1, p2, p3, p4, p5);
	}

	/**
	 * Lists the patterns a child may take for each leg: wave 1 is an impulse or leading diagonal,
	 * wave 2 a correction, wave 3 an impulse, wave 4 a correction or triangle, wave 5 an impulse
	 * or ending diagonal. Any other WaveType returns null.
	 */
	@Override
	public final Enums.Wave[] getAllowedWaves(final WaveType point) {
		switch (point) {
			case ONE:
				return new Enums.Wave[]{ Enums.Wave.LEADING_DIAGONAL, Enums.Wave.IMPULSE };
			case TWO:
				return new Enums.Wave[]{ Enums.Wave.CORRECTION };
			case THREE:
				return new Enums.Wave[]{ Enums.Wave.IMPULSE };
			case FOUR:
				return new Enums.Wave[]{ Enums.Wave.CORRECTION, Enums.Wave.TRIANGLE };
			case FIVE:
				return new Enums.Wave[]{ Enums.Wave.ENDING_DIAGONAL, Enums.Wave.IMPULSE };
			default:
				return null;
		}
	}

	/**
	 * Returns true only when at least one child was set. It returns false when the origin or
	 * matching point is missing, or when the open leg got neither a search result nor a
	 * placeholder.
	 */
	@Override
	public final boolean reset() {
		// Children from an earlier call are dropped first, because every return below depends on
		// children.isEmpty().
		children.clear();

		SwingPoint2 origin = getFirstEntry();

		// Find the matching point
		WavePoint start = findMatchingPoint();

		// Get our points up to the number considered
		SwingPoint2 p1 = getPoint1();
		SwingPoint2 p2 = getPoint2();

		// Both are needed: the matching point's price gives the span that the first open leg is
		// measured against.
		if(origin == null || start == null) return false;

		// Do we have a Wave 1 point?
		if(p1 == null) {
			DataContext2 ctx = new DataContext2(context, origin, context.isUp());
			// originLen is the origin-to-matching-point span; extLen is how far getValue with true
			// reaches from the origin. Example: a span of 10 and an extension of 1 give 0.1. That
			// is at most 0.15, so a placeholder impulse is added instead of a search.
			float originLen = abs(start.getPrice() - origin.getLevel());
			float extLen = abs(getValue(origin, true) - origin.getLevel());
			float contextLen = extLen / originLen;
			boolean discard = false;

			// A search also needs more than 8 bars. With 8 or fewer bars and a ratio above 0.15,
			// no child is set and the method returns false.
			if(ctx.getLength() > 8 && contextLen > 0.15) {
				WavePattern p1Wave = WaveFinder.collectBestWave(ctx, this, WaveType.ONE, Enums.Wave.IMPULSE, false);
				setChild(WaveType.ONE, p1Wave);
			}
			else if(contextLen <= 0.15)
				setChild(WaveType.ONE, new ImpulseWave(ctx, origin, null, null, null, null, null));

			if(!children.isEmpty()) return true;
			return discard;
		}
		else {
			float p1Level = p1.getLevel();
			float originLen = abs(p1Level - origin.getLevel());
			// With wave 2 unknown, the leg runs from wave 1 to the furthest counter move
			// getValue(p1, false). Otherwise it runs to the wave 2 level. This length over wave 1
			// decides below whether wave 2 is searched.
			float extLen = abs(((p2 == null) ? getValue(p1, false) : p2.getLevel()) - p1Level);
			float contextLen = extLen / originLen;

			// Try Leading Diagonal and Impulse
			DataContext2 ctx = new DataContext2(context, origin, p1);
			// Motive legs are searched only over more than 8 bars. The corrective legs further
			// down need more than 5.
			if(ctx.getLength() > 8) {
				WavePattern ldWave = WaveFinder.findWaveLimited(ctx, Enums.Wave.LEADING_DIAGONAL, false);
				WavePattern impulse = WaveFinder.findWaveLimited(ctx, Enums.Wave.IMPULSE, false);
				if(impulse != null) {
					// && binds before ||. The impulse wins outright when no diagonal was found, or
					// when its ratio score is non-negative while the diagonal's is negative and
					// the diagonal scores under 0.4. Otherwise it must outscore the diagonal, and
					// an alternate impulse must beat it by a factor of at least 1.3: 0.65 against
					// 0.5 gives 1.3 and passes.
					if(ldWave == null || impulse.getRatioScore() >= 0 && ldWave.getRatioScore() < 0 && ldWave.getScore() < 0.4)
						ldWave = impulse;
					else if(impulse.getScore() > ldWave.getScore())
						if(!impulse.isAlternate())
							ldWave = impulse;
						else if(impulse.getScore() / ldWave.getScore() >= 1.3)
							ldWave = impulse;
				}
				if(ldWave != null) setChild(WaveType.ONE, ldWave);
			}

			if(p2 == null) {
				// Wave 2 runs against the pattern, so its open context takes the opposite
				// direction.
				DataContext2 ctx2 = new DataContext2(context, p1, !context.isUp());
				boolean discard = false;

				// Same gate as for wave 1, but with 5 bars and a 0.1 ratio: a ratio of exactly 0.1
				// gets the placeholder correction.
				if(ctx2.getLength() > 5 && contextLen > 0.1) {
					WavePattern p2Ab = WaveFinder.collectBestWave(ctx2, this, WaveType.TWO, Enums.Wave.CORRECTION, false);
					setChild(WaveType.TWO, p2Ab);
				}
				else if(contextLen <= 0.1)
					setChild(WaveType.TWO, new CorrectionWave(ctx2, p1, null, null, null));

				if(!children.isEmpty()) return true;
				return discard;
			}
			else {
				// Try Correction
				DataContext2 ctx2 = new DataContext2(context, p1, p2);
				if(ctx2.getLength() > 5) {
					WavePattern zigzag = WaveFinder.findWaveLimited(ctx2, Enums.Wave.CORRECTION, false);
					setChild(WaveType.TWO, zigzag);
				}

				// Do we have a Wave 3 point
				if(getPoint3() == null) {
					DataContext2 ctx3 = new DataContext2(context, p2, context.isUp());
					// extLen and contextLen are reused. The room past wave 2 is still divided by
					// wave 1's length (originLen), not by wave 2's.
					extLen = abs(getValue(p2, true) - p2.getLevel());
					contextLen = extLen / originLen;
					boolean discard = false;

					if(ctx3.getLength() > 8 && contextLen > 0.15) {
						WavePattern p3Wave = WaveFinder.collectBestWave(ctx3, this, WaveType.THREE, Enums.Wave.IMPULSE, false);
						setChild(WaveType.THREE, p3Wave);
					}
					else if(contextLen <= 0.15)
						setChild(WaveType.THREE, new ImpulseWave(ctx3, p2, null, null, null, null, null));

					if(!children.isEmpty()) return true;
					return discard;
				}
				else {
					// Try Impulse on 2-3
					DataContext2 ctx3 = new DataContext2(context, p2, getPoint3());
					if(ctx3.getLength() > 8) {
						WavePattern impulse = WaveFinder.findWaveLimited(ctx3, Enums.Wave.IMPULSE, false);
						setChild(WaveType.THREE, impulse);
					}
					// Do we have a Wave 4 point
					if(getPoint4() == null) {
						DataContext2 ctx4 = new DataContext2(context, getPoint3(), !context.isUp());
						// For the open wave 4, the counter move from wave 3 is divided by the
						// length of wave 3, with a 0.05 threshold. Example: wave 3 length 30 and a
						// counter move of 1.2 give 0.04, which gets the placeholder.
						float range3 = abs(getValue(getPoint3(), false) - getPoint3().getLevel());
						contextLen = range3 / (abs(getPoint3().getLevel() - p2.getLevel()));
						boolean discard = false;

						if(ctx4.getLength() > 5 && contextLen > 0.05) {
							// A triangle is tried first. The correction replaces it only when the
							// triangle is null or invalid and the correction is non-null, so an
							// invalid triangle stays when no correction is found.
							WavePattern p4Alt = WaveFinder.collectBestWave(ctx4, this, WaveType.FOUR, Enums.Wave.TRIANGLE, false);
							if(p4Alt == null || !p4Alt.isValid()) {
								WavePattern correction = WaveFinder.collectBestWave(ctx4, this, WaveType.FOUR, Enums.Wave.CORRECTION, false);
								if(correction != null)
									p4Alt = correction;
							}
							setChild(WaveType.FOUR, p4Alt);
						}
						else if(contextLen <= 0.05)
							setChild(WaveType.FOUR, new CorrectionWave(ctx4, getPoint3(), null, null, null));

						if(!children.isEmpty()) return true;
						return discard;
					}
					else {
						// Try Triangle, then Correction, on 3-4
						DataContext2 ctx4 = new DataContext2(context, getPoint3(), getPoint4());
						if(ctx4.getLength() > 5) {
							WavePattern triAlt = WaveFinder.findWaveLimited(ctx4, Enums.Wave.TRIANGLE, false);
							if(triAlt == null || !triAlt.isValid()) {
								WavePattern correction = WaveFinder.findWaveLimited(ctx4, Enums.Wave.CORRECTION, false);
								if(correction != null)
									triAlt = correction;
							}
							setChild(WaveType.FOUR, triAlt);
						}
						// Do we have a Wave 5 point
						if(getPoint5() == null) {
							DataContext2 ctx5 = new DataContext2(context, getPoint4(), context.isUp());
							float range5 = abs(getValue(getPoint4(), true) - p2.getLevel());	// 2 to extended 5
							contextLen = range5 / originLen;	// vs origin to 1
							boolean discard = false;

							// This check uses >= 0.15 while the placeholder branch uses <= 0.15. A
							// ratio of exactly 0.15 therefore goes to the search when there are
							// more than 8 bars, and to the placeholder otherwise.
							if(ctx5.getLength() > 8 && contextLen >= 0.15) {
								WavePattern ed = WaveFinder.collectBestWave(ctx5, this, WaveType.FIVE, Enums.Wave.ENDING_DIAGONAL, false);
								// Both candidates come from the open data and go through the same
								// impulse-versus-diagonal choice as wave 1.
								WavePattern impulse = WaveFinder.collectBestWave(ctx5, this, WaveType.FIVE, Enums.Wave.IMPULSE, false);
								if(impulse != null) {
									if(ed == null || impulse.getRatioScore() >= 0 && ed.getRatioScore() < 0 && ed.getScore() < 0.4)
										ed = impulse;
									else if(impulse.getScore() > ed.getScore())
										if(!impulse.isAlternate())
											ed = impulse;
										else if(impulse.getScore() / ed.getScore() >= 1.3)
											ed = impulse;
								}
								setChild(WaveType.FIVE, ed);
							}
							else if(contextLen <= 0.15)
								setChild(WaveType.FIVE, new ImpulseWave(ctx5, getPoint4(), null, null, null, null, null));

							if(!children.isEmpty()) return true;
							return discard;
						}
						else {
							// Try Impulse or Ending Diagonal on 4-5
							DataContext2 ctx5 = new DataContext2(context, getPoint4(), getPoint5());
							if(ctx5.getLength() > 8) {
								WavePattern ed = WaveFinder.findWaveLimited(ctx5, Enums.Wave.ENDING_DIAGONAL, false);
								WavePattern impulse = WaveFinder.findWaveLimited(ctx5, Enums.Wave.IMPULSE, false);
								if(impulse != null) {
									if(ed == null || impulse.getRatioScore() >= 0 && ed.getRatioScore() < 0 && ed.getScore() < 0.4)
										ed = impulse;
									else if(impulse.getScore() > ed.getScore())
										if(!impulse.isAlternate())
											ed = impulse;
										else if(impulse.getScore() / ed.getScore() >= 1.3)
											ed = impulse;
								}
								setChild(WaveType.FIVE, ed);
							}
						}
					}
				}
			}
		}
		// Reached only when all five points are confirmed.
		return !children.isEmpty();
	}

	/**
	 * Always returns six WavePoints in order: origin, then waves 1 to 5. Confirmed swing points
	 * are used as they are. Each missing point is projected from the lengths and durations of
	 * earlier legs, with its time moved to context.endTime() or later.
	 */
	@Override
	protected final List buildComponents() {
		List projected = new ArrayList();

		// Put origin in place
		projected.add(new WavePoint(WaveType.ORIGIN_M, getFirstEntry()));

		// Index 0 is always the origin, so wo anchors every length and time below.
		WavePoint wo = (WavePoint) projected.get(0);

		// Get the matching 5 point we'll use to project W1
		WavePoint matchingPoint = findMatchingPoint();

		if(getPoint1() != null)
			projected.add(new WavePoint(WaveType.ONE, getPoint1()));
		else {
			// This branch needs a matching point, since its price sets the span that the projected
			// wave 1 covers.
			float len = abs(matchingPoint.getPrice() - wo.getPrice());		// Origin to matching point

			// Project wave 1 at 38.2% of that length, but at least 10% beyond the origin bar
			float woTarget;
			// Example, upward: origin 100 and matching price 150 give len 50 and a target of
			// 119.1. If the origin's highAtLast is 125, the target is moved 10% of the 25-point
			// gap beyond it, to 127.5.
			if(context.isUp()) {
				float obar = getFirstEntry().highAtLast();
				woTarget = wo.getPrice() + len * 0.382f;
				if(woTarget < obar)
					woTarget = obar + (0.1f * (obar - wo.getPrice()));
			}
			else {
				float obar = getFirstEntry().lowAtLast();
				woTarget = wo.getPrice() - len * 0.382f;
				if(woTarget > obar)
					woTarget = obar - (0.1f * (wo.getPrice() - obar));
			}

			// Wave 1 time is a quarter of the origin-to-match time, but no earlier than the end of
			// the data.
			long woTimeExt = wo.getTime() + (long) ((matchingPoint.getTime() - wo.getTime()) * 0.25);
			if(woTimeExt < context.endTime())
				woTimeExt = context.endTime();
			WavePoint w1Pos = new WavePoint(WaveType.ONE, woTimeExt, woTarget);
			projected.add(w1Pos);
		}

		// Index 1 is wave 1, whether confirmed or projected.
		WavePoint w1Point = (WavePoint) projected.get(1);

		// Get wave 1 level
		float w1Len = abs(wo.getPrice() - w1Point.getPrice());
		// w1High and woLow hold the wave 1 and origin prices whatever the direction; in a downward
		// pattern w1High is the wave 1 low.
		float w1High = w1Point.getPrice();
		float woLow = wo.getPrice();

		WavePoint w5Point;

		// With all five confirmed, the points are returned as found and the matching point is not
		// used.
		if(getPoint5() != null) {
			projected.add(new WavePoint(WaveType.TWO, getPoint2()));
			projected.add(new WavePoint(WaveType.THREE, getPoint3()));
			projected.add(new WavePoint(WaveType.FOUR, getPoint4()));
			projected.add(new WavePoint(WaveType.FIVE, getPoint5()));
			return projected;
		}

		// The matching point gives the extended wave 5
		w5Point = null;
		// When a matching point exists, it becomes wave 5 as is, and the projections for waves 2
		// to 4 are capped in time against it.
		if(matchingPoint != null) {
			w5Point = new WavePoint(WaveType.FIVE, matchingPoint.getTime(), matchingPoint.getPrice());
		}

		// Put wave 2 in place
		if(getPoint2() != null)
			projected.add(new WavePoint(WaveType.TWO, getPoint2()));
		else {
			float p2Target, wObar;

			if(context.isUp()) {
				wObar = (getPoint1() != null) ? getPoint1().lowAtLast() : w1High;
				// Example, upward: origin 100 and wave 1 at 120 give a 61.8% retrace to 107.64. If
				// wave 1's lowAtLast is 105, the target moves 10% of the 15-point gap below it, to
				// 103.5. That is still above the origin, so it stands.
				p2Target = w1High - w1Len * 0.618f;
				if(p2Target > wObar)
					p2Target = wObar - (0.1f * (w1High - wObar));    // 10% beyond the wave 1 bar
				if(p2Target < woLow)
					p2Target = woLow;                            // But never retrace past wave 0
			}
			else {
				wObar = (getPoint1() != null) ? getPoint1().highAtLast() : w1High;
				p2Target = w1High + w1Len * 0.618f;
				if(p2Target < wObar)
					p2Target = wObar + (0.1f * (wObar - w1High));
				if(p2Target > woLow)
					p2Target = woLow;
			}

			// Extend 61.8% of the wave 1 time past wave 1
			long w2MaxTime = w1Point.getTime() + (long) ((w1Point.getTime() - wo.getTime()) * 0.618);

			// A wave 2 time not past the end of the data is reset to the end plus a quarter of
			// wave 1's duration.
			if(w2MaxTime <= context.endTime())
				w2MaxTime = context.endTime() + (long) ((w1Point.getTime() - wo.getTime()) * 0.25);

			// Keep wave 2 within the first fifth of the time to the projected wave 5
			if(w5Point != null) {
				// Caps wave 2 at one fifth of the time from the end of the data to the projected
				// wave 5.
				long w5cap = context.endTime() + (w5Point.getTime() - context.endTime()) / 5L;
				if(w5cap <= context.endTime())
					w5cap = context.endTime() + (w5Point.getTime() - context.endTime()) / 5L;
				if(w2MaxTime > w5cap)
					w2MaxTime = w5cap;
			}

			WavePoint w2Pos = new WavePoint(WaveType.TWO, w2MaxTime, p2Target);
			projected.add(w2Pos);
		}

		// Get wave 2 level and time
		WavePoint w2Point = (WavePoint) projected.get(2);
		// w2Low holds the wave 2 price in either direction. w2Len is its distance from wave 1.
		float w2Len = abs(w2Point.getPrice() - w1High);
		float w2Low = w2Point.getPrice();

		// Example: w1Len 20 and w2Len 12.36 give 0.618. That is over 0.5, so wave 3 below is
		// projected at 1.618 times wave 1.
		float wTwoRetracePct = abs(w2Len / w1Len);

		// Put wave 3 in place
		if(getPoint3() != null)
			projected.add(new WavePoint(WaveType.THREE, getPoint3()));
		else {
			float p3Target, wObar;

			// A deep wave 2 retrace projects wave 3 at 1.618x wave 1, else 1:1
			if(context.isUp()) {
				wObar = (getPoint2() != null) ? getPoint2().highAtLast() : w1High;
				// Continuing the example: 107.64 + 1.618 × 20 = 140. A shallower retrace would
				// give 127.64. Either target is then pushed 10% beyond wave 2's highAtLast if it
				// falls short of it.
				if(wTwoRetracePct > 0.5)
					p3Target = w2Low + (w1Len * 1.618f);
				else
					p3Target = w2Low + w1Len;
				if(p3Target < wObar)
					p3Target = wObar + (0.1f * (wObar - w2Low));
			}
			else {
				wObar = (getPoint2() != null) ? getPoint2().lowAtLast() : w1High;
				if(wTwoRetracePct > 0.5)
					p3Target = w2Low - (w1Len * 1.618f);
				else
					p3Target = w2Low - w1Len;
				if(p3Target > wObar)
					p3Target = wObar - (0.1f * (w2Low - wObar));
			}

			// Wave 3 gets the same duration as wave 1, measured from wave 2.
			long w3MaxTime = w2Point.getTime() + (w1Point.getTime() - wo.getTime());

			if(w3MaxTime <= context.endTime())
				w3MaxTime = context.endTime() + (long) ((w1Point.getTime() - wo.getTime()) * 0.25);

			// Cap wave 3 time halfway to the projected wave 5
			if(w5Point != null) {
				// The time cap is halfway from wave 2 to wave 5. If that is not past the end of
				// the data, it is halfway from the end of the data instead.
				long w5cap = w2Point.getTime() + (w5Point.getTime() - w2Point.getTime()) / 2L;
				if(w5cap <= context.endTime())
					w5cap = context.endTime() + (w5Point.getTime() - context.endTime()) / 2L;
				// After the time cap, a target beyond wave 5's price is pulled to three quarters
				// of the way from wave 1 to wave 5. Example: wave 1 at 120, wave 5 at 140 and a
				// target of 150 give 135.
				if(w3MaxTime > w5cap)
					w3MaxTime = w5cap;
				// Keep W3 short of W5
				if(context.isUp() && p3Target > w5Point.getPrice())
					p3Target = w1High + (3 * (w5Point.getPrice() - w1High) / 4);
				else if(!context.isUp() && p3Target < w5Point.getPrice())
					p3Target = w1High - (3 * (w1High - w5Point.getPrice()) / 4);
			}

			WavePoint w3Pos = new WavePoint(WaveType.THREE, w3MaxTime, p3Target);
			projected.add(w3Pos);
		}

		// Extract wave 3 price
		WavePoint w3Point = (WavePoint) projected.get(3);
		// Index 3 is wave 3. Its length is measured from wave 2, so later projections use the
		// projected wave 2 when no wave 2 is confirmed.
		float w3Level = w3Point.getPrice();
		float w3Len = abs(w3Level - w2Low);

		// Put wave 4 in place
		if(getPoint4() != null)
			projected.add(new WavePoint(WaveType.FOUR, getPoint4()));
		else {
			float p4Target, wObar;

			if(context.isUp()) {
				wObar = (getPoint3() != null) ? getPoint3().lowAtLast() : w3Level;

				// Upward: wave 4 first retraces by wave 2's length. If that reaches below wave 1,
				// it drops to a 23.6% retrace of wave 3, is then moved past wave 3's bar low, and
				// is floored at wave 1. Example: 140 − 12.36 = 127.64, which is above 120 and
				// stays.
				p4Target = w3Level - w2Len;
				if(p4Target < w1High)
					p4Target = w3Level - (0.236f * w3Len);    // Min retrace to 23.6% (of w3)
				if(p4Target > wObar)
					p4Target = wObar - (0.1f * (w3Level - wObar));
				if(p4Target < w1High)
					p4Target = w1High;
			}
			else {
				wObar = (getPoint3() != null) ? getPoint3().highAtLast() : w3Level;

				p4Target = w3Level + w2Len;
				if(p4Target > w1High)
					p4Target = w3Level + (0.236f * w3Len);    // Min retrace to 23.6% (of w3)
				if(p4Target < wObar)
					p4Target = wObar + (0.1f * (wObar - w3Level));
				if(p4Target > w1High)
					p4Target = w1High;
			}

			// Wave 4 gets the same duration as wave 2, measured from wave 3.
			long w4MaxTime = w3Point.getTime() + (w2Point.getTime() - w1Point.getTime());
			if(w4MaxTime <= context.endTime())
				w4MaxTime = context.endTime() + (long) ((w2Point.getTime() - w1Point.getTime()) * 0.25);

			// Cap wave 4 time halfway to the projected wave 5
			if(w5Point != null) {
				// Halfway cap toward wave 5, computed the same way as for wave 3.
				long w5cap = w3Point.getTime() + (w5Point.getTime() - w3Point.getTime()) / 2L;
				if(w5cap <= context.endTime())
					w5cap = context.endTime() + (w5Point.getTime() - context.endTime()) / 2L;
				if(w4MaxTime > w5cap)
					w4MaxTime = w5cap;
			}

			WavePoint w4Pos = new WavePoint(WaveType.FOUR, w4MaxTime, p4Target);
			projected.add(w4Pos);
		}

		// A wave 5 taken from the matching point takes precedence over the projection below.
		if(w5Point != null) {
			projected.add(w5Point);
		}
		else {
			// Put wave 5 in place
			WavePoint p4Point = (WavePoint) projected.get(4);
			float p4Target = p4Point.getPrice();
			if(getPoint5() != null)
				projected.add(new WavePoint(WaveType.FIVE, getPoint5()));
			else {
				float p5Target, wObar;
				if(context.isUp()) {
					wObar = (getPoint4() != null) ? getPoint4().highAtLast() : p4Target;
					// Wave 5 is projected equal to wave 1 from wave 4. Example: 127.64 + 20 =
					// 147.64, or 10% past wave 4's highAtLast if that is higher.
					p5Target = p4Target + w1Len;
					if(p5Target < wObar)
						p5Target = wObar + (0.1f * (wObar - p4Target));
				}
				else {
					wObar = (getPoint4() != null) ? getPoint4().lowAtLast() : p4Target;
					p5Target = p4Target - w1Len;
					if(p5Target > wObar)
						p5Target = wObar - (0.1f * (p4Target - wObar));
				}

				// Wave 5 gets the same duration as wave 1, measured from wave 4.
				long w5MaxTime = p4Point.getTime() + (w1Point.getTime() - wo.getTime());
				if(w5MaxTime <= context.endTime())
					w5MaxTime = context.endTime() + (long) ((w1Point.getTime() - wo.getTime()) * 0.25);

				WavePoint w5Pos = new WavePoint(WaveType.FIVE, w5MaxTime, p5Target);
				projected.add(w5Pos);
			}
		}

		return projected;
	}

	/**
	 * Runs the parent check first. Once wave 4 is confirmed, this extra check is skipped.
	 * Otherwise it rejects a wave 3 whose value at the last bar reaches back past the wave 1 level
	 * given by highCappedOf/lowCappedOf by more than 10% of wave 1. A smaller overlap passes but
	 * sets cacheEnabled.
	 */
	@Override
	protected final boolean checkWave5Ratio() {
		if(!super.checkWave5Ratio()) return false;
		else if(getPoint4() != null) return true;

		// Wave 3 may not reach into wave 1 by more than 10% of wave 1 at the end of the data
		SwingPoint2 origin = getFirstEntry(), origin1 = getPoint1(), origin3 = getPoint3();

		if(context.isUp()) {
			// The wave 3 extreme is read at context.getEndIndex(), so the test follows the latest
			// bar of the data.
			float wave2High = origin1.highCappedOf(origin), extreme = origin3.lowAt(context.getEndIndex());
			if(extreme <= wave2High) {
				float penetration = wave2High - extreme;
				// Example: origin 100, wave 1 at 120 and a capped level of 121 with an extreme of
				// 119 give 2/20 = 0.1. That is not above 0.1, so the wave passes.
				if((penetration / abs(origin1.getLevel() - origin.getLevel())) > 0.1) return false;
				else this.cacheEnabled = true;
			}
		}
		else {
			float wave2Low = origin1.lowCappedOf(origin);
			float extreme = origin3.highAt(context.getEndIndex());
			if(extreme >= wave2Low) {
				if((extreme - wave2Low) / abs(origin1.getLevel() - origin.getLevel()) > 0.1) return false;
				else this.cacheEnabled = true;
			}
		}
		return true;
	}

	/**
	 * point 3 must be set, since its level is read before the wave 4 null test. With wave 4
	 * unknown, the parent rule decides.
	 */
	@Override
	protected final boolean checkWave4Retrace() {
		float w3level = getPoint3().getLevel();
		if(getPoint4() == null) return super.checkWave4Retrace();

		float w4level = getPoint4().getLevel();
		float penetration;
		float w1Origin = abs(getPoint1().getLevel() - getFirstEntry().getLevel());
		// w4begin is the first bar after wave 3, clamped so it never goes past wave 4's bar.
		int w4begin = (getPoint3().getIndex() + 1);
		if(w4begin > getPoint4().getIndex()) w4begin = getPoint4().getIndex();

		if(this.context.isUp()) {
			// Wave 4 must stay below wave 3 in an upward pattern; an equal level already fails.
			if(w4level >= w3level) return false;
			else if((penetration = (getPoint2().highCappedOf(getFirstEntry()) - getPoint4().lowAtCapped(w4begin))) >= 0.0) {
				if((penetration / w1Origin) > 0.1) return false;
				else this.cacheEnabled = true;
			}
		}
		else {
			if(w4level <= w3level) return false;
			else if((penetration = (getPoint4().highAtFloored(w4begin) - getPoint2().lowCappedOf(getFirstEntry()))) >= 0.0) {
				if ((penetration / w1Origin) > 0.1) return false;
				else cacheEnabled = true;
			}
		}
		return true;
	}

	/**
	 * Needs all five points. Upward, wave 5 must end above wave 4 and no low from wave 4 to wave 5
	 * may drop under wave 4's level; downward is the mirror image.
	 */
	@Override
	protected final boolean isExtraValid() {
		float w4level = getPoint4().getLevel();
		float w5level = getPoint5().getLevel();
		float w1Origin = abs(getPoint1().getLevel() - getFirstEntry().getLevel());
		// tri is the wave 3 length, from wave 2 to wave 3.
		float tri = abs(getPoint3().getLevel() - getPoint2().getLevel());
		float w5Len = abs(w5level - w4level);

		// Example: waves 1, 3 and 5 of 20, 19 and 25. 19/20 = 0.95 is above 0.91, so wave 3 may be
		// the shortest and cacheEnabled is set. A wave 3 of 15 gives 0.75 and 0.6 and is rejected.
		if(tri < w1Origin && tri < w5Len) {
			// Wave 3 may only be the shortest when it is within 91% of wave 1 or wave 5
			if(tri / w1Origin > 0.91 || tri / w5Len > 0.91) this.cacheEnabled = true;
			else return false;
		}

		if(this.context.isUp()) {
			if(w4level >= w5level) return false;
			else if(getPoint5().lowOf(getPoint4()) < w4level) return false;
		}
		else {
			if(w4level <= w5level) return false;
			else if(getPoint5().highOf(getPoint4()) > w4level) return false;
		}
		return true;
	}

	/**
	 * Scores wave 1 by how far its bars overshoot its swing level, by its swing strength (weight
	 * 8) and by scoreWave. The scoreWave weights differ depending on whether wave 2 is confirmed.
	 */
	@Override
	protected final double getWave1Score() {
		double l1score = 0;
		SwingPoint2 origin = getFirstEntry();
		float oLevel = origin.getLevel(), l1Level = getPoint1().getLevel(), l1Len = abs(l1Level - oLevel);
		// Example: origin 100, wave 1 at 120 and highOf 122 give (22 − 20) / 20 = 0.1.
		if(context.isUp())
			l1score += scoreAboveZero("1", ((getPoint1().highOf(getFirstEntry()) - oLevel) - l1Len) / l1Len);
		else
			l1score += scoreAboveZero("1", ((oLevel - getPoint1().lowOf(getFirstEntry())) - l1Len) / l1Len);

		l1score += addSwingScore(getPoint1(), 8, "1");
		if(getPoint2() != null) {
			l1score += scoreWave(WaveType.ONE, 50, -0.75, 1.5, 0.75, -0.75);
		}
		else {
			l1score += scoreWaveAlt(WaveType.ONE, 25, -2, 2, 1, -2);
		}

		return l1score;
	}

	/**
	 * Needs points 1 and 2. Adds the bar overshoots of waves 1 and 2, the wave 2 ratio rules,
	 * swing strength and scoreWave.
	 */
	@Override
	protected final double getWave2Score() {
		double l2score = 0.0;

		// Get levels and length of wave 2
		SwingPoint2 origin = getFirstEntry();
		float oLevel = origin.getLevel(), l1Level = getPoint1().getLevel(), l2Level = getPoint2().getLevel(),
				l1Len = abs(l1Level - oLevel), l2Len = abs(l2Level - l1Level);
		// Example: origin 100, wave 1 at 120 and wave 2 at 107.64 give 12.36/20 = 0.618, which is
		// the value rule2Eq0618 tests.
		float l2Ratio = l2Len / l1Len;

		if(context.isUp()) {
			// Overshoot of W1 and W2 vs. min 5% and 10%
			l2score += scoreAbove("2", ((getPoint2().highOf(getPoint1()) - oLevel) - l1Len) / l1Len, 0.05)
					+ scoreAbove("2", (l1Level - getPoint2().lowOf(getPoint1()) - l2Len) / l2Len, 0.1);
		}
		else {
			l2score += scoreAbove("2", ((oLevel - getPoint2().lowOf(getPoint1())) - l1Len) / l1Len, 0.05)
					+ scoreAbove("2", (getPoint2().highOf(getPoint1()) - l1Level - l2Len) / l2Len, 0.1);
		}

		double ruleTotal = rule2Lte010.evaluate(l2Ratio, notes)
				+ rule2Lte020.evaluate(l2Ratio, notes)
				+ rule2Lte023.evaluate(l2Ratio, notes)
				+ rule2Ratio025_090.evaluate(l2Ratio, notes)
				+ rule2Eq0618.evaluate(l2Ratio, notes)
				+ rule2Eq0786.evaluate(l2Ratio, notes);
		l2score += ruleTotal;
		ratioScore += ruleTotal;
		// maxScore grows by the larger of the rule total and the range rule's positive weight. A
		// negative total, e.g. -3, still raises the maximum by that weight.
		this.maxScore += CommonUtils.max(new double[]{ ruleTotal, rule2Ratio025_090.getPositiveWeight() });

		l2score += addSwingScore(getPoint2(), 5, "2");
		l2score += scoreWave(WaveType.TWO, 50, -0.5, 1, 0.5, -0.5);
		return l2score;
	}

	/**
	 * Overshoot of W3, ratio rules against W1 and spacing.
	 *
	 * @return
	 */
	@Override
	protected final double getWave4Score() {
		double target = 0.0;
		SwingPoint2 origin = getFirstEntry();
		float oLevel = origin.getLevel(), l1Level = getPoint1().getLevel();
		float l2Level = getPoint2().getLevel();
		float l3Level = getPoint3().getLevel();
		float l1Len = abs(l1Level - oLevel), l3Len = abs(l3Level - l2Level);
		// Example: wave 3 from 107.64 to 140 over a wave 1 of 20 gives 1.618.
		float l3Ratio = l3Len / l1Len;

		if(context.isUp()) {
			target += scoreAboveZero("3", ((getPoint3().highOf(getPoint2()) - l2Level) - l3Len) / l3Len);
		}
		else {
			target += scoreAboveZero("3", ((l2Level - getPoint3().lowOf(getPoint2())) - l3Len) / l3Len);
		}

		double ruleTotal = rule3Eq100.evaluate(l3Ratio, notes)
				+ rule3Eq1618.evaluate(l3Ratio, notes)
				+ rule3Eq2618.evaluate(l3Ratio, notes);
		target += ruleTotal;
		ratioScore += ruleTotal;
		// The maximum grows by the largest of the total and each rule's positive weight, so a
		// missed match still adds the best possible weight.
		this.maxScore += CommonUtils.max(ruleTotal, rule3Eq100.getPositiveWeight(), rule3Eq1618.getPositiveWeight(), rule3Eq2618.getPositiveWeight());

		target += addSwingScore(getPoint3(), 8, "3");
		target += scoreWave(WaveType.THREE, 50, -1.5, 2, 1, -1.5);

		// The long-wave-3 penalties are left out of ratioScore and maxScore.
		target += rule3Gt200.evaluate(l3Ratio, notes);
		target += rule3Gt300.evaluate(l3Ratio, notes);
		target += rule3Gt400.evaluate(l3Ratio, notes);
		target += rule3Gt500.evaluate(l3Ratio, notes);
		target += rule3Gt600.evaluate(l3Ratio, notes);
		target += rule3Gt700.evaluate(l3Ratio, notes);
		target += rule3Gt900.evaluate(l3Ratio, notes);

		return target;
	}

	/**
	 * Scores wave 4 against waves 2 and 3, including its overlap with wave 1.
	 *
	 * @return
	 */
	@Override
	protected final double getWave6Score() {
		double target = 0.0;
		SwingPoint2 origin = getFirstEntry();
		float oLevel = origin.getLevel();
		float l1Level = getPoint1().getLevel();
		float l2Level = getPoint2().getLevel();
		float l3Level = getPoint3().getLevel();
		float l4Level = getPoint4().getLevel();
		float l1Len = abs(l1Level - oLevel);
		float l2Len = abs(l2Level - l1Level);
		float l3Len = abs(l3Level - l2Level);
		float l4Len = abs(l4Level - l3Level);
		float l4Ratio = l4Len / l2Len;
		float l4Ratio3 = l4Len / l3Len;

		// First bar after wave 3, unless that passes wave 4
		int l4begin = getPoint3().getIndex();
		// l4begin moves one bar past wave 3 only when wave 4 lies later, so it never passes wave
		// 4's bar.
		if(l4begin < getPoint4().getIndex()) l4begin++;

		if(context.isUp()) {
			float w2High = getPoint2().highCappedOf(origin);
			target += scoreAbove("4.1", ((getPoint4().highOf(getPoint3()) - l2Level) - l3Len) / l3Len, 0.05);
			float w4Low = getPoint4().lowAtCapped(l4begin);
			target += scoreAbove("4.2", (l3Level - w4Low - l4Len) / l4Len, 0.1);
			// Example: an overlap of 1 against a wave 1 of 20 sends 0.05 to rule4InW1. No overlap
			// skips the rule.
			float penetration = w2High - w4Low;
			if(penetration > 0) target += rule4InW1.evaluate(penetration / l1Len, notes);
		}
		else {
			float w2Low = getPoint2().lowCappedOf(origin);
			target += scoreAbove("4.1", ((l2Level - getPoint4().lowOf(getPoint3())) - l3Len) / l3Len, 0.05);
			float w4High = getPoint4().highAtFloored(l4begin);
			target += scoreAbove("4.2", (w4High - l3Level - l4Len) / l4Len, 0.1);
			float penetration = w4High - w2Low;
			if(penetration > 0) target += rule4InW1.evaluate(penetration / l1Len, notes);
		}

		double ruleTotal = rule4Lte003.evaluate(l4Ratio3, notes)
				+ rule4Lte005.evaluate(l4Ratio3, notes)
				+ rule4Gte060.evaluate(l4Ratio3, notes)
				+ rule4Ratio015_050.evaluate(l4Ratio3, notes)
				+ rule4Eq0236.evaluate(l4Ratio3, notes)
				+ rule4Eq0382.evaluate(l4Ratio3, notes)
				+ rule4Eq0618.evaluate(l4Ratio, notes)
				+ rule4Eq100.evaluate(l4Ratio, notes)
				+ rule4Gte225.evaluate(l4Ratio, notes)
				+ rule4Gte300.evaluate(l4Ratio, notes)
				+ rule4VsW3Gt035.evaluate(l4Ratio3, notes)
				+ rule4VsW3Gt050.evaluate(l4Ratio3, notes)
				+ rule4VsW3Gt070.evaluate(l4Ratio3, notes);

		// maxScore is raised before target, using the larger of the rule total and the 0.15–0.5
		// range weight.
		this.maxScore += CommonUtils.max(new double[]{ ruleTotal, rule4Ratio015_050.getPositiveWeight() });
		target += ruleTotal;
		ratioScore += ruleTotal;

		target += addSwingScore(getPoint4(), 5, "4");
		target += scoreWave(WaveType.FOUR, 50, -0.5, 1, 0.5, -0.5);

		// Time of wave 4 vs. wave 2; the results are not added to the score
		int w4time = getPoint4().getIndex() - getPoint3().getIndex();
		int w2time = getPoint2().getIndex() - getPoint1().getIndex();
		if(w4time > 5 || w2time > 5) {
			// Rules run only when either leg spans more than 5 bars. A wave 2 of zero bars gives a
			// ratio of 0.
			double w4ratio = (w2time > 0) ? (double) w4time / w2time : 0.0;
			rule4tLt025.evaluate(w4ratio, notes);
			rule4tLt010.evaluate(w4ratio, notes);
			rule4tLt005.evaluate(w4ratio, notes);
			rule4tLt003.evaluate(w4ratio, notes);
		}

		return target;
	}

	/**
	 * Scores the still-open wave 4 from its projected end getValue(w3, false). The retrace rules
	 * run only for a wave 4 above 15% of wave 3.
	 */
	@Override
	protected final double getWave7Score() {
		// Get points
		SwingPoint2 origin = getFirstEntry();
		SwingPoint2 w1 = getPoint1();
		SwingPoint2 w2 = getPoint2();
		SwingPoint2 w3 = getPoint3();

		// Get levels and length of waves 1 to 3
		float oLevel = origin.getLevel();
		float w1Level = w1.getLevel();
		float w2Level = w2.getLevel();
		float w3Level = w3.getLevel();

		float w4Projected = getValue(w3, false);
		float w3Wave = abs(w3Level - w2Level);
		float diag = abs(w4Projected - w3Level);
		float diagRatio = diag / w3Wave;
		double value = 0;

		boolean upDiag = w1Level > oLevel;
		// In an upward pattern the last low is compared with the projected wave 4; in a downward
		// one the last high.
		float cornerLevel = upDiag ? context.lastLow() : context.lastHigh();

		if(diagRatio > 0.15) {
			// Wave 4 is big enough; test how far price has moved against the projection
			float extensionPct = abs((cornerLevel - w4Projected) / diag);

			value += wave4RetraceGt040.evaluate(extensionPct, notes);
			value += wave4RetraceGt060.evaluate(extensionPct, notes);
			value += wave4RetraceGt075.evaluate(extensionPct, notes);
			value += wave4RetraceGt095.evaluate(extensionPct, notes);
		}

		value += wave4IncLte005.evaluate(diagRatio, notes);
		value += wave4IncLte008.evaluate(diagRatio, notes);

		// Get the extreme we'll use as the end of wave 4
		SwingPoint2 possibleEnd;

		// Uses >= 0.15 where the block above uses > 0.15, so at exactly 0.15 only this block runs.
		// It also needs an entry with strength of at least 4.
		if(diagRatio >= 0.15 && (possibleEnd = getEntry(w3, false)) != null && possibleEnd.getStrength() >= 4) {
			// The reference end is a 15% retrace of wave 3 from its level.
			float priorEndPrice = upDiag ? w3Level - 0.15f * w3Wave : w3Level + 0.15f * w3Wave;
			value += scoreRules("Wave 4", false, priorEndPrice, possibleEnd, w1, w2, w3);
		}

		value += rule4VsW3Gt035.evaluate(diagRatio, notes);
		value += rule4VsW3Gt050.evaluate(diagRatio, notes);
		value += rule4VsW3Gt070.evaluate(diagRatio, notes);

		return value;
	}

	/**
	 * Needs all five points. Example: points at 100, 120, 107.64, 140, 127.64 and 147.64 give a
	 * total of 47.64, a wave 1 share of 0.42, a wave 3 share of 0.68, w5vsW1 = 1.0, w5vsW4 = 1.618
	 * and w5PctLast = 20/40 = 0.5.
	 */
	@Override
	protected final double getWave8Score() {
		double value = 0;

		// Get levels and length of waves 1 to 5
		float oLevel = getFirstEntry().getLevel();
		float w1Level = getPoint1().getLevel();
		float w2Level = getPoint2().getLevel();
		float w3Level = getPoint3().getLevel();
		float w4Level = getPoint4().getLevel();
		float w5Level = getPoint5().getLevel();
		float totalWave = abs(w5Level - oLevel);    // l0 to w5 length
		float w1Wave = abs(w1Level - oLevel);
		float w3Wave = abs(w3Level - w2Level);
		float w4Wave = abs(w4Level - w3Level);
		float w5Wave = abs(w5Level - w4Level);

		float w1PctTot = w1Wave / totalWave;
		float w5PctTot = abs(w5Level - w2Level) / w1Wave;
		float w3PctTot = w3Wave / totalWave;
		float w5VsTot = w5Wave / totalWave;
		float w5vsW1 = w5Wave / w1Wave;
		float w5vsW3 = w5Wave / w3Wave;
		float w5vsW4 = w5Wave / w4Wave;
		float w5PctLast = w5Wave / abs(w3Level - oLevel);    // w5Wave / l0 to w3 length
		float w3VsW1 = w3Wave / w1Wave;
		float w3VsW5 = w3Wave / w5Wave;

		value += rule1Lte005.evaluate(w1PctTot, notes);
		value += rule1Lte007.evaluate(w1PctTot, notes);
		value += rule1Lte010.evaluate(w1PctTot, notes);
		value += rule1Gte060.evaluate(w1PctTot, notes);
		value += rule1Eq0618.evaluate(w5PctTot, notes);
		this.maxScore += CommonUtils.max(new double[]{ rule1Eq0618.getPositiveWeight() });

		value += rule3Lte005.evaluate(w3PctTot, notes);
		value += rule3Lte008.evaluate(w3PctTot, notes);
		value += rule3Lte015.evaluate(w3PctTot, notes);
		value += rule3Lte020.evaluate(w3PctTot, notes);

		// The shortest-wave penalty applies only when wave 3 is shorter than both wave 1 and wave
		// 5.
		if(w3VsW1 < 1.0 && w3VsW5 < 1.0)
			value += rule3ShortestLt100.evaluate(Math.max(w3VsW1, w3VsW5), notes);
		// In the example, w3VsW1 and w3VsW5 are both 1.618, so the smaller value, 1.618, exceeds
		// 1.2. The result goes into value, maxScore and ratioScore alike.
		double longest = rule3LongestGt120.evaluate(Math.min(w3VsW1, w3VsW5), notes);
		value += longest;
		this.maxScore += longest;
		this.ratioScore += longest;

		value += rule5Lte004.evaluate(w5VsTot, notes);
		value += rule5Lte006.evaluate(w5VsTot, notes);
		value += rule5Lte010.evaluate(w5VsTot, notes);

		value += rule5Eq100.evaluate(w5vsW1, notes);
		value += rule5Eq1618.evaluate(w5vsW1, notes);
		value += rule5Eq0618.evaluate(w5vsW1, notes);

		value += rule5Eq1618W4.evaluate(w5vsW4, notes);
		value += rule5Eq2618W4.evaluate(w5vsW4, notes);
		value += rule5Eq100W4.evaluate(w5vsW4, notes);

		value += rule5Eq0618W3.evaluate(w5vsW3, notes);
		value += rule5Eq100W3.evaluate(w5vsW3, notes);

		value += rule5Eq100W1W3.evaluate(w5PctLast, notes);
		value += rule5Eq1618W1W3.evaluate(w5PctLast, notes);
		value += rule5Eq2618W1W3.evaluate(w5PctLast, notes);

		value += rule5Gt125.evaluate(w5PctLast, notes);
		value += rule5Gt150.evaluate(w5PctLast, notes);
		value += rule5Gt200.evaluate(w5PctLast, notes);
		value += rule5Gt250.evaluate(w5PctLast, notes);
		value += rule5Gt300.evaluate(w5PctLast, notes);
		value += rule5Gt400.evaluate(w5PctLast, notes);
		value += rule5Gt500.evaluate(w5PctLast, notes);

		// value so far holds only rule results; the wave score and time rules are added after
		// this.
		this.ratioScore += value;
		// The maximum grows by at least 1 even when the rules net out below that.
		this.maxScore += CommonUtils.max(new double[]{ value, 1 });

		value += scoreWave(WaveType.FIVE, 50, -0.75, 1.5, 0.75, -0.75);

		// Time of wave 5 vs. the whole pattern
		int legSpan = getPoint5().getIndex() - getPoint4().getIndex();
		// Time rules need a pattern wider than 15 bars. A wave 5 of zero bars gives a ratio of 0.
		int avgTotSpan = getPoint5().getIndex() - getFirstEntry().getIndex();
		if (avgTotSpan > 15) {
			double rwp = (legSpan > 0) ? (double) legSpan / avgTotSpan : 0.0;
			value += rule5tLt010.evaluate(rwp, notes);
			value += rule5tLt006.evaluate(rwp, notes);
			value += rule5tLt003.evaluate(rwp, notes);
		}

		return value;
	}

	/**
	 * Scores the projected wave 2 against wave 1.
	 *
	 * @return
	 */
	@Override
	protected final double getWave3Score() {
		double score = 0;

		SwingPoint2 origin = getFirstEntry();
		SwingPoint2 w1 = getPoint1();
		float oLevel = origin.getLevel();
		float w1Level = w1.getLevel();
		float w1Len = abs(w1Level - oLevel);
		float maxRetracePrice = getValue(w1, false);
		float maxDiagPrice = getValue(w1, true);
		float w2Len = abs(maxRetracePrice - w1Level);
		// Example: wave 1 from 100 to 120 and a projected retrace to 107.64 give w2Ratio 0.618.
		float w2Ratio = w2Len / w1Len;

		score += super.getWave3Score();
		score += rule2Lte010.evaluate(w2Ratio, notes);
		score += rule2Lte020.evaluate(w2Ratio, notes);
		score += rule2Lte023.evaluate(w2Ratio, notes);
		score += rule2Ratio025_090.evaluate(w2Ratio, notes);
		score += rule2Eq0618.evaluate(w2Ratio, notes);
		score += rule2Eq0786.evaluate(w2Ratio, notes);
		// score here already includes the parent's result as well as these rules, and maxScore
		// grows by the larger of that and the range weight.
		this.maxScore += CommonUtils.max(new double[]{ score, rule2Ratio025_090.getPositiveWeight() });

		if(context.isUp()) {
			score += scoreAbove("2", ((maxRetracePrice - oLevel) - w1Len) / w1Len, 0.05);
			score += scoreAbove("2", (w1Level - maxDiagPrice - w2Len) / w2Len, 0.1);
		}
		else {
			score += scoreAbove("2", ((oLevel - maxRetracePrice) - w1Len) / w1Len, 0.05);
			score += scoreAbove("2", (maxDiagPrice - w1Level - w2Len) / w2Len, 0.1);
		}

		return score;
	}

	/**
	 * Scores the projected wave 3 against wave 1.
	 *
	 * @return
	 */
	@Override
	protected final double getWave5Score() {
		double value = super.getWave5Score();
		SwingPoint2 origin = getFirstEntry();
		SwingPoint2 w1 = getPoint1();
		SwingPoint2 w2 = getPoint2();

		float oLevel = origin.getLevel();
		float w1Level = w1.getLevel();
		float w2Level = w2.getLevel();
		float w1Len = abs(w1Level - oLevel);
		// The wave 3 length is projected from wave 2 with getValue(w2, true), because wave 3 is
		// still open here.
		float w3Len = abs(getValue(w2, true) - w2Level);
		float w3Ratio = w3Len / w1Len;
		boolean upDiag = (w1Level > oLevel);

		value += rule3Gt200.evaluate(w3Ratio, notes);
		value += rule3Gt300.evaluate(w3Ratio, notes);
		value += rule3Gt400.evaluate(w3Ratio, notes);
		value += rule3Gt500.evaluate(w3Ratio, notes);
		value += rule3Gt600.evaluate(w3Ratio, notes);
		value += rule3Gt700.evaluate(w3Ratio, notes);
		value += rule3Gt900.evaluate(w3Ratio, notes);

		SwingPoint2 possibleEnd;

		if (w3Ratio >= 1.3	// projected wave 3 is at least 130% of wave 1
				&& (possibleEnd = getEntry(w2, true)) != null
				&& possibleEnd.getStrength() >= 4) {
			// Example: wave 2 at 107.64 and a wave 1 of 20 put the reference end at 107.64 + 26 =
			// 133.64.
			float priorEndPrice = upDiag ? w2Level + (1.3f * w1Len) : w2Level - (1.3f * w1Len);
			value += scoreRules("Wave 3", true, priorEndPrice, possibleEnd, w1, w2);
		}
		return value;
	}

	/**
	 * Scores the projected wave 5 against the rest of the pattern.
	 *
	 * @return
	 */
	@Override
	protected final double getWave9Score() {
		// Get levels and length of waves 1 to 4
		SwingPoint2 origin = getFirstEntry();
		SwingPoint2 w1 = getPoint1();
		SwingPoint2 w2 = getPoint2();
		SwingPoint2 w3 = getPoint3();
		SwingPoint2 w4 = getPoint4();

		float oLevel = origin.getLevel();
		float w1Level = w1.getLevel();
		float w2Level = w2.getLevel();
		float w3Level = w3.getLevel();
		float w4Level = w4.getLevel();

		float w5ExtLevel = getValue(w4, true);
		float w5Level = getValue(w4, true);
		// Prefer the wave 5 point when one is already in place
		if(components != null && components.size() > 5)
			w5Level = components.get(5).getPrice();

		float w1Len = abs(w1Level - oLevel);
		float w3Len = abs(w3Level - w2Level);
		float w4Len = abs(w4Level - w3Level);
		float totalLen = abs(w5Level - oLevel);
		float w1Ratio = w1Len / totalLen;
		float w3Ratio = w3Len / totalLen;
		double score = super.getWave9Score();
		// The wave 5 move from wave 4 over the span from origin to wave 3, tested by the same
		// stacked rules as in getWave8Score.
		float w5PctLast = abs(w5Level - w4Level) / abs(w3Level - oLevel);
		boolean upDiag = (w1Level > oLevel);

		score += rule1Lte005.evaluate(w1Ratio, notes);
		score += rule1Lte007.evaluate(w1Ratio, notes);
		score += rule1Lte010.evaluate(w1Ratio, notes);
		score += rule3Lte005.evaluate(w3Ratio, notes);
		score += rule3Lte008.evaluate(w3Ratio, notes);
		score += rule3Lte015.evaluate(w3Ratio, notes);
		score += rule3Lte020.evaluate(w3Ratio, notes);

		// The overlap score takes how far wave 4's last bar reaches past the wave 4 level,
		// relative to wave 4's length, using 0.0 and -30.0 as the last two arguments.
		if(upDiag)
			score += addOverlapScore("W5", (w3Level - w4.lowAtLast() - w4Len) / w4Len, 0.0, -30.0);
		else
			score += addOverlapScore("W5", (w4.highAtLast() - w3Level - w4Len) / w4Len, 0.0, -30.0);

		score += rule5Gt125.evaluate(w5PctLast, notes);
		score += rule5Gt150.evaluate(w5PctLast, notes);
		score += rule5Gt200.evaluate(w5PctLast, notes);
		score += rule5Gt250.evaluate(w5PctLast, notes);
		score += rule5Gt300.evaluate(w5PctLast, notes);
		score += rule5Gt400.evaluate(w5PctLast, notes);
		score += rule5Gt500.evaluate(w5PctLast, notes);

		SwingPoint2 possibleEnd;
		// Example: wave 4 at 127.64 and a wave 1 of 20 put the reference end at 127.64 + 17 =
		// 144.64, once the extension reaches 85% of wave 1.
		if(abs(w5ExtLevel - w4Level) / w1Len >= 0.85
				&& (possibleEnd = getEntry(w4, true)) != null
				&& possibleEnd.getStrength() >= 4) {
			float priorEndPrice = upDiag ? w4Level + 0.85f * w1Len : w4Level - 0.85f * w1Len;
			score += scoreRules("Wave 5", true, priorEndPrice, possibleEnd, w1, w2, w3, w4);
		}

		return score;
	}

	@Override
	public final String toString() {
		// normalized is 0 when maxScore is zero or negative, so no division is made by them.
		double pct = (maxScore <= 0) ? 0.0 : score / maxScore;
		return "Impulse O: " + getFirstEntry() + " 1: " + getPoint1() + " 2: " + getPoint2() +
				" 3: " + getPoint3() + " 4: " + getPoint4() + " 5: " + getPoint5() +
				" score: " + CommonUtils.format(score, 3) + " normalized: " + CommonUtils.format(pct, 3) +
				" (" + waveType + ")";
	}

	/**
	 * Reads indexes 0 to 5 of getComponents, relying on the six-point order that buildComponents
	 * returns.
	 */
	@Override
	public final ChartDrawing getComponentFactory() {
		List<WavePoint> wps = this.getComponents();
		WavePoint origin = wps.get(0), p1 = wps.get(1), p2 = wps.get(2), p3 = wps.get(3), p4 = wps.get(4), p5 = wps.get(5);
		ChartDrawing ew = new ElliottWave(Enums.Wave.IMPULSE, origin.toTimedPrice(), p1.toTimedPrice(), p2.toTimedPrice(), p3.toTimedPrice(), p4.toTimedPrice(), p5.toTimedPrice());
		return ew;
	}
}
