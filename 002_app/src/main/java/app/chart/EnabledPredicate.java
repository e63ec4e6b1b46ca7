package app.chart;

/**
 * Predicate function for the enabled state of a toggle action property.
 */
public interface EnabledPredicate {
    /**
     * EnabledBinding only calls this with a non-null graph.
     */
    boolean enabled(CompositeGraphView cgv);
}
