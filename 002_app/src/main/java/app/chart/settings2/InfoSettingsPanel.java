/*
 * Builds the Swing general settings panel for a Polygon2 drawing and writes its single option
 * back. onInit puts a descriptive text pane above a nested grid panel that holds one show-info
 * checkbox, seeded from the underlying polygon's current flag. onBeforeApply copies the checkbox
 * state onto that same polygon. Both methods reach the polygon the same way, through the
 * component's getPolygon.
 */
package app.chart.settings2;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;

import app.action.ChartActions;
import app.drawing.Polygon2;
import app.layout.UiUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class InfoSettingsPanel extends ComponentPropertiesDialog2 {
   private JCheckBox showInfoBox;

   public InfoSettingsPanel(Polygon2 c) {
      super(c);
   }

   @Override
   protected final void onInit() {
      // Either feature is enough to build the panel. With neither, this method creates no
      // generalPanel and no checkbox, and the null check in onBeforeApply depends on that.
      if (!Entitlements.hasFeature(Feature.COMMENTARY) && !Entitlements.hasFeature(Feature.GENERAL_COMPONENTS)) {
         return;
      }
      this.generalPanel = new JPanel(new GridBagLayout());
      this.generalPanel.setOpaque(false);
      Polygon2 comp = (Polygon2)this.component;
      // The fully qualified name is needed because app.drawing.Polygon2 is already imported. The
      // drawing holds a separate app.drawing2.Polygon2 that carries the show-info setting.
      app.drawing2.Polygon2 polygon = comp.getPolygon();
      GridBagConstraints gc = new GridBagConstraints();
      gc.gridx = 0;
      gc.gridy = 0;
      gc.fill = 0;
      // Anchor 17 is GridBagConstraints.WEST and fill 0 is NONE. The gridwidth of 1 is overwritten
      // by 3 a few lines below, so the text pane spans three columns.
      gc.anchor = 17;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.insets.bottom = 0;
      gc.gridwidth = 3;
      JEditorPane pane = ComponentFactory.createEditorPane();
      pane.setText(Messages.getString("MSG_COMPONENT_GENERAL", comp.getTypeName()));
      pane.setPreferredSize(UiUtil.computePreferredSize(pane, this.height));
      this.generalPanel.add(pane, gc);
      // Back to one column on the next row, so the nested panel sits under the text and is
      // indented 15 pixels by the left inset.
      gc.gridwidth = 1;
      ++gc.gridy;
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      gc.insets.left = 15;
      this.generalPanel.add(panel, gc);
      this.showInfoBox = ComponentFactory.createCheckBox("", polygon.getShowInfo());
      GridBagConstraints gcp = new GridBagConstraints();
      gcp.gridx = 0;
      gcp.gridy = 0;
      gcp.anchor = 17;
      gcp.insets.bottom = 2;
      gcp.insets.right = 5;
      gcp.insets.left = 0;
      // Fill 1 is BOTH. These constraints are passed to addCheckBox, which places the box together
      // with its label key and chart action.
      gcp.fill = 1;
      gcp.gridwidth = 2;
      this.addCheckBox(gcp, panel, this.showInfoBox, "LBL_SHOW_INFO", ChartActions.SHOW_INFO);
   }

   @Override
   protected final void onBeforeApply() {
      // Without the entitlement, onInit returned early and the checkbox was never created, so
      // there is nothing to write.
      if (showInfoBox == null) return;
      Polygon2 comp = (Polygon2)this.component;
      app.drawing2.Polygon2 polygon = comp.getPolygon();
      polygon.setShowInfo(this.showInfoBox.isSelected());
   }
}
