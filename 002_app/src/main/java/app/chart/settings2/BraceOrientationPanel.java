/*
 * Swing settings panel for a brace drawing's type and orientation. When the COMMENTARY feature is
 * available, onInit builds a description pane above an indented two-row grid of labelled combos,
 * preset from the component's BraceDrawing settings. onBeforeApply writes the chosen enum values
 * back to those settings.
 */
package app.chart.settings2;

import app.draw.BraceComponent;
import app.drawing2.BraceDrawing;
import app.layout.UiUtil;
import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.BraceType;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class BraceOrientationPanel extends ComponentPropertiesDialog2 {
  /**
   * Both combos stay null when onInit returns early for a missing entitlement, and onBeforeApply
   * relies on that to skip writing.
   */
  private JComboBox braceTypeCombo, orientationCombo;

  public BraceOrientationPanel(BraceComponent comp) {
    super(comp);
  }

  @Override
  protected final void onInit() {
    // Without the feature nothing is built: generalPanel is not assigned here and the combo fields
    // stay null.
    if (!Entitlements.hasFeature(Feature.COMMENTARY)) return;

    generalPanel = new JPanel(new GridBagLayout());
    generalPanel.setOpaque(false);
    BraceComponent component = (BraceComponent)this.component;
    BraceDrawing d = component.getSettings();
    GridBagConstraints c = new GridBagConstraints();
    c.gridx=0;
    c.gridy=0;
    c.fill=GridBagConstraints.NONE;
    c.anchor=GridBagConstraints.WEST;
    c.gridwidth=1;
    c.weightx=0;
    c.insets.bottom=0;

    // The pane spans three columns. The next row, at width 1 with a 15-pixel left inset, holds the
    // indented grid p1.
    c.gridwidth=3;
    JEditorPane pane = ComponentFactory.createEditorPane();
    pane.setText(Messages.getString("MSG_COMPONENT_GENERAL", component.getTypeName()));
    pane.setPreferredSize(UiUtil.computePreferredSize(pane, height));
    generalPanel.add(pane, c);

    c.gridwidth=1;
    c.gridy++;
    JPanel p1 = new JPanel(new GridBagLayout());
    p1.setOpaque(false);
    c.insets.left=15;
    generalPanel.add(p1, c);

    // Each combo lists all values of its enum and starts on the drawing's current value.
    braceTypeCombo = ComponentFactory.createComboBox(BraceType.values());
    braceTypeCombo.setSelectedItem(d.getBraceType());
    orientationCombo = ComponentFactory.createComboBox(Orientation.values());
    orientationCombo.setSelectedItem(d.getOrientation());
    
    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridx=0;
    c2.gridy=0;
    c2.anchor=GridBagConstraints.WEST;
    c2.insets.bottom=2;
    c2.insets.right=5;
    c2.insets.left=0;
    c2.fill=GridBagConstraints.BOTH;

    c2.gridx=0;
    c2.anchor=GridBagConstraints.EAST;
    p1.add(ComponentFactory.createTitleLabel(Messages.getString("LBL_TYPE"), true), c2);
    
    c2.gridx++;
    c2.anchor=GridBagConstraints.WEST;
    c2.insets.left=5;
    p1.add(braceTypeCombo, c2);

    // The second row repeats the layout of the first, with a right-aligned label in column 0 and
    // the combo in column 1.
    c2.gridy++;
    c2.gridx=0;
    c2.anchor=GridBagConstraints.EAST;
    p1.add(ComponentFactory.createTitleLabel(Messages.getString("LBL_ORIENTATION"), true), c2);
    
    c2.gridx++;
    c2.anchor=GridBagConstraints.WEST;
    c2.insets.left=5;
    p1.add(orientationCombo, c2);
  }

  @Override
  protected final void onBeforeApply() {
    // A null braceTypeCombo means onInit stopped at the entitlement check, so there is nothing to
    // apply.
    if (braceTypeCombo == null) return;
    BraceDrawing d = ((BraceComponent)component).getSettings();
    d.setBraceType((BraceType)braceTypeCombo.getSelectedItem());
    d.setOrientation((Orientation)orientationCombo.getSelectedItem());
  }
}
