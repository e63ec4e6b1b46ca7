/*
 * Keeps a toggle's value in step with a predicate evaluated on a property's current graph view.
 * The value is recomputed on each property change, and a null view gives false.
 */
package app.chart;

import actions.ToggleActionProperty;

import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;

/**
 * Toggle action property whose value follows a predicate on the current CompositeGraphView.
 */
public final class SelectionBinding extends ToggleActionProperty {
    private ObjectProperty property;
    private SelectedPredicate selectedPredicate;

    public SelectionBinding(ObjectProperty property, SelectedPredicate selectedPredicate) {
        this.property=property;
        this.selectedPredicate=selectedPredicate;
        // The listener field is initialised before this constructor body runs, so it is non-null
        // here. The notifyChanged call sets the first value without waiting for a change.
        this.property.addListener(changeListener);
        notifyChanged();
    }

    private ChangeListener changeListener=(prop, oldValue, newValue)->notifyChanged();

    @Override
	public final void refresh() {
        // Removes the same listener instance that was added, so no further changes re-evaluate the
        // predicate.
        property.removeListener(changeListener);
        unbind();
    }

    @Override
	public final void notifyChanged() {
        CompositeGraphView graph=(CompositeGraphView)property.get();
        set(graph==null?false:selectedPredicate.selected(graph));
    }
}
