/*
 * Builds a Swing panel for a FibBars component with a heading message and two combo boxes, one for
 * the ratio style and one for label alignment. Both values are written back to the bars' drawing
 * data before apply. Nothing is built without GENERAL_COMPONENTS or full access, and onBeforeApply
 * then returns early because the combos stay null.
 */
package app.chart.settings2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.RatioStyle;
import com.melsanex.platform.sdk.common.NVP;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import app.drawing2.FibBarDrawing;
import app.layout.UiUtil;
import drawings.FibBars;

/** Settings for fib bars. */
public final class GeneralComponentsPanel extends ComponentPropertiesDialog2 {
  private JComboBox ratioStyleCombo;
  private JComboBox labelAlignCombo;

  public GeneralComponentsPanel(FibBars component) {
    super(component);
  }

  @Override
  protected void onInit() {
    if (!com.melsanex.platform.common.Entitlements.hasFeature(Enums.Feature.GENERAL_COMPONENTS)
            && !com.melsanex.platform.common.Entitlements.isFullAccess())
      return;

    generalPanel = new JPanel(new GridBagLayout());
    generalPanel.setOpaque(false);
    FibBars bars = (FibBars) component;
    FibBarDrawing fibData = bars.getFibData();

    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = 1;
    c.weightx = 0;
    c.insets.bottom = 0;
    c.gridwidth = 3;
    JEditorPane msg = com.melsanex.platform.common.ComponentFactory.createEditorPane();
    msg.setText(Messages.getString("MSG_COMPONENT_GENERAL", bars.getTypeName()));
    msg.setPreferredSize(UiUtil.computePreferredSize(msg, height));
    generalPanel.add(msg, c);
    c.gridwidth = 1;
    c.gridy++;

    JPanel rowPanel = new JPanel(new GridBagLayout());
    rowPanel.setOpaque(false);
    c.insets.left = 15;
    generalPanel.add(rowPanel, c);

    // ratioStyle ends as the entry whose key matches the drawing's ratio style, or the first entry
    // if none matches, and stays null if there are no styles. Example: with keys iterated as A, B,
    // C and style B, A is taken first as the fallback, B then replaces it, and C is skipped.
    NVP ratioStyle = null;
    List<NVP> styles = new ArrayList<>();
    for (String key : ChartDefaults.getRatioStyles().keySet()) {
      RatioStyle s = ChartDefaults.getRatioStyles().get(key);
      // Each NVP pairs the style's display name with its map key; the key is the value written
      // back on apply.
      NVP nvp = new NVP(s.getName(), key);
      if (ratioStyle == null || CommonUtils.isEqual((Object) key, (Object) fibData.getRatioStyle())) ratioStyle = nvp;
      styles.add(nvp);
    }
    ratioStyleCombo = com.melsanex.platform.common.ComponentFactory.createComboBox(styles.toArray());
    ratioStyleCombo.setSelectedItem(ratioStyle);
    labelAlignCombo =
        com.melsanex.platform.common.ComponentFactory.createComboBox(new Enums.Align[] {Enums.Align.TOP, Enums.Align.MIDDLE, Enums.Align.BOTTOM});
    labelAlignCombo.setSelectedItem(fibData.getAlign());

    // The inner grid puts each right-aligned label in column 0 and its combo in column 1, one row
    // per setting.
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.EAST;
    c.insets.bottom = 2;
    c.insets.left = 5;
    rowPanel.add(com.melsanex.platform.common.ComponentFactory.createLabel(Messages.getString("LBL_RATIO_STYLE"), true), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    rowPanel.add(ratioStyleCombo, c);
    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    rowPanel.add(com.melsanex.platform.common.ComponentFactory.createLabel(Messages.getString("LBL_LABEL_ALIGN"), true), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    rowPanel.add(labelAlignCombo, c);
  }

  @Override
  protected void onBeforeApply() {
    // onInit creates both combos together, so this one null check covers both.
    if (ratioStyleCombo == null) return;
    FibBarDrawing fibData = ((FibBars) component).getFibData();
    fibData.setRatioStyle(
        ((NVP) ratioStyleCombo.getSelectedItem()).getValue());
    fibData.setAlign(
        (Enums.Align) labelAlignCombo.getSelectedItem());
  }
}
