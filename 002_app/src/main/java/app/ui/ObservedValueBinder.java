/*
 * Tracks which CompositeGraphView a property currently holds and keeps listenerChangeListener
 * attached to that view only. The onChange callback runs whenever the held view reports a
 * selection change, and also when the property switches to a non-null view. Call release when
 * done, because the listeners stay registered until then.
 */
package app.ui;

import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import app.api.SelectionListener;
import app.chart.CompositeGraphView;
import app.chart.Graph;

/**
Class that observes a CompositeGraphView property value and listens for selection changes on its graphs.
*/
public final class ObservedValueBinder 
{
   private Runnable onChange;
   private ObjectProperty valueProperty;
   
   public ObservedValueBinder(ObjectProperty dataModelProperty, Runnable onChange)
   {
      this.valueProperty = dataModelProperty;
      // Both listener fields are assigned by their initializers before this constructor body runs,
      // so they are non-null here even though they are declared further down.
      this.valueProperty.addListener(valueChangeListener);
      this.onChange = onChange;
      if (this.valueProperty.get() != null)
      {
         ((CompositeGraphView) this.valueProperty.get()).addSelectionListener(listChangeListener);
      }
   }
   
   public final void release()
   {
      // Detaches from both the property and the current view; onChange is not run.
      if (valueProperty == null) return;
      valueProperty.removeListener(valueChangeListener);
      if (valueProperty.get() != null)
      {
         // remove all previous list listeners
         ((CompositeGraphView) valueProperty.get()).removeSelectionListener(listChangeListener);
      }
   }
  
   public final List getItemList()
   {
      // Returns null while no view is held, so callers must check for it.
      if (valueProperty.get() == null) return null;
      return ((CompositeGraphView) valueProperty.get()).getGraphComponents();
   }
   
   public final CompositeGraphView getCurrentValue() {return (CompositeGraphView) valueProperty.get();} 
  
   private SelectionListener listChangeListener = (list) -> {onChange.run();};


   /**
    * Moves the selection listener from the old view to the new one so that at most one view
    * notifies. Clearing the property to null does not run onChange.
    */
   private ChangeListener valueChangeListener = (ChangeListener<CompositeGraphView>) (ov, oldValue, newValue) -> 
   {
      if (oldValue != null)
      {
         oldValue.removeSelectionListener(listChangeListener);
      }
      if (newValue != null)
      {
         // the view also hands the listener to the graphs added later
         newValue.addSelectionListener(listChangeListener);
         onChange.run();
      }
   };
}
