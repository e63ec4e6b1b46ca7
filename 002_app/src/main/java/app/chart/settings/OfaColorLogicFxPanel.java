/*
 * Builds a JavaFX settings page that edits the OFA options held in OfaSettings: two percentage
 * spinners, a color-logic choice, and four groups (POC, cluster, value area, VWAP), each with buy,
 * sell and neutral colors plus an enable check box. initialize reads each current value from
 * OfaSettings into newly created controls and lays them out as labeled rows. updateEnabledState
 * greys out a group's colors when its check box is cleared. checkChanges compares the controls
 * with OfaSettings, and onDeactivate writes every control back. The controls are the page's only
 * state, so initialize must run before the other three methods, which dereference them.
 */
package app.chart.settings;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.OfaSettings;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.ui.FXColorMenuButton;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

public final class OfaColorLogicFxPanel extends Page {
  /**
   * Filled with every Enums.OFAColorLogic constant; its value is cast back to that type when
   * saved.
   */
  private ComboBox colorLogicCombo;
  private Spinner valueAreaSpinner;
  private Spinner clusterAreaSpinner;
  private CheckBox pocEnabledCheck;
  private CheckBox clusterEnabledCheck;
  private CheckBox valueEnabledCheck;
  private CheckBox vwapEnabledCheck;

  /**
   * Each of the four groups has three color buttons (buy, sell, neutral). The matching enabled
   * check box gates them, and each is saved to its own OfaSettings entry.
   */
  private FXColorMenuButton pocBuyColor;
  private FXColorMenuButton pocSellColor;
  private FXColorMenuButton pocNeutralColor;

  private FXColorMenuButton clusterBuyColor;
  private FXColorMenuButton clusterSellColor;
  private FXColorMenuButton clusterNeutralColor;

  private FXColorMenuButton valueBuyColor;
  private FXColorMenuButton valueSellColor;
  private FXColorMenuButton valueNeutralColor;

  private FXColorMenuButton vwapBuyColor;
  private FXColorMenuButton vwapSellColor;
  private FXColorMenuButton vwapNeutralColor;

  /**
   * Hands the owner dialog and two message keys to Page; no controls exist until initialize runs.
   */
  public OfaColorLogicFxPanel(SettingsDialog owner) {
    super(owner, "TITLE_OFA_COLOR_LOGIC", "MSG_OFA_COLOR_SETTINGS");
  }

