/*
 * Builds one of three JavaFX dialogs, chosen by constructor: a commission editor with one
 * CommissionRow tab per instrument type, a DOM preferences form bound to a DomPanel, and an order
 * preset editor for one instrument. Each constructor seeds controls from current values, lays them
 * out, and wires buttons whose handlers copy the values back to the model before calling
 * closeDialog(false). The DOM form can also write ChartDefaults, and it registers an action that
 * enables its buttons only when the controls differ from the values they are compared with.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Commission;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderPreset;

import com.melsanex.platform.service.ServiceHome;

import app.layout.UiUtil;
import app.orders.OrderPresetManager;
import app.ui.FontPickerBox;
import app.ui.ValidatedDialog;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

/**
 * Shows the commissions, DOM preferences and order presets dialogs.
 */
public class TradingDialogFx extends ValidatedDialog {
  /**
   * Commission editor: nothing is written until Update, which saves every tab's commission in tab
   * order.
   */
  public TradingDialogFx() {
    setTitle(getString("TITLE_COMMISSIONS"));
    setTopLabel("MSG_COMMISSIONS", 500);

    TabPane tabPane = new TabPane();
    tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
    for (InstrumentType t : ServiceHome.getInstrumentTypes()) {
      // INDEX and INDICATOR types get no tab, as in CommissionDialog, and every other type
      // returned gets exactly one CommissionRow.
      if (t == InstrumentType.INDEX || t == InstrumentType.INDICATOR) continue;
      tabPane.getTabs().add(new Tab(t.label, new CommissionRow(this, Commission.get(t))));
    }
    setContent(tabPane);

    // The cast to CommissionRow holds because the loop above adds no other tab content. Each
    // commission is saved as soon as its fields are set, so an exception on a later tab leaves the
    // earlier tabs saved and the dialog open.
    addButtons(createButton("BTN_UPDATE", true, e -> {
      for (Tab tab : tabPane.getTabs()) {
        CommissionRow row = (CommissionRow) tab.getContent();
        row.commission.setBaseCost(CommonUtils.toFloat(row.baseCostSpinner.getValue()));
        row.commission.setUnitCost(CommonUtils.toFloat(row.unitCostSpinner.getValue()));
        row.commission.setUnitSize(CommonUtils.toInt(row.unitSizeSpinner.getValue()));
        row.commission.save();
      }
      closeDialog(false);
    }), createCancelButton());
  }

