/*
 * Sorts figures so those with a higher degree come first and those with a null degree come last.
 */
package app.chart;

import app.wave.ElliottWaveFigure;

import java.util.Comparator;

/**
 * Orders two ElliottWaveFigures by degree, higher degrees first.
 * 
 * @see ElliottWaveFigure
 */
final class LayerPriorityComparator implements Comparator {
    LayerPriorityComparator(Graph _g) {}

    @Override
	public final int compare(Object a1, Object a2) {
        ElliottWaveFigure o1=(ElliottWaveFigure)a1, o2=(ElliottWaveFigure)a2;
        if(o1==o2) return 0;
        // Returns 0 when both degrees are the same reference, including both null. Otherwise it
        // returns −1 only when o1's degree is non-null and either o2's is null or o1's is higher.
        if(o1.getDegree()==o2.getDegree()) return 0;
        if(o1.getDegree()!=null) {
            if(o2.getDegree()==null) return -1;
            if(o1.getDegree().isHigher(o2.getDegree())) return -1;
        }
        return 1;
    }
}