  @Override
  protected final void initialize() {
    // Both spinners start at the stored percentage and receive identical .1, 100, .1 arguments, so
    // they behave alike.
    valueAreaSpinner = createDoubleSpinner(OfaSettings.getValueAreaPercent(), .1, 100, .1);
    clusterAreaSpinner = createDoubleSpinner(OfaSettings.getClusterAreaPercent(), .1, 100, .1);

    // Lists every constant and preselects the stored one.
    colorLogicCombo = createComboBox(Enums.OFAColorLogic.values(), OfaSettings.getColorLogic());

    // All four check boxes share the LBL_ENABLED caption; which group each one controls is shown
    // only by the row it is placed in.
    pocEnabledCheck = createCheckBox("LBL_ENABLED", OfaSettings.isShowPoc());
    clusterEnabledCheck = createCheckBox("LBL_ENABLED", OfaSettings.isShowCluster());
    valueEnabledCheck = createCheckBox("LBL_ENABLED", OfaSettings.isShowValueArea());
    vwapEnabledCheck = createCheckBox("LBL_ENABLED", OfaSettings.isShowVwap());

    pocBuyColor = createColorButton(OfaSettings.getPocBuyColor());
    pocSellColor = createColorButton(OfaSettings.getPocSellColor());
    pocNeutralColor = createColorButton(OfaSettings.getPocNeutralColor());

    clusterBuyColor = createColorButton(OfaSettings.getClusterBuyColor());
    clusterSellColor = createColorButton(OfaSettings.getClusterSellColor());
    clusterNeutralColor = createColorButton(OfaSettings.getClusterNeutralColor());

    valueBuyColor = createColorButton(OfaSettings.getValueBuyColor());
    valueSellColor = createColorButton(OfaSettings.getValueSellColor());
    valueNeutralColor = createColorButton(OfaSettings.getValueNeutralColor());

    vwapBuyColor = createColorButton(OfaSettings.getVwapBuyColor());
    vwapSellColor = createColorButton(OfaSettings.getVwapSellColor());
    vwapNeutralColor = createColorButton(OfaSettings.getVwapNeutralColor());

    // Rows appear in the order they are added: the two percentages, then the color logic, then the
    // four color groups.
    addLabeledRow("LBL_VALUE_AREA_PERCENT", valueAreaSpinner);
    addLabeledRow("LBL_CLUSTER_AREA_PERCENT", clusterAreaSpinner);
    addLabeledRow("LBL_OFA_COLOR_LOGIC", colorLogicCombo);

    // Each group row is labeled with the BUY key. The buy button comes first without its own
    // label, followed by the labeled sell and neutral buttons and then the group's enable check
    // box.
    addLabeledRow("LBL_OFA_POC_BUY_COLOR", createRow(pocBuyColor,
      createLabel("LBL_OFA_SELL"),
      pocSellColor,
      createLabel("LBL_OFA_NEUTRAL"),
      pocNeutralColor,
      pocEnabledCheck));

    addLabeledRow("LBL_OFA_CLUSTER_BUY_COLOR", createRow(clusterBuyColor,
      createLabel("LBL_OFA_SELL"),
      clusterSellColor,
      createLabel("LBL_OFA_NEUTRAL"),
      clusterNeutralColor,
      clusterEnabledCheck));

    addLabeledRow("LBL_OFA_VALUE_BUY_COLOR", createRow(valueBuyColor,
      createLabel("LBL_OFA_SELL"),
      valueSellColor,
      createLabel("LBL_OFA_NEUTRAL"),
      valueNeutralColor,
      valueEnabledCheck));

    addLabeledRow("LBL_OFA_VWAP_BUY_COLOR", createRow(vwapBuyColor,
      createLabel("LBL_OFA_SELL"),
      vwapSellColor,
      createLabel("LBL_OFA_NEUTRAL"),
      vwapNeutralColor,
      vwapEnabledCheck));
  }

  /**
   * Only toggles the disable state. A disabled group's colors keep their values, and onDeactivate
   * still writes them and checkChanges still compares them. If called before initialize it fails,
   * because the fields are still null.
   */
  @Override
  public final void updateEnabledState() {
    pocBuyColor.setDisable(!pocEnabledCheck.isSelected());
    pocSellColor.setDisable(!pocEnabledCheck.isSelected());
    pocNeutralColor.setDisable(!pocEnabledCheck.isSelected());

    clusterBuyColor.setDisable(!clusterEnabledCheck.isSelected());
    clusterSellColor.setDisable(!clusterEnabledCheck.isSelected());
    clusterNeutralColor.setDisable(!clusterEnabledCheck.isSelected());

    valueBuyColor.setDisable(!valueEnabledCheck.isSelected());
    valueSellColor.setDisable(!valueEnabledCheck.isSelected());
    valueNeutralColor.setDisable(!valueEnabledCheck.isSelected());

    vwapBuyColor.setDisable(!vwapEnabledCheck.isSelected());
    vwapSellColor.setDisable(!vwapEnabledCheck.isSelected());
    vwapNeutralColor.setDisable(!vwapEnabledCheck.isSelected());
  }

