/*
 * Provides the order submission settings page. initialize builds check boxes and combo boxes
 * loaded from ChartDefaults and lays them out, onDeactivate writes every control back, and
 * checkChanges reports whether any control differs from the stored value. The two mouse-click
 * combos are kept apart by fillClickCombo, which refills one combo whenever the other changes and
 * uses updatingCombos to stop the two handlers from triggering each other. The order types offered
 * depend on entitlements and on the stop-limit order type, and the pips box is shown only when
 * some account hedges.
 */
package app.chart.settings;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.ServiceHome;

import java.util.List;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.GridPane;

import app.dialog.Page;
import app.dialog.SettingsDialog;

public final class OrderSubmitPanel extends Page
{
  /**
   * Each check box is tied to the ChartDefaults flag used for it in initialize and onDeactivate;
   * for example priceAxisEnabled reads and writes the smooth scrolling flag and emailOnFilled the
   * volume visibility flag.
   */
  private CheckBox priceAxisEnabled, bidAskEnabled, showOrderTicket, confirmClosePosition, useOrderPips;
  private CheckBox emailOnFilled, emailOnRejected, showOcoWarning, showAttachWarning;

  /**
   * The click combos hold the localized NONE string plus Enums.MouseClick values, and the modifier
   * combos hold Enums.OrderCombo values.
   */
  private ComboBox createOrderClick, autoSubmitClick;
  private ComboBox noModifierCombo, shiftModifierCombo, ctrlModifierCombo, ctrlShiftModifierCombo;

  public OrderSubmitPanel(SettingsDialog dlg)
  {
    super(dlg, "TITLE_ORDER_SUBMISSION", "MSG_ORDER_SUBMIT_OPTIONS");
  }

  @Override
  protected final void initialize()
  {
    // Stays false unless at least one account hedges; with no accounts the pips box is hidden,
    // though it is still created, saved and compared.
    boolean hasHedging = false;
    List<Account> accounts = ServiceHome.getAllAccounts();
    for(Account a : accounts) {
      if (a.isHedging()) {
        hasHedging = true;
        break;
      }
    }

    priceAxisEnabled = createCheckBox("LBL_PRICE_AXIS_ENABLED", ChartDefaults.isSmoothScrolling());
    bidAskEnabled = createCheckBox("LBL_BID_ASK_ENABLED", ChartDefaults.isConfirmOrders());
    useOrderPips = createCheckBox("LBL_ORDER_USE_PIPS", ChartDefaults.isShowPrompts());
    confirmClosePosition = createCheckBox("LBL_CONFIRM_CLOSE_POSITION", ChartDefaults.isShowGrid());
    showOcoWarning = createCheckBox("LBL_SHOW_OCO_WARNING", ChartDefaults.isShowOcoWarning());
    showAttachWarning = createCheckBox("LBL_SHOW_ATTACH_WARNING", ChartDefaults.isShowAttachWarning());
    emailOnFilled = createCheckBox("LBL_ORDER_EMAIL_ON_FILLED", ChartDefaults.isVolumeVisible());
    emailOnRejected = createCheckBox("LBL_ORDER_EMAIL_ON_REJECTED", ChartDefaults.isOrderLabels());

    createOrderClick = createComboBox();
    showOrderTicket = createCheckBox("LBL_SHOW_ORDER_TICKET", ChartDefaults.isTradingEnabled2());
    autoSubmitClick = createComboBox();
    // Three modifier combos offer the filtered list, each from its own new array, while the
    // ctrl+shift combo offers every Enums.OrderCombo value.
    noModifierCombo = createComboBox(getOrderCombos(), ChartDefaults.getPrimaryOrderCombo());
    shiftModifierCombo = createComboBox(getOrderCombos(), ChartDefaults.getSecondaryOrderCombo());
    ctrlModifierCombo = createComboBox(getOrderCombos(), ChartDefaults.getStopOrderCombo());
    ctrlShiftModifierCombo = createComboBox(Enums.OrderCombo.values(), ChartDefaults.getAutoOrderCombo());

    // createOrderClick shows the stored primary click and leaves out the secondary one, and
    // autoSubmitClick does the mirror, so each list omits the click stored for the other.
    fillClickCombo(createOrderClick, ChartDefaults.getSecondaryMouseClick(), ChartDefaults.getPrimaryMouseClick());
    fillClickCombo(autoSubmitClick, ChartDefaults.getPrimaryMouseClick(), ChartDefaults.getSecondaryMouseClick());
    // Prevent same value from being used in both combo boxes
    createOrderClick.setOnAction( e -> fillClickCombo(autoSubmitClick, createOrderClick.getValue(), autoSubmitClick.getValue()));
    // Each handler refills the other combo, excluding the value just chosen and keeping that
    // combo's current value; choosing NONE excludes no MouseClick, because the NONE string equals
    // no enum constant.
    autoSubmitClick.setOnAction( e -> fillClickCombo(createOrderClick, autoSubmitClick.getValue(), createOrderClick.getValue()));

    // Row 0 holds three boxes and rows 1 and 2 two each; the pips box takes column 2 of row 1 only
    // when an account hedges.
    var grid = getGrid();
    grid.addRow(0, priceAxisEnabled, bidAskEnabled, confirmClosePosition);
    grid.addRow(1, emailOnFilled, emailOnRejected);
    grid.addRow(2, showOcoWarning, showAttachWarning);
    if (hasHedging) {
      grid.add(useOrderPips, 2, 1);
    }
    GridPane.setMargin(grid, insets(0, 0, 5, 0));

    addWideNode(createTitleLabel("LBL_OPTIONS"), 2);
    addWideNode(grid, 2);

    addLabeledRow("LBL_CREATE_ORDER", createRow(createOrderClick, showOrderTicket));
    addLabeledRow("LBL_AUTO_SUBMIT", autoSubmitClick);


    addWideNode(createTitleLabel("LBL_PRICE_AXIS_MODIFIERS"), 2);
    addLabeledRow("LBL_NO_MODIFIER", noModifierCombo);
    addLabeledRow("LBL_SHIFT_MODIFIER", shiftModifierCombo);
    addLabeledRow("LBL_CTRL_MODIFIER", ctrlModifierCombo);
    addLabeledRow("LBL_CTRL_SHIFT_MODIFIER", ctrlShiftModifierCombo);
  }

