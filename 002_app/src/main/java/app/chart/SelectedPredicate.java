package app.chart;

/**
 * Predicate function for the selected state of a toggle action property.
 */
public interface SelectedPredicate {
    /**
     * SelectionBinding never calls this with a null graph.
     */
    boolean selected(CompositeGraphView graph);
}