  /**
   * DOM preferences form. The cast requires domPanel to already sit in a scene whose window is a
   * Stage; otherwise construction throws.
   */
  public TradingDialogFx(DomPanel domPanel) {
    super((Stage)domPanel.getScene().getWindow(), true);
    setTitle(getString("TITLE_DOM_PREFERENCES"));
    setIcon(Enums.Icon.PREFERENCES);

    // Row count is limited to 6 through 999 in steps of 1, starting from the panel's current
    // count.
    Spinner<Integer> rowsSpinner = createSpinner(domPanel.getRows(), 6, 999, 1);
    ComboBox<TIF> tifCombo = createComboBox(ServiceHome.getSupportedTimesInForce(domPanel.getAccount(), domPanel.getInstrument(), (OrderType) null), domPanel.getTif());
    ComboBox<OrderExpiry> expiryCombo = createComboBox(ServiceHome.getSupportedExpiries(domPanel.getAccount(), domPanel.getInstrument()), domPanel.getOrderExpiry());
    CheckBox quickSizeCB = createCheckBox("LBL_DOM_SHOW_QS", domPanel.isShowQS());
    CheckBox orderTicketCB = createCheckBox("LBL_DOM_ORDER_TICKET", domPanel.isShowOrderTicket());
    CheckBox usePipsCB = createCheckBox("LBL_DOM_USE_PIPS", domPanel.isUsePips());
    CheckBox doubleClickCB = createCheckBox("LBL_DOM_DOUBLE_CLICK", domPanel.isDoubleClickOrder());
    CheckBox showGridCB = createCheckBox("LBL_DOM_SHOW_GRID", domPanel.isShowGrid());
    CheckBox showTotalsCB = createCheckBox("LBL_DOM_SHOW_TOTALS", domPanel.isBottomVisible());
    CheckBox showEntryExitCB = createCheckBox("LBL_DOM_SHOW_ENTRY_EXIT", domPanel.isShowEntryExit());
    FontPickerBox fontPicker = createFontPicker(domPanel.getFont());

    GridPane grid = createGridPane();
    // r is the next free grid row. It advances only when a row is added, which keeps rows
    // contiguous: with trading not allowed and orders not modifiable, the font picker lands in row
    // 1 instead of row 3.
    int r = 0;
    grid.setPadding(createInsets(5, 100, 20, 10));
    grid.addRow(r++, createLabel("LBL_DOM_ROWS"), rowsSpinner);
    if (ServiceHome.isTradingAllowed(null))
      grid.addRow(r++, createLabel("LBL_TIF"), tifCombo);
    if (ServiceHome.canModifyOrders(null))
      grid.addRow(r++, createLabel("LBL_EXPIRES"), expiryCombo);
    grid.addRow(r++, createLabel("LBL_TABLE_FONT"), fontPicker);
    grid.addRow(r++, UiUtil.fillRegion(), quickSizeCB);
    grid.addRow(r++, UiUtil.fillRegion(), orderTicketCB);
    if (domPanel.getInstrument().isCash())
      grid.addRow(r++, UiUtil.fillRegion(), usePipsCB);
    grid.addRow(r++, UiUtil.fillRegion(), doubleClickCB);
    grid.addRow(r++, UiUtil.fillRegion(), showGridCB);
    grid.addRow(r++, UiUtil.fillRegion(), showTotalsCB);
    // The last optional row uses r without incrementing it, because nothing is added after it.
    if (Entitlements.hasEntryExit())
      grid.addRow(r, UiUtil.fillRegion(), showEntryExitCB);
    setContent((Node) grid);

    createButton("BTN_UPDATE", true, e -> {
      domPanel.setTif(tifCombo.getValue());
      domPanel.setOrderExpiry(expiryCombo.getValue());
      domPanel.setRows(CommonUtils.toInt(rowsSpinner.getValue()));
      domPanel.setShowOrderTicket(orderTicketCB.isSelected());
      domPanel.setDoubleClickOrder(doubleClickCB.isSelected());
      domPanel.setShowQS(quickSizeCB.isSelected());
      domPanel.setShowGrid(showGridCB.isSelected());
      domPanel.setShowTotals(showTotalsCB.isSelected());
      domPanel.setFont(fontPicker.getAwtFont());
      // This must be read before setShowEntryExit overwrites the old flag. Risk is refreshed only
      // when entry/exit goes from off to on: old false with the box checked gives true, while old
      // true, or an unchecked box, gives false.
      boolean refreshQS = !domPanel.isShowEntryExit() && showEntryExitCB.isSelected();
      domPanel.setShowEntryExit(showEntryExitCB.isSelected());
      if (refreshQS)
        domPanel.refreshRisk(true);
      // Pips are applied only for cash instruments, the same condition under which the checkbox
      // row is shown.
      if (domPanel.getInstrument().isCash())
        domPanel.setUsePips(usePipsCB.isSelected());
      closeDialog(false);
    });

    // Save Defaults writes the selections to ChartDefaults and leaves both the dialog open and
    // domPanel unchanged.
    Button saveDefaultsButton = createButton("BTN_SAVE_DEFAULTS", e -> {
      ChartDefaults.setDefaultTif(tifCombo.getValue());
      ChartDefaults.setDefaultOrderExpiry(expiryCombo.getValue());
      ChartDefaults.setDefaultRows(CommonUtils.toInt(rowsSpinner.getValue()));

      ChartDefaults.setAutoReconnect2(orderTicketCB.isSelected());
      ChartDefaults.setLoopReplay(quickSizeCB.isSelected());
      ChartDefaults.setShowToolbarLabels(showGridCB.isSelected());
      ChartDefaults.setShowTooltipIcons(showTotalsCB.isSelected());
      ChartDefaults.setShowStatusLabels(showEntryExitCB.isSelected());
      ChartDefaults.setShowPanelBorders(doubleClickCB.isSelected());
      if (domPanel.getInstrument().isCash())
        ChartDefaults.setSendAlerts(usePipsCB.isSelected());

      updateOkState();
    });

    addButtons(okButton, saveDefaultsButton, createCancelButton());

    // The action disables Update when every control equals domPanel's current value. It disables
    // Save Defaults when every control equals the ChartDefaults value it is compared with, so any
    // single differing control enables the button. Fonts are compared with
    // CommonUtils.isSameValue, not ==.
    setCloseAction(() -> {
      okButton.setDisable(
              CommonUtils.toInt(rowsSpinner.getValue()) == domPanel.getRows() &&
                      tifCombo.getSelectionModel().getSelectedItem() == domPanel.getTif() &&
                      expiryCombo.getSelectionModel().getSelectedItem() == domPanel.getOrderExpiry() &&
                      quickSizeCB.isSelected() == domPanel.isShowQS() &&
                      showGridCB.isSelected() == domPanel.isShowGrid() &&
                      showTotalsCB.isSelected() == domPanel.isBottomVisible() &&
                      showEntryExitCB.isSelected() == domPanel.isShowEntryExit() &&
                      orderTicketCB.isSelected() == domPanel.isShowOrderTicket() &&
                      doubleClickCB.isSelected() == domPanel.isDoubleClickOrder() &&
                      usePipsCB.isSelected() == domPanel.isUsePips() &&
                      CommonUtils.isSameValue(fontPicker.getFont(), domPanel.getFont()));

      saveDefaultsButton.setDisable(
              CommonUtils.toInt(rowsSpinner.getValue()) == ChartDefaults.getDefaultRows() &&
                      tifCombo.getSelectionModel().getSelectedItem() == ChartDefaults.getDefaultTif() &&
                      expiryCombo.getSelectionModel().getSelectedItem() == ChartDefaults.getDefaultOrderExpiry() &&
                      quickSizeCB.isSelected() == ChartDefaults.isShowTooltipIcons() &&
                      orderTicketCB.isSelected() == ChartDefaults.isReplayAutoStart() &&
                      doubleClickCB.isSelected() == ChartDefaults.isShowExpiredWarning() &&
                      showGridCB.isSelected() == ChartDefaults.isShowTrialBanner() &&
                      showTotalsCB.isSelected() == ChartDefaults.isShowDemoData() &&
                      showEntryExitCB.isSelected() == ChartDefaults.isDirty2() &&
                      usePipsCB.isSelected() == ChartDefaults.isShowMenuIcons() &&
                      CommonUtils.isSameValue(fontPicker.getFont(), ChartDefaults.getMenuBarFont2()));
    });
  }

