/*
 * Holds the general-tab fields of a box drawing's Swing properties dialog. onInit builds the
 * general panel: a description pane in row 0, then the rounded, horizontal-divider and
 * vertical-divider checkboxes below it, seeded from the box's BoxDrawing settings. onBeforeApply
 * writes the three flags back. Both steps depend on the COMMENTARY feature: without it, onInit
 * returns before creating the panel or the checkboxes, and onBeforeApply then finds them null and
 * writes nothing.
 */
package app.chart.settings2;

import app.draw.BoxComponent;
import app.drawing2.BoxDrawing;
import app.layout.UiUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * Swing properties dialog of a box drawing: the general tab holds the rounded corners and the two
 * divider flags, written back on apply.
 */
public final class CommentaryGeneralPanel extends ComponentPropertiesDialog2 {
  /**
   * These stay null when the COMMENTARY feature is missing. All three are created together, so
   * onBeforeApply checks only roundedCheck.
   */
  private JCheckBox roundedCheck, horizontalDividerCheck, verticalDividerCheck;

  public CommentaryGeneralPanel(BoxComponent comp) {
    super(comp);
  }

  @Override
  protected final void onInit() {
    if (!Entitlements.hasFeature(Feature.COMMENTARY)) return;
    BoxDrawing d = ((BoxComponent)component).getSettings();
    generalPanel = new JPanel(new GridBagLayout());
    generalPanel.setOpaque(false);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.BOTH;
    JEditorPane pane = ComponentFactory.createEditorPane();
    pane.setText(Messages.getString("MSG_COMPONENT_GENERAL", component.getTypeName()));
    // The pane's preferred size is computed from the inherited height field.
    pane.setPreferredSize(UiUtil.computePreferredSize(pane, height));
    generalPanel.add(pane, c);
    // The left inset is set only after the pane is added, so only the checkboxes are indented by
    // 15.
    c.insets.left = 15;
    roundedCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_ROUNDED"), d.isRounded());
    horizontalDividerCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_HORIZONTAL_DIVIDER"), d.isShowHorizontalDivider());
    verticalDividerCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_VERTICAL_DIVIDER"), d.isShowVerticalDivider());
    // gridy is incremented before each add, so the checkboxes fill rows 1 to 3 below the pane in
    // row 0, in array order.
    for (JCheckBox box : new JCheckBox[] {roundedCheck, horizontalDividerCheck, verticalDividerCheck}) {
      c.gridy++;
      generalPanel.add(box, c);
    }
  }

  @Override
  protected final void onBeforeApply() {
    // Guards against apply running when onInit stopped early for lack of the feature.
    if (roundedCheck == null) return;
    BoxDrawing d = ((BoxComponent)component).getSettings();
    d.setRounded(roundedCheck.isSelected());
    d.setShowHorizontalDivider(horizontalDividerCheck.isSelected());
    d.setShowVerticalDivider(verticalDividerCheck.isSelected());
  }
}
