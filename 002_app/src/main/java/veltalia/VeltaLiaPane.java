/*
 * Shows every known MWInstrument in a JavaFX table and filters it locally by symbol prefix,
 * instrument type and exchange, reporting selections to its VeltaLiaDialog owner. init builds the
 * controls once and copies MWInstrument.getAll() into a master list. filterInstruments rebuilds
 * the table rows from that list on each relevant key or combo change. Table selection changes,
 * double-clicks and Enter are forwarded to the owner through updateOkState and clickOk. The column
 * set depends on the capabilities of the first provider.
 */
package veltalia;

import app.columns.InstrumentColumns;
import app.columns.TableConfig;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.SortType;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public final class VeltaLiaPane extends VBox implements SearchPanel
{
  /**
   * Master list that filterInstruments reads, never the table items, so widening a filter brings
   * hidden rows back.
   */
  private List instruments = new ArrayList();
  private TextField symbolField;
  private ComboBox typeCombo;
  private ComboBox exchangeCombo;
  private TableView instrumentTable;
  private boolean built = false;
  private VeltaLiaDialog owner;

  public VeltaLiaPane(VeltaLiaDialog owner)
  {
    this.owner = owner;
    setSpacing(5);
  }

  @Override
  public final void init()
  {
    // Later calls return at once, so the controls and the instrument snapshot are built only once
    // per pane.
    if (built)
      return;
    built = true;

    symbolField = new TextField();
    symbolField.setPrefWidth(UiUtil.scale(200));
    // The leading "All" entry is a String rather than an InstrumentType, and filterInstruments
    // treats it as no type filter.
    List types = new ArrayList();
    types.add(Messages.getString("LBL_ALL"));
    for (InstrumentType t : ServiceHome.getInstrumentTypes())
      types.add(t);
    // INDICATOR is added only if the service types lack it, so it never appears twice.
    if (!types.contains(InstrumentType.INDICATOR))
      types.add(InstrumentType.INDICATOR);
    if (Entitlements.hasCustomInstrument())
      types.add(InstrumentType.CUSTOM);

    typeCombo = new ComboBox();
    typeCombo.getItems().setAll(types);
    typeCombo.getSelectionModel().select(0);

    exchangeCombo = new ComboBox();
    exchangeCombo.getItems().add(Messages.getString("LBL_ALL"));
    exchangeCombo.getItems().addAll(Exchange.getAll());
    exchangeCombo.getSelectionModel().select(0);
    exchangeCombo.setMaxWidth(UiUtil.scale(200));

    HBox form = new HBox(UiUtil.mediumGap());
    form.setAlignment(Pos.CENTER_LEFT);
    form.getChildren().addAll(ComponentFactory.createFxLabel("LBL_SYMBOL"), symbolField);

    // With one type or none, the combo is not shown but still exists, stays on "All" and so never
    // filters.
    if (ServiceHome.getInstrumentTypes().length > 1)
      form.getChildren().addAll(ComponentFactory.createFxLabel("LBL_TYPE", 10), typeCombo);
    // Likewise the exchange combo is shown only with a flagged source; hidden, it stays on "All".
    if (ServiceHome.hasFlaggedSource())
      form.getChildren().addAll(ComponentFactory.createFxLabel("LBL_EXCHANGE", 10), exchangeCombo);

    // Create the instrument table
    ServiceInstance service = ServiceHome.getFirstProvider();
    TableConfig config = new TableConfig();
    // Index of the SYMBOL column used for the initial sort: 1 where UNDERLYING comes first, 0 in
    // the history layout where SYMBOL is first.
    int sortColIndex = 1;
    if (service.supportsQuotes())
    {
      config.addColumn(InstrumentColumns.UNDERLYING);
      config.addColumn(InstrumentColumns.SYMBOL);
      config.addColumn(InstrumentColumns.SEARCH_DESC3);
      config.addColumn(InstrumentColumns.TYPE);
      config.addColumn(InstrumentColumns.OPTION_TYPE);
      config.addColumn(InstrumentColumns.STRIKE_PRICE);
      config.addColumn(InstrumentColumns.EXPIRY_DATE);
      config.addColumn(InstrumentColumns.EXCHANGE);
    }
    else if (service.supportsHistory())
    {
      sortColIndex = 0;
      config.addColumn(InstrumentColumns.SYMBOL);
      config.addColumn(InstrumentColumns.CURRENCY);
      config.addColumn(InstrumentColumns.DESCRIPTION);
    }
    else if (service.supportsTrading())
    {
      config.addColumn(InstrumentColumns.UNDERLYING);
      config.addColumn(InstrumentColumns.SYMBOL);
      config.addColumn(InstrumentColumns.SEARCH_DESC3);
      config.addColumn(InstrumentColumns.TYPE);
      config.addColumn(InstrumentColumns.EXPIRY_DATE);
      config.addColumn(InstrumentColumns.CURRENCY);
      config.addColumn(InstrumentColumns.EXCHANGE);
      config.addColumn(InstrumentColumns.PRIMARY_EXCHANGE);
    }
    else
    {
      config.addColumn(InstrumentColumns.UNDERLYING);
      config.addColumn(InstrumentColumns.SYMBOL);
      config.addColumn(InstrumentColumns.SEARCH_DESC3);
      config.addColumn(InstrumentColumns.TYPE);
      config.addColumn(InstrumentColumns.EXPIRY_DATE);
      config.addColumn(InstrumentColumns.CURRENCY);
      config.addColumn(InstrumentColumns.EXCHANGE);
    }
    // Appended last, so it never shifts sortColIndex.
    if (ServiceHome.getProviders().size() > 1)
      config.addColumn(InstrumentColumns.SERVICE_NAME);
    instrumentTable = new TableView<>();
    instrumentTable.getSelectionModel().setSelectionMode(owner.getMultipleSelection() ? SelectionMode.MULTIPLE : SelectionMode.SINGLE);
    instrumentTable.setOnMouseReleased(e -> {
      if (UiUtil.isDoubleClick(e))
        owner.clickOk();
    });
    // Every selection change asks the owner to recheck its OK state.
    instrumentTable.getSelectionModel().selectedItemProperty().addListener((v, oldVal, newVal) -> owner.updateOkState());
    instrumentTable.setPrefWidth(UiUtil.scale(800));
    instrumentTable.setPrefHeight(UiUtil.scale(400));
    instrumentTable.setOnKeyReleased(e -> {
      if (e.getCode().equals(KeyCode.ENTER))
        owner.clickOk();
    });
    instrumentTable.setTableMenuButtonVisible(true);
    config.applyColumnWidths(instrumentTable);
    instrumentTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);

    symbolField.setOnKeyReleased(e -> {
      // Only these keys refilter; Shift, Tab, arrows and similar keys leave the rows unchanged.
      if (e.getCode().equals(KeyCode.ENTER) || e.getCode().isLetterKey() || e.getCode().isDigitKey() || e.getCode().equals(KeyCode.BACK_SPACE) || e.getCode().equals(KeyCode.DELETE))
        filterInstruments();
      else if (e.getCode().equals(KeyCode.DOWN))
      {
        // Down arrow moves into the table by selecting row 0 and focusing it; with no rows it does
        // nothing.
        if (instrumentTable.getItems().size() == 0)
          return;
        instrumentTable.getSelectionModel().clearAndSelect(0);
        instrumentTable.requestFocus();
      }

      // Runs for any key, so events are consumed whenever the field holds non-blank text.
      if (!CommonUtils.isBlank(symbolField.getText()))
        e.consume();
    });
    exchangeCombo.getSelectionModel().selectedItemProperty().addListener((v, o, n) -> filterInstruments());
    // A type change refilters and returns focus to the symbol field, so typing can continue.
    typeCombo.getSelectionModel().selectedItemProperty().addListener((v, o, n) -> {
      filterInstruments();
      symbolField.requestFocus();
    });

    VBox.setVgrow(instrumentTable, Priority.ALWAYS);
    getChildren().addAll(ComponentFactory.createMessageLabel("MSG_LOCAL_SEARCH", 800), form, instrumentTable);

    // Copy of the current instruments, taken once here; instruments created later are not listed.
    instruments = new ArrayList(MWInstrument.getAll());

    instrumentTable.getItems().setAll(instruments);

    // Sorts ascending by the symbol column chosen above, e.g. column 1 in the quotes layout.
    TableColumn symbolColumn = (TableColumn) instrumentTable.getColumns().get(sortColIndex);
    instrumentTable.getSortOrder().add(symbolColumn);
    symbolColumn.setSortType(SortType.ASCENDING);
    symbolColumn.setSortable(true);
  }

  @Override
  public final void onShow()
  {
    symbolField.requestFocus();
  }

  @Override
  public final List getSelectedInstruments()
  {
    // New list, so later selection changes in the table do not alter what the caller holds.
    return new ArrayList(instrumentTable.getSelectionModel().getSelectedItems());
  }

  @Override
  public final boolean hasSelection()
  {
    if (instrumentTable.getSelectionModel().getSelectedItems().size() > 0)
      return true;
    return false;
  }

  private void filterInstruments()
  {
    // Non-InstrumentType items such as the "All" string leave selectedType null, which disables
    // that test.
    Object type = typeCombo.getSelectionModel().getSelectedItem();
    InstrumentType selectedType = null;
    if (type instanceof InstrumentType)
      selectedType = (InstrumentType) type;

    Object exchangeObj = exchangeCombo.getSelectionModel().getSelectedItem();
    Exchange exchange = null;
    if (exchangeObj instanceof Exchange)
      exchange = (Exchange) exchangeObj;

    String symbol = symbolField.getText();
    // Local list that shadows the field, so the master list is left intact.
    List<MWInstrument> instruments = new ArrayList<>();

    // Trimmed and upper-cased before matching; a blank result applies no symbol test.
    symbol = symbol.trim().toUpperCase();
    for (MWInstrument instr : (List<MWInstrument>) this.instruments)
    {
      String sym = instr.getSymbol().toUpperCase();
      String nsym = CommonUtils.normalizeSymbol(sym);
      boolean match = true;
      // Prefix test on the raw or normalized symbol: " es" becomes "ES" and matches a symbol "esz"
      // upper-cased to "ESZ".
      if (!CommonUtils.isBlank(symbol) && !sym.startsWith(symbol) && !nsym.startsWith(symbol))
        match = false;
      // All three tests must pass, and each one is skipped when its control is on "All" or the
      // field is blank.
      if (selectedType != null && instr.getType() != selectedType)
        match = false;
      if (exchange != null && !CommonUtils.matchesExchange(exchange, instr.getExchange()))
        match = false;
      if (match)
        instruments.add(instr);
    }

    instrumentTable.getItems().setAll(instruments);
    // The placeholder is set only when nothing matches, and JavaFX shows it only while the table
    // has no rows.
    if (CommonUtils.isEmpty(instruments))
      instrumentTable.setPlaceholder(new Label(Messages.getString("LBL_NO_MATCHING_RESULTS")));
  }
}
