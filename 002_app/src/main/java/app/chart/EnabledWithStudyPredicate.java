package app.chart;

import app.api.InteractiveItem;

/**
 * Predicate function for the enabled state of a toggle action property.
 */
public interface EnabledWithStudyPredicate {
    /**
     * The graph is the binder's current value, which is not null-checked before this call.
     */
    boolean enabled(CompositeGraphView graph, InteractiveItem study);
}