  /**
   * Rebuilds the items as the NONE label followed by every Enums.MouseClick except exclude, then
   * selects selected, or NONE when it is null. Clearing and setting the value fires the combo's
   * own action handler, which would refill the other combo and call back here; updatingCombos
   * makes such nested calls return at once.
   */
  private void fillClickCombo(ComboBox combo, Object exclude, Object selected) {
    if (updatingCombos) return;
    updatingCombos = true;
    try {
      combo.getItems().clear();
      combo.getItems().add(getMessage("NONE"));
      for(Enums.MouseClick mc : Enums.MouseClick.values()) {
        // Identity comparison matches enum constants; a null or String exclude, such as the NONE
        // label, matches nothing.
        if (mc == exclude) continue;
        combo.getItems().add(mc);
      }
      // A null selection sets the NONE entry. onDeactivate stores null for any value that is not a
      // MouseClick.
      if (selected != null)
        combo.setValue(selected);
      else
        combo.setValue(combo.getItems().get(0));
    } finally { updatingCombos = false; }
  }

  /**
   * Builds a new list on each call: the AUTO_TRAIL feature adds ATR_STOP and PB_STOP, and a
   * stop-limit order type adds STOP_LIMIT, giving 17, 16, 15 or 14 entries, with NONE first in
   * every case.
   */
  private static Enums.OrderCombo[] getOrderCombos() {
    if (Entitlements.hasFeature(Enums.Feature.AUTO_TRAIL)) {
      if (ServiceHome.hasStopLimitOrderType(null)) {
        return new Enums.OrderCombo[] { Enums.OrderCombo.NONE, Enums.OrderCombo.LIMIT, Enums.OrderCombo.STOP, Enums.OrderCombo.STOP_LIMIT, Enums.OrderCombo.MARKET, Enums.OrderCombo.ATR_STOP, Enums.OrderCombo.PB_STOP,
            Enums.OrderCombo.LIMIT_S, Enums.OrderCombo.LIMIT_T, Enums.OrderCombo.STOP_S, Enums.OrderCombo.STOP_T,
            Enums.OrderCombo.LIMIT_SL, Enums.OrderCombo.LIMIT_TL, Enums.OrderCombo.STOP_SL, Enums.OrderCombo.STOP_TL, Enums.OrderCombo.OCO_LIMIT, Enums.OrderCombo.OCO_STOP };
      }
      else {
        return new Enums.OrderCombo[] { Enums.OrderCombo.NONE, Enums.OrderCombo.LIMIT, Enums.OrderCombo.STOP, Enums.OrderCombo.MARKET, Enums.OrderCombo.ATR_STOP, Enums.OrderCombo.PB_STOP,
            Enums.OrderCombo.LIMIT_S, Enums.OrderCombo.LIMIT_T, Enums.OrderCombo.STOP_S, Enums.OrderCombo.STOP_T,
            Enums.OrderCombo.LIMIT_SL, Enums.OrderCombo.LIMIT_TL, Enums.OrderCombo.STOP_SL, Enums.OrderCombo.STOP_TL, Enums.OrderCombo.OCO_LIMIT, Enums.OrderCombo.OCO_STOP };
      }
    } else {
      if (ServiceHome.hasStopLimitOrderType(null)) {
        return new Enums.OrderCombo[] { Enums.OrderCombo.NONE, Enums.OrderCombo.LIMIT, Enums.OrderCombo.STOP, Enums.OrderCombo.STOP_LIMIT, Enums.OrderCombo.MARKET,
            Enums.OrderCombo.LIMIT_S, Enums.OrderCombo.LIMIT_T, Enums.OrderCombo.STOP_S, Enums.OrderCombo.STOP_T,
            Enums.OrderCombo.LIMIT_SL, Enums.OrderCombo.LIMIT_TL, Enums.OrderCombo.STOP_SL, Enums.OrderCombo.STOP_TL, Enums.OrderCombo.OCO_LIMIT, Enums.OrderCombo.OCO_STOP };
      }
      else {
        return new Enums.OrderCombo[] { Enums.OrderCombo.NONE, Enums.OrderCombo.LIMIT, Enums.OrderCombo.STOP, Enums.OrderCombo.MARKET,
            Enums.OrderCombo.LIMIT_S, Enums.OrderCombo.LIMIT_T, Enums.OrderCombo.STOP_S, Enums.OrderCombo.STOP_T,
            Enums.OrderCombo.LIMIT_SL, Enums.OrderCombo.LIMIT_TL, Enums.OrderCombo.STOP_SL, Enums.OrderCombo.STOP_TL, Enums.OrderCombo.OCO_LIMIT, Enums.OrderCombo.OCO_STOP };
      }
    }
  }

