/*
 * Builds a modal dialog that either defines a new instrument or edits an existing one, then writes
 * the entered values back onto it. The constructor creates every control, seeded from the given
 * instrument or from defaults when it is null. It always adds General and Advanced tabs, and adds
 * Connections and Commissions tabs only when entitlements allow. layoutFields rebuilds the General
 * and Advanced grids whenever the type changes, and updateSourceChoices refills the four source
 * combos for that type. On OK, a changed symbol directory moves stored analyses, changed real-time
 * or news connections get their subscriptions swapped, and the instrument is either created or
 * updated with its open charts repointed.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.AnalysisDirectory;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.SymbolInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import app.chart.ChartPanel2;
import app.chart.ui.AnalysisHost;
import app.columns.FeedColumns;
import app.columns.TableConfig;
import app.drawing2.AnalysisRegistry;
import app.dom.TradingDialogFx;
import app.google.service.GoogleYahooService;
import app.google.service.SearchInstrumentsFxDialog;
import app.layout.UiUtil;
import app.ui.VeltaLiaBox;
import app.ui.ValidatedDialog;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane.TabClosingPolicy;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

import static com.melsanex.common.CommonUtils.equalsSafe;
import static com.melsanex.common.CommonUtils.formatDouble;
import static com.melsanex.common.CommonUtils.getSymbolDataText;
import static com.melsanex.common.CommonUtils.isBlank;
import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.isEqual;
import static com.melsanex.common.CommonUtils.isNull;
import static com.melsanex.common.CommonUtils.normalize;
import static com.melsanex.common.CommonUtils.parseDouble;
import static com.melsanex.common.CommonUtils.parseDoubleValue;
import static com.melsanex.common.CommonUtils.parseInt;
import static com.melsanex.common.CommonUtils.writeFile;
import static com.melsanex.platform.common.AnalysisSources.getSources;
import static com.melsanex.platform.common.AnalysisSources.isUseDatabase;

@SuppressWarnings(value = { "rawtypes", "unchecked" } )
public final class InstrumentDialog2 extends ValidatedDialog {
	// Instrument being edited; stays null for a new instrument until OK builds and registers one,
	// so listeners and layoutFields read null as "not yet created".
	private MWInstrument instrument;

	// Both grids are cleared and refilled by layoutFields on every type change, so they are
	// created here to exist before the constructor's first layout call.
	private GridPane generalGrid = createGridPane();
	private GridPane advancedGrid = createGridPane();

	private TextField symbolField;
	private TextField underlyingField;
	private TextField symbolDataField;
	private TextField symbolDisplayField;
	private TextField symbolDirField;
	private TextField titleField;
	// Raw combo holding Enums.InstrumentType values; every reader casts its value back to that
	// type.
	private ComboBox typeCombo;
	private ComboBox optionTypeCombo;
	private TextField strikePriceField;
	private FxExchangeSelector exchangeSelector;
	private TradingHoursPicker tradingHoursPane;
	private ComboBox currencyCombo;
	// May hold a translated prompt string instead of an Enums.MarketDepth, which is why the OK
	// handler checks the value with instanceof before storing it.
	private ComboBox marketDepthCombo;
	private TextField minTickField;
	private TextField pointSizeField;
	private TextField plDivisorField;
	private TextField priceMagnifierField;
	private TextField displayMultiplierField;
	private Spinner contractValueSpinner;
	private Spinner contractSizeSpinner;
	private Spinner pointValueSpinner;
	private TextField displayMaskField;
	private DatePicker expiryDatePicker;
	private TextArea descriptionArea;
	private CheckBox localDataOnlyCheck;
	private CheckBox extendedDataCheck;
	private VeltaLiaBox historicalInstrumentPane;
	private CheckBox historicalEnabledCheck;
	private CheckBox useDefaultCommissionCheck;
	private Spinner baseCostSpinner, unitCostSpinner, unitSizeSpinner;
	// Only sourceCombo holds pure ConnectionID items; the other three put a translated prompt
	// string at index 0, so their values must be type-checked before use.
	private ComboBox sourceCombo, realTimeSourceCombo, historicalSourceCombo, newsSourceCombo;
	// Rows are SymbolInfo objects, at most one expected per service type; on OK they are written
	// into the instrument's service map keyed by service type.
	private TableView serviceTable;
	private Button addButton, removeButton;

  // Passing null means "define new": titles, icons, defaults and editability all branch on that.
  public InstrumentDialog2(MWInstrument instr) {
    super(null, true);
    setTitle(instr == null ? translate("TITLE_DEFINE_INSTRUMENT_INFO") : translate("TITLE_EDIT_INSTRUMENT_INFO", instr.getSymbolDisplay()));
    setIcons(instr == null ? Enums.Icon.PLUS : Enums.Icon.PENCIL);
    // Editing always shows the edit message; for a new instrument the message depends on the
    // service-state checks, tested in this order.
    if (instr != null)
      setTopLabel("MSG_EDIT_INSTRUMENT_INFO", 550);
    else if (ServiceHome.isAnyPositionOpen())
      setTopLabel("MSG_CREATE_ESIGNAL_INSTR", 550);
    else if (ServiceHome.isAnyReady())
      setTopLabel("MSG_DEFINE_INSTRUMENT_INFO_TDA", 550);
    else
      setTopLabel("MSG_DEFINE_INSTRUMENT_INFO", 550);
    // Stored before the buttons are built; the lambdas read the field at click time, so they see
    // the instance created or replaced by OK.
    instrument = instr;

    // OK handler: copies every visible control onto the instrument, so it relies on the
    // constructor having created all controls before the dialog can be confirmed.
    addButtons(createOkButton(true, e -> {
      Exchange exchId = exchangeSelector.getExchange();
      Enums.InstrumentType type = (Enums.InstrumentType)typeCombo.getValue();
      // Captured before the instrument is built below; it later decides create versus update and
      // whether subscriptions are swapped.
      boolean isNew = (instrument == null);
      if (isNew) {
          // The symbol is only read here, because the symbol field is read-only for existing
          // instruments.
          instrument = new MWInstrument(symbolField.getText().trim(), type, exchId, (Currency)currencyCombo.getValue());
      }
      instrument.setSymbolData(symbolDataField.getText().trim());
      instrument.setType(type);
      instrument.setExchange(exchId);
      instrument.setCurrency((Currency)currencyCombo.getValue());
      instrument.setTitle(normalize(titleField.getText()));
      instrument.setSymbolDisplay(normalize(symbolDisplayField.getText()));
      String newDir = null;
      // Same condition that layoutFields uses to show the directory row, so the directory is only
      // touched when the field was visible.
      if (!isUseDatabase() || !isEmpty(getSources())) {
          String origDir = instrument.getSymbolDir();
          // A blank stored directory counts as null so it compares equal to a field left at its
          // default.
          if (isBlank(origDir))
              origDir = null;
          newDir = normalize(symbolDirField.getText());
          // Storing null for the default name lets the directory follow the instrument; e.g. a
          // blank stored dir prefilled with the default and left unchanged gives origDir null,
          // newDir null, and no move.
          if (isEqual(newDir, ComponentFactory.getSymbolDirName(instrument))) // default value
              newDir = null;
          else if (isBlank(newDir))
          	newDir = null;
          // Files are only moved when the effective stored value actually changes.
          if (!equalsSafe(origDir, newDir)) { // has changed, need to move files
              String symDir = newDir;
              if (isBlank(symDir))
              	symDir = ComponentFactory.getSymbolDirName(instrument);
              // Target layout is analysis root / instrument type name / directory, with the
              // default name substituted when newDir is null.
              File targetDir = new File(new File(AnalysisSources.getAnalysisRoot(), instrument.getInstrumentType().name()), symDir);
              // With database storage the new directory is saved without moving any files.
              if (!isUseDatabase()) {
                  try {
                  	List<Analysis> analyses = AnalysisDirectory.getAll(instrument);
                  	targetDir.mkdirs();
                  	CommonUtils.logger.info("InstrumentDialog::applyChanges() Moving analyses: "+analyses.size()+" to: "+targetDir.getAbsolutePath());
                      // Each analysis with data is written as name.mwml; an existing target file
                      // is skipped rather than overwritten, and a single failed write is logged
                      // while the rest continue.
                      for (Analysis a : analyses) {
                          if (a == null || a.getData() == null) continue;
                          try {
                              File file = new File(targetDir, a.getName() + ".mwml");
                              if (file.exists())
                              	continue;
                              writeFile(file, a.getData());
                              // Points the analysis at its new copy; the old file is not removed
                              // here.
                              a.setSrcFile(file);
                          }
                          catch(Exception ex) {
                          	ex.printStackTrace();
                          }
                      }
                      // Reload runs once after all writes so the registry picks up the new source
                      // files together.
                      AnalysisRegistry.reloadAll(analyses);
                  }
                  catch(Exception ex) {
                  	ex.printStackTrace();
                  	// On a listing or reload failure the old directory is kept, so the instrument
                  	// still points where its analyses were.
                  	newDir = origDir;
                  }
              }
          }
          // null here means "use the default directory name".
          instrument.setSymbolDir(newDir);
      }
      // The prompt string left selected stores null market depth.
      instrument.setMarketDepth(marketDepthCombo.getValue() instanceof Enums.MarketDepth ? (Enums.MarketDepth)marketDepthCombo.getValue() : null);
      // Only the trading hours name is stored on the instrument.
      instrument.setTradingHoursID(tradingHoursPane.getHours() == null ? null : tradingHoursPane.getHours().getName());
      instrument.setLocalDataOnly(localDataOnlyCheck.isSelected());
      // Matches layoutFields, which only shows the checkbox for tradeable instruments; otherwise
      // the previous flag is left as is.
      if (ServiceHome.canTradeInstrument(instrument))
        instrument.setSupportsExtendedData(extendedDataCheck.isSelected());
      // The historical instrument is stored only while the checkbox is ticked; unticking clears
      // it.
      if (historicalEnabledCheck.isSelected()) {
        MWInstrument hinst = historicalInstrumentPane.getInstrument();
        instrument.setHistoricalInstrument(hinst);
      }
      else {
        instrument.setHistoricalInstrument(null);
      }
      // The tick override flag is set when the entered tick differs from the current one; e.g.
      // stored 0.01, entered 0.25 sets it, while an unchanged value leaves the flag as it was.
      double d = parseDouble(normalize(minTickField.getText()));
      if (d != instrument.getMinTick())
          instrument.setTickOverride(true); // mark as manual override
      instrument.setMinTick(d);
      d = parseDouble(normalize(pointSizeField.getText()));
      instrument.setPointSize(d);
      instrument.setPriceMagnifier(parseDouble(priceMagnifierField.getText()));
      instrument.setPLDivisor(parseDouble(plDivisorField.getText()));
      instrument.setDisplayMultiplier(parseDouble(displayMultiplierField.getText()));
      // Spinner values go through parseInt/parseDoubleValue because the spinners are raw and their
      // values are typed as Object.
      instrument.setContractSize(parseInt(contractSizeSpinner.getValue()));
      instrument.setContractValue(parseDoubleValue(contractValueSpinner.getValue()));
      instrument.setPointValue(parseDoubleValue(pointValueSpinner.getValue()));
      instrument.setDescription(normalize(descriptionArea.getText()));

      // Option fields are only written for option types and futures only write expiry, so other
      // types keep their previous values.
      if (type.isOption()) {
        instrument.setExpiryDate(CommonUtils.toDate(expiryDatePicker.getValue()));
        instrument.setOptionType((Enums.OptionType)optionTypeCombo.getValue());
        instrument.setStrikePrice(parseDouble(strikePriceField.getText()));
      }
      if (type == Enums.InstrumentType.FUTURE)
        instrument.setExpiryDate(CommonUtils.toDate(expiryDatePicker.getValue()));
      // A blank underlying field never clears an existing underlying.
      if (!isBlank(normalize(underlyingField.getText())))
        instrument.setUnderlying(normalize(underlyingField.getText()));

      // A blank mask is stored as null.
      String text = normalize(displayMaskField.getText());
      if (isBlank(text))
        instrument.setDisplayMask(null);
      else
        instrument.setDisplayMask(text);

      instrument.setUseDefaultCommission(useDefaultCommissionCheck.isSelected());
      instrument.setBaseCost(parseDoubleValue(baseCostSpinner.getValue()));
      instrument.setUnitCost(parseDoubleValue(unitCostSpinner.getValue()));
      instrument.setUnitSize(parseInt(unitSizeSpinner.getValue()));

      // Source selection and the service mapping only apply with the multi-service entitlement.
      boolean isMulti = Entitlements.hasMultiService();

      // Current connections are looked up before any source setter runs, so they can be compared
      // with the connections resolved afterwards; a new instrument has none.
      AbstractService oldRt = isMulti && !isNew ? ServiceHome.getRealTimeConnectionFor(instrument) : null;
      AbstractService oldNews = isMulti && !isNew ? ServiceHome.getNewsConnectionFor(instrument) : null;
      AbstractService newRt = null;
      AbstractService newNews = null;

      if (isMulti) {
        // The instanceof checks skip the prompt string, so leaving "select source" keeps the
        // instrument's previous setting.
        if (sourceCombo.getValue() instanceof ConnectionID)
          instrument.setSource((ConnectionID)sourceCombo.getValue());
        if (realTimeSourceCombo.getValue() instanceof ConnectionID) {
          instrument.setRealTimeSource((ConnectionID)realTimeSourceCombo.getValue());
          // newRt is only resolved when a connection is chosen; if the prompt stays selected it
          // remains null, so an existing real-time connection counts as changed below.
          newRt = ServiceHome.getRealTimeConnectionFor(instrument);
        }
        if (historicalSourceCombo.getValue() instanceof ConnectionID)
          instrument.setHistoricalSource((ConnectionID)historicalSourceCombo.getValue());
        if (newsSourceCombo.getValue() instanceof ConnectionID) {
          instrument.setNewsSource((ConnectionID)newsSourceCombo.getValue());
          newNews = ServiceHome.getNewsConnectionFor(instrument);
        }

        Map svcMap = instrument.getServiceMap();
        // The map is rebuilt when sizes differ or any table type is missing from it; e.g. map
        // {A,B} and table {A,C} have equal size but C is missing, so it rebuilds.
        boolean update = svcMap.size() != serviceTable.getItems().size();
        if (!update) {
          for (SymbolInfo si : (ObservableList<SymbolInfo>)serviceTable.getItems()) {
            if (!svcMap.containsKey(si.getServiceType())) {
              update = true;
              break;
            }
          }
        }
        if (update) {
          // The map is refilled in place from the table; a later row with the same service type
          // overwrites an earlier one.
          svcMap.clear();
          Iterator it = serviceTable.getItems().iterator();
          while (it.hasNext()) {
            SymbolInfo si = (SymbolInfo)it.next();
            svcMap.put(si.getServiceType(), si);
          }
          MWInstrument.clearServiceMap();
        }
        // Subscriptions are only swapped for existing instruments; exceptions are logged and
        // swallowed, so endUpdates is still reached after a failure.
        if (!isNew) { // update rt and news if needed
          ServiceHome.beginUpdates();
          try {
            // Reference comparison: the same connection object means no change; level 2 is
            // re-requested only when the ticker reports level 2.
            if (oldRt != newRt) { // swap services
              Ticker tick = Ticker.getTicker(instrument);
              if (oldRt != null) {
                oldRt.removeLevel1(tick);
                oldRt.removeLevel2(tick);
              }
              if (newRt != null) {
                newRt.requestLevel1(tick);
                if (tick.isLevel2())
                  newRt.requestLevel2(tick);
              }
            }
            // News follows the same rule: cancel on the old connection, request on the new, each
            // only when non-null.
            if (oldNews != newNews) {
              if (oldNews != null)
                oldNews.cancelLiveNews(instrument);
              if (newNews != null)
                newNews.requestLiveNews(instrument);
            }
          }
          catch(Exception ex) {
          	ex.printStackTrace();
          }
          ServiceHome.endUpdates();
        }
      }

      // beginUpdate and endUpdate bracket registration; an MWException is logged and endUpdate
      // still runs.
      MWInstrument.beginUpdate();
      try {
        // The registered instance returned by create replaces the field, so getInstrument returns
        // it.
        if (isNew)
          instrument = MWInstrument.create(instrument);
        else {
          // Point the charts showing this instrument at the updated instrument
          MWInstrument.update(instrument);
          // Every chart in every host showing this instrument gets the updated instance, and its
          // data load listener is cleared.
          List<AnalysisHost> panels = ComponentFactory.getAnalysesFor(instrument);
          Iterator it = panels.iterator();
          while (it.hasNext()) {
            AnalysisHost host = (AnalysisHost)it.next();
            List<ChartPanel2> charts = host.getCharts();
            for (ChartPanel2 chart : charts) {
              chart.getMainGraph().setInstrument(instrument);
              chart.setDataLoadListener(null);
            }
          }
        }
      }
      catch(MWException ex) {
      	ex.printStackTrace();
      }
      MWInstrument.endUpdate();

      // Closes only after registration and chart updates have run.
      close(false);
    }));
    // Order presets are offered only for existing instruments that trading is available for.
    if (instr != null && ServiceHome.isTradingAvailableFor(instr)) {
      addButton(createButton("LBL_ORDER_PRESETS", e -> new TradingDialogFx(instr).show()));
    }
    if (instr != null)
      addButton(createButton("BTN_DELETE", e -> {
        List<Ticker> list = new ArrayList<Ticker>();
        list.add(Ticker.getTicker(instrument));
        if (ComponentFactory.confirmDelete(InstrumentDialog2.this, list)) {
          close(false);
        }
      }));
    addButton(createCancelButton());

    // The symbol is editable only for new instruments.
    symbolField = createTextField(instr == null ? "" : instr.getSymbol(), 180, true);
    symbolField.setEditable(instr == null); // edit Symbol only on new
    
    underlyingField = createTextField(instr == null ? "" : instr.getUnderlying(), 180, false);
    // Underlying is editable for new instruments, or when ServiceHome.activateFirstSource()
    // returns true.
    underlyingField.setEditable(instr == null || ServiceHome.activateFirstSource());
    symbolDataField = createTextField(instr == null ? "" : getSymbolDataText(instr.getSymbolData()), 180, false);
    historicalInstrumentPane = new VeltaLiaBox(instr == null ? null : instr.getHistoricalInstrument());
    // Starts ticked when the instrument already has a historical instrument; the pane is enabled
    // and disabled in step with the checkbox.
    historicalEnabledCheck = createCheckBox("LBL_ENABLED", instr != null && instr.getHistoricalInstrument() != null);
    historicalEnabledCheck.setOnAction(e -> historicalInstrumentPane.setDisable(!historicalEnabledCheck.isSelected()));
    // Applies the initial enabled state, since the action handler only fires on clicks.
    historicalInstrumentPane.setDisable(!historicalEnabledCheck.isSelected());

    descriptionArea = createTextArea(instr == null ? "" : instr.getDescription(), 400, 100, false);
    // Type choices are the provider-supported types, plus INDICATOR always and CUSTOM never.
    List list = new ArrayList();
    for (Enums.InstrumentType type : ServiceHome.getInstrumentTypes())
      list.add(type);
    if (!list.contains(Enums.InstrumentType.INDICATOR))
      list.add(Enums.InstrumentType.INDICATOR);
    list.remove(Enums.InstrumentType.CUSTOM);
 
    typeCombo = createComboBox(list.toArray(), instr == null ? Enums.InstrumentType.STOCK : instr.getType());
    // A type change refills the source combos and rebuilds both grids, because rows and sources
    // depend on the type.
    typeCombo.valueProperty().addListener((v, old, val) -> {
      updateSourceChoices((Enums.InstrumentType)val);
      layoutFields();
      symbolDisplayField.requestFocus();
    });
    optionTypeCombo = createComboBox((Object[])Enums.OptionType.values(), instr == null || instr.getOptionType() == null ? translate("LBL_SELECT_TYPE") : instr.getOptionType());
    strikePriceField = createNumberField(instr == null || instr.getStrikePrice() == null ? "" : formatDouble(instr.getStrikePrice()), false);
    symbolDisplayField = createTextField(instr == null ? "" : instr.getSymbolDisplay(), 180, false);
    symbolDirField = new TextField();
    // Prefilled with the stored directory or, when blank, the default name, which OK maps back to
    // null.
    if (instr != null) {
     	String str = instr.getSymbolDir();
     	if (isBlank(str))
     		str = ComponentFactory.getSymbolDirName(instr);
     	symbolDirField.setText(str);
    }
    // Adds the file-name validation to the directory field.
    configureField2(symbolDirField);
    titleField = createTextField(instr == null ? "" : instr.getTitle(), 250, false);
    expiryDatePicker = new DatePicker(instr == null ? null : instr.getExpiryLocalDate());
    exchangeSelector = new FxExchangeSelector(instr == null ? null : instr.getExchange());
    marketDepthCombo = createComboBox((Object[])Enums.MarketDepth.values(), instr != null && instr.isMarketDepthSet() ? instr.getMarketDepth() : translate("LBL_SELECT_MARKET_DEPTH"));
    tradingHoursPane = new TradingHoursPicker(instr == null ? null : instr.getTradingHours());

    // Warns only when editing and the picked hours differ from the instrument's current hours.
    tradingHoursPane.getHoursProperty().addListener((v, ov, val) -> {
      if (instrument == null || equalsSafe(val, instrument.getTradingHours()))
        return;
      showWarning("TITLE_TH_CLEAR_DATA", "TITLE_TH_CLEAR_DATA");
    });
    
    // New instruments default to USD.
    currencyCombo = createComboBox(Currency.getAll(), instr == null ? Currency.get("USD") : instr.getCurrency());

    // New instruments default to 0.01 for both tick and point size; isInputValid requires both to
    // be above zero.
    minTickField = createNumberField(instr == null ? "0.01" : instr.getMinTickAsString(), true);
    pointSizeField = createNumberField(instr == null ? "0.01" : instr.getPointSizeAsString(), true);
    plDivisorField = createNumberField(instr == null ? 1 : instr.getPLDivisor(), true);
    priceMagnifierField = createTextField(instr == null ? 1 : instr.getPriceMagnifier(), true);
    contractSizeSpinner = createSpinner(instr == null ? 1 : instr.getContractSize(), 1, 100000, 1);
    contractSizeSpinner = createSpinner(instr == null ? 0 : instr.getContractSize(), 0, 999999, 1);
    contractValueSpinner = createDoubleSpinner(instr == null ? 1 : instr.getContractValue(), 1, 9999999, 1);
    pointValueSpinner = createDoubleSpinner(instr == null ? 0 : instr.getRawPointValue(), 0, 9999999, .01);
    displayMultiplierField = createTextField(instr == null ? 1 : instr.getDisplayMultiplier(), true);
    displayMaskField = createTextField(instr == null ? "" : instr.getDisplayMask(), 100, false);
    
    localDataOnlyCheck = createCheckBox("LBL_LOCAL_DATA_ONLY", instr == null ? false : instr.isLocalDataOnly());
    // Ticked by default for new instruments; for existing ones it is ticked when the instrument is
    // tradeable, unless its stored flag is FALSE.
    extendedDataCheck = createCheckBox("LBL_SUPPORTS_EXTENDED_DATA", true);
    if (instr != null) {
    	boolean sed = ServiceHome.canTradeInstrument(instrument);
    	if (instr.supportsExtendedData() == Boolean.FALSE)
    		sed = false;
  		extendedDataCheck.setSelected(sed);
    }
    
    // Connections Tab
    sourceCombo = createComboBox();
    realTimeSourceCombo = createComboBox();
    historicalSourceCombo = createComboBox();
    newsSourceCombo = createComboBox();

    // Add opens the mapping dialog only while unmapped service types remain, and appends the
    // returned SymbolInfo if it is not cancelled.
    addButton = createButton("BTN_ADD", e -> {
      if (isEmpty(getAvailableServiceTypes()))
        return;
      SymbolMappingFxDialog dlg = new SymbolMappingFxDialog(getAvailableServiceTypes(), instrument);
      dlg.showAndWait();
      if (!dlg.isCancelled()) {
        SymbolInfo si = dlg.getSymbolInfo();
        if (si != null)
          serviceTable.getItems().add(si);
      }
      updateOkState();
    });
    // Remove deletes all selected rows, then refreshes the button states.
    removeButton = createButton("BTN_REMOVE", e -> {
      ObservableList sel = serviceTable.getSelectionModel().getSelectedItems();
      if (isEmpty(sel)) return;
      serviceTable.getItems().removeAll(sel);
      updateOkState();
    });
    serviceTable = new TableView();
    new TableConfig(FeedColumns.ALL).configure2(serviceTable);
    // Selection changes re-enable or disable Remove through updateOkState.
    serviceTable.getSelectionModel().selectedItemProperty().addListener((v, ov, val) -> updateOkState());
    if (instr != null)
      serviceTable.getItems().setAll(instr.getServiceMap().values());
    serviceTable.setPrefHeight(UiUtil.scale(200));

    // Fees Tab
    useDefaultCommissionCheck = createCheckBox("LBL_USE_DEFAULT_COMMISSION", instr == null ? true : instr.isUseDefaultCommission());
    baseCostSpinner = createDoubleSpinner(instr == null ? 0 : instr.getBaseCost(), 0, 9999.99, .01);
    unitCostSpinner = createDoubleSpinner(instr == null ? 0 : instr.getUnitCost(), 0, 9999.99, .01);
    unitSizeSpinner = createSpinner(instr == null ? 0 : instr.getUnitSize(), 1, 99999, 1);

    // Must run after every control exists, since it places them and reads typeCombo.
    layoutFields();
    
    // General comes first and Advanced last; Connections and Commissions grids are always built so
    // their controls exist, but the tabs are added only when allowed.
    TabPane tabs = new TabPane(new Tab(translate("LBL_GENERAL"), generalGrid));
    tabs.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
   
    GridPane grid = createGridPane();
    int idx = 0;
    grid.addRow(idx++, createLabel("LBL_SOURCE"), sourceCombo);
    grid.addRow(idx++, createLabel("LBL_REALTIME_SOURCE"), realTimeSourceCombo);
    grid.addRow(idx++, createLabel("LBL_HISTORICAL_SOURCE"), historicalSourceCombo);
    grid.addRow(idx++, createLabel("LBL_NEWS_SOURCE"), newsSourceCombo);
    BorderPane bp = new BorderPane();
    bp.setTop(createRow(addButton, removeButton));
    bp.setCenter(serviceTable);
    // The add/remove bar and table span three columns in the row after the four source combos.
    grid.add(bp, 0, idx, 3, 1);
    // Connections tab requires multi-service and more than one provider.
    if (Entitlements.hasMultiService() && ServiceHome.getProviders().size() > 1) {
      tabs.getTabs().add(new Tab(translate("LBL_CONNECTIONS"), grid));
    }

    grid = createGridPane();
    grid.addRow(0, createLabel("LBL_BASE_COST"), baseCostSpinner);
    grid.addRow(1, createLabel("LBL_UNIT_COST"), unitCostSpinner);
    grid.addRow(2, createLabel("LBL_UNIT_SIZE"), unitSizeSpinner);
    grid.add(useDefaultCommissionCheck, 1, 3);
    if (Entitlements.hasTrade()) {
    	tabs.getTabs().add(new Tab(translate("LBL_COMMISSIONS"), grid));
    }

    tabs.getTabs().add(new Tab(translate("LBL_ADVANCED"), advancedGrid));
    setContent(tabs);
    // A new instrument passes null, which offers every provider regardless of the STOCK default
    // shown in the type combo.
    updateSourceChoices(instr == null ? null : instr.getType());
    // Deferred so focus is requested after the dialog is shown.
    Platform.runLater(() -> symbolField.requestFocus());
  }

  @Override
  public final void dispose() {
    // Also releases the three child components created in the constructor.
    super.dispose();
    exchangeSelector.dispose();
    tradingHoursPane.dispose();
    historicalInstrumentPane.dispose();
  }
  
  // After OK on a new instrument this is the registered instance; it stays null if a new dialog is
  // cancelled.
  public final MWInstrument getInstrument() {
    return instrument;
  }

  // The public setters only prefill controls; nothing is applied until OK.
  public final void setExchange(Exchange exchId) {
    exchangeSelector.setExchange(exchId);
  }
  
  public final void setSymbol(String symbol) {
    symbolField.setText(symbol);
  }
  
  public final void setTitle2(String title) {
    titleField.setText(title);
  }
  
  public final void setDescription(String desc) {
    this.descriptionArea.setText(desc);
  }
  
  public final void setMinTick(double d) {
    this.minTickField.setText(formatDouble(d));
  }
  
  public final void setPointSize(double d) {
    this.pointSizeField.setText(formatDouble(d));
  }
  
  public final void setLocalDataOnly(boolean b) {
    this.localDataOnlyCheck.setSelected(b);
  }
  
  public final void setSupportsExtendedData(boolean b) {
    this.extendedDataCheck.setSelected(b);
  }

  public final void setTradingHours(TradingHours th) {
    this.tradingHoursPane.setHours(th);
  }

  // Returns the distinct primary service types of the providers, minus those already in the table
  // and the selected source's service; e.g. providers A, B, C with table B and source on A give
  // [C].
  private List getAvailableServiceTypes() {
    List list = new ArrayList();
    for (ServiceInstance svc : ServiceHome.getProviders()) {
      Enums.ServiceType type = svc.getPrimaryDescriptor().getServiceType();
      if (!list.contains(type))
        list.add(type);
    }
    for (SymbolInfo si : (ObservableList<SymbolInfo>)serviceTable.getItems())
      list.remove(si.getServiceType());
    // Safe to cast because sourceCombo holds only ConnectionID items.
    ConnectionID src = (ConnectionID)sourceCombo.getValue();
    if (src != null)
      list.remove(src.getService());
    return list;
  }
  
  // Rebuilds the four source lists for a type: a null type or CFD offers every provider, otherwise
  // only providers whose primary descriptor supports the type.
  private void updateSourceChoices(Enums.InstrumentType it) {
    List<ConnectionID> sources = new ArrayList<>();
    List<ConnectionID> rt = new ArrayList<>();
    List<ConnectionID> hist = new ArrayList<>();
    List<ConnectionID> news = new ArrayList<>();
    for (ServiceInstance svc : ServiceHome.getProviders()) {
      if (it == null || CommonUtils.isOneOf(it, Enums.InstrumentType.CFD) || svc.getPrimaryDescriptor().supportsInstrumentType(it)) {
        ConnectionID id = svc.getServiceInfo().getConnectionID();
        sources.add(id);
        BrokerServiceProfile svcProf = ServiceHome.getServiceInstance(id.getService());
        svcProf.supportsStopOrders();
        // Every matching connection is offered for real-time and historical; news is offered only
        // when the provider profile reports demo-only.
        rt.add(id);
        svcProf.supportsLimitOrders();
        hist.add(id);
        if (svcProf.isDemoOnly())
          news.add(id);
      }
    }

    // Source has no prompt entry, so the first matching connection is selected when any exist.
    sourceCombo.getItems().setAll(sources);
    if (!isEmpty(sources))
      sourceCombo.setValue(sources.get(0));

    // Prompt at index 0 is selected, so nothing is chosen until the user or the restore step below
    // sets a connection.
    realTimeSourceCombo.getItems().setAll(translate("LBL_SELECT_SOURCE"));
    realTimeSourceCombo.getItems().addAll(rt);
    realTimeSourceCombo.getSelectionModel().select(0);
    historicalSourceCombo.getItems().setAll(translate("LBL_SELECT_SOURCE"));
    historicalSourceCombo.getItems().addAll(hist);
    historicalSourceCombo.getSelectionModel().select(0);
    
    newsSourceCombo.getItems().setAll(translate("LBL_SELECT_SOURCE"));
    newsSourceCombo.getItems().addAll(news);
    newsSourceCombo.getSelectionModel().select(0);

    // For an existing instrument the stored choices are restored; a null real-time, historical or
    // news source falls back to the primary source.
    if (!isEmpty(sources) && instrument != null) {
      ConnectionID id = instrument.getSource();
      sourceCombo.setValue(id);
      realTimeSourceCombo.setValue(instrument.getRealTimeSource() == null ? id : instrument.getRealTimeSource());
      historicalSourceCombo.setValue(instrument.getHistoricalSource() == null ? id : instrument.getHistoricalSource());
      newsSourceCombo.setValue(instrument.getNewsSource() == null ? id : instrument.getNewsSource());
    }
  }
  
  // Enables OK from isInputValid; returns early while the service table does not exist yet during
  // construction.
  @Override
  public final void updateOkState() {
    okButton.setDisable(!isInputValid());
    if (serviceTable == null) return;
    removeButton.setDisable(isEmpty(serviceTable.getSelectionModel().getSelectedItems()));
    addButton.setDisable(isEmpty(getAvailableServiceTypes()));
    // The commission spinners are disabled while the default commission is ticked.
    baseCostSpinner.setDisable(useDefaultCommissionCheck.isSelected());
    unitCostSpinner.setDisable(useDefaultCommissionCheck.isSelected());
    unitSizeSpinner.setDisable(useDefaultCommissionCheck.isSelected());
  }

  // Requires symbol, currency, tick and point size above zero, and for options a selected option
  // type and a positive strike; e.g. a tick of 0 makes it invalid.
  private boolean isInputValid() {
    Enums.InstrumentType type = (Enums.InstrumentType)typeCombo.getValue();
    boolean valid = true;
    valid &= !isBlank(symbolField.getText());
    valid &= !isNull(currencyCombo.getValue());
    // Any exception during parsing makes the input invalid rather than propagating.
    try {
      valid &= parseDouble(minTickField.getText()) > 0;
      valid &= parseDouble(pointSizeField.getText()) > 0;
      if (type.isOption()) {
        valid &= optionTypeCombo.getSelectionModel().getSelectedIndex() >= 0;
        valid &= parseDouble(strikePriceField.getText()) > 0;
      }
    }
    catch(Exception ex) {
    	ex.printStackTrace();
      valid = false;
    }
    return valid;
  }

  // Clears and refills both grids; the running row counter keeps rows contiguous whatever optional
  // rows are skipped.
  private void layoutFields() {
    generalGrid.getChildren().clear();
    Enums.InstrumentType it = (Enums.InstrumentType)typeCombo.getValue();
    int row = 0;
    generalGrid.addRow(row++, createLabel("LBL_TYPE"), typeCombo);
    if (it.isOption() || it == Enums.InstrumentType.FUTURE)
      generalGrid.addRow(row++, createLabel("LBL_UNDERLYING"), underlyingField);
    generalGrid.addRow(row++, createLabel("LBL_SYMBOL"), symbolField);
    AbstractService svc = ServiceHome.getConnectionFor(instrument);
    // Only for new instruments whose connection supports symbol lookup: the symbol cell is
    // replaced by a row holding the symbol field and a search button.
    if (instrument == null && svc != null && svc.getDescriptor().supportsSymbolLookup())
      generalGrid.add(createRow(symbolField, createIconButton(Enums.Icon.SEARCH, e -> UiUtil.openLink("http://quotes.esignal.com/esignalprod/search.action"))), 1, row-1);

    ServiceInstance inst = ServiceHome.getProviderFor(instrument);
    if (inst != null) {
      // The symbol data row appears when the provider has more than one connection, or its stocks
      // flag is set and the instrument is a stock or index.
      boolean google = inst.getServiceInfo().isGoogleStocks() && instrument != null && (instrument.isStock() || instrument.isIndex());
      if (inst.getConnectionsCopy().size() > 1 || google) {
        generalGrid.addRow(row++, createLabel("LBL_SYMBOL_DATA"), createRow(symbolDataField, createIconButton(Enums.Icon.SEARCH, e -> {
          List<MWInstrument> list = null;
            AbstractService isvc = ServiceHome.getFirstProvider().getPrimaryConnection();
            if (google) {
              SearchInstrumentsFxDialog dlg = new SearchInstrumentsFxDialog(true, new GoogleYahooService());
              dlg.showAndWait();
              list = dlg.getSelectedInstruments();
            }
            else if (isvc != null)
              list = ComponentFactory.getSelectedServiceSymbols(true);
          
          // An empty or cancelled search leaves the symbol data unchanged; otherwise the first
          // selected instrument's symbol is used.
          if (isEmpty(list))
            return;
          MWInstrument res = MWInstrument.create(list.get(0));
          symbolDataField.setText(res.getSymbol());
        })));
      }
    }
    generalGrid.addRow(row++, createLabel("LBL_HISTORICAL_INSTRUMENT"), createRow(historicalInstrumentPane, historicalEnabledCheck));

    if (it.isOption()) {
      generalGrid.addRow(row++, createLabel("LBL_OPTION_TYPE"), optionTypeCombo);
      generalGrid.addRow(row++, createLabel("LBL_STRIKE_PRICE"), strikePriceField);
    }

    generalGrid.addRow(row++, createLabel("LBL_SYMBOL_DISPLAY"), symbolDisplayField);
    // Same condition as the OK handler's directory handling.
    if (!isUseDatabase() || !isEmpty(getSources()))
    	generalGrid.addRow(row++, createLabel("LBL_SYMBOL_DIR"), symbolDirField);
    generalGrid.addRow(row++, createLabel("LBL_TITLE"), titleField);
    if (it.hasExpiry())
      generalGrid.addRow(row++, createLabel("LBL_EXPIRY_DATE"), expiryDatePicker);
    // The exchange and currency rows depend on the service-state checks shown.
    if (ServiceHome.isAnyFlagged())
      generalGrid.addRow(row++, createLabel("LBL_EXCHANGE"), exchangeSelector);
    if (ServiceHome.isAnyHedged())
      generalGrid.addRow(row++, createLabel("LBL_CURRENCY"), currencyCombo);
    generalGrid.addRow(row, createLabel("LBL_DESC"), descriptionArea);

    // advanced
    row = 0;
    advancedGrid.getChildren().clear();
    // The market depth row is shown only when the instrument's provider supports symbol search.
    if (ServiceHome.getProviderFor(instrument) != null && ServiceHome.getProviderFor(instrument).supportsSymbolSearch())
      advancedGrid.addRow(row++, createLabel("LBL_MARKET_DEPTH_FIELD"), marketDepthCombo);
    advancedGrid.addRow(row++, createLabel("LBL_TRADING_HOURS"), tradingHoursPane);
    advancedGrid.addRow(row++, createLabel("LBL_MIN_TICK"), minTickField);
    advancedGrid.addRow(row++, createLabel("LBL_POINT_SIZE"), pointSizeField);
    // Price magnifier and P/L divisor are shown only for CASH and PRECMTL, contract size only for
    // options, point value for FUTURE and CFD, and display multiplier for those plus INDEX.
    if (CommonUtils.isOneOf(it, Enums.InstrumentType.CASH, Enums.InstrumentType.PRECMTL)) {
      advancedGrid.addRow(row++, createLabel("LBL_PRICE_MAGNIFIER"), priceMagnifierField);
      advancedGrid.addRow(row++, createLabel("LBL_PL_DIVISOR"), plDivisorField);
    }
    if (it.isOption())
      advancedGrid.addRow(row++, createLabel("LBL_CONTRACT_SIZE"), contractSizeSpinner);
    if (CommonUtils.isOneOf(it, Enums.InstrumentType.FUTURE, Enums.InstrumentType.CFD))
      advancedGrid.addRow(row++, createLabel("LBL_POINT_VALUE"), pointValueSpinner);
    if (CommonUtils.isOneOf(it, Enums.InstrumentType.FUTURE, Enums.InstrumentType.CFD, Enums.InstrumentType.INDEX))
      advancedGrid.addRow(row++, createLabel("LBL_DISPLAY_MULTIPLIER"), displayMultiplierField);
    advancedGrid.addRow(row++, createLabel("LBL_DISPLAY_MASK"), displayMaskField);
    advancedGrid.add(localDataOnlyCheck, 1, row++);
      // Extended data is shown only for tradeable instruments, matching the OK handler's write
      // condition.
      if (ServiceHome.canTradeInstrument(instrument))
        advancedGrid.add(extendedDataCheck, 1, row);
  }
  

  /** A path-safe name field (letters, digits, blanks, - _ and brackets); it may stay empty. */
  private void configureField2(TextField field) {
    // Trims before matching and allows the empty string; e.g. "ES (front)" passes, while "a/b"
    // fails because the slash is not in the class.
    addValidation(field, text -> CommonUtils.trim((String) text).matches("[a-zA-Z0-9-_\\s()]*"), "LBL_FILENAME_VALUE", false);
  }

  // Wrapping text area sized through scale(); marked required only when asked.
  private TextArea createTextArea(String text, int width, int height, boolean required) {
    TextArea area = new TextArea(text);
    area.setWrapText(true);
    area.setPrefSize(scale(width), scale(height));
    if (required) requireField(area);
    return area;
  }
}
