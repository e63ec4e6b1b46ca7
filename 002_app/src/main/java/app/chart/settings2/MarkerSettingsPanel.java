/*
 * Builds the Swing general settings panel for a marker and writes the chosen values back into its
 * Marker2 data. onInit is gated on the commentary feature. It lays out a text pane over a nested
 * grid of three label/combo rows (type, size, orientation), each combo listing every value of its
 * enum and preselected from the marker data. A MarkerTypeListener on the type combo calls
 * updateOrientationEnabled on each new selection. The same method runs once at the end of onInit
 * to set the initial state. onBeforeApply copies each combo's selection into the marker data and
 * skips any combo that was never created.
 */
package app.chart.settings2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.MarkerType;
import com.melsanex.platform.common.Enums.Size;
import com.melsanex.platform.common.Messages;

import app.drawing2.Marker2;
import app.layout.UiUtil;
import app.markers.MarkerComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class MarkerSettingsPanel extends ComponentPropertiesDialog2 {
   private JComboBox markerTypeBox;
   private JComboBox sizeBox;
   private JComboBox orientationBox;

   public MarkerSettingsPanel(MarkerComponent component) {
      super(component);
   }

   @Override
   protected final void onInit() {
      if (!Entitlements.hasFeature(Feature.COMMENTARY)) {
         return;
      }
      this.generalPanel = new JPanel(new GridBagLayout());
      this.generalPanel.setOpaque(false);
      // The cast holds because the constructor accepts only a MarkerComponent.
      Marker2 markerData = ((MarkerComponent)component).getMarkerData();
      GridBagConstraints gc = new GridBagConstraints();
      gc.gridx = 0;
      gc.gridy = 0;
      gc.fill = 0;
      gc.anchor = 17;
      gc.gridwidth = 1;
      gc.weightx = 0.0D;
      gc.insets.bottom = 0;
      // The gridwidth of 1 above is overwritten here, so the text pane spans three columns.
      gc.gridwidth = 3;
      JEditorPane pane = ComponentFactory.createEditorPane();
      pane.setText(Messages.getString("MSG_COMPONENT_GENERAL", ((MarkerComponent)component).getTypeName()));
      pane.setPreferredSize(UiUtil.computePreferredSize(pane, this.height));
      this.generalPanel.add(pane, gc);
      gc.gridwidth = 1;
      ++gc.gridy;
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      gc.insets.left = 15;
      this.generalPanel.add(panel, gc);
      this.markerTypeBox = ComponentFactory.createComboBox(MarkerType.values());
      this.markerTypeBox.setSelectedItem(markerData.getMarkerType());
      this.sizeBox = ComponentFactory.createComboBox(Size.values());
      this.sizeBox.setSelectedItem(markerData.getSize());
      this.orientationBox = ComponentFactory.createComboBox(Orientation.values());
      this.orientationBox.setSelectedItem(markerData.getOrientation());
      // Registered after the combos are seeded, so the preselection above fires no event. The
      // initial enabled state comes from the call at the end of onInit instead.
      this.markerTypeBox.addItemListener(new MarkerTypeListener(this));
      GridBagConstraints gcp = new GridBagConstraints();
      gcp.gridx = 0;
      gcp.gridy = 0;
      gcp.anchor = 17;
      gcp.insets.bottom = 2;
      gcp.insets.right = 5;
      gcp.insets.left = 0;
      gcp.fill = 1;
      gcp.gridx = 0;
      // Each row puts its label in column 0 anchored 13 (EAST), so it sits right-aligned against
      // its field. The field goes in column 1, anchored 17 (WEST) with a 5-pixel left gap. gridy
      // advances per row and gridx resets to 0.
      gcp.anchor = 13;
      panel.add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), true), gcp);
      ++gcp.gridx;
      gcp.anchor = 17;
      gcp.insets.left = 5;
      panel.add(this.markerTypeBox, gcp);
      ++gcp.gridy;
      gcp.gridx = 0;
      gcp.anchor = 13;
      panel.add(ComponentFactory.createLabel(Messages.getString("LBL_SIZE"), true), gcp);
      ++gcp.gridx;
      gcp.anchor = 17;
      gcp.insets.left = 5;
      panel.add(this.sizeBox, gcp);
      ++gcp.gridy;
      gcp.gridx = 0;
      gcp.anchor = 13;
      panel.add(ComponentFactory.createLabel(Messages.getString("LBL_ORIENTATION"), true), gcp);
      ++gcp.gridx;
      gcp.anchor = 17;
      gcp.insets.left = 5;
      panel.add(this.orientationBox, gcp);
      // Must run after both markerTypeBox and orientationBox exist, because it reads the first and
      // enables the second.
      this.updateOrientationEnabled();
   }

   // Orientation only applies to arrow and triangle markers
   final void updateOrientationEnabled() {
      MarkerType type = (MarkerType)this.markerTypeBox.getSelectedItem();
      // For example, TRIANGLE enables the box and any other type disables it. A disabled box keeps
      // its selection, and onBeforeApply still writes that selection back.
      this.orientationBox.setEnabled(CommonUtils.contains(type, MarkerType.ARROW, MarkerType.TRIANGLE));
   }

   @Override
   protected final void onBeforeApply() {
      Marker2 markerData = ((MarkerComponent)component).getMarkerData();
      // These null checks cover onInit returning early without the commentary feature, which
      // leaves all three combos unset.
      if (this.markerTypeBox != null) {
         markerData.setMarkerType((MarkerType)this.markerTypeBox.getSelectedItem());
      }

      if (this.sizeBox != null) {
         markerData.setSize((Size)this.sizeBox.getSelectedItem());
      }

      if (this.orientationBox != null) {
         markerData.setOrientation((Orientation)this.orientationBox.getSelectedItem());
      }

   }
}
