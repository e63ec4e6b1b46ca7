package app.chart.settings;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.ui.InstrumentsPanel;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public final class QuickSearchFxPane extends Page {
  /** local references. */
  private CheckBox allInstrumentsBox;
  private InstrumentsPanel instrumentTable;

  /**
   * Creates a new quick search (instruments) page using the given settings
   * dialog and the localized title and message keys.
   */
  public QuickSearchFxPane(SettingsDialog dialog) {
      // Title and description are passed as message keys, the same ones QuickSearchPanel uses.
      super(dialog, "TITLE_QUICK_SEARCH", "MSG_QUICK_SEARCH");
  }

  @Override
  protected final void initialize() {
      // create and add the check box
      allInstrumentsBox = createCheckBox("LBL_QS_ALL_INSTRUMENTS",
              ChartDefaults.isTickerOnTop());
      // The box starts from ChartDefaults.isTickerOnTop, the same flag QuickSearchPanel edits and
      // saves.
      addRow(allInstrumentsBox);
      // create and add the instrument selector table and load it with the current instruments
      instrumentTable = new InstrumentsPanel();
      instrumentTable.setPrefWidth(scale(500));
      // The table takes all remaining vertical space in the grid.
      GridPane.setVgrow(instrumentTable, Priority.ALWAYS);
      instrumentTable.setInstruments(ChartDefaults.getChartTemplates());
      addRow(instrumentTable);
  }

  @Override
  protected final void onDeactivate() {
      // Leaving the page writes both the flag and the instrument list to ChartDefaults.
      ChartDefaults.setTickerOnTop(allInstrumentsBox.isSelected());
      ChartDefaults.setChartTemplates(instrumentTable.getInstruments());
  }
  
  @Override
  protected final boolean checkChanges() {
      // dirty if the boxes and settings are different or the lists are different
      if (CommonUtils.areEqual(allInstrumentsBox.isSelected(),
              ChartDefaults.isTickerOnTop())
              && CommonUtils.areEqual(instrumentTable.getInstruments(),
                      ChartDefaults.getChartTemplates())) {
          return false;
      } else {
          return true;
      }
  }

  @Override
  public final void updateEnabledState() {
      // While the check box is selected the whole table is disabled, the same rule
      // QuickSearchPanel applies to its list.
      instrumentTable.setDisable(allInstrumentsBox.isSelected());
  }
}
