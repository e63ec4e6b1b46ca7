/*
 * JavaFX dialog that edits one TradingHours: its name, time zone, exchange, whether the week
 * begins on Saturday, and a regular and an extended set of hours for each of the seven days. The
 * constructor takes each day's hours from the trading hours, or a default when absent, and gives
 * each to a TradingHoursPanel row. Nothing is written back until OK, whose handler stores all
 * fields, replaces the regular hours and, only if ticked, the extended hours, then closes.
 * updateOkState decides which controls are usable, and built-in trading hours leave every input
 * disabled.
 */
package app.instrument;

import static com.melsanex.common.Enums.DayOfWeek.FRI;
import static com.melsanex.common.Enums.DayOfWeek.MON;
import static com.melsanex.common.Enums.DayOfWeek.SAT;
import static com.melsanex.common.Enums.DayOfWeek.SUN;
import static com.melsanex.common.Enums.DayOfWeek.THUR;
import static com.melsanex.common.Enums.DayOfWeek.TUES;
import static com.melsanex.common.Enums.DayOfWeek.WED;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.DailyHours;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.service.ServiceHome;

import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public final class TradingHoursDialog2 extends ValidatedDialog {
  /**
   * True when the incoming trading hours have no name; only a new entry gets the PLUS icon, an
   * editable name field and no message after OK.
   */
  private boolean isNew;
  /**
   * Cleared for built-in trading hours, which makes updateOkState disable every input.
   */
  private boolean editable = true;
  private TradingHours tradingHours;
  private TextField nameField = new TextField();
  private CheckBox extendedHoursCheck;
  private FxExchangeSelector exchangeSelector;
  private ComboBox timeZoneCombo;
  private CheckBox weekBeginSaturdayCheck;
  private TradingHoursPanel regularSundayRow;
  private TradingHoursPanel regularMondayRow;
  private TradingHoursPanel regularTuesdayRow;
  private TradingHoursPanel regularWednesdayRow;
  private TradingHoursPanel regularThursdayRow;
  private TradingHoursPanel regularFridayRow;
  private TradingHoursPanel regularSaturdayRow;
  private TradingHoursPanel extendedSundayRow;
  private TradingHoursPanel extendedMondayRow;
  private TradingHoursPanel extendedTuesdayRow;
  private TradingHoursPanel extendedWednesdayRow;
  private TradingHoursPanel extendedThursdayRow;
  private TradingHoursPanel extendedFridayRow;
  private TradingHoursPanel extendedSaturdayRow;
  /**
   * Per-day hours edited by the rows; they are stored into tradingHours only when OK is pressed.
   */
  private DailyHours regularSundayHours;
  private DailyHours regularMondayHours;
  private DailyHours regularTuesdayHours;
  private DailyHours regularWednesdayHours;
  private DailyHours regularThursdayHours;
  private DailyHours regularFridayHours;
  private DailyHours regularSaturdayHours;
  private DailyHours extendedSundayHours;
  private DailyHours extendedMondayHours;
  private DailyHours extendedTuesdayHours;
  private DailyHours extendedWednesdayHours;
  private DailyHours extendedThursdayHours;
  private DailyHours extendedFridayHours;
  private DailyHours extendedSaturdayHours;

  public TradingHoursDialog2(final TradingHours th) {
    super(UiUtil.getFocusedStage(), false);
    tradingHours = th;
    isNew = CommonUtils.isNullOrEmpty(tradingHours.getName());
    setTitle(getString("TITLE_EDIT_TRADING_HOURS"));
    setIcon(isNew ? Enums.Icon.PLUS : Enums.Icon.PENCIL);

    // Missing days get defaults so every row has a DailyHours to edit.
    regularSundayHours = regularHoursOrDefault(th.getRegularHours(SUN), SUN);
    regularMondayHours = regularHoursOrDefault(th.getRegularHours(MON), MON);
    regularTuesdayHours = regularHoursOrDefault(th.getRegularHours(TUES), TUES);
    regularWednesdayHours = regularHoursOrDefault(th.getRegularHours(WED), WED);
    regularThursdayHours = regularHoursOrDefault(th.getRegularHours(THUR), THUR);
    regularFridayHours = regularHoursOrDefault(th.getRegularHours(FRI), FRI);
    regularSaturdayHours = regularHoursOrDefault(th.getRegularHours(SAT), SAT);

    extendedSundayHours = extendedHoursOrDefault(th.getExtendedHoursOnly(SUN), SUN);
    extendedMondayHours = extendedHoursOrDefault(th.getExtendedHoursOnly(MON), MON);
    extendedTuesdayHours = extendedHoursOrDefault(th.getExtendedHoursOnly(TUES), TUES);
    extendedWednesdayHours = extendedHoursOrDefault(th.getExtendedHoursOnly(WED), WED);
    extendedThursdayHours = extendedHoursOrDefault(th.getExtendedHoursOnly(THUR), THUR);
    extendedFridayHours = extendedHoursOrDefault(th.getExtendedHoursOnly(FRI), FRI);
    extendedSaturdayHours = extendedHoursOrDefault(th.getExtendedHoursOnly(SAT), SAT);

    setTopLabel("MSG_EDIT_TRADING_HOURS", 600);
    addButtons(createOkButton(), createCancelButton());

    nameField.setPrefWidth(UiUtil.scale(250));
    nameField.setText(tradingHours.getName());
    nameField.setPromptText(getString("LBL_ENTER_NAME"));
    requireField(nameField);

    // All zone IDs known to the JVM, sorted; the stored zone is preselected, or the JVM default
    // zone when none is set.
    List<String> l = CommonUtils.toList(TimeZone.getAvailableIDs());
    Collections.sort(l);
    timeZoneCombo = createComboBox(l, tradingHours.getTimeZone() == null ? TimeZone.getDefault().getID() : tradingHours.getTimeZone().getID());

    int row = 0;
    GridPane pane = createGridPane();
    pane.setVgap(2);
    pane.addRow(row++, createLabel("LBL_NAME"), nameField, createHintLabel("MSG_NAME_MUST_BE_UNIQUE"));
    pane.addRow(row++, createLabel("LBL_TIME_ZONE"), timeZoneCombo);
    // The selector is built even when its row is hidden, because the OK action, updateOkState and
    // onClose all use it; hidden, it keeps the exchange it started with.
    exchangeSelector = new FxExchangeSelector(Exchange.get(tradingHours.getExchange()));
    if (ServiceHome.hasFlaggedSource())
      pane.addRow(row++, createLabel("LBL_EXCHANGE"), exchangeSelector, createHintLabel("MSG_EXCHANGE_DEFAULT_TRADING_HOURS"));

    weekBeginSaturdayCheck = createCheckBox("LBL_WEEK_BEGIN_SATURDAY", tradingHours.isWeekBeginSaturday());
    pane.add(weekBeginSaturdayCheck, 1, row++);
    pane.add(createHintLabel(getString("LBL_REGULAR_HOURS") + ":"), 0, row++, 2, 1);

    regularSundayRow = new TradingHoursPanel(regularSundayHours);
    regularMondayRow = new TradingHoursPanel(regularMondayHours);
    regularTuesdayRow = new TradingHoursPanel(regularTuesdayHours);
    regularWednesdayRow = new TradingHoursPanel(regularWednesdayHours);
    regularThursdayRow = new TradingHoursPanel(regularThursdayHours);
    regularFridayRow = new TradingHoursPanel(regularFridayHours);
    regularSaturdayRow = new TradingHoursPanel(regularSaturdayHours);
    // Each day row spans columns 1 and 2, beside its day label in column 0.
    GridPane.setColumnSpan(regularSundayRow, 2);
    GridPane.setColumnSpan(regularMondayRow, 2);
    GridPane.setColumnSpan(regularTuesdayRow, 2);
    GridPane.setColumnSpan(regularWednesdayRow, 2);
    GridPane.setColumnSpan(regularThursdayRow, 2);
    GridPane.setColumnSpan(regularFridayRow, 2);
    GridPane.setColumnSpan(regularSaturdayRow, 2);

    pane.addRow(row++, createLabel(CommonErrors.getString("SUNDAY")), regularSundayRow);
    pane.addRow(row++, createLabel(CommonErrors.getString("MONDAY")), regularMondayRow);
    pane.addRow(row++, createLabel(CommonErrors.getString("TUESDAY")), regularTuesdayRow);
    pane.addRow(row++, createLabel(CommonErrors.getString("WEDNESDAY")), regularWednesdayRow);
    pane.addRow(row++, createLabel(CommonErrors.getString("THURSDAY")), regularThursdayRow);
    pane.addRow(row++, createLabel(CommonErrors.getString("FRIDAY")), regularFridayRow);
    pane.addRow(row++, createLabel(CommonErrors.getString("SATURDAY")), regularSaturdayRow);

    extendedHoursCheck = createCheckBox(getString("LBL_EXTENDED_HOURS") + ":", tradingHours.hasExtendedHours());
    // Toggling extended hours re-runs updateOkState so the seven extended rows follow the
    // checkbox.
    extendedHoursCheck.setOnAction(ae -> updateOkState());
    pane.add(extendedHoursCheck, 0, row++, 2, 1);

    extendedSundayRow = new TradingHoursPanel(extendedSundayHours);
    extendedMondayRow = new TradingHoursPanel(extendedMondayHours);
    extendedTuesdayRow = new TradingHoursPanel(extendedTuesdayHours);
    extendedWednesdayRow = new TradingHoursPanel(extendedWednesdayHours);
    extendedThursdayRow = new TradingHoursPanel(extendedThursdayHours);
    extendedFridayRow = new TradingHoursPanel(extendedFridayHours);
    extendedSaturdayRow = new TradingHoursPanel(extendedSaturdayHours);
    GridPane.setColumnSpan(extendedSundayRow, 2);
    GridPane.setColumnSpan(extendedMondayRow, 2);
    GridPane.setColumnSpan(extendedTuesdayRow, 2);
    GridPane.setColumnSpan(extendedWednesdayRow, 2);
    GridPane.setColumnSpan(extendedThursdayRow, 2);
    GridPane.setColumnSpan(extendedFridayRow, 2);
    GridPane.setColumnSpan(extendedSaturdayRow, 2);

    pane.addRow(row++, createLabel(CommonErrors.getString("SUNDAY")), extendedSundayRow);
    pane.addRow(row++, createLabel(CommonErrors.getString("MONDAY")), extendedMondayRow);
    pane.addRow(row++, createLabel(CommonErrors.getString("TUESDAY")), extendedTuesdayRow);
    pane.addRow(row++, createLabel(CommonErrors.getString("WEDNESDAY")), extendedWednesdayRow);
    pane.addRow(row++, createLabel(CommonErrors.getString("THURSDAY")), extendedThursdayRow);
    pane.addRow(row++, createLabel(CommonErrors.getString("FRIDAY")), extendedFridayRow);
    pane.addRow(row, createLabel(CommonErrors.getString("SATURDAY")), extendedSaturdayRow);

    setContent(pane);

    // Apply the edited values when OK is pressed
    okButton.setOnAction(ae -> {
      // The trimmed name is stored as both name and label.
      tradingHours.setName(nameField.getText().trim());
      tradingHours.setLabel(nameField.getText().trim());
      tradingHours.setTimeZone(TimeZone.getTimeZone(CommonUtils.asString(timeZoneCombo.getSelectionModel().getSelectedItem())));
      Exchange exchange = exchangeSelector.getExchange();
      // No selected exchange stores a null symbol.
      tradingHours.setExchange(exchange == null ? null : exchange.getSymbol());
      tradingHours.setWeekBeginSaturday(weekBeginSaturdayCheck.isSelected());
      // Regular hours are cleared and all seven days set again, so what is stored is exactly the
      // seven rows.
      tradingHours.clearRegularHours();
      tradingHours.setRegularHours(SUN, regularSundayHours);
      tradingHours.setRegularHours(MON, regularMondayHours);
      tradingHours.setRegularHours(TUES, regularTuesdayHours);
      tradingHours.setRegularHours(WED, regularWednesdayHours);
      tradingHours.setRegularHours(THUR, regularThursdayHours);
      tradingHours.setRegularHours(FRI, regularFridayHours);
      tradingHours.setRegularHours(SAT, regularSaturdayHours);

      // Extended hours are cleared first and restored only when the checkbox is ticked, so
      // unticking it drops all extended hours on OK even though the rows keep their edits.
      tradingHours.clearExtendedHours();
      if (extendedHoursCheck.isSelected()) {
        tradingHours.setExtendedHours(SUN, extendedSundayHours);
        tradingHours.setExtendedHours(MON, extendedMondayHours);
        tradingHours.setExtendedHours(TUES, extendedTuesdayHours);
        tradingHours.setExtendedHours(WED, extendedWednesdayHours);
        tradingHours.setExtendedHours(THUR, extendedThursdayHours);
        tradingHours.setExtendedHours(FRI, extendedFridayHours);
        tradingHours.setExtendedHours(SAT, extendedSaturdayHours);
      }
      // Notify all instruments that trading hours have changed
      for (MWInstrument instr : MWInstrument.getAll())
        instr.tradingHoursUpdated();

      // Existing trading hours show a message after saving; new ones skip it.
      if (!isNew)
        showMessage("TITLE_TH_CLEAR_DATA", "MSG_TH_CLEAR_DATA");
      setCanceled(false);
      close();
    });
    // Runs once with editable still true, then again after a built-in entry clears it, leaving the
    // inputs read-only.
    updateOkState();
    nameField.requestFocus();
    if (th.isBuiltIn()) {
      editable = false;
      updateOkState();
    }
  }

  /**
   * Releases the exchange selector after the base class has closed.
   */
  @Override
  public final void onClose() {
    super.onClose();
    exchangeSelector.dispose();
  }

  /**
   * Every control's state comes from editable, isNew and the extended checkbox: the name is
   * editable only for a new, editable entry, extended rows need editable and the ticked checkbox,
   * and OK stays disabled while the normalized name is null or empty.
   */
  @Override
  public final void updateOkState() {
    nameField.setDisable(!editable || !isNew);
    timeZoneCombo.setDisable(!editable);
    exchangeSelector.setDisable(!editable);
    regularSundayRow.setEnabled(editable);
    regularMondayRow.setEnabled(editable);
    regularTuesdayRow.setEnabled(editable);
    regularWednesdayRow.setEnabled(editable);
    regularThursdayRow.setEnabled(editable);
    regularFridayRow.setEnabled(editable);
    regularSaturdayRow.setEnabled(editable);
    weekBeginSaturdayCheck.setDisable(!editable);
    extendedHoursCheck.setDisable(!editable);
    boolean ehb = editable && extendedHoursCheck.isSelected();
    extendedSundayRow.setEnabled(ehb);
    extendedMondayRow.setEnabled(ehb);
    extendedTuesdayRow.setEnabled(ehb);
    extendedWednesdayRow.setEnabled(ehb);
    extendedThursdayRow.setEnabled(ehb);
    extendedFridayRow.setEnabled(ehb);
    extendedSaturdayRow.setEnabled(ehb);
    if (okButton != null && nameField != null)
      okButton.setDisable(CommonUtils.isNullOrEmpty(CommonUtils.normalize(nameField.getText())));
  }

  /** Copy of the given regular hours, or 09:30-16:30 (disabled on weekends) if none. */
  private static DailyHours regularHoursOrDefault(DailyHours dh, DayOfWeek dow) {
    if (dh != null)
      return dh.clone();
    // Default is 9 × 3,600,000 + 30 × 60,000 = 34,200,000 to 16 × 3,600,000 + 30 × 60,000 =
    // 59,400,000 ms since midnight; weekend defaults are created but switched off.
    dh = new DailyHours(dow, 9 * 3600000 + 30 * 60000, 16 * 3600000 + 30 * 60000);
    if (dow == SUN || dow == SAT)
      dh.setEnabled(false);
    return dh;
  }

  /** Copy of the given extended hours, or 08:00-18:00 (disabled on weekends) if none. */
  private static DailyHours extendedHoursOrDefault(DailyHours dh, DayOfWeek dow) {
    if (dh != null)
      return dh.clone();
    // Default is 8 × 3,600,000 = 28,800,000 to 18 × 3,600,000 = 64,800,000 ms since midnight.
    dh = new DailyHours(dow, 8 * 3600000, 18 * 3600000);
    if (dow == SUN || dow == SAT)
      dh.setEnabled(false);
    return dh;
  }
}
