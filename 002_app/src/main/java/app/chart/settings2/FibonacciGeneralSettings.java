/*
 * Swing counterpart of the Fibonacci general page for a PriceRange. When ADV_FIBONACCI or
 * GENERAL_COMPONENTS is present, onInit builds a header message and a nested panel holding four
 * check boxes that start from the range's FibPriceRange data. onBeforeApply writes the four box
 * states back to that data. Without either feature, onInit builds nothing and the boxes stay null,
 * which onBeforeApply checks before touching them.
 */
package app.chart.settings2;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.action.ChartActions;
import app.drawing.PriceRange;
import app.drawing2.FibPriceRange;
import app.layout.UiUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class FibonacciGeneralSettings extends ComponentPropertiesDialog2 {
  private JCheckBox showInfoBox, extendBox, guidesBox, srcLinesBox;

  /*
   * Constructor 
   */
  public FibonacciGeneralSettings(PriceRange c) {
    super(c, 500);
  }

  @Override
  protected final void onInit() {
    if(!Entitlements.hasFeature(Feature.ADV_FIBONACCI) && !Entitlements.hasFeature(Feature.GENERAL_COMPONENTS)) return;
    generalPanel=new JPanel(new GridBagLayout());
    generalPanel.setOpaque(false);

    GridBagConstraints gbc=new GridBagConstraints();
    gbc.gridx=0;
    gbc.gridy=0;
    gbc.fill=GridBagConstraints.BOTH;
    gbc.anchor=GridBagConstraints.WEST;
    gbc.gridwidth=1;
    gbc.weightx=0;
    gbc.insets.bottom=0;
    // The header spans three columns. gridwidth then returns to 1 and gridy moves to the next row,
    // where the nested panel is indented 15 pixels.
    gbc.gridwidth=3;
    JEditorPane label=ComponentFactory.createEditorPane();
    label.setText(Messages.getString("MSG_COMPONENT_GENERAL", component.getTypeName()));
    label.setPreferredSize(UiUtil.computePreferredSize(label, height));
    generalPanel.add(label, gbc);
    gbc.gridwidth=1;
    gbc.gridy++;

    JPanel panel=new JPanel(new GridBagLayout());
    panel.setOpaque(false);

    gbc.insets.left=15;
    generalPanel.add(panel, gbc);

    PriceRange c=(PriceRange)component;
    FibPriceRange data=c.getData();

    // The boxes get empty text. The message key for each box is passed separately to addCheckBox,
    // together with a ChartActions constant.
    showInfoBox=ComponentFactory.createCheckBox("", data.getShowInfo());
    extendBox=ComponentFactory.createCheckBox("", data.getExtended());
    guidesBox=ComponentFactory.createCheckBox("", data.getShowGuides());
    srcLinesBox=ComponentFactory.createCheckBox("", data.getShowSource());

    GridBagConstraints gbc2=new GridBagConstraints();
    gbc2.gridx=0;
    gbc2.gridy=0;
    gbc2.anchor=GridBagConstraints.WEST;
    gbc2.insets.bottom=2;
    gbc2.insets.right=5;
    gbc2.insets.left=0;
    gbc2.fill=GridBagConstraints.BOTH;
    // With gridwidth 2, each box entry spans two columns of the nested grid. The same gbc2 is
    // handed to every addCheckBox call, so that call receives the constraints state from one row
    // to the next.
    gbc2.gridwidth=2;

    addCheckBox(gbc2, panel, showInfoBox, "LBL_SHOW_INFO", ChartActions.SHOW_INFO);
    addCheckBox(gbc2, panel, extendBox, "LBL_EXTEND", ChartActions.EXTEND);
    addCheckBox(gbc2, panel, guidesBox, "LBL_SHOW_GUIDES", ChartActions.SHOW_GUIDES);
    addCheckBox(gbc2, panel, srcLinesBox, "LBL_SHOW_SRC_LINES", ChartActions.SHOW_SOURCE_LINE);
  }

  @Override
  protected final void onBeforeApply() {
    if (showInfoBox == null) return;
    PriceRange c=(PriceRange)component;
    FibPriceRange data=c.getData();

    data.setShowInfo(showInfoBox.isSelected());
    data.setExtended(extendBox.isSelected());
    data.setShowGuides(guidesBox.isSelected());
    data.setShowSource(srcLinesBox.isSelected());
  }

}