  @Override
  protected final void onDeactivate()
  {
    // Writes each control to the same ChartDefaults entry it was loaded from in initialize.
    ChartDefaults.setSmoothScrolling(priceAxisEnabled.isSelected());
    ChartDefaults.setConfirmOrders(bidAskEnabled.isSelected());
    ChartDefaults.setShowPrompts(useOrderPips.isSelected());
    ChartDefaults.setShowGrid(confirmClosePosition.isSelected());
    ChartDefaults.setShowOcoWarning(showOcoWarning.isSelected());
    ChartDefaults.setShowAttachWarning(showAttachWarning.isSelected());
    ChartDefaults.setTradingEnabled2(showOrderTicket.isSelected());
    // The NONE label is not a MouseClick, so it is stored as null; initialize turns a stored null
    // back into the NONE entry.
    if (createOrderClick.getValue() instanceof Enums.MouseClick)
      ChartDefaults.setPrimaryMouseClick((Enums.MouseClick)createOrderClick.getValue());
    else ChartDefaults.setPrimaryMouseClick(null);
    if (autoSubmitClick.getValue() instanceof Enums.MouseClick)
      ChartDefaults.setSecondaryMouseClick((Enums.MouseClick)autoSubmitClick.getValue());
    else ChartDefaults.setSecondaryMouseClick(null);

    ChartDefaults.setPrimaryOrderCombo((Enums.OrderCombo)noModifierCombo.getValue());
    ChartDefaults.setSecondaryOrderCombo((Enums.OrderCombo)shiftModifierCombo.getValue());
    ChartDefaults.setStopOrderCombo((Enums.OrderCombo)ctrlModifierCombo.getValue());
    ChartDefaults.setAutoOrderCombo((Enums.OrderCombo)ctrlShiftModifierCombo.getValue());


    ChartDefaults.setVolumeVisible(emailOnFilled.isSelected());
    ChartDefaults.setOrderLabels(emailOnRejected.isSelected());
  }

  /**
   * Returns true when any of the fifteen controls differs from ChartDefaults; the click combos map
   * the NONE label to null first, matching what onDeactivate stores. Reference comparison works
   * because the check box values are primitives and the combo values are enum constants.
   */
  @Override
  protected final boolean checkChanges()
  {
    if ((priceAxisEnabled.isSelected() != ChartDefaults.isSmoothScrolling()) ||
        (bidAskEnabled.isSelected() != ChartDefaults.isConfirmOrders()) ||
        (confirmClosePosition.isSelected() != ChartDefaults.isShowGrid()) ||
        (showOcoWarning.isSelected() != ChartDefaults.isShowOcoWarning()) ||
        (showAttachWarning.isSelected() != ChartDefaults.isShowAttachWarning()) ||
        (useOrderPips.isSelected() != ChartDefaults.isShowPrompts()) ||
        (showOrderTicket.isSelected() != ChartDefaults.isTradingEnabled2()) ||
        ((autoSubmitClick.getValue() instanceof Enums.MouseClick ? autoSubmitClick.getValue() : null) != ChartDefaults.getSecondaryMouseClick()) ||
        ((createOrderClick.getValue() instanceof Enums.MouseClick ? createOrderClick.getValue() : null) != ChartDefaults.getPrimaryMouseClick()) ||
        (noModifierCombo.getValue() != ChartDefaults.getPrimaryOrderCombo()) ||
        (shiftModifierCombo.getValue() != ChartDefaults.getSecondaryOrderCombo()) ||
        (ctrlModifierCombo.getValue() != ChartDefaults.getStopOrderCombo()) ||
        (ctrlShiftModifierCombo.getValue() != ChartDefaults.getAutoOrderCombo()) ||
        (emailOnFilled.isSelected() != ChartDefaults.isVolumeVisible()) ||
        (emailOnRejected.isSelected() != ChartDefaults.isOrderLabels())
            )
      return true;
    return false;
  }

  /**
   * Guards fillClickCombo against reentry from the combo action handlers it triggers.
   */
  private boolean updatingCombos = false;
}