  /**
   * Order preset editor for one instrument, owned by whichever stage UiUtil.getFocusedStage
   * returns.
   */
  public TradingDialogFx(MWInstrument instrument) {
    super(UiUtil.getFocusedStage(), false);
    setTitle(getString("TITLE_ORDER_PRESETS", instrument.getTitle()));
    setTopLabel(getString("MSG_ORDER_PRESETS", instrument.getTitle()), 600);
    setIcon(Enums.Icon.PENCIL);

    // A preset specific to the instrument is used as it is. Failing that, a new one is seeded from
    // the preset stored for the instrument's type with a null instrument, taking every field from
    // it except quantity, which comes from the instrument's default. If neither preset exists, the
    // new preset keeps its constructor values.
    OrderPreset preset = OrderPresetManager.getPreset(instrument, instrument.getType(), instrument.getSourceType());
    if (preset == null) {
      preset = new OrderPreset(instrument, instrument.getType());
      OrderPreset p = OrderPresetManager.getPreset(null, instrument.getType(), instrument.getSourceType());
      if (p != null) {
        preset.setOrderType(p.getOrderType());
        preset.setTif(p.getTif());
        preset.setOrderExpiry(p.getOrderExpiry());
        preset.setQuantity(instrument.getDefaultQuantity());
        preset.setQuantityInc(p.getQuantityInc());
        preset.setOffset(p.getOffset());
        preset.setLimitOffset(p.getLimitOffset());
        preset.setStopOffset(p.getStopOffset());
        preset.setTrailOffset(p.getTrailOffset());
        preset.setTriggerOTH(p.isTriggerOTH());
        preset.setTradeRoute(p.getTradeRoute());
      }
    }

    OrderPresetPane pane = new OrderPresetPane(preset);
    setContent((Node) pane);

    // updatePreset returns the preset to store. It is added to the manager before being saved, and
    // the dialog closes only after both calls return.
    Button updateButton = createButton("BTN_UPDATE", true, e -> {
      OrderPreset newPreset = pane.updatePreset();
      OrderPresetManager.addPreset(newPreset);
      OrderPresetManager.savePreset(newPreset);
      closeDialog(false);
    });

    addButtons(updateButton, createCancelButton());
  }
}
