/*
 * Provides a graphic-only Save All button whose enabled state is recomputed whenever the selected
 * view changes or the selected view's modified flag changes. A private property is bound to the
 * caller's property, and the button listens for both kinds of change through itself as a
 * ChangeListener.
 */
package app.ui;

import com.melsanex.platform.common.Enums.Action;

import app.chart.CompositeGraphView;
import app.drawing2.AnalysisRegistry;
import app.layout.Refreshable;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;

public final class SaveAllButton extends Button implements Refreshable, ChangeListener
{
   /**
    * This is a private copy, so that refresh can unbind it and drop the view listener without
    * touching the caller's property.
    */
   private ObjectProperty selectedProperty = new SimpleObjectProperty(null);

   
   public SaveAllButton(ObjectProperty selectedProperty)
   {
      super();
      setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
      setGraphic(Action.SAVE_ALL.getGraphic());
      // The listener is registered before the bind below, so the binding's initial value is seen
      // as a change: the first view gets the modified listener and the disabled state is computed
      // once.
      this.selectedProperty.addListener((ChangeListener<CompositeGraphView>)(ov, oView, nView) -> 
      {
         if (oView != null)
            oView.modifiedProperty().removeListener(this);
         
         if (nView != null)
            nView.modifiedProperty().addListener(this);
         
         updateDisabledState();
      });
      this.selectedProperty.bind(selectedProperty);
   }

   
   private void updateDisabledState() 
   {
      // The enabled state depends only on whether AnalysisRegistry reports a running analysis. The
      // modified flag only triggers the recheck.
      boolean running = AnalysisRegistry.anyRunning();
      
      setDisable(!running);
   }

   @Override
   public final void refresh() 
   {
      // Detaches the button from the current view and from the caller's property. Later changes to
      // either are no longer seen.
      CompositeGraphView oView = (CompositeGraphView) selectedProperty.get();
      if (oView != null) 
         oView.modifiedProperty().removeListener(this);
      selectedProperty.unbind();
   }
   
   @Override
   public final void changed(ObservableValue value, Object oldValue, Object newValue) 
   {
      updateDisabledState();
   }
}
