/*
 * Builds three separate JavaFX dialogs, one per constructor, all on ValidatedDialog. The
 * no-argument form lists active tickers for every service provider, with one panel per provider,
 * and sums their level 1 ticker counts on Refresh. The table form exports the visible columns and
 * all rows of a trade history table to a CSV file the user picks. The Position form adds a
 * position when given null and otherwise edits or deletes the given one. Its OK writes the field
 * values into the position and then recomputes market value and unrealized profit and loss.
 */
package app.instrument;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import app.columns.ColumnConfig;
import app.layout.UiUtil;
import app.ui.VeltaLiaBox;
import app.ui.QuantityPicker;
import app.ui.ValidatedDialog;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.fx.DateTimePicker2;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane.TabClosingPolicy;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public class TradeDialogs extends ValidatedDialog {

  /** Active tickers of all services. */
  public TradeDialogs() {
    setTitle(getString("TITLE_ACTIVE_TICKERS"));
    setIcon(Icon.TICKER);
    setTopLabel("MSG_ACTIVE_TICKERS", 600);
    // The label starts at 0 and changes only when Refresh is pressed.
    Label totalLabel = createLabel(getString("LBL_TOTAL_TICKERS_ALL_SERVICES", 0));
    List<TickerListPanel> list = new ArrayList<>();
    for (ServiceInstance si : ServiceHome.getProviders()) {
      TickerListPanel p = new TickerListPanel(this, si.getRealTimeConnection());
      list.add(p);
    }
    // A single provider's panel is shown alone, without the total label. With no providers, an
    // empty tab pane is shown above the total.
    if (list.size() == 1)
      setContent(list.get(0));
    else {
      TabPane tabs = new TabPane();
      tabs.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
      for (TickerListPanel p : list)
        tabs.getTabs().add(new Tab(p.tickerSource.getName(), p));
      setContent(createVBox(tabs, totalLabel));
    }
    addButtons(createButton("BTN_REFRESH", e -> {
      int count = 0;
      for (TickerListPanel p : list) {
        p.refresh();
        // Counted after each refresh, so providers holding 12 and 30 tickers give a total of 42.
        count += p.tickerSource.getLevel1Tickers().size();
      }
      totalLabel.setText(getString("LBL_TOTAL_TICKERS_ALL_SERVICES", count));
    }), createCloseButton("BTN_CLOSE"));
  }

  // ─── Export Trade History ───────────────────────────────────────────
  public TradeDialogs(TableView<TradeHistory> table) {
    super(UiUtil.getFocusedStage());
    setTitle(getString("TITLE_EXPORT_TRADE_HISTORY"));
    setTopLabel("MSG_EXPORT_TRADE_HISTORY", 475);
    setIcon(Icon.EXPORT_EXCEL);
    addButtons(createOkButton(), createCancelButton());
    Button btnBrowse = buildButton("BTN_BROWSE", false, null);
    TextField field = new TextField();
    field.setPrefWidth(UiUtil.scale(400));
    field.setEditable(false);
    field.setOnMouseClicked(e -> btnBrowse.fire());       // clicking the field opens the Browse dialog
    File dir = ChartDefaults.getLastDirectory();
    // Falls back to the home directory when no last directory is saved or the saved one no longer
    // exists.
    if (dir == null || !dir.exists())
      dir = ChartDefaults.getHomeDir();
    // Colons in the formatted time become dashes because colons are not allowed in Windows file
    // names, so 10:30:00 appears as 10-30-00.
    String date = CommonUtils.replace(CommonUtils.formatDateTime(System.currentTimeMillis()), ":", "-");
    File f = new File(dir, "TradeHistory" + " " + date + ".csv");
    field.setText(f.getAbsolutePath());
    HBox row = new HBox(UiUtil.smallGap(), createFieldLabel("LBL_FILE"), field, btnBrowse);
    row.setAlignment(Pos.CENTER_LEFT);
    row.setPadding(UiUtil.uniformInsets(5));
    setContent(row);
    btnBrowse.setOnAction(e -> {    // save-file chooser filtered to CSV files, remembering the last directory
      File sel = new File(field.getText());
      FileChooser fc = new FileChooser();
      // The chooser opens in the folder of the current path, which starts as the default file's
      // directory.
      fc.setInitialDirectory(sel.getParentFile());
      fc.setTitle(getString("TITLE_CHOOSE_DATA_FILE"));
      fc.getExtensionFilters().add(new ExtensionFilter(getString("MSG_CSV_FILES"), "*.csv", "*.CSV"));
      fc.setInitialFileName(sel.getName());
      File cc = fc.showSaveDialog(this);
      // Cancelling the chooser returns null and leaves the field and the saved directory
      // unchanged.
      if (cc == null)
        return;
      ChartDefaults.setLastDirectory(cc.getParentFile());
      field.setText(cc.getAbsolutePath());
    });
    okButton.setOnAction(e -> {
      File file = new File(field.getText());
      try {
        PrintWriter out = new PrintWriter(new FileWriter(file));
        List<ColumnConfig> cols = new ArrayList<>();
        // Only visible columns are exported, in the table's current order. Each column's user data
        // must be a ColumnConfig, or the cast fails and the error is shown.
        for (TableColumn<TradeHistory, ?> c : table.getColumns())
          if (c.isVisible())
            cols.add((ColumnConfig)c.getUserData());
        String header = "";
        for (ColumnConfig cc : cols) {
          // A comma goes in front of every field but the first.
          if (cc != cols.get(0))
            header += ",";
          header += CommonUtils.toCsvField(CommonUtils.getHeaderText(cc.header));
        }
        out.println(header);
        // Every item in the table is written. Three visible columns and two rows produce a header
        // line plus two lines of three comma-separated fields.
        for (TradeHistory trade : table.getItems()) {
          String line = "";
          for (ColumnConfig cc : cols) {
            if (cc != cols.get(0))
              line += ",";
            String s = cc.formatValue(trade);
            line += CommonUtils.toCsvField(s);
          }
          out.println(line);
        }
        out.flush();
        out.close();
      }
      catch (Exception ex) {
        // A write failure prints the trace, shows an error and keeps the dialog open.
        ex.printStackTrace();
        showError(getString("TITLE_E_EXPORT_DATA"), ex.getMessage());
        return;
      }
      // Reached only after the file was written without error.
      closeDialog(false);
    });
  }

  public TradeDialogs(Position position) {

    setTitle(position == null ? getString("TITLE_ADD_POSITION") : getString("TITLE_EDIT_POSITION"));
    setIcon(position == null ? Icon.PLUS : Icon.PENCIL);
    setTopLabel(position == null ? "MSG_ADD_POSITION" : "MSG_EDIT_POSITION", 400);

    VeltaLiaBox instrumentBox;
    Spinner<Double> priceSpinner;
    QuantityPicker qtyPicker;
    Spinner<Double> commissionSpinner;
    DateTimePicker2 datePicker;

    // okButton is created first because addButtons and the instrument listener below both use the
    // field.
    createOkButton();

    Button btnDelete = createButton("BTN_DELETE", e -> {
      // Delete is offered only when editing, so this guard covers the add case.
      if (position == null)
        return;
      showConfirm("TITLE_CONFIRM_DELETE_POSITION", "MSG_CONFIRM_DELETE_POSITION", event -> {
        // The position is removed only after the user confirms, and then the dialog closes.
        PositionDirectory.remove(position);
        closeDialog(false);
      });
    });
    if (position == null)
      addButtons(okButton, createCancelButton());
    else
      addButtons(okButton, btnDelete, createCancelButton());

    MWInstrument instrument;
    float avgPrice;
    int qty;
    instrument = position == null ? null : position.getInstrument();
    avgPrice = position == null ? 0f : position.getAvgPrice();
    qty = position == null ? 0 : position.getQuantity();
    // With no instrument, OK stays disabled until the instrument listener enables it.
    okButton.setDisable(instrument == null);

    instrumentBox = new VeltaLiaBox();
    if (instrument != null)
      instrumentBox.setInstrument(instrument);

    // Commission ranges from 0 to 9999 in steps of 0.01 and starts at the position's commission,
    // or 0 for a new position.
    commissionSpinner = createDoubleSpinner(position == null ? 0.0 : position.getCommission(), 0.0, 9999, 0.01);
    // A new position defaults its open time to the current moment.
    datePicker = new DateTimePicker2(position == null ? System.currentTimeMillis(): position.getOpenTime());

    priceSpinner = ComponentFactory.createSpinner(instrument, avgPrice);

    qtyPicker = new QuantityPicker(instrument);
    qtyPicker.setQuantity(qty);
    qtyPicker.setMaxWidth(UiUtil.scale(110));

    instrumentBox.instrumentProperty().addListener((obs, old, val) -> {
      MWInstrument nv = val;
      okButton.setDisable(nv == null);
      ComponentFactory.configureForInstrument(priceSpinner, nv);
      qtyPicker.setInstrument(nv);
      if (nv == null)
        return;
      Ticker ticker = Ticker.getTicker(nv);
      // Choosing an instrument resets the price to the ticker's midpoint, rounded by the
      // instrument, overwriting any price already entered.
      priceSpinner.getValueFactory().setValue((double) nv.round(ticker.getMidpoint()));
    });

    GridPane grid = createGridPane();
    grid.addRow(0, createFieldLabel("LBL_INSTRUMENT"), instrumentBox);
    grid.addRow(1, createFieldLabel("LBL_OPENED"), datePicker);
    grid.addRow(2, createFieldLabel("LBL_QUANTITY"), qtyPicker);
    grid.addRow(3, createFieldLabel("LBL_AVG_PRICE"), priceSpinner);
    grid.addRow(4, createFieldLabel("LBL_COMMISSION"), commissionSpinner);
    setContent(grid);
    
    okButton.setOnAction(e -> {
      MWInstrument inst;
      // Returns without changes if OK fires while no instrument is selected.
      if ((inst = instrumentBox.getInstrument()) == null)
        return;
      boolean create;
      Position target = position;
      // A new position gets a generated ID, the simulated account's ID and the chosen instrument's
      // ticker.
      if (create = position == null)
        target = new Position(Account.genUniqueID(), Account.getSimulatedAccount().getAccountID(), "N/A", Ticker.getTicker(inst), true);
      // The price is converted to float and rounded by the instrument before it is stored as the
      // average price.
      target.setAvgPrice(inst.round(CommonUtils.toFloat(priceSpinner.getValue())));
      target.setQuantity(CommonUtils.normalizeQuantity(qtyPicker.getQuantity()));
      target.setCommission(CommonUtils.toDouble(commissionSpinner.getValue()));
      target.setOpenTime(datePicker.getEpochMillis());
      // Only a newly created position is registered with the directory; an edited one is changed
      // in place.
      if (create)
        PositionDirectory.created(target);
      // Market value and unrealized P&L are recomputed after price, quantity and commission are
      // set, so they use the edited values.
      target.updateMarketValue();
      target.updateUnrealizedPnL();
      closeDialog(false);
    });
    // Focus goes to the instrument box when adding and to the price spinner when editing.
    focusNode(position == null ? instrumentBox : priceSpinner);
  }

}
