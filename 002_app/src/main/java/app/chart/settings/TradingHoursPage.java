/*
 * Edits the registered trading hours in a JavaFX settings page through a working copy. initialize
 * fills a single-selection table with clones of TradingHours.getAll(), so adding, editing and
 * deleting rows leaves the registry alone until onDeactivate. onDeactivate clears the registry,
 * registers the rows that are not built in, deletes entries whose names are gone and saves the
 * option. checkChanges compares the rows with the registry by name, and updateOkState keeps the
 * edit and delete buttons in step with the selection.
 */
package app.chart.settings;

import app.columns.TableConfig;
import app.columns.TemplateColumns;
import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.instrument.TradingHoursDialog2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.TradingHours;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public final class TradingHoursPage extends Page {
  private TableView hoursTable;
  private Button addButton, editButton, deleteButton;

  public TradingHoursPage(SettingsDialog parent) {
    super(parent, "TITLE_TRADING_HOURS", "MSG_TRADING_HOURS");
  }

  @Override
  protected final void initialize() {
    // A new entry goes into the table only if its dialog is not cancelled.
    addButton = createButton(Icon.PLUS, event -> {
        var hours = new TradingHours();
        var dlg = new TradingHoursDialog2(hours);
        dlg.showAndWait();
        if (dlg.isCancelled()) return;
        hoursTable.getItems().add(hours);
        notifyChanged();
    });
    editButton = createButton(Icon.PENCIL, event -> editHours());
    // updateOkState disables this button when nothing is selected or the selected row is built in.
    deleteButton = createButton(Icon.DELETE, event -> { hoursTable.getItems().remove(getSelectedHours()); notifyChanged(); });

    var tb = new ToolBar(addButton, editButton, deleteButton);
    addRow(tb);

    var cfg = new TableConfig();
    cfg.addColumn(TemplateColumns.LABEL);
    cfg.addColumn(TemplateColumns.BUILT_IN);
    hoursTable = new TableView();
    hoursTable.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
    hoursTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
    hoursTable.setPlaceholder(new Label(getMessage("LBL_NO_TRADING_HOURS")));
    hoursTable.setPrefWidth(scale(500));
    GridPane.setVgrow(hoursTable, Priority.ALWAYS);
    cfg.applyColumnWidths(hoursTable);
    List<TradingHours> list = new ArrayList<>();
    // Rows are clones, so edits made in the dialogs never change the registered objects before
    // onDeactivate.
    for (TradingHours ti : (List<TradingHours>)TradingHours.getAll())
      list.add(ti.clone());
    hoursTable.getItems().setAll(list);
    addRow(hoursTable);

    // Every selection change refreshes the edit and delete buttons.
    hoursTable.getSelectionModel().selectedItemProperty().addListener((ob, ov, nv) -> updateOkState());
    // A double click anywhere on the table edits the selected row, if there is one.
    hoursTable.setOnMouseClicked(event -> {
      if(event.getClickCount() == 2)
        editHours();
    });
  }

  /**
   * Edits a clone of the selected row; if the dialog is accepted, the original is removed and the
   * clone is appended, so the edited row moves to the end of the list. A cancel leaves the row
   * untouched.
   */
  private void editHours() {
    var hours = getSelectedHours();
    if(hours == null) return;
    var copy = hours.clone();
    var dlg = new TradingHoursDialog2(copy);
    dlg.showAndWait();
    if(dlg.isCancelled()) return;
    hoursTable.getItems().remove(hours);
    hoursTable.getItems().add(copy);
    notifyChanged();
  }

  @Override
  protected final void onDeactivate() {
    // Old entries are kept by name so that removed ones can still be deleted after the registry is
    // cleared; if two entries share a name, only the later one is kept.
    Map<String, TradingHours> oldHours = new HashMap<>();
    for(TradingHours hours : (List<TradingHours>)TradingHours.getAll())
      oldHours.put(hours.getName(), hours);

    // Clear out the old list of hours
    TradingHours.clear();

    // Register the user-defined hours
    for (TradingHours hours : (List<TradingHours>)hoursTable.getItems())
    {
      // Built-in rows are skipped here.
      if(hours.isBuiltIn()) continue;
      TradingHours.register(hours);
    }

    // Delete any hours that were removed
    for(String name : oldHours.keySet())
    {
      // Any old name the registry no longer resolves is deleted; a failure is printed and the loop
      // goes on with the remaining names.
      if (TradingHours.get(name) == null)
      {
        try {
          oldHours.get(name).delete();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    ChartDefaults.saveOption(ConfigOption.TRADING_HOURS);
  }

  @Override
  protected final boolean checkChanges() {
    // A different count means a change; otherwise each row must find an equal registered entry
    // under its own name, so a renamed row also counts as changed.
    if(hoursTable.getItems().size() != TradingHours.getAll().size()) return true;
    for(TradingHours hours : (List<TradingHours>)hoursTable.getItems())
    {
      TradingHours hours2 = TradingHours.get(hours.getName());
      if(hours2 == null) return true;
      if(!hours2.equals(hours)) return true;
    }
    return false;
  }

  /**
   * Returns the first selected item, or null when nothing is selected; single selection allows at
   * most one.
   */
  private TradingHours getSelectedHours() {
    var list = hoursTable.getSelectionModel().getSelectedItems();
    if(CommonUtils.isEmpty(list)) return null;
    return (TradingHours)list.get(0);
  }

  @Override
  public final void updateOkState() {
    var item = getSelectedHours();
    if(item == null)
    {
      editButton.setDisable(true);
      deleteButton.setDisable(true);
      return;
    }
    // Built-in entries can be edited but not deleted.
    deleteButton.setDisable(item.isBuiltIn());
    editButton.setDisable(false);
  }
}
