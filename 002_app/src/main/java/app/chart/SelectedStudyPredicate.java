package app.chart;

import app.api.InteractiveItem;

/**
 * Predicate function for the selected state of a toggle action property.
 */
public interface SelectedStudyPredicate {
    /**
     * This is only called for non-null items that have a style.
     */
    boolean selected(InteractiveItem item);
}
