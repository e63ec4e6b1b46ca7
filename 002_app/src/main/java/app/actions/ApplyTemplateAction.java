/*
 * Applies one chart template to the active chart. When the user has template entitlement, reset
 * defers the work onto the Swing event queue. The queued code scans the chart's graphs to decide
 * whether existing content could be affected, and may ask the user in a dialog whether to
 * overwrite properties. It then hands the chart and that choice to the template. refresh keeps the
 * action's name and description in step with the template's name.
 */
package app.actions;

import app.chart.Graph;
import app.chart.ChartPanel2;
import app.action.ChartAction;
import app.action.ChartActions;
import app.api.InteractiveItem;
import app.data.PriceGraph;
import app.study.StudyWrapper;
import app.ui.OverwriteTemplatesDialog;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.ChartTemplate;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public final class ApplyTemplateAction extends ChartAction {
   private ChartTemplate template;

   public ApplyTemplateAction(Object owner, ChartTemplate template, KeyStroke accel) {
      super(owner, ChartActions.APPLY_TEMPLATE);
      this.template = template;
      if (accel != null) {
         this.addKeyStroke(accel);
      }

      // Sets the name and description before the action is first shown; this reads template, so
      // template must not be null.
      this.refresh();
   }

   @Override
   public final void reset() {
      if (Entitlements.hasTemplates()) {
         final ChartPanel2 graph = this.getDataSource();
         if (graph == null) {
            CommonUtils.AppLogger.warning("ApplyTemplateAction::execute() composite graph is null!");
         } else {
            // The lambda captures graph, which is why it is final; the scan and the dialog run
            // later on the event dispatch thread, not inside reset.
            SwingUtilities.invokeLater(() -> {
               // The overwrite question only matters when the chart holds studies or non-price graphs
               boolean hasStudies = false;
               // Iterates over copies of the item lists, so the scan works on a snapshot rather
               // than the live collections.
               Iterator i = (new ArrayList(graph.getItems())).iterator();

               while(i.hasNext()) {
                  Graph g = (Graph)i.next();
                  Graph ng;
                  if ((ng = g) != null) {
                     Iterator i2 = (new ArrayList(ng.getInteractiveItems())).iterator();

                     while(i2.hasNext()) {
                        InteractiveItem item = (InteractiveItem)i2.next();
                        if (item instanceof StudyWrapper) {
                           hasStudies = true;
                           break;
                        }
                     }

                     if (hasStudies) {
                        break;
                     }

                     // A graph that is not a price graph counts even without studies: a chart with
                     // one price graph and no study items leaves hasStudies false, while any
                     // non-price graph sets it true.
                     if (!(ng instanceof PriceGraph)) {
                        hasStudies = true;
                        break;
                     }
                  }
               }

               // Without studies, properties are never overwritten and no dialog is shown. With
               // studies, the default comes from ChartDefaults.isShowTitle, and the dialog appears
               // only when ChartDefaults.isShowFooter is true; the user's answer then replaces the
               // default.
               boolean overwriteProperties = false;
               if (hasStudies) {
                  overwriteProperties = ChartDefaults.isShowTitle();
                  if (ChartDefaults.isShowFooter()) {
                     OverwriteTemplatesDialog overwriteDialog = new OverwriteTemplatesDialog(graph);
                     overwriteDialog.setVisible(true);
                     // Cancelling returns before applyTemplate, so the chart is left untouched.
                     if (overwriteDialog.isCancelled()) {
                        return;
                     }

                     overwriteProperties = overwriteDialog.shouldOverwrite();
                  }
               }

               this.template.applyTemplate(graph, overwriteProperties);
               graph.getMainGraph().requestFocus();
            });
         }
      }
   }

   @Override
   public final void refresh() {
      super.refresh();
      this.setDescription(this.template.getName());
      String name = this.template.getName();
      this.putValue("Name", name);
      this.setEnabled(true);
   }
}
