/*
 * Builds the Swing version of the OFA settings page: two percentage spinners, a color-logic combo
 * and four buy/sell/neutral color groups with enable check boxes. It reads from and writes to the
 * same OfaSettings accessors as the JavaFX panel. buildLayout creates each control from the
 * current settings, places it on a GridBagLayout, and then calls updateEnabledState so the colors
 * start out gated by their check boxes. isDirty compares the controls with OfaSettings, and save
 * writes them all back. The controls exist only after buildLayout, so updateEnabledState, save and
 * isDirty depend on it having run first.
 */
package app.chart.settings;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.OfaSettings;

import app.layout.UiUtil;
import app.ui.ColorDropDownButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

/**
 * Settings panel for the OFA color logic.
 */
public final class OfaColorLogicPanel extends SettingsPage {
  /**
   * Receives every Enums.OFAColorLogic constant; each selection change calls notifyChanged.
   */
  private JComboBox colorLogicBox;
  private JSpinner valueAreaSpinner;
  private JSpinner clusterAreaSpinner;
  private JCheckBox pocEnabledBox;
  private JCheckBox clusterEnabledBox;
  private JCheckBox valueEnabledBox;
  private JCheckBox vwapEnabledBox;

  /**
   * Three pickers per group (POC, cluster, value, VWAP) for the buy, sell and neutral colors,
   * enabled only while the group's check box is selected.
   */
  private ColorDropDownButton pocBuyColor;
  private ColorDropDownButton pocSellColor;
  private ColorDropDownButton pocNeutralColor;

  private ColorDropDownButton clusterBuyColor;
  private ColorDropDownButton clusterSellColor;
  private ColorDropDownButton clusterNeutralColor;

  private ColorDropDownButton valueBuyColor;
  private ColorDropDownButton valueSellColor;
  private ColorDropDownButton valueNeutralColor;

  private ColorDropDownButton vwapBuyColor;
  private ColorDropDownButton vwapSellColor;
  private ColorDropDownButton vwapNeutralColor;

  /**
   * Only passes the owner to SettingsPage; the controls are created later by buildLayout.
   */
  public OfaColorLogicPanel(PreferencesDialog owner) {
    super(owner);
  }

  @Override
  public final String getTitle() {
    // Looks the title up by its message key on every call.
    return Messages.getString("TITLE_OFA_COLOR_LOGIC");
  }

