/*
 * Builds a Swing panel for a Fibonacci expansion component, holding a heading message and a
 * show-info check box, and copies the box into the expansion settings before apply. Nothing is
 * built when neither ADV_FIBONACCI nor BASIC_COMPONENTS is available; showInfo then stays null,
 * which onBeforeApply checks for.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.ExpansionComponent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import app.drawing2.Expansion;
import app.layout.UiUtil;

/** Component settings for fib expansion. */
public final class FibonacciInfoPanel extends ComponentPropertiesDialog2 {
  private JCheckBox showInfo;

  public FibonacciInfoPanel(ExpansionComponent component) {
    super(component);
  }

  @Override
  protected void onInit() {
    if (!com.melsanex.platform.common.Entitlements.hasFeature(Enums.Feature.ADV_FIBONACCI)
            && !com.melsanex.platform.common.Entitlements.hasFeature(Enums.Feature.BASIC_COMPONENTS))
      return;

    generalPanel = new JPanel(new GridBagLayout());
    generalPanel.setOpaque(false);
    ExpansionComponent bars = (ExpansionComponent) component;
    Expansion fibData = bars.getSettings();

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = 1;
    c.weightx = 0;
    c.insets.bottom = 0;
    // gridwidth is set twice; the final 3 lets the message span three columns before gridwidth
    // goes back to 1 for the next row.
    c.gridwidth = 3;
    JEditorPane msg = com.melsanex.platform.common.ComponentFactory.createEditorPane();
    msg.setText(Messages.getString("MSG_COMPONENT_GENERAL", bars.getTypeName()));
    msg.setPreferredSize(UiUtil.computePreferredSize(msg, height));
    generalPanel.add(msg, c);
    c.gridwidth = 1;
    c.gridy++;

    JPanel propsPanel = new JPanel(new GridBagLayout());
    propsPanel.setOpaque(false);
    // The inner panel sits on the next row, indented 15 pixels from the left.
    c.insets.left = 15;
    generalPanel.add(propsPanel, c);
    
    // Fresh constraints for the inner panel's own grid, starting again at its first cell with a
    // 2-pixel bottom and 5-pixel right gap.
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets.bottom = 2;
    c.insets.right = 5;
    c.insets.left = 0;
    c.fill = GridBagConstraints.BOTH;
    c.gridwidth = 2;

    showInfo = com.melsanex.platform.common.ComponentFactory.createCheckBox("", fibData.isShowInfo());
    addCheckBox(c, propsPanel, showInfo, "LBL_SHOW_INFO", app.action.ChartActions.SHOW_INFO);
  }

  @Override
  protected void onBeforeApply() {
    Expansion fibData = ((ExpansionComponent) component).getSettings();
    // showInfo is null when onInit returned early, and in that case nothing is written.
    if (showInfo != null) fibData.setShowInfo(showInfo.isSelected());
  }
}
