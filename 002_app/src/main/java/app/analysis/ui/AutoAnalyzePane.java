/*
 * Builds the auto-analyze form from the active view's instrument and settings; the caller reads
 * the choices through the getters once the dialog has closed. The constructor fills each control,
 * clamps stored spinner values and binds which controls are enabled to their check boxes. OK
 * requires a non-blank name, copies the typed name into the combo's value and closes.
 */
package app.analysis.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceHome;

import app.chart.ChartSettings;
import app.chart.CompositeGraphView;
import app.chart.ui.ChartWindow;
import app.ui.ValidatedDialog;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

/**
 * Options of the automatic wave analysis of the window's active view: the analysis to use, bar
 * size, how much data (from a start date, all available data, or at most a bar count), the
 * minimum bar count and how many levels to decompose. Starts from the view's chart settings.
 */
public final class AutoAnalyzePane extends ValidatedDialog {
  private ComboBox<String> nameBox = new ComboBox<>();
  private ComboBox<BarSize> barSizeBox = new ComboBox<>();
  private DatePicker startDate = new DatePicker();
  private CheckBox useDate, useAllData, decomposeAll, confirmDelete;
  private Spinner<Integer> minBars, maxBars, levels;

  public AutoAnalyzePane(ChartWindow owner) {
    super(owner);
    setTitle(getString("TITLE_AUTO_ANALYZE"));
    setTopLabel("MSG_AUTO_ANALYZE", 500);
    CompositeGraphView view = owner.getActiveView();
    ChartSettings settings = view.getSettings();
    MWInstrument instrument = view.getComposite().getInstrument();
    nameBox.setEditable(true);
    // The name box lists the analyses already saved for this instrument but stays editable, so a
    // new name can be typed; it starts on the view's current composite name.
    nameBox.getItems().setAll(AnalysisDirectory.getNames(instrument));
    nameBox.setValue(view.getCompositeName());
    barSizeBox.getItems().setAll(ChartDefaults.getSelectableBarSizes(instrument));
    barSizeBox.setValue(settings.getBarSize());
    // Two days back by default, at the start of that day.
    Long st = settings.getAnalyzeStartTime();
    long start = st != null ? st : CommonUtils.startOfDay(ServiceHome.getCurrentTime() - 172800000L);
    // Only the local calendar day is kept from the stored time; getStartDate turns it back into
    // that day's midnight, so a stored 15:30 comes back as 00:00.
    startDate.setValue(Instant.ofEpochMilli(start).atZone(ZoneId.systemDefault()).toLocalDate());
    useDate = createCheckBox("LBL_USE_DATE", settings.isAnalyzeUseDate());
    useAllData = createCheckBox("LBL_USE_ALL_AVAILABLE_DATA", settings.isAnalyzeUseAllData());
    decomposeAll = createCheckBox("LBL_DECOMPOSE_ALL_LEVELS", settings.isAnalyzeDecomposeAll());
    confirmDelete = createCheckBox("LBL_CONFIRM_DELETE_WAVES", settings.isAnalyzeConfirmDelete());
    // Out-of-range stored values fall back to 250 bars and 2 levels.
    minBars = createIntSpinner(inRange(settings.getAnalyzeMinBars(), 50, 99999, 250), 50, 99999, 1);
    maxBars = createIntSpinner(inRange(settings.getAnalyzeMaxBars(), 50, 99999, 250), 50, 99999, 1);
    levels = createIntSpinner(inRange(settings.getAnalyzeDecomposeLevels(), 0, 99, 2), 0, 99, 1);
    // The start date is editable only while use date is checked, max bars is disabled while either
    // use date or use all data is checked, and levels is disabled while decompose all is checked.
    startDate.disableProperty().bind(useDate.selectedProperty().not());
    maxBars.disableProperty().bind(useDate.selectedProperty().or(useAllData.selectedProperty()));
    levels.disableProperty().bind(decomposeAll.selectedProperty());

    // Three columns: label, control, and the check box that governs that control; confirm delete
    // takes the last row, spanning the control and check box columns.
    GridPane grid = createGridPane();
    int row = 0;
    grid.addRow(row++, createLabel("LBL_ANALYSIS_NAME"), nameBox);
    grid.addRow(row++, createLabel("LBL_BAR_SIZE"), barSizeBox);
    grid.addRow(row++, createLabel("LBL_START_DATE"), startDate, useDate);
    grid.addRow(row++, createLabel("LBL_MIN_BARS"), minBars);
    grid.addRow(row++, createLabel("LBL_MAX_BARS"), maxBars, useAllData);
    grid.addRow(row++, createLabel("LBL_DECOMPOSE_LEVELS"), levels, decomposeAll);
    grid.add(confirmDelete, 1, row, 2, 1);
    setContent(grid);
    addValidation(nameBox.getEditor(), t -> !CommonUtils.isBlank(nameBox.getEditor().getText()), "LBL_REQUIRED_FIELD", true);
    addButtons(createButton("BTN_OK", true, e -> {
      // An editable combo box commits typed text to its value only on Enter or focus loss, so the
      // text is copied here; otherwise getAnalysisName could return the previous selection.
      nameBox.setValue(nameBox.getEditor().getText());
      forceClose(false);
    }), createCancelButton());
  }

  /**
   * Bounds are inclusive: inRange(30, 50, 99999, 250) gives 250, inRange(50, ...) gives 50 and
   * inRange(400, ...) gives 400.
   */
  private static int inRange(int v, int min, int max, int fallback) {
    return v < min || v > max ? fallback : v;
  }

  public final String getAnalysisName() { return nameBox.getValue().trim(); }
  public final BarSize getBarSize() { return barSizeBox.getValue(); }
  public final boolean isUseDate() { return useDate.isSelected(); }
  public final boolean isUseAllData() { return useAllData.isSelected(); }
  public final boolean isDecomposeAllLevels() { return decomposeAll.isSelected(); }
  public final boolean isConfirmDelete() { return confirmDelete.isSelected(); }
  public final int getMinBars() { return minBars.getValue(); }
  public final int getMaxBars() { return maxBars.getValue(); }
  public final int getLevels() { return levels.getValue(); }

  /** Midnight (local time) of the chosen start day, in milliseconds. */
  public final long getStartDate() {
    LocalDate d = startDate.getValue();
    return d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
  }
}