  @Override
  protected final void buildLayout() {
    // One GridBagConstraints object is reused for every cell, so each setting stays in force until
    // it is reassigned; the order of the assignments below decides where each cell is placed.
    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.gridy = 0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.weightx = 0;
    c.weighty = 0;

    // The message pane spans eight columns with weightx 1 and fill BOTH, so it takes the full
    // width; the later cells use only columns 0 and 1.
    c.gridwidth = 8;
    c.weightx = 1;
    c.insets.top = 0;
    c.insets.bottom = 2;
    add(createHtmlPane("MSG_OFA_COLOR_SETTINGS", 25), c);

    // The spinners start from the stored percentages, with .1d and 100d passed as the other
    // arguments.
    valueAreaSpinner = createDoubleSpinner(OfaSettings.getValueAreaPercent(), .1d, 100d);
    clusterAreaSpinner = createDoubleSpinner(OfaSettings.getClusterAreaPercent(), .1d, 100d);

    // The stored value is selected before the listener is attached, so the initial selection does
    // not trigger notifyChanged.
    colorLogicBox = ComponentFactory.createComboBox(Enums.OFAColorLogic.values());
    colorLogicBox.setSelectedItem(OfaSettings.getColorLogic());
    colorLogicBox.addItemListener(event -> notifyChanged());

    pocEnabledBox = createNamedCheckBox("LBL_ENABLED", OfaSettings.isShowPoc());
    clusterEnabledBox = createNamedCheckBox("LBL_ENABLED", OfaSettings.isShowCluster());
    valueEnabledBox = createNamedCheckBox("LBL_ENABLED", OfaSettings.isShowValueArea());
    vwapEnabledBox = createNamedCheckBox("LBL_ENABLED", OfaSettings.isShowVwap());

    pocBuyColor = createColorPicker(OfaSettings.getPocBuyColor());
    pocSellColor = createColorPicker(OfaSettings.getPocSellColor());
    pocNeutralColor = createColorPicker(OfaSettings.getPocNeutralColor());

    clusterBuyColor = createColorPicker(OfaSettings.getClusterBuyColor());
    clusterSellColor = createColorPicker(OfaSettings.getClusterSellColor());
    clusterNeutralColor = createColorPicker(OfaSettings.getClusterNeutralColor());

    valueBuyColor = createColorPicker(OfaSettings.getValueBuyColor());
    valueSellColor = createColorPicker(OfaSettings.getValueSellColor());
    valueNeutralColor = createColorPicker(OfaSettings.getValueNeutralColor());

    vwapBuyColor = createColorPicker(OfaSettings.getVwapBuyColor());
    vwapSellColor = createColorPicker(OfaSettings.getVwapSellColor());
    vwapNeutralColor = createColorPicker(OfaSettings.getVwapNeutralColor());

    // From here on cells are one column wide, do not stretch (fill NONE, weightx 0) and get a
    // 5-pixel left inset; the bottom inset of 2 set for the header also carries over.
    c.gridwidth = 1;
    c.insets.left = 5;
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    c.gridy++;

    // Each row follows the same pattern: the title in column 0 is anchored EAST so it sits against
    // its control, the control in column 1 is anchored WEST, and gridy then advances by one for
    // the next row.
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_VALUE_AREA_PERCENT"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    add(valueAreaSpinner, c);

    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_CLUSTER_AREA_PERCENT"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    add(clusterAreaSpinner, c);

    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_OFA_COLOR_LOGIC"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    add(colorLogicBox, c);

    // Group rows are labeled with the BUY key. The unlabeled buy picker comes first, followed by
    // the labeled sell and neutral pickers and the group's check box, all inside one createRow
    // component.
    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_OFA_POC_BUY_COLOR"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    add(
        createRow(
            pocBuyColor,
            createTitleLabel("LBL_OFA_SELL"),
            pocSellColor,
            createTitleLabel("LBL_OFA_NEUTRAL"),
            pocNeutralColor,
            pocEnabledBox),
        c);

    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_OFA_CLUSTER_BUY_COLOR"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    add(
        createRow(
            clusterBuyColor,
            createTitleLabel("LBL_OFA_SELL"),
            clusterSellColor,
            createTitleLabel("LBL_OFA_NEUTRAL"),
            clusterNeutralColor,
            clusterEnabledBox),
        c);

    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_OFA_VALUE_BUY_COLOR"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    add(
        createRow(
            valueBuyColor,
            createTitleLabel("LBL_OFA_SELL"),
            valueSellColor,
            createTitleLabel("LBL_OFA_NEUTRAL"),
            valueNeutralColor,
            valueEnabledBox),
        c);

    c.gridy++;
    c.gridx = 0;
    c.anchor = GridBagConstraints.EAST;
    add(createTitleLabel("LBL_OFA_VWAP_BUY_COLOR"), c);
    c.gridx++;
    c.anchor = GridBagConstraints.WEST;
    add(
        createRow(
            vwapBuyColor,
            createTitleLabel("LBL_OFA_SELL"),
            vwapSellColor,
            createTitleLabel("LBL_OFA_NEUTRAL"),
            vwapNeutralColor,
            vwapEnabledBox),
        c);

    // An empty transparent panel with weighty 1 takes all spare vertical space, which keeps the
    // rows above packed at the top instead of spread over the panel.
    c.gridy++;
    c.gridx = 0;
    c.weighty = 1;
    add(UiUtil.createTransparentPanel(), c);

    // Must come after the pickers and check boxes are created; it sets their initial enabled state
    // from the stored show flags.
    updateEnabledState();
  }

  /**
   * Passes each check box state straight to setEnabled. A disabled picker keeps its color, which
   * save still stores and isDirty still compares.
   */
  @Override
  protected final void updateEnabledState() {
    pocBuyColor.setEnabled(pocEnabledBox.isSelected());
    pocSellColor.setEnabled(pocEnabledBox.isSelected());
    pocNeutralColor.setEnabled(pocEnabledBox.isSelected());

    clusterBuyColor.setEnabled(clusterEnabledBox.isSelected());
    clusterSellColor.setEnabled(clusterEnabledBox.isSelected());
    clusterNeutralColor.setEnabled(clusterEnabledBox.isSelected());

    valueBuyColor.setEnabled(valueEnabledBox.isSelected());
    valueSellColor.setEnabled(valueEnabledBox.isSelected());
    valueNeutralColor.setEnabled(valueEnabledBox.isSelected());

    vwapBuyColor.setEnabled(vwapEnabledBox.isSelected());
    vwapSellColor.setEnabled(vwapEnabledBox.isSelected());
    vwapNeutralColor.setEnabled(vwapEnabledBox.isSelected());
  }

  /**
   * Copies every control to OfaSettings regardless of isDirty. The combo selection is cast back to
   * OFAColorLogic, and a null selection would be stored as null.
   */
  @Override
  public final void save() {
    OfaSettings.setColorLogic((Enums.OFAColorLogic) colorLogicBox.getSelectedItem());
    OfaSettings.setShowPoc(pocEnabledBox.isSelected());
    OfaSettings.setShowCluster(clusterEnabledBox.isSelected());
    OfaSettings.setShowValueArea(valueEnabledBox.isSelected());
    OfaSettings.setShowVwap(vwapEnabledBox.isSelected());
    OfaSettings.setValueAreaPercent(com.melsanex.common.CommonUtils.toDouble(valueAreaSpinner.getValue()));
    OfaSettings.setClusterAreaPercent(com.melsanex.common.CommonUtils.toDouble(clusterAreaSpinner.getValue()));
    OfaSettings.setPocBuyColor(pocBuyColor.getColor());
    OfaSettings.setPocSellColor(pocSellColor.getColor());
    OfaSettings.setPocNeutralColor(pocNeutralColor.getColor());
    OfaSettings.setClusterBuyColor(clusterBuyColor.getColor());
    OfaSettings.setClusterSellColor(clusterSellColor.getColor());
    OfaSettings.setClusterNeutralColor(clusterNeutralColor.getColor());
    OfaSettings.setValueBuyColor(valueBuyColor.getColor());
    OfaSettings.setValueSellColor(valueSellColor.getColor());
    OfaSettings.setValueNeutralColor(valueNeutralColor.getColor());
    OfaSettings.setVwapBuyColor(vwapBuyColor.getColor());
    OfaSettings.setVwapSellColor(vwapSellColor.getColor());
    OfaSettings.setVwapNeutralColor(vwapNeutralColor.getColor());
  }

  /**
   * True when any control differs from OfaSettings; the negated chain of && stops at the first
   * mismatch. For example, with nothing changed every term is true, so the method returns false;
   * toggling only vwapEnabledBox makes that one term false and the result true. Percentages on
   * both sides pass through the same CommonUtils.round(...,1) call, the combo is compared with ==
   * and the colors with CommonUtils.equal.
   */
  @Override
  public final boolean isDirty() {
    return !(
      com.melsanex.common.CommonUtils.round(com.melsanex.common.CommonUtils.toDouble(valueAreaSpinner.getValue()),1) == com.melsanex.common.CommonUtils.round(OfaSettings.getValueAreaPercent(),1) &&
      com.melsanex.common.CommonUtils.round(com.melsanex.common.CommonUtils.toDouble(clusterAreaSpinner.getValue()),1) == com.melsanex.common.CommonUtils.round(OfaSettings.getClusterAreaPercent(),1) &&
      colorLogicBox.getSelectedItem() == OfaSettings.getColorLogic() &&
      pocEnabledBox.isSelected() == OfaSettings.isShowPoc() &&
      clusterEnabledBox.isSelected() == OfaSettings.isShowCluster() &&
      valueEnabledBox.isSelected() == OfaSettings.isShowValueArea() &&
      vwapEnabledBox.isSelected() == OfaSettings.isShowVwap() &&
      com.melsanex.common.CommonUtils.equal(pocBuyColor.getColor(), OfaSettings.getPocBuyColor()) &&
      com.melsanex.common.CommonUtils.equal(pocSellColor.getColor(), OfaSettings.getPocSellColor()) &&
      com.melsanex.common.CommonUtils.equal(pocNeutralColor.getColor(), OfaSettings.getPocNeutralColor()) &&
      com.melsanex.common.CommonUtils.equal(clusterBuyColor.getColor(), OfaSettings.getClusterBuyColor()) &&
      com.melsanex.common.CommonUtils.equal(clusterSellColor.getColor(), OfaSettings.getClusterSellColor()) &&
      com.melsanex.common.CommonUtils.equal(clusterNeutralColor.getColor(), OfaSettings.getClusterNeutralColor()) &&
      com.melsanex.common.CommonUtils.equal(valueBuyColor.getColor(), OfaSettings.getValueBuyColor()) &&
      com.melsanex.common.CommonUtils.equal(valueSellColor.getColor(), OfaSettings.getValueSellColor()) &&
      com.melsanex.common.CommonUtils.equal(valueNeutralColor.getColor(), OfaSettings.getValueNeutralColor()) &&
      com.melsanex.common.CommonUtils.equal(vwapBuyColor.getColor(), OfaSettings.getVwapBuyColor()) &&
      com.melsanex.common.CommonUtils.equal(vwapSellColor.getColor(), OfaSettings.getVwapSellColor()) &&
      com.melsanex.common.CommonUtils.equal(vwapNeutralColor.getColor(), OfaSettings.getVwapNeutralColor())
    );
  }
}