  /**
   * Writes every control into OfaSettings unconditionally, whether or not checkChanges reports a
   * difference and whether or not a group is enabled.
   */
  @Override
  public final void onDeactivate() {
    // The cast cannot fail for items from the combo, which holds only OFAColorLogic values; a null
    // selection is passed on as null.
    OfaSettings.setColorLogic((Enums.OFAColorLogic) colorLogicCombo.getValue());
    OfaSettings.setShowPoc(pocEnabledCheck.isSelected());
    OfaSettings.setShowCluster(clusterEnabledCheck.isSelected());
    OfaSettings.setShowValueArea(valueEnabledCheck.isSelected());
    OfaSettings.setShowVwap(vwapEnabledCheck.isSelected());

    OfaSettings.setValueAreaPercent(com.melsanex.common.CommonUtils.toDouble(valueAreaSpinner.getValue()));
    OfaSettings.setClusterAreaPercent(com.melsanex.common.CommonUtils.toDouble(clusterAreaSpinner.getValue()));

    OfaSettings.setPocBuyColor(pocBuyColor.getAwtColor());
    OfaSettings.setPocSellColor(pocSellColor.getAwtColor());
    OfaSettings.setPocNeutralColor(pocNeutralColor.getAwtColor());

    OfaSettings.setClusterBuyColor(clusterBuyColor.getAwtColor());
    OfaSettings.setClusterSellColor(clusterSellColor.getAwtColor());
    OfaSettings.setClusterNeutralColor(clusterNeutralColor.getAwtColor());

    OfaSettings.setValueBuyColor(valueBuyColor.getAwtColor());
    OfaSettings.setValueSellColor(valueSellColor.getAwtColor());
    OfaSettings.setValueNeutralColor(valueNeutralColor.getAwtColor());

    OfaSettings.setVwapBuyColor(vwapBuyColor.getAwtColor());
    OfaSettings.setVwapSellColor(vwapSellColor.getAwtColor());
    OfaSettings.setVwapNeutralColor(vwapNeutralColor.getAwtColor());
  }

  /**
   * Returns true when any control differs from OfaSettings, by negating a chain of per-field
   * equalities; && stops at the first mismatch. Both sides of each percentage pass through the
   * same CommonUtils.round(...,1) call, so displayed and stored doubles that round alike count as
   * unchanged. The color logic is compared with == and the colors with CommonUtils.equal.
   */
  @Override
  public final boolean checkChanges() {
    return !(
        com.melsanex.common.CommonUtils.round(com.melsanex.common.CommonUtils.toDouble(valueAreaSpinner.getValue()),1) == com.melsanex.common.CommonUtils.round(OfaSettings.getValueAreaPercent(),1) &&
        com.melsanex.common.CommonUtils.round(com.melsanex.common.CommonUtils.toDouble(clusterAreaSpinner.getValue()),1) == com.melsanex.common.CommonUtils.round(OfaSettings.getClusterAreaPercent(),1) &&
        colorLogicCombo.getValue() == OfaSettings.getColorLogic() &&
        pocEnabledCheck.isSelected() == OfaSettings.isShowPoc() &&
        clusterEnabledCheck.isSelected() == OfaSettings.isShowCluster() &&
        valueEnabledCheck.isSelected() == OfaSettings.isShowValueArea() &&
        vwapEnabledCheck.isSelected() == OfaSettings.isShowVwap() &&
        com.melsanex.common.CommonUtils.equal(pocBuyColor.getAwtColor(), OfaSettings.getPocBuyColor()) &&
        com.melsanex.common.CommonUtils.equal(pocSellColor.getAwtColor(), OfaSettings.getPocSellColor()) &&
        com.melsanex.common.CommonUtils.equal(pocNeutralColor.getAwtColor(), OfaSettings.getPocNeutralColor()) &&
        com.melsanex.common.CommonUtils.equal(clusterBuyColor.getAwtColor(), OfaSettings.getClusterBuyColor()) &&
        com.melsanex.common.CommonUtils.equal(clusterSellColor.getAwtColor(), OfaSettings.getClusterSellColor()) &&
        com.melsanex.common.CommonUtils.equal(clusterNeutralColor.getAwtColor(), OfaSettings.getClusterNeutralColor()) &&
        com.melsanex.common.CommonUtils.equal(valueBuyColor.getAwtColor(), OfaSettings.getValueBuyColor()) &&
        com.melsanex.common.CommonUtils.equal(valueSellColor.getAwtColor(), OfaSettings.getValueSellColor()) &&
        com.melsanex.common.CommonUtils.equal(valueNeutralColor.getAwtColor(), OfaSettings.getValueNeutralColor()) &&
        com.melsanex.common.CommonUtils.equal(vwapBuyColor.getAwtColor(), OfaSettings.getVwapBuyColor()) &&
        com.melsanex.common.CommonUtils.equal(vwapSellColor.getAwtColor(), OfaSettings.getVwapSellColor()) &&
        com.melsanex.common.CommonUtils.equal(vwapNeutralColor.getAwtColor(), OfaSettings.getVwapNeutralColor())
    );
  }
}
