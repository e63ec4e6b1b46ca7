/*
 * Orders SignalScore objects so that a higher normalized score comes first and, on equal scores,
 * the one with more entries comes first. Equal score and equal entry count compare as 0. Both
 * arguments are cast, so any other type throws ClassCastException.
 */
package rennovia;

import app.analysis.scoring.SignalScore;

import java.util.Comparator;

final class PatternOrderComparator implements Comparator {

	// *************************************************************************
	// Public Methods
	// *************************************************************************

	@Override
	public final int compare(Object o1, Object o2) {
		SignalScore t1 = (SignalScore) o1;
		SignalScore t2 = (SignalScore) o2;
		// Scores are compared with exact double equality, so a tiny difference decides the order
		// before the entry count is ever looked at.
		if (t1.getNormalizedScore() == t2.getNormalizedScore()) {
			if (t1.getEntriesList().size() < t2.getEntriesList().size()) {
				// More entries first
				return 1;
			} else if (t1.getEntriesList().size() > t2.getEntriesList().size()) {
				return -1;
			} else {
				return 0;
			}
		} else if (t1.getNormalizedScore() < t2.getNormalizedScore()) {
			// Higher score first
			return 1;
		} else {
			return -1;
		}
	}
	

}
