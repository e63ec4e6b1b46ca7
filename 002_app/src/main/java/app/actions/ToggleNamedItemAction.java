/*
 * Toggle action that adds or removes a named item on the owning analysis host. Its selected state
 * always tracks whether the host holds that item.
 */
package app.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;

public final class ToggleNamedItemAction extends ChartAction {
   private String name;

   public ToggleNamedItemAction(Object o, String name) {
      super(o, ChartActions.OPEN_ANALYSIS_FILE);
      String shortName = name;
      this.putValue("Name", shortName);
      this.setDescription(name);
      this.name = name;
      // A null owner leaves the selection at its default until a refresh runs with an owner; reset
      // itself needs a non-null owner.
      if (this.getOwner() != null) {
         this.setSelected(((AnalysisHost)this.getOwner()).hasItem(this.name));
      }

   }

   @Override
   public final void reset() {
      AnalysisHost view = (AnalysisHost)this.getOwner();
      if (view.hasItem(this.name)) {
         view.removeItem(this.name);
      } else {
         // New items are added against the host's current instrument.
         view.addItem(view.getInstrument(), this.name);
      }

      view.revalidate();
      // Selection is re-read from the host after the change rather than flipped, so it matches the
      // host even if the add or remove had no effect.
      this.setSelected(view.hasItem(this.name));
   }

   @Override
   public final void refresh() {
      super.refresh();
      if (this.getOwner() != null) {
         this.setSelected(((AnalysisHost)this.getOwner()).hasItem(this.name));
      }

   }
}
