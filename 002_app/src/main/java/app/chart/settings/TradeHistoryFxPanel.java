/*
 * JavaFX page for the trade-history chart settings. initialize builds a display-mode combo and six
 * check boxes seeded from ChartDefaults. checkChanges compares them with the stored values, and
 * onDeactivate writes them back. updateEnabledState enables most of the boxes only in one display
 * mode.
 */
package app.chart.settings;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.ServiceHome;

import app.dialog.Page;
import app.dialog.SettingsDialog;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

public final class TradeHistoryFxPanel extends Page {
  private ComboBox modeCombo;
  private CheckBox quantityCheck;
  private CheckBox priceCheck;
  private CheckBox pipsCheck;
  private CheckBox pnlCheck;
  private CheckBox hoverCheck;
  private CheckBox labelsCheck;

  public TradeHistoryFxPanel(SettingsDialog dialog) {
    super(dialog, "TITLE_TRADE_HISTORY", "MSG_TRADE_HISTORY");
  }

  @Override
  protected final void initialize() {
    // Each control pairs with one ChartDefaults getter and setter: quantity with TradeArrows,
    // price with TradeLabels, pnl with AskVisible, pips with LastPrice, hover with OpenPnl and
    // labels with LegendVisible. The same pairs must be kept in initialize, onDeactivate and
    // checkChanges.
    modeCombo = createComboBox(Enums.TradeHistoryDisplay.values(), ChartDefaults.getTradeHistoryDisplay());
    quantityCheck = createCheckBox("LBL_SHOW_QUANTITY", ChartDefaults.isTradeArrows());
    priceCheck = createCheckBox("LBL_SHOW_PRICE", ChartDefaults.isTradeLabels());
    pnlCheck = createCheckBox("LBL_SHOW_PNL", ChartDefaults.isAskVisible());
    pipsCheck = createCheckBox("LBL_SHOW_PIPS", ChartDefaults.isLastPrice());
    hoverCheck = createCheckBox("LBL_SHOW_HOVER", ChartDefaults.isOpenPnl());
    labelsCheck = createCheckBox("LBL_SHOW_LABELS", ChartDefaults.isLegendVisible());

    addLabeledRow("LBL_DISPLAY_MODE", modeCombo);
    addLabeledRow("", quantityCheck);
    addLabeledRow("", priceCheck);
    // The pnl and pips boxes are created either way but are only shown when net orders are
    // enabled. While hidden they keep their seeded values, so onDeactivate writes those values
    // back unchanged.
    if (ServiceHome.isNetOrdersEnabled(null)) {
      addLabeledRow("", pnlCheck);
      addLabeledRow("", pipsCheck);
    }
    addLabeledRow("", hoverCheck);
    addLabeledRow("", labelsCheck);
  }

  @Override
  protected final void onDeactivate() {
    ChartDefaults.setTradeHistoryDisplay((Enums.TradeHistoryDisplay) modeCombo.getValue());
    ChartDefaults.setTradeArrows(quantityCheck.isSelected());
    ChartDefaults.setTradeLabels(priceCheck.isSelected());
    ChartDefaults.setLastPrice(pipsCheck.isSelected());
    ChartDefaults.setAskVisible(pnlCheck.isSelected());
    ChartDefaults.setOpenPnl(hoverCheck.isSelected());
    ChartDefaults.setLegendVisible(labelsCheck.isSelected());
  }

  @Override
  protected final boolean checkChanges() {
    // Identity comparison is enough for the enum mode value; the result is true as soon as any one
    // control differs from its stored default.
    return  modeCombo.getValue() != ChartDefaults.getTradeHistoryDisplay()
        || quantityCheck.isSelected() != ChartDefaults.isTradeArrows()
        || priceCheck.isSelected() != ChartDefaults.isTradeLabels()
        || pipsCheck.isSelected() != ChartDefaults.isLastPrice()
        || pnlCheck.isSelected() != ChartDefaults.isAskVisible()
        || hoverCheck.isSelected() != ChartDefaults.isOpenPnl()
        || labelsCheck.isSelected() != ChartDefaults.isLegendVisible();
  }

  @Override
  public final void updateEnabledState() {
    // Only ENTRY_EXIT enables the quantity, price, pnl, pips and labels boxes; hoverCheck is never
    // disabled here.
    boolean selected = modeCombo.getValue() == Enums.TradeHistoryDisplay.ENTRY_EXIT;
    quantityCheck.setDisable(!selected);
    priceCheck.setDisable(!selected);
    pnlCheck.setDisable(!selected);
    pipsCheck.setDisable(!selected);
    labelsCheck.setDisable(!selected);
  }

}
