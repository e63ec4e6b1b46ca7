/*
 * Searches the swing points of a DataContext2 for one requested TalnetiaPattern type and builds
 * candidates from combinations of those points in time order. recognize fixes both ends at the
 * context's start and end index and searches the inner points between them. For FIVE_O and the
 * harmonic types it first limits the swings to 6 and retries with 12 when that gives nothing or an
 * excluded first candidate. collectPatterns and findBestPattern fix only the start point and build
 * partial three-, four- or five-point candidates, gated by type. Every matcher gives each
 * candidate the min and max strength of the examined swings as bounds, recalculates it, and keeps
 * it only when isDebugEnabled returns true.
 */
package rennovia;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SwingPoint2;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.platform.common.Enums.TalnetiaPattern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TalnetiaPatternRecognizer extends PageFactory {
 

	// *************************************************************************
	// Public Methods
	// *************************************************************************

	/**
	 * Finds the best matching pattern of the given type, or null if none matches.
	 */
	public static TalnetiaBase recognize(DataContext2 dc, TalnetiaPattern pattern) {
		// sp0 takes the direction opposite to dc.isUp() and sp4 takes dc's own direction, so the
		// two ends are opposite swing types.
		SwingPoint2 sp0 = new SwingPoint2(dc, dc.getStartIndex(), !dc.isUp());
		SwingPoint2 sp4 = new SwingPoint2(dc, dc.getEndIndex(), dc.isUp());
		
		// patterns stays null for any pattern not listed in this switch.
		List<TalnetiaBase> patterns = null;
		switch (pattern) {
		case ABCD:
		case ALT_ABCD:
			patterns = matchABCDPattern(dc, sp0, sp4, pattern);
			break; 
		case FIVE_O:
			// patterns.get(0) is the first candidate in generation order, not the best one,
			// because the list is only sorted after this switch.
			patterns = matchFivePointPatterns(dc, sp0, sp4, pattern, 6);
			if (CommonUtils.isEmpty(patterns) || patterns.get(0).isExcluded()) {
				patterns = matchFivePointPatterns(dc, sp0, sp4, pattern, 12);
			}
			break;
		case TALNETIA:
		case BAT:
		case ALT_BAT:
		case CRAB:
		case DEEP_CRAB:
		case BUTTERFLY:
		case SHARK:
		case CYPHER: {
			// End point with the opposite direction of sp4
			SwingPoint2 spEnd = new SwingPoint2(dc, dc.getEndIndex(), !dc.isUp());
			// sp4 is not used in this branch; the harmonic search ends at spEnd, the same index
			// with the other direction.
			patterns = matchFourPoints(dc, sp0, spEnd, pattern, 6);
			if (CommonUtils.isEmpty(patterns) || patterns.get(0).isExcluded()) {
				patterns = matchFourPoints(dc, sp0, spEnd, pattern, 12);
			}
			break;
		}
		}
		if (CommonUtils.isEmpty(patterns)) {
			return null;
		} else {
			// The natural ordering of TalnetiaBase picks the result here. findBestPattern uses
			// PatternOrderComparator instead.
			Collections.sort(patterns);
			return patterns.get(0);
		}
	}

	/**
	 * Collect and sorts patterns matching the input criteria. 
	 */
	public static List<TalnetiaBase> collectPatterns(DataContext2 dc, TalnetiaPattern pattern, int type) {

		// This method changes the direction of the caller's dc. It sets it to up for the first
		// block and leaves it set to down when it returns.
		List<TalnetiaBase> patterns = new ArrayList<TalnetiaBase>();

		{
			// Up direction
			dc.setUp(true);

			// Under the up direction, getEntries(!isUp) yields the opposite swings as start
			// points, and only the first four are tried.
			List<SwingPoint2> results = dc.getEntries(!dc.isUp());
			if (results.size() > 4) {
				results = CommonUtils.subList(results, 0, 4);
			}
			for (SwingPoint2 sp0 : results) {
				// Each start point gets its own sub-context beginning at its index, so the
				// matchers only see swings after it.
				DataContext2 subdc = new DataContext2(dc, sp0.getIndex());
				
				List<TalnetiaBase> l1 = new ArrayList<>();
				// type gates the candidate sizes: type 3 or less adds three-point matches, and 4
				// or less adds four-point matches. Five-point matches for FIVE_O are added for any
				// type. With type 4 you get four- and five-point matches but no three-point ones.
				if (type <= 3) {
					l1 =  matchThreePoints(subdc, sp0, pattern);
					Collections.sort(l1);
				}
				
				List<TalnetiaBase> l2 = new ArrayList<>();
				List<TalnetiaBase> l3 = new ArrayList<>();
				if (type <= 4) {
					// ABCD patterns have no four-point form here, so l2 stays empty for them.
					switch (pattern) {
					case ABCD:
					case ALT_ABCD:
						// Skip
						break;
					
					default:
						l2 =  matchFourPointSwings(subdc, sp0, pattern);
						Collections.sort(l2);
						break;
					}
				}
				switch (pattern) {
				case FIVE_O:
					l3 = matchFivePointSwings(subdc, sp0, pattern);
					Collections.sort(l3);
					break;
					
				default:
					//Skip
					break;
				}
				
				patterns.addAll(l1);
				patterns.addAll(l2);
				patterns.addAll(l3);
			}
		}
		// From here dc stays set to down, including after this method returns.
		dc.setUp(false);

		{
			// Down direction
			List<SwingPoint2> results = dc.getEntries(!dc.isUp());
			// This repeats the up block with the mirrored direction, again on at most four start
			// swings.
			if (results.size() > 4) {
				results = CommonUtils.subList(results, 0, 4);
			}
			for (SwingPoint2 sp0 : results) {
				DataContext2 subdc = new DataContext2(dc, sp0.getIndex());

				List<TalnetiaBase> l1 = new ArrayList<>();
				if (type <= 3) {
					l1 =  matchThreePoints(subdc, sp0, pattern);
					Collections.sort(l1);
				}
				
				List<TalnetiaBase> l2 = new ArrayList<>();
				List<TalnetiaBase> l3 = new ArrayList<>();
				if (type <= 4) {
					switch (pattern) {
					case ABCD:
					case ALT_ABCD:
						// Skip
						break;
					
					default:
						l2 =  matchFourPointSwings(subdc, sp0, pattern);
						Collections.sort(l2);
						break;
					}
				}
				switch (pattern) {
				case FIVE_O:
					l3 = matchFivePointSwings(subdc, sp0, pattern);
					Collections.sort(l3);
					break;
					
				default:
					//Skip
					break;
				}
				
				patterns.addAll(l1);
				patterns.addAll(l2);
				patterns.addAll(l3);
			}
		}
		
		// Collections.sort is stable, so candidates with equal rank keep their collected order: up
		// before down, and three-, four-, then five-point within each start point.
		Collections.sort(patterns);
		return patterns;
	}

	/**
	 * This works like one pass of collectPatterns, but on dc as given, using its current direction
	 * and its start index as the fixed point. It then ranks the candidates with
	 * PatternOrderComparator and returns the top one, or null when there is none.
	 */
	public static TalnetiaBase findBestPattern(DataContext2 dc, TalnetiaPattern pattern, int type) {

		SwingPoint2 sp0 = new SwingPoint2(dc, dc.getStartIndex(), !dc.isUp());
		
		List<TalnetiaBase> l1 = new ArrayList<>();
		if (type <= 3) {
			l1 =  matchThreePoints(dc, sp0, pattern);
			Collections.sort(l1);
		}
		
		List<TalnetiaBase> l2 = new ArrayList<>();
		List<TalnetiaBase> l3 = new ArrayList<>();
		if (type <= 4) {
			switch (pattern) {
			case ABCD:
			case ALT_ABCD:
				// Skip
				break;
			
			default:
				l2 =  matchFourPointSwings(dc, sp0, pattern);
				Collections.sort(l2);
				break;
			}
		}
		switch (pattern) {
		case FIVE_O:
			l3 = matchFivePointSwings(dc, sp0, pattern);
			Collections.sort(l3);
			break;
			
		default:
			//Skip
			break;
		}
		
		List<TalnetiaBase> patterns = new ArrayList<>();
		patterns.addAll(l1);
		patterns.addAll(l2);
		patterns.addAll(l3);

		// The earlier per-group sorts only matter for ties, because this stable sort reorders the
		// merged list by score and then entry count.
		Collections.sort(patterns, new PatternOrderComparator());
		
		if (CommonUtils.isEmpty(patterns)) {
			return null;
		} else {
			return patterns.get(0);
		}
	}

	
	// *************************************************************************
	// Private Methods
	// *************************************************************************

	/**
	 * Matches an ABCD pattern between sp0 and sp4. Returns null if there are
	 * no swing points.
	 */
	private static List<TalnetiaBase> matchABCDPattern(DataContext2 dc, SwingPoint2 sp0, 
			SwingPoint2 sp4, TalnetiaPattern pattern) {
		// Unlike the other matchers, the direction comes from the two end levels rather than from
		// dc. Equal levels count as down.
		boolean isUp = sp4.getLevel() > sp0.getLevel();
		List<TalnetiaBase> patterns = new ArrayList<TalnetiaBase>();

		List<SwingPoint2> swings = dc.getEntries(isUp);
		if (swings == null || swings.size() == 0) {
			// No swing points!
			CommonUtils.logger.warning("TalnetiaPatternRecognizer::match4Points() no swing points!");
			// An empty or null swing list gives null here, not an empty list.
			return null;

		}
		// The cap keeps the first six in the order getEntries returns them, and only then sorts
		// those six by time.
		if (swings.size() > 6) {
			// Limit to the first entries
			swings = CommonUtils.subList(swings, 0, 6);
		}
		Collections.sort(swings, SwingPoint2.byTime);

		// The loop tracks the strength range of the kept swings. For strengths 3, 1, 5 it gives
		// min 1 and max 5. Starting both values at the first element makes the else-if correct.
		double min = swings.get(0).getStrength();
		double max = swings.get(0).getStrength();
		for (SwingPoint2 swing : swings) {
			double val = swing.getStrength();
			if (val > max) {
				max = val;
			} else if (val < min) {
				min = val;
			}
		}

		for (int i = 0; i < swings.size(); i++) {
			SwingPoint2 sp1 = swings.get(i);
			
			// Each swing in turn serves as sp1, and the retrace point sp2 is searched between sp1
			// and sp4.
			DataContext2 subdc = new DataContext2(dc, sp1.getIndex(), sp4.getIndex());
			
			List<SwingPoint2> entries = subdc.getEntries(!isUp);

			List<SwingPoint2> results = new ArrayList<>();
			for (SwingPoint2 entry : entries) {
				// In an up pattern the retrace must end below sp1; in a down pattern it must end
				// above sp1. Opposite swings that do not pass sp1's level are ignored.
				if (isUp && entry.getLevel() < sp1.getLevel()) {
					results.add(entry);
				} else if (!isUp && entry.getLevel() > sp1.getLevel()) {
					results.add(entry);
				}
			}
			if (results.size() > 5) {
				results = CommonUtils.subList(results, 0, 5);
			}

			for (SwingPoint2 sp2 : results) {
				TalnetiaBase g = null;
				// Only ABCD and ALT_ABCD build a candidate here; every other type leaves g null
				// and the candidate is dropped.
				switch (pattern) {
				case ABCD:
					g = new AbcdPattern(dc, sp0, sp1, sp2, sp4);
					break;
				case ALT_ABCD:
					g = new AltAbcdPattern(dc, sp0, sp1, sp2, sp4);
					break;
				
				}
				if (g != null && g.isDebugEnabled()) {
					// The bounds are set before recalculate so that the recalculation can use
					// them.
					g.setLowerBound(min);
					g.setUpperBound(max);
					g.recalculate();
					patterns.add(g);
				}
			}
		}
		return patterns;
	}
	
	/**
	 * Matches a 4-point harmonic pattern
	 */
	private static List<TalnetiaBase> matchFourPoints(DataContext2 dc, SwingPoint2 sp0, 
			SwingPoint2 sp4, TalnetiaPattern pattern, int type) {
		// Direction comes from dc, and swings of that direction supply sp1 and sp2.
		boolean isUp = dc.isUp();
		List<TalnetiaBase> patterns = new ArrayList<TalnetiaBase>();

		List<SwingPoint2> swings = dc.getEntries(isUp);
		// At least two swings are needed to form a pair, so fewer than two return an empty list.
		if (swings == null || swings.size() < 2) {
			// No swing points!
			return patterns;

		}
		// type is the swing cap, 6 or 12, as chosen by recognize.
		if (swings.size() > type) {
			// Limit to the first entries
			swings = CommonUtils.subList(swings, 0, type);
		}
		Collections.sort(swings, SwingPoint2.byTime);

		double min = swings.get(0).getStrength();
		double max = swings.get(0).getStrength();
		for (SwingPoint2 swing : swings) {
			double val = swing.getStrength();
			if (val > max) {
				max = val;
			} else if (val < min) {
				min = val;
			}
		}

		// Every time-ordered pair i < j is tried. Six swings give 15 pairs, and with up to 5 sp3
		// each that is at most 75 candidates.
		for (int i = 0; i < swings.size() - 1; i++) {
			SwingPoint2 sp1 = swings.get(i);
			
			for (int j = i + 1; j < swings.size(); j++) {
				SwingPoint2 sp2 = swings.get(j);
				
				DataContext2 subdc = new DataContext2(dc, sp1.getIndex(), sp2.getIndex());
				
				// sp3 is looked for only between sp1 and sp2 and must pass beyond sp1's level, as
				// in the ABCD search.
				List<SwingPoint2> entries = subdc.getEntries(!isUp);

				List<SwingPoint2> results = new ArrayList<>();
				for (SwingPoint2 entry : entries) {
					if (isUp && entry.getLevel() < sp1.getLevel()) {
						results.add(entry);
					} else if (!isUp && entry.getLevel() > sp1.getLevel()) {
						results.add(entry);
					}
				}
				if (CommonUtils.isEmpty(results)) {
					continue;
				}
				if (results.size() > 5) {
					results = CommonUtils.subList(results, 0, 5);
				}

				for (SwingPoint2 sp3 : results) {
					TalnetiaBase g = null;
					switch (pattern) {
					case TALNETIA:
					case BAT:
					case ALT_BAT:
					case CRAB:
					case DEEP_CRAB:
					case BUTTERFLY:
					case SHARK:
					case CYPHER:
						// Arguments go in time order: sp3 lies between sp1 and sp2, which is why
						// it is passed before sp2.
						g = new HarmonicPattern(pattern, dc, sp0, sp1, sp3, 
								sp2, sp4);
						break;
					}
					if (g != null && g.isDebugEnabled()) {
						g.setLowerBound(min);
						g.setUpperBound(max);
						g.recalculate();
						patterns.add(g);
					}
				}
			}
		}
		return patterns;
	}

	/**
	 * Matches a 5-point harmonic pattern
	 */
	private static List<TalnetiaBase> matchFivePointPatterns(DataContext2 dc, SwingPoint2 sp0, 
			SwingPoint2 sp6, TalnetiaPattern pattern, int type) {
		// This has the same pair search as matchFourPoints, plus a second inner point between sp2
		// and the end point sp6.
		boolean isUp = dc.isUp();
		List<TalnetiaBase> patterns = new ArrayList<TalnetiaBase>();

		List<SwingPoint2> swings = dc.getEntries(isUp);
		if (swings == null || swings.size() < 2) {
			// No swing points!
			return patterns;

		}
		if (swings.size() > type) {
			// Limit to the first entries
			swings = CommonUtils.subList(swings, 0, type);
		}
		Collections.sort(swings, SwingPoint2.byTime);

		double min = swings.get(0).getStrength();
		double max = swings.get(0).getStrength();
		for (SwingPoint2 swing : swings) {
			double val = swing.getStrength();
			if (val > max) {
				max = val;
			} else if (val < min) {
				min = val;
			}
		}

		for (int i = 0; i < swings.size() - 1; i++) {
			SwingPoint2 sp1 = swings.get(i);
			
			for (int j = i + 1; j < swings.size(); j++) {
				SwingPoint2 sp2 = swings.get(j);
				
				DataContext2 subdc1 = new DataContext2(dc, sp1.getIndex(), sp2.getIndex());
				
				List<SwingPoint2> entries1 = subdc1.getEntries(!isUp);

				List<SwingPoint2> results1 = new ArrayList<>();
				for (SwingPoint2 entry : entries1) {
					if (isUp && entry.getLevel() < sp1.getLevel()) {
						results1.add(entry);
					} else if (!isUp && entry.getLevel() > sp1.getLevel()) {
						results1.add(entry);
					}
				}
				if (CommonUtils.isEmpty(results1)) {
					continue;
				}
				if (results1.size() > 5) {
					results1 = CommonUtils.subList(results1, 0, 5);
				}

				// sp4 is searched between sp2 and sp6 and must pass beyond sp2's level. A pair
				// with no such point is skipped.
				DataContext2 subdc2 = new DataContext2(dc, sp2.getIndex(), sp6.getIndex());
				
				List<SwingPoint2> entries2 = subdc2.getEntries(!isUp);

				List<SwingPoint2> results2 = new ArrayList<>();
				for (SwingPoint2 entry : entries2) {
					if (isUp && entry.getLevel() < sp2.getLevel()) {
						results2.add(entry);
					} else if (!isUp && entry.getLevel() > sp2.getLevel()) {
						results2.add(entry);
					}
				}
				if (CommonUtils.isEmpty(results2)) {
					continue;
				}
				if (results2.size() > 5) {
					results2 = CommonUtils.subList(results2, 0, 5);
				}
				
				// Every sp3 is combined with every sp4, so one pair can give up to 5 × 5 = 25
				// candidates.
				for (SwingPoint2 sp3 : results1) {
					for (SwingPoint2 sp4 : results2) {
						TalnetiaBase g = null;
						switch (pattern) {
						case FIVE_O:
							// The points are passed in time order: sp0, sp1, sp3, sp2, sp4, sp6.
							g = new FiveOPattern(dc, sp0, sp1, sp3, 
									sp2, sp4, sp6);
							break;
						}
						if (g != null && g.isDebugEnabled()) {
							g.setLowerBound(min);
							g.setUpperBound(max);
							g.recalculate();
							patterns.add(g);
						}
					}
				}
			}
		}
		return patterns;
	}

	/**
	 * Matches patterns from sp, each swing and the extreme point after it.
	 */
	private static List<TalnetiaBase> matchThreePoints(DataContext2 dc, SwingPoint2 sp,
			TalnetiaPattern pattern) {
		// This builds candidates from the fixed point sp, a swing, and the extreme opposite point
		// after that swing. Points not yet formed are passed as null.
		boolean isUp = dc.isUp();
		List<TalnetiaBase> patterns = new ArrayList<TalnetiaBase>();

		List<SwingPoint2> swings = dc.getEntries(isUp);
		if (CommonUtils.isEmpty(swings)) {
			// No swing points!
			return patterns;
		}
		// Up to 20 swings are examined here, more than in recognize, because no end point narrows
		// the search.
		if (swings.size() > 20) {
			// Limit to the first entries
			swings = CommonUtils.subList(swings, 0, 20);
		}
		Collections.sort(swings, SwingPoint2.byTime);

		double min = swings.get(0).getStrength();
		double max = swings.get(0).getStrength();
		for (SwingPoint2 swing : swings) {
			double val = swing.getStrength();
			if (val > max) {
				max = val;
			} else if (val < min) {
				min = val;
			}
		}

		// The last swing is never used, so a single swing yields no candidates.
		for (int i = 0; i < swings.size() - 1; i++) {
			SwingPoint2 swing = swings.get(i);
			
			DataContext2 subdc = new DataContext2(dc, swing.getIndex());
			
			// Find the extreme swing point
			SwingPoint2 sp2 = findExtremum(subdc, !isUp);
			if (sp2 == null) {
				continue;
			}
			TalnetiaBase g = null;
			switch (pattern) {
			case ABCD:
				g = new AbcdPattern(dc, sp, swing, sp2, null);
				break;
			case ALT_ABCD:
				g = new AltAbcdPattern(dc, sp, swing, sp2, null);
				break;
			case TALNETIA:
			case BAT:
			case ALT_BAT:
			case CRAB:
			case DEEP_CRAB:
			case BUTTERFLY:
			case SHARK:
			case CYPHER:
				g = new HarmonicPattern(pattern, dc, sp, swing, sp2, null, null);
				break;
			case FIVE_O:
				g = new FiveOPattern(dc, sp, swing, sp2, null, null, null);
				break;
			}
			if (g != null && g.isDebugEnabled()) {
				g.setLowerBound(min);
				g.setUpperBound(max);
				g.recalculate();
				patterns.add(g);
			}
		}
		return patterns;
	}

	/**
	 * This is the open-ended form of matchFourPoints. It starts from sp only, examines up to 20
	 * swings and passes null for the last point. FIVE_O is handled here too, with two trailing
	 * nulls.
	 */
	private static List<TalnetiaBase> matchFourPointSwings(DataContext2 dc, SwingPoint2 sp,
			TalnetiaPattern pattern) {
		boolean isUp = dc.isUp();
		List<TalnetiaBase> patterns = new ArrayList<TalnetiaBase>();

		List<SwingPoint2> swings = dc.getEntries(isUp);
		if (swings == null || swings.size() < 2) {
			// No swing points!
			return patterns;

		}
		if (swings.size() > 20) {
			// Limit to the first entries
			swings = CommonUtils.subList(swings, 0, 20);
		}
		Collections.sort(swings, SwingPoint2.byTime);

		double min = swings.get(0).getStrength();
		double max = swings.get(0).getStrength();
		for (SwingPoint2 swing : swings) {
			double val = swing.getStrength();
			if (val > max) {
				max = val;
			} else if (val < min) {
				min = val;
			}
		}

		for (int i = 0; i < swings.size() - 1; i++) {
			SwingPoint2 sp1 = swings.get(i);
			
			for (int j = i + 1; j < swings.size(); j++) {
				SwingPoint2 sp2 = swings.get(j);
				
				DataContext2 subdc = new DataContext2(dc, sp1.getIndex(), sp2.getIndex());
				
				List<SwingPoint2> entries = subdc.getEntries(!isUp);

				// Only consider first three break markers for this case
				List<SwingPoint2> results = new ArrayList<>();
				for (SwingPoint2 entry : entries) {
					if (isUp && entry.getLevel() < sp1.getLevel()) {
						results.add(entry);
					} else if (!isUp && entry.getLevel() > sp1.getLevel()) {
						results.add(entry);
					}
				}
				if (CommonUtils.isEmpty(results)) {
					continue;
				}
				// Only three sp3 are kept per pair. Twenty swings give 190 pairs, so this caps the
				// result at 570 candidates.
				if (results.size() > 3) {
					results = CommonUtils.subList(results, 0, 3);
				}

				for (SwingPoint2 sp3 : results) {
					TalnetiaBase g = null;
					switch (pattern) {
					case TALNETIA:
					case BAT:
					case ALT_BAT:
					case CRAB:
					case DEEP_CRAB:
					case BUTTERFLY:
					case SHARK:
					case CYPHER:
						g = new HarmonicPattern(pattern, dc, sp, sp1, sp3, sp2, null);
						break;
					case FIVE_O:
						g = new FiveOPattern(dc, sp, sp1, sp3, sp2, null, null);
						break;
					}
					if (g != null && g.isDebugEnabled()) {
						g.setLowerBound(min);
						g.setUpperBound(max);
						g.recalculate();
						patterns.add(g);
					}
				}
			}
		}
		return patterns;
	}

	/**
	 * This is the open-ended form of matchFivePointPatterns. It starts from sp and passes null for
	 * the sixth point.
	 */
	private static List<TalnetiaBase> matchFivePointSwings(DataContext2 dc, SwingPoint2 sp,
			TalnetiaPattern pattern) {
		boolean isUp = dc.isUp();
		List<TalnetiaBase> patterns = new ArrayList<TalnetiaBase>();

		List<SwingPoint2> swings = dc.getEntries(isUp);
		if (swings == null || swings.size() < 2) {
			// No swing points!
			return patterns;

		}
		if (swings.size() > 20) {
			// Limit to the first entries
			swings = CommonUtils.subList(swings, 0, 20);
		}
		Collections.sort(swings, SwingPoint2.byTime);

		double min = swings.get(0).getStrength();
		double max = swings.get(0).getStrength();
		for (SwingPoint2 swing : swings) {
			double val = swing.getStrength();
			if (val > max) {
				max = val;
			} else if (val < min) {
				min = val;
			}
		}

		for (int i = 0; i < swings.size() - 1; i++) {
			SwingPoint2 sp1 = swings.get(i);
			
			for (int j = i + 1; j < swings.size(); j++) {
				SwingPoint2 sp2 = swings.get(j);
				
				DataContext2 subdc1 = new DataContext2(dc, sp1.getIndex(), sp2.getIndex());
				
				List<SwingPoint2> entries1 = subdc1.getEntries(!isUp);

				List<SwingPoint2> results1 = new ArrayList<>();
				for (SwingPoint2 entry : entries1) {
					if (isUp && entry.getLevel() < sp1.getLevel()) {
						results1.add(entry);
					} else if (!isUp && entry.getLevel() > sp1.getLevel()) {
						results1.add(entry);
					}
				}
				if (CommonUtils.isEmpty(results1)) {
					continue;
				}
				if (results1.size() > 5) {
					results1 = CommonUtils.subList(results1, 0, 5);
				}

				// Without an end point, sp4 is searched from sp2 to the end of dc rather than up
				// to a fixed index.
				DataContext2 subdc2 = new DataContext2(dc, sp2.getIndex());
				
				List<SwingPoint2> entries2 = subdc2.getEntries(!isUp);

				List<SwingPoint2> results2 = new ArrayList<>();
				for (SwingPoint2 entry : entries2) {
					if (isUp && entry.getLevel() < sp2.getLevel()) {
						results2.add(entry);
					} else if (!isUp && entry.getLevel() > sp2.getLevel()) {
						results2.add(entry);
					}
				}
				if (CommonUtils.isEmpty(results2)) {
					continue;
				}
				if (results2.size() > 5) {
					results2 = CommonUtils.subList(results2, 0, 5);
				}
					
				for (SwingPoint2 sp3 : results1) {
					for (SwingPoint2 sp4 : results2) {
						TalnetiaBase g = null;
						switch (pattern) {
						case FIVE_O:
							// Only FIVE_O builds a candidate here; any other pattern leaves g
							// null, so this method returns an empty list for it.
							g = new FiveOPattern(dc, sp, sp1, sp3, sp2, sp4, null);
							break;
						}
						if (g != null && g.isDebugEnabled()) {
							g.setLowerBound(min);
							g.setUpperBound(max);
							g.recalculate();
							patterns.add(g);
						}
					}
				}
			}
		}
		return patterns;
	}


	

}
