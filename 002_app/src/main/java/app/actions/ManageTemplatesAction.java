/*
 * Saves the current chart as a template, subject to entitlements. Users without template
 * entitlement get no response.
 */
package app.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.analysis.ui.ManageTemplatesDialog;
import app.analysis.ui.SaveTemplateDialog;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ChartTemplate;

public final class ManageTemplatesAction extends ChartAction {
   public ManageTemplatesAction(Object o) {
      super(o, ChartActions.SAVE_AS_TEMPLATE);
   }

   @Override
   public final void reset() {
      if (Entitlements.hasTemplates()) {
         // Basic-only users may save while fewer than two templates exist. With 2 already stored,
         // they see the limit message and are then shown the manage dialog instead. Users without
         // the basic-only limit always get the save dialog.
         if (!Entitlements.hasBasicTemplatesOnly() || ChartTemplate.getAll().size() < 2) {
            SaveTemplateDialog dialog = new SaveTemplateDialog(this.getChartPanel());
            dialog.setVisible(true);
         } else {
            MOptionPane.showMessageDialog(this.getContainer(), Messages.getString("MSG_MAX_TEMPLATES_REACHED"), Messages.getString("TITLE_MAX_TEMPLATES_REACHED"), 2);
            ManageTemplatesDialog dialog = new ManageTemplatesDialog(this.getContainer());
            dialog.setVisible(true);
         }
      }
   }
}
