/*
 * Shows a tabbed form for defining a new instrument (when constructed with null) or editing an
 * existing one, and writes the form back into that instrument. onBeforeClose creates and fills
 * every component, attaches validators and listeners, and then calls layoutGeneralTab, which
 * rebuilds the general, advanced, commission and connection panels for the selected instrument
 * type. isValidInput decides whether OK is enabled; the text setters and updateButtonStates re-run
 * it, and updateButtonStates also tracks the service table. applyChanges copies each field into
 * the instrument, copies analyses when the symbol directory changes, moves live subscriptions when
 * sources change, and finally creates or updates the instrument. All methods share the component
 * fields, so those components must exist before any setter, updateButtonStates or applyChanges
 * runs.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.common.NameValue;
import com.melsanex.common.ui.util.DateTimePicker;
import com.melsanex.common.ui.util.ImageButton;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.MarketDepth;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.AnalysisSources;
import com.melsanex.platform.common.Messages;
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

import app.actions2.SelectSymbolAction;
import app.drawing2.AnalysisRegistry;
import app.api.ImageCache;
import app.chart.ui.ChartFrame;
import app.columns.DomTableModel;
import app.columns.FeedColumns;
import app.columns.SafeRowSorter;
import app.layout.UiUtil;
import app.plot.PlotArea;
import app.plot.PlotPanel;
import app.ui.BaseDialog;
import app.ui.InstrumentReceiver;
import app.ui.PriceFormatter2;
import app.ui.QuickSearchBox;
import app.ui.action.CopyInstrumentAction;
import ui2.FieldValidator;
import ui2.FileNameValidator;
import ui2.NotEmptyValidator;
import ui2.NumberValidator;
import ui2.RequiredComboValidator;
import ui2.ValidationListener;
import ui2.ValidatorPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Implements InstrumentReceiver through accept, which hands a chosen instrument to the
 * historical-instrument search box.
 */
public final class InstrumentDialog extends BaseDialog implements InstrumentReceiver {

   /**
    * Null while a new instrument is being defined. After applyChanges on a new instrument it holds
    * the object returned by MWInstrument.create, not the one built from the form.
    */
   MWInstrument instrument;

   private JEditorPane messageArea;
   JTextField underlyingField;
   JTextField symbolField;
   JTextField symbolDataField;
   /**
    * Holds InstrumentType values only: the provider types, plus INDICATOR, minus CUSTOM.
    */
   JComboBox typeCombo;
   /**
    * Index 0 is a prompt String, followed by the OptionType values. isValidInput therefore treats
    * index 0 as no option type chosen.
    */
   JComboBox optionTypeCombo;
   JTextField titleField;
   JTextField symbolDisplayField;
   JTextField symbolDirField;
   ExchangeComboBox exchangeSelector;
   JComboBox currencyCombo;
   JComboBox marketDepthCombo;
   /**
    * After a prompt String at index 0, the items are NameValue pairs of label and trading-hours
    * key. selectTradingHours and applyChanges match on the key, not the label.
    */
   JComboBox tradingHoursCombo;
   JTextField minTickField;
   JTextField pointSizeField;
   JTextField strikePriceField;
   JSpinner plDivisorSpinner;
   JSpinner priceMagnifierSpinner;
   JSpinner displayMultiplierSpinner;
   JSpinner contractValueSpinner;
   JSpinner contractSizeSpinner;
   JSpinner pointValueSpinner;
   JTextField displayMaskField;
   DateTimePicker expiryPicker;
   JTextArea descriptionArea;
   JCheckBox localDataOnlyCheck;
   JCheckBox extendedDataCheck;
   /**
    * Holds time-zone ID strings, not TimeZone objects, with a prompt String at index 0.
    */
   JComboBox timeZoneCombo;

   private JPanel buttonPanel;
   JButton okButton;
   private JButton deleteButton;
   /**
    * Kept as a field because each layoutGeneralTab run either links it to the OK button or clears
    * its listeners, depending on the selected type.
    */
   private RequiredComboValidator optionTypeVerifier;

   JCheckBox useDefaultCommissionCheck;
   JSpinner baseCostSpinner;
   JSpinner unitCostSpinner;
   JSpinner unitSizeSpinner;
   private JPanel generalPanel;
   private JPanel connectionsPanel;
   private JPanel advancedPanel;
   private JPanel commissionsPanel;
   private JTabbedPane tabbedPane;

   /**
    * Holds only ConnectionID items. The real-time, historical and news combos start with a prompt
    * String, so applyChanges tests instanceof ConnectionID before casting any of them.
    */
   JComboBox sourceCombo;
   JComboBox realTimeSourceCombo;
   JComboBox historicalSourceCombo;
   JComboBox newsSourceCombo;
   /**
    * Rows are SymbolInfo entries. getAvailableServiceTypes leaves out types already in the table,
    * so Add never offers a service type that is already mapped.
    */
   DomTableModel serviceTableModel;
   JTable serviceTable;
   private JButton addButton;
   private JButton removeButton;

   QuickSearchBox historicalInstrumentSelector;
   JCheckBox historicalEnabledCheck;
   private JPanel historicalPanel;

   /**
    * Title and icon depend on whether an instrument is given. updateButtonStates reads okButton,
    * serviceTable, removeButton and addButton, which only onBeforeClose assigns, so those
    * components must already exist when it runs after dismiss().
    */
   public InstrumentDialog(Container parent, MWInstrument instr) {
      super(parent);
      setResizable(false);
      instrument = instr;
      if (instrument==null) {
         setTitle(Messages.getString("TITLE_DEFINE_INSTRUMENT_INFO"));
         setIconResource("images/icons/action/add_instrument.png");
      }
      else {
         setTitle(Messages.getString("TITLE_EDIT_INSTRUMENT_INFO", instr.getSymbolDisplay()));
         setIconResource("images/icons/action/edit.png");
      }
      dismiss();
      updateButtonStates();
   }

   /**
    * Returns null until a new instrument has been applied; after that it returns the created
    * instrument.
    */
   public final MWInstrument getInstrument() {
      return instrument;
   }

   /**
    * Swing runs a field's InputVerifier only on focus transfer, not on setText. This setter and
    * the others that call isValidInput therefore re-evaluate the OK button directly after filling
    * the field.
    */
   public final void setSymbolData(String symbolData) {
      symbolDataField.setText(symbolData);

      okButton.setEnabled(isValidInput());
   }


   public final void setSymbol(String symbol) {
      symbolField.setText(symbol);

      // An empty symbol leaves OK disabled, because isValidInput requires non-empty symbol text.
      okButton.setEnabled(isValidInput());
   }

   public final void setTitleText(String title) {
      // isValidInput does not read the title, so this call only re-applies the result of the other
      // fields.
      titleField.setText(title);

      okButton.setEnabled(isValidInput());
   }

   public final void setDescription(String description) {
      descriptionArea.setText(description);

      okButton.setEnabled(isValidInput());
   }

   public final void setExchange(Exchange exchange) {
      // The exchange is not part of the validity check either. OK is refreshed so that it matches
      // the current state of the other fields.
      exchangeSelector.setExchange(exchange);

      okButton.setEnabled(isValidInput());
   }

   public final void setMinTick(double minTick) {
      // The double is turned into text by concatenation, so 0.25 becomes "0.25". A value of 0 or
      // below leaves OK disabled, because isValidInput needs a minimum tick above 0.
      minTickField.setText(""+minTick);

      okButton.setEnabled(isValidInput());
   }

   public final void setPointSize(double pointSize) {
      // Point size follows the same rule: for example 0 gives "0.0", which fails the above-zero
      // check in isValidInput.
      pointSizeField.setText(""+pointSize);

      okButton.setEnabled(isValidInput());
   }

   /**
    * isValidInput reads neither checkbox, so this setter and the next leave the OK button
    * unchanged.
    */
   public final void setLocalDataOnly(boolean localDataOnly) {
      localDataOnlyCheck.setSelected(localDataOnly);
   }

   public final void setExtendedDataSupported(boolean extendedDataSupported) {
      extendedDataCheck.setSelected(extendedDataSupported);
   }

   public final void setTimeZone(Object timeZone) {
      // The combo's items are ID strings, so the argument has to be an ID string to match one of
      // them.
      timeZoneCombo.setSelectedItem(timeZone);
   }

   /**
    * Selects the first item whose NameValue value equals the given key. A null or empty key, or a
    * key with no matching item, leaves the selection unchanged. The leading prompt String fails
    * the instanceof test and is skipped.
    */
   public final void selectTradingHours(String name) {
      if (CommonUtils.isNullOrEmpty(name)) return;
      for (int i = 0; i < tradingHoursCombo.getItemCount(); i++) {
         Object item = tradingHoursCombo.getItemAt(i);
         if (item instanceof NameValue) {
            NameValue nv = (NameValue) item;
            if (CommonUtils.areEqual(nv.getValue(), name)) {
               tradingHoursCombo.setSelectedItem(item);
               break;
            }
         }
      }
   }

   /**
    * Creates every component of the dialog and fills it from instrument when editing, or from
    * defaults when defining. It then wires validators, listeners and button actions, lays out the
    * tabs, and installs the deselection listener last.
    */
   @Override
   protected final void onBeforeClose() {
      // One pane shared by every field validator created below, showing the warning icon.
      ValidatorPane validatorPane = new ValidatorPane("images/icons/validation/warning.png", this);
      contentPanel.setLayout(new BorderLayout());

      messageArea = ComponentFactory.createEditorPane();
      // When defining, the intro text depends on the primary descriptor of the provider returned
      // for a null instrument: one message when isEsignal is true, another when isTda is true, and
      // a general one otherwise.
      if (instrument==null) {
         if (ServiceHome.getProviderFor(instrument).getPrimaryDescriptor().isEsignal())
            messageArea.setText(Messages.getString("MSG_CREATE_ESIGNAL_INSTR"));
         else if (ServiceHome.getProviderFor(instrument).getPrimaryDescriptor().isTda())
            messageArea.setText(Messages.getString("MSG_DEFINE_INSTRUMENT_INFO_TDA"));
         else
            messageArea.setText(Messages.getString("MSG_DEFINE_INSTRUMENT_INFO"));
      }
      else
         messageArea.setText(Messages.getString("MSG_EDIT_INSTRUMENT_INFO"));
      // The preferred size is computed for a width of 400 before the pane goes into the north slot
      // above the tabs.
      messageArea.setPreferredSize(UiUtil.computePreferredSize(messageArea, 400));
      contentPanel.add(messageArea, BorderLayout.NORTH);

      tabbedPane = new JTabbedPane();
      tabbedPane.setFont(ChartDefaults.getVolumeFont());
      contentPanel.add(tabbedPane, BorderLayout.CENTER);
      generalPanel = new JPanel(new GridBagLayout());
      tabbedPane.add(Messages.getString("LBL_GENERAL"), generalPanel);
      connectionsPanel = new JPanel(new GridBagLayout());
      // The connections and commissions panels are always created and filled by layoutGeneralTab,
      // but they become tabs only when the matching entitlement check passes.
      if (Entitlements.hasMultiService())
         tabbedPane.add(Messages.getString("LBL_CONNECTIONS"), connectionsPanel);
      commissionsPanel = new JPanel(new GridBagLayout());
      if (Entitlements.hasTrade())
         tabbedPane.add(Messages.getString("LBL_COMMISSIONS"), commissionsPanel);
      advancedPanel = new JPanel(new GridBagLayout());
      tabbedPane.add(Messages.getString("LBL_ADVANCED"), advancedPanel);

      underlyingField = new JTextField(12);
      if (instrument!=null) {
         underlyingField.setText(instrument.getUnderlying());
         // When editing, the underlying field is editable only if ServiceHome.activateFirstSource
         // returns true. The symbol field below is locked because applyChanges uses the symbol
         // text only when constructing a new instrument.
         underlyingField.setEnabled(ServiceHome.activateFirstSource());
      }

      symbolField = new JTextField(12);
      if (instrument!=null) {
         symbolField.setText(instrument.getSymbol());
         symbolField.setEnabled(false);
      }

      symbolDataField = new JTextField(12);
      if (instrument!=null)
         symbolDataField.setText(CommonUtils.toText(instrument.getSymbolData()));

      historicalInstrumentSelector = new QuickSearchBox();
      // Minimum and preferred width are both 140, so the layout keeps the search box at that
      // width; the height is the box's own preferred height.
      Dimension d = new Dimension(140, historicalInstrumentSelector.getPreferredSize().height);
      historicalInstrumentSelector.setMinimumSize(d);
      historicalInstrumentSelector.setPreferredSize(d);
      historicalInstrumentSelector.setShowPlaceholder(true);
      historicalInstrumentSelector.refreshSymbols();
      if (instrument!=null)
         historicalInstrumentSelector.setInstrument(instrument.getHistoricalInstrument());
      historicalInstrumentSelector.addListener(new NoOpInstrumentListener(this));

      GridBagConstraints c = new GridBagConstraints();
      c.gridy = 0;
      c.gridx = 0;
      c.fill = GridBagConstraints.NONE;
      c.insets.bottom = 2;
      c.insets.right = 5;

      // The repeated assignments leave gridx at 1, anchor WEST and fill NONE. gridx is then
      // stepped once for each component placed in historicalPanel.
      c.gridx = 0;
      c.anchor = GridBagConstraints.EAST;
      c.insets.left = 0;
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.NONE;

      // A single row: search box, copy button and enable check, then a filler with weightx 1 that
      // takes the extra width so the others stay on the left.
      historicalPanel = new JPanel(new GridBagLayout());
      historicalPanel.setOpaque(false);
      historicalPanel.add(historicalInstrumentSelector, c);
      c.gridx++;
      ImageButton copyBtn = new ImageButton(new CopyInstrumentAction(this));
      copyBtn.setPreferredSize(new Dimension(26, 26));
      historicalPanel.add(copyBtn, c);
      c.gridx++;
      // Starts checked only when editing an instrument that already has a historical instrument.
      // The change listener only sees later changes, so the starting enabled state of the search
      // box and copy button is applied by hand just below.
      historicalEnabledCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"), instrument!=null&&instrument.getHistoricalInstrument()!=null);
      historicalEnabledCheck.addChangeListener(new EnableStateListener(this, copyBtn));
      boolean en = historicalEnabledCheck.isSelected();
      historicalInstrumentSelector.setEnabled(en);
      copyBtn.setEnabled(en);
      historicalPanel.add(historicalEnabledCheck, c);
      c.gridx++;
      c.weightx = 1.0;
      c.fill = GridBagConstraints.BOTH;
      historicalPanel.add(UiUtil.createTransparentPanel(), c);

      // The type list keeps the provider types in order, appends INDICATOR when it is missing, and
      // removes CUSTOM, so CUSTOM is never offered.
      List<InstrumentType> types = new ArrayList<InstrumentType>();
      for (InstrumentType t : ServiceHome.getInstrumentTypes())
         types.add(t);
      if (!types.contains(InstrumentType.INDICATOR))
         types.add(InstrumentType.INDICATOR);
      types.remove(InstrumentType.CUSTOM);
      typeCombo = ComponentFactory.createComboBox(types.toArray());
      if (instrument!=null)
         typeCombo.setSelectedItem(instrument.getType());
      else
         typeCombo.setSelectedItem(InstrumentType.STOCK);

      // The prompt String comes first, so a new instrument starts at index 0. isValidInput rejects
      // index 0 for option types until a real OptionType is picked.
      List<Object> optionTypes = new ArrayList<Object>();
      optionTypes.add(Messages.getString("LBL_SELECT_TYPE"));
      for (OptionType ot : OptionType.values())
         optionTypes.add(ot);
      optionTypeCombo = ComponentFactory.createComboBox(optionTypes.toArray());
      if (instrument!=null && instrument.getOptionType()!=null)
          optionTypeCombo.setSelectedItem(instrument.getOptionType());

      symbolDisplayField = new JTextField(20);
      if (instrument!=null)
         symbolDisplayField.setText(instrument.getSymbolDisplay());

      symbolDirField = new JTextField(20);
      if (instrument!=null) {
         // An empty stored directory falls back to the default name from ComponentFactory, so an
         // edited instrument always shows some name. applyChanges turns that default name back
         // into null when saving.
         String text = instrument.getSymbolDir();
         if (CommonUtils.isNullOrEmpty(text))
            text = ComponentFactory.getSymbolDirName(instrument);
         symbolDirField.setText(text);
      }

      titleField = new JTextField(20);
      if (instrument!=null)
         titleField.setText(instrument.getTitle());

      // Editing an instrument whose type has an expiry shows its stored expiry date; every other
      // case starts from the current date. Both formats are yyyy-MM-dd, so only the day part is
      // shown.
      if (instrument!=null && instrument.getInstrumentType().hasExpiry())
         expiryPicker = new DateTimePicker(instrument.getExpiryDate());
      else expiryPicker = new DateTimePicker(new Date());
      expiryPicker.setFormats(new SimpleDateFormat("yyyy-MM-dd"));
      expiryPicker.setTimeFormat(new SimpleDateFormat("yyyy-MM-dd"));

      List<Object> exchanges = new ArrayList<Object>();
      exchanges.add(Messages.getString("LBL_SELECT_EXCHANGE"));
      exchanges.addAll(Exchange.getAll());
      exchangeSelector = new ExchangeComboBox();
      if (instrument!=null && instrument.getExchange()!=null)
         exchangeSelector.setExchange(instrument.getExchange());

      List<Object> marketDepths = new ArrayList<Object>();
      marketDepths.add(Messages.getString("LBL_SELECT_MARKET_DEPTH"));
      for (MarketDepth md : MarketDepth.values())
         marketDepths.add(md);
      marketDepthCombo = ComponentFactory.createComboBox(marketDepths.toArray());
      // Index 0 is the prompt String, which means no market depth. applyChanges stores null unless
      // a MarketDepth item is selected.
      if (instrument!=null && instrument.isMarketDepthSet())
         marketDepthCombo.setSelectedItem(instrument.getMarketDepth());
      else marketDepthCombo.setSelectedIndex(0);

      List<Object> tradingHours = new ArrayList<Object>();
      tradingHours.add(Messages.getString("LBL_SELECT_TRADING_HOURS"));
      String selectedTh = instrument==null?null:instrument.getTradingHoursID();
      NameValue selectedThItem = null;
      // Each selectable key becomes a NameValue of its label and key. A key that TradingHours.get
      // cannot resolve is logged and left out. The item for the instrument's stored key is
      // remembered in the same pass, so that exact list item can be selected afterwards.
      for (String key : (List<String>) TradingHours.getSelectableNames()) {
         TradingHours th = TradingHours.get(key);
         if (th==null) {
            CommonUtils.AppLogger.warning("InstrumentDialog::initComponents() trading hours not found: "+key);
            continue;
         }
         NameValue item = new NameValue(th.getLabel(), key);
         tradingHours.add(item);
         if (CommonUtils.areEqual(key, selectedTh))
            selectedThItem = item;
      }
      tradingHoursCombo = ComponentFactory.createComboBox(tradingHours.toArray());
      if (selectedThItem!=null)
          tradingHoursCombo.setSelectedItem(selectedThItem);
      else tradingHoursCombo.setSelectedIndex(0);

      // The IDs are sorted before the prompt String is inserted at index 0, which keeps the prompt
      // first instead of sorted among the IDs. The instrument's zone is then matched by its ID
      // string.
      List<String> tzl = CommonUtils.toList(TimeZone.getAvailableIDs());
      Collections.sort(tzl);
      tzl.add(0, Messages.getString("LBL_SELECT_TIME_ZONE"));
      timeZoneCombo = ComponentFactory.createComboBox(tzl.toArray());
      if (instrument!=null && instrument.getTimeZone()!=null)
         timeZoneCombo.setSelectedItem(instrument.getTimeZone().getID());

      // The time-zone combo starts enabled only when no trading hours are chosen. A NameValue
      // selection yields its key and disables the combo; the prompt String maps to null and
      // enables it. Later selection changes reach TradingHoursSelectionListener, which is added
      // just before this read.
      tradingHoursCombo.addItemListener(new TradingHoursSelectionListener(this));
      Object thVal = tradingHoursCombo.getSelectedItem();
      if (thVal instanceof NameValue)
         thVal = ((NameValue)thVal).getValue();
      else if (CommonUtils.areEqual(thVal, Messages.getString("LBL_SELECT_TRADING_HOURS")))
         thVal = null;
      timeZoneCombo.setEnabled(thVal==null);

      currencyCombo = ComponentFactory.createComboBox(Currency.getAll().toArray());
      // A new instrument defaults to the USD currency entry. isValidInput needs a non-null
      // currency selection.
      if (instrument!=null)
         currencyCombo.setSelectedItem(instrument.getCurrency());
      else currencyCombo.setSelectedItem(Currency.get("USD"));

      minTickField = new JTextField(8);
      minTickField.setHorizontalAlignment(JTextField.RIGHT);
      // New instruments start with a minimum tick and point size of 0.01. Both are above 0, as
      // isValidInput and the strict-positive validators require.
      if (instrument!=null)
         minTickField.setText(instrument.getMinTickAsString());
      else minTickField.setText("0.01");

      pointSizeField = new JTextField(8);
      pointSizeField.setHorizontalAlignment(JTextField.RIGHT);
      if (instrument!=null)
         pointSizeField.setText(instrument.getPointSizeAsString());
      else pointSizeField.setText("0.01");

      strikePriceField = new JTextField(8);
      if (instrument!=null)
         strikePriceField.setText(CommonUtils.toText(instrument.getStrikePrice()));

      // Each stored value passes through CommonUtils.clamp with the same bounds as its spinner
      // model, so the spinner starts inside its own min..max range.
      plDivisorSpinner = new JSpinner(new SpinnerNumberModel(1.0, .01, 100000, .01));
      if (instrument!=null)
         plDivisorSpinner.setValue(CommonUtils.clamp(instrument.getPLDivisor(), .01, 100000.0));

      priceMagnifierSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 100000, 1));
      if (instrument!=null)
         priceMagnifierSpinner.setValue(CommonUtils.clamp(instrument.getPriceMagnifier(), 1.0, 100000.0));

      // Contract size uses whole-number bounds; applyChanges reads it back with toInt.
      contractSizeSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 999999, 1));
      if (instrument!=null)
         contractSizeSpinner.setValue(CommonUtils.clamp(instrument.getContractSize(), 0, 999999));

      contractValueSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 9999999, 1));
      if (instrument!=null)
         contractValueSpinner.setValue(CommonUtils.clamp(instrument.getContractValue(), 1.0, 9999999.0));

      pointValueSpinner = new JSpinner(new SpinnerNumberModel(0.0, 0, 9999999, 0.01));
      if (instrument!=null)
         pointValueSpinner.setValue(CommonUtils.clamp(instrument.getRawPointValue(), 0.0, 9999999.0));

      displayMultiplierSpinner = new JSpinner(new SpinnerNumberModel(1.0, .0001, 10000, .0001));
      // The formatter is built with 0.0001, the same value as the spinner's minimum and step, and
      // is installed on the spinner's editor field.
      PriceFormatter2 pf = new PriceFormatter2(.0001);
      DefaultFormatterFactory factory = new DefaultFormatterFactory(pf);
      ((JSpinner.NumberEditor) displayMultiplierSpinner.getEditor()).getTextField().setFormatterFactory(factory);
      if (instrument!=null) {
         double val = instrument.getDisplayMultiplier();
         // A zero or negative multiplier is replaced by 1 before clamping. For example, 0 shows as
         // 1 rather than the lower bound 0.0001.
         if (val<=0) val = 1;
         displayMultiplierSpinner.setValue(CommonUtils.clamp(val, .0001, 10000));
      }

      displayMaskField = new JTextField(10);
      if (instrument!=null)
         displayMaskField.setText(CommonUtils.toText(instrument.getDisplayMask()));

      descriptionArea = new JTextArea(3, 35);
      descriptionArea.setWrapStyleWord(true);
      descriptionArea.setLineWrap(true);
      if (instrument!=null)
         descriptionArea.setText(instrument.getDescription());
      // Uses the title field's border and the tick field's font so the text area looks like the
      // text fields beside it.
      descriptionArea.setBorder(titleField.getBorder());
      descriptionArea.setFont(minTickField.getFont());

      localDataOnlyCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_LOCAL_DATA_ONLY"));
      if (instrument!=null)
         localDataOnlyCheck.setSelected(instrument.isLocalDataOnly());

      extendedDataCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SUPPORTS_EXTENDED_DATA"));
      if (instrument!=null) {
         // Checked when the instrument can be traded, unless supportsExtendedData returns FALSE. A
         // tradeable instrument with FALSE shows unchecked, and a non-tradeable one shows
         // unchecked whatever it returns.
         boolean b = ServiceHome.canTradeInstrument(instrument);
         if (instrument.supportsExtendedData()==Boolean.FALSE)
            b = false;
         extendedDataCheck.setSelected(b);
      }

      buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      buttonPanel.setOpaque(false);
      okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
      deleteButton = ComponentFactory.createButton(Messages.getString("BTN_DELETE"));
      JButton presetsBtn = ComponentFactory.createButton(Messages.getString("LBL_ORDER_PRESETS"));
      JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));

      buttonPanel.add(okButton);
      // The presets button appears only when editing an instrument with trading available. The
      // delete button appears only when editing.
      if (instrument!=null && ServiceHome.isTradingAvailableFor(instrument))
         buttonPanel.add(presetsBtn);
      if (instrument!=null)
         buttonPanel.add(deleteButton);
      buttonPanel.add(cancelButton);

      contentPanel.add(buttonPanel, BorderLayout.SOUTH);

      // Each validator reports into the shared pane and disables OK when its field fails. Minimum
      // tick, point size and strike are set to strictly positive, matching the above-zero checks
      // in isValidInput.
      FieldValidator _symbolValidator = new NotEmptyValidator(validatorPane, symbolField);
      symbolField.setInputVerifier(_symbolValidator);      
      _symbolValidator.addDisableOnFail(okButton);

      FileNameValidator _symbolDirVerifier = new FileNameValidator(validatorPane, symbolDirField, false);
      symbolDirField.setInputVerifier(_symbolDirVerifier);
      _symbolDirVerifier.addDisableOnFail(okButton);

      NumberValidator _minTickValidator = new NumberValidator(validatorPane, minTickField, true);
      _minTickValidator.setStrictPositive(true);
      minTickField.setInputVerifier(_minTickValidator);
      _minTickValidator.addDisableOnFail(okButton);

      NumberValidator _pointSizeValidator = new NumberValidator(validatorPane, pointSizeField, true);
      _pointSizeValidator.setStrictPositive(true);
      pointSizeField.setInputVerifier(_pointSizeValidator);
      _pointSizeValidator.addDisableOnFail(okButton);

      NumberValidator _strikeValidator = new NumberValidator(validatorPane, strikePriceField, false);
      _strikeValidator.setStrictPositive(true);
      strikePriceField.setInputVerifier(_strikeValidator);
      _strikeValidator.addDisableOnFail(okButton);

      // Not linked to OK here. layoutGeneralTab links it or clears its listeners, depending on the
      // selected type.
      optionTypeVerifier = new RequiredComboValidator(validatorPane, optionTypeCombo);
      optionTypeCombo.setInputVerifier(optionTypeVerifier);

      // Added after the starting type has been selected, so that first selection does not reach
      // this listener.
      typeCombo.addItemListener(new InstrumentTypeSelectionListener(this));

      sourceCombo = ComponentFactory.createComboBox();
      realTimeSourceCombo = ComponentFactory.createComboBox();
      historicalSourceCombo = ComponentFactory.createComboBox();
      newsSourceCombo = ComponentFactory.createComboBox();
      // A new instrument passes null, which keeps every provider instead of filtering them by
      // instrument type.
      loadConnections(instrument==null?null:instrument.getType());

      // service table
      ValidationListener stateListener = new ButtonStateUpdater(this);
      serviceTableModel = new DomTableModel(FeedColumns.ALL);
      serviceTable = ComponentFactory.createTable(serviceTableModel, (SafeRowSorter) null);
      addButton = ComponentFactory.createButton(Messages.getString("BTN_ADD"));
      removeButton = ComponentFactory.createButton(Messages.getString("BTN_REMOVE"));
      addButton.addActionListener(new RefreshAction(this));
      removeButton.addActionListener(new RemoveSelectedRowsAction(this));
      serviceTable.getSelectionModel().addListSelectionListener(new SelectionHandler(this));
      // When editing, the table starts with one row for each entry in the instrument's service
      // map.
      if (instrument!=null) {
         Map<ServiceType, SymbolInfo> map = instrument.getServiceMap();
         for (SymbolInfo e : map.values())
            serviceTableModel.addRow(e);
      }

      useDefaultCommissionCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_DEFAULT_COMMISSION"));
      if (instrument!=null)
         useDefaultCommissionCheck.setSelected(instrument.isUseDefaultCommission());
      else useDefaultCommissionCheck.setSelected(true);
      // Defaults are 0, 0 and 1. The stored values are clamped into min..max, because
      // SpinnerNumberModel's constructor throws IllegalArgumentException when the value lies
      // outside that range, for example a unit size below 1.
      double baseCost = instrument==null?0:instrument.getBaseCost();
      double unitCost = instrument==null?0:instrument.getUnitCost();
      double unitSize = instrument==null?1:instrument.getUnitSize();
      // For example, a stored unit size of 0 gives Math.max(0, 1) = 1, and a base cost of 1500
      // gives Math.min(1500, 999.99) = 999.99.
      baseCostSpinner = new JSpinner(new SpinnerNumberModel(Math.min(Math.max(baseCost, 0.0), 999.99), 0, 999.99, .01));
      unitCostSpinner = new JSpinner(new SpinnerNumberModel(Math.min(Math.max(unitCost, 0.0), 999.99), 0, 999.99, .01));      
      unitSizeSpinner = new JSpinner(new SpinnerNumberModel(Math.min(Math.max(unitSize, 1.0), 9999.0), 1.0, 9999.0, 1.0));

      // Only these four validators report to the shared state listener. The directory and
      // point-size validators only disable OK.
      optionTypeVerifier.addListener(stateListener);
      _symbolValidator.addListener(stateListener);
      _minTickValidator.addListener(stateListener);
      _strikeValidator.addListener(stateListener);

      useDefaultCommissionCheck.addActionListener(new ActionHandler(this));
      // Applies the starting checkbox state to the cost spinners, because the action listener only
      // runs on later clicks.
      updateCommissionFields();
      cancelButton.addActionListener(new ApplyAndCloseAction(this, validatorPane));
      presetsBtn.addActionListener(new OpenSettingsAction(this));
      okButton.addActionListener(new ResetAndCloseAction(this));
      deleteButton.addActionListener(new AddTickerAction(this));

      // Layout has to follow component creation, because it places these fields into the panels
      // and then packs the dialog. stateListener.onValid is then invoked once directly.
      layoutGeneralTab();
      stateListener.onValid();

      symbolField.requestFocusInWindow();

      // Added last, after every starting setSelectedItem call above, so those starting selections
      // do not reach this listener.
      DeselectionListener dl = new DeselectionListener(this);
      exchangeSelector.addItemListener(dl);
      typeCombo.addItemListener(dl);
      optionTypeCombo.addItemListener(dl);
      currencyCombo.addItemListener(dl);
      marketDepthCombo.addItemListener(dl);
      tradingHoursCombo.addItemListener(dl);
      timeZoneCombo.addItemListener(dl);
   }

   /**
    * Collects each distinct primary service type among the providers, then removes the types
    * already mapped in the table and the service of the selected source. For example, providers A,
    * B and C with B in the table and source A leave only C. An empty result disables Add.
    */
   final List getAvailableServiceTypes() {
      List<ServiceType> list = new ArrayList<ServiceType>();
      for (ServiceInstance instance : ServiceHome.getProviders()) {
         ServiceType st = instance.getPrimaryDescriptor().getServiceType();
         if (!list.contains(st)) list.add(st);
      }
      for (SymbolInfo info : (List<SymbolInfo>) serviceTableModel.getRows())
         list.remove(info.getServiceType());
      // sourceCombo holds only ConnectionID items, so this cast matches its contents. A null
      // selection, as when no provider was loaded, skips the removal.
      ConnectionID cid = (ConnectionID)sourceCombo.getSelectedItem();
      if (cid!=null) list.remove(cid.getService());
      return list;
   }

   /**
    * Refills all four source combos from the providers that fit the given type, then, when
    * editing, selects the instrument's stored sources.
    */
   void loadConnections(InstrumentType type) {
      List<ConnectionID> active = new ArrayList<ConnectionID>();
      List<ConnectionID> realtime = new ArrayList<ConnectionID>();
      List<ConnectionID> historical = new ArrayList<ConnectionID>();
      List<ConnectionID> news = new ArrayList<ConnectionID>();

      for (ServiceInstance inst : ServiceHome.getProviders()) {
         // A null type or a CFD type accepts every provider. Any other type keeps only providers
         // whose primary descriptor supports that type.
         if (type!=null && !CommonUtils.matchesAny(type, InstrumentType.CFD)
             && !inst.getPrimaryDescriptor().supportsInstrumentType(type))
            continue;
         ConnectionID cid = inst.getServiceInfo().getConnectionID();
         active.add(cid);
         // Every accepted connection goes into the active, real-time and historical lists. Only
         // those whose profile reports isDemoOnly also go into the news list.
         BrokerServiceProfile sp = ServiceHome.getServiceInstance(cid.getService());
         sp.supportsStopOrders();
         realtime.add(cid);
         sp.supportsLimitOrders();
         historical.add(cid);
         if (sp.isDemoOnly()) news.add(cid);
      }

      // Each combo is cleared before it is refilled, so repeated calls do not duplicate items.
      // sourceCombo has no prompt, so it is left empty when no provider passed the filter.
      sourceCombo.removeAllItems();
      for (ConnectionID cid : active)
         sourceCombo.addItem(cid);
      if (sourceCombo.getItemCount()>0)
         sourceCombo.setSelectedIndex(0);

      realTimeSourceCombo.removeAllItems();
      // The real-time, historical and news combos begin with a prompt String, so their item count
      // is at least 1 and index 0 is always that prompt.
      realTimeSourceCombo.addItem(Messages.getString("LBL_SELECT_SOURCE"));
      for (ConnectionID cid : realtime)
         realTimeSourceCombo.addItem(cid);
      if (realTimeSourceCombo.getItemCount()>0)
         realTimeSourceCombo.setSelectedIndex(0);

      historicalSourceCombo.removeAllItems();
      historicalSourceCombo.addItem(Messages.getString("LBL_SELECT_SOURCE"));
      for (ConnectionID cid : historical)
         historicalSourceCombo.addItem(cid);
      if (historicalSourceCombo.getItemCount()>0)
         historicalSourceCombo.setSelectedIndex(0);

      newsSourceCombo.removeAllItems();
      newsSourceCombo.addItem(Messages.getString("LBL_SELECT_SOURCE"));
      for (ConnectionID cid : news)
         newsSourceCombo.addItem(cid);
      if (newsSourceCombo.getItemCount()>0)
         newsSourceCombo.setSelectedIndex(0);

      // Runs only when editing and at least one connection was loaded. The instrument's own source
      // is selected, and each of the other three falls back to that source when its own stored
      // source is null.
      if (!CommonUtils.isEmpty(active) && instrument!=null) {
         ConnectionID cid = instrument.getSource();
         sourceCombo.setSelectedItem(cid);
         realTimeSourceCombo.setSelectedItem(instrument.getRealTimeSource()==null?cid:instrument.getRealTimeSource());
         historicalSourceCombo.setSelectedItem(instrument.getHistoricalSource()==null?cid:instrument.getHistoricalSource());
         newsSourceCombo.setSelectedItem(instrument.getNewsSource()==null?cid:instrument.getNewsSource());
      }
   }

   @Override
   public final void accept(MWInstrument instr) {
      // Called through InstrumentReceiver; puts the received instrument into the
      // historical-instrument search box.
      historicalInstrumentSelector.setInstrument(instr);
   }

   /**
    * OK follows isValidInput, Remove needs at least one selected table row, and Add needs at least
    * one service type not yet mapped.
    */
   final void updateButtonStates() {
      okButton.setEnabled(isValidInput());
      removeButton.setEnabled(serviceTable.getSelectedRowCount()>0);
      addButton.setEnabled(!CommonUtils.isEmpty(getAvailableServiceTypes()));
   }

   final void updateCommissionFields() {
      // The three cost spinners can be edited only when the default commission is not used.
      baseCostSpinner.setEnabled(!useDefaultCommissionCheck.isSelected());
      unitCostSpinner.setEnabled(!useDefaultCommissionCheck.isSelected());
      unitSizeSpinner.setEnabled(!useDefaultCommissionCheck.isSelected());
   }

   /**
    * Starts as valid and ANDs in each check: non-empty symbol, a currency selected, and minimum
    * tick and point size that parse above 0. A parse or type lookup that throws makes the whole
    * result false.
    */
   public final boolean isValidInput() {
      InstrumentType type = (InstrumentType)typeCombo.getSelectedItem();
      boolean valid = true;
      valid &= !CommonUtils.isNullOrEmpty(symbolField.getText());
      valid &= !CommonUtils.isNull(currencyCombo.getSelectedItem());
      try {
         valid &= CommonUtils.parseDouble(minTickField.getText())>0;
         valid &= CommonUtils.parseDouble(pointSizeField.getText())>0;
         // A null type throws here and is caught below, so the input counts as invalid. An option
         // also needs an option type past index 0 and a strike above 0; for example, strike "0" or
         // the prompt item fails.
         if (type.isOption()) {
            valid &= optionTypeCombo.getSelectedIndex()>0;
            valid &= CommonUtils.parseDouble(strikePriceField.getText())>0;
         }
         else if (type==InstrumentType.FUTURE) {}
      }
      catch(Exception ex) {
         valid = false;
      }
      return valid;
   }

   /**
    * Rebuilds the general, advanced, commission and connection panels from the current field
    * contents and the selected type, then packs the dialog. Which rows appear depends on the type
    * and on several ServiceHome and AnalysisSources checks.
    */
   final void layoutGeneralTab() {
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.NONE;
      c.gridy = 0;
      c.anchor = GridBagConstraints.WEST;
      c.weightx = 0;
      c.weighty = 0;

      // removeAll comes first, so each call rebuilds the panel from scratch instead of adding a
      // second set of rows.
      generalPanel.removeAll();
      generalPanel.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 0));
      JPanel p = generalPanel;

      c.insets.right = 5;
      c.anchor = GridBagConstraints.EAST;
      p.add(createTitleLabel(Messages.getString("LBL_TYPE"), true), c);
      c.gridx++;
      c.insets.left = 0;
      c.anchor = GridBagConstraints.WEST;
      p.add(typeCombo, c);
      c.insets.top = 3;

      InstrumentType type = (InstrumentType)typeCombo.getSelectedItem();
      // Option and future types get the underlying row, and for both the option-type validator is
      // linked to OK. Any other type clears that validator's listeners.
      if (type.isOption() || type==InstrumentType.FUTURE) {
         c.gridy++;
         c.gridx = 0;
         c.insets.right = 5;
         c.anchor = GridBagConstraints.EAST;
         p.add(createTitleLabel(Messages.getString("LBL_UNDERLYING"), true), c);
         c.gridx++;
         c.anchor = GridBagConstraints.WEST;
         p.add(underlyingField, c);
         optionTypeVerifier.addDisableOnFail(okButton);
      }
      else optionTypeVerifier.clearListeners();
      c.gridy++;
      c.gridx = 0;
      c.insets.right = 5;
      c.anchor = GridBagConstraints.EAST;
      p.add(createTitleLabel(Messages.getString("LBL_SYMBOL"), true), c);
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      p.add(symbolField, c);

      {
         // The search button is added only when defining a new instrument whose connection
         // descriptor supports symbol lookup.
         AbstractService as = ServiceHome.getConnectionFor(instrument);
         if (instrument==null && as!=null && as.getDescriptor().supportsSymbolLookup()) {
            Dimension d = new Dimension(26, 26);
            JButton searchBtn = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/search.png"));
            searchBtn.setHideActionText(true);
            searchBtn.setMinimumSize(d);
            searchBtn.setPreferredSize(d);
            searchBtn.setMaximumSize(d);
            searchBtn.addActionListener(new OpenSearchPageAction(this));
            c.gridx++;
            c.fill = GridBagConstraints.NONE;
            c.insets.left = 5;
            p.add(searchBtn, c);
            c.insets.left = 0;
         }
      }

      ServiceInstance sp = ServiceHome.getProviderFor(instrument);
      // gs is true only for an existing stock or index instrument whose provider's service info
      // reports isGoogleStocks. It is passed on to SelectSymbolAction.
      boolean gs = sp.getServiceInfo().isGoogleStocks() && instrument!=null &&  (instrument.isStock() || instrument.isIndex());

      // The symbol-data row appears when the primary descriptor lists more than one index symbol,
      // or when gs is true.
      if (sp.getPrimaryDescriptor().getIndexSymbols().length>1 || gs) {
         c.gridy++;
         c.gridx = 0;
         c.insets.right = 5;
         c.anchor = GridBagConstraints.EAST;
         p.add(createTitleLabel(Messages.getString("LBL_SYMBOL_DATA"), false), c);
         c.gridx++;
         c.anchor = GridBagConstraints.WEST;
         p.add(symbolDataField, c);

         SelectSymbolAction action = new SelectSymbolAction(this, gs);
         Dimension d = new Dimension(26, 26);
         JButton jbtn = new JButton(action);
         jbtn.setHideActionText(true);
         jbtn.setMinimumSize(d);
         jbtn.setPreferredSize(d);
         jbtn.setMaximumSize(d);
         JButton searchBtn = jbtn;
         c.gridx++;
         p.add(searchBtn, c);
      }

      c.gridy++;
      c.gridx = 0;
      c.insets.right = 5;
      c.anchor = GridBagConstraints.EAST;
      p.add(createTitleLabel(Messages.getString("LBL_HISTORICAL_INSTRUMENT"), false), c);
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      // The historical panel spans three columns, and gridwidth is reset to 1 right after so later
      // rows start from single-column cells.
      c.gridwidth = 3;
      p.add(historicalPanel, c);
      c.gridwidth = 1;

      // Option type and strike rows are shown only for option types, matching the extra checks
      // isValidInput makes for options.
      if (type.isOption()) {
         c.gridy++;
         c.gridx = 0;
         c.insets.right = 5;
         c.anchor = GridBagConstraints.EAST;
         p.add(createTitleLabel(Messages.getString("LBL_OPTION_TYPE"), true), c);
         c.gridx++;
         c.anchor = GridBagConstraints.WEST;
         p.add(optionTypeCombo, c);
         c.gridy++;
         c.gridx = 0;
         c.insets.right = 5;
         c.anchor = GridBagConstraints.EAST;
         p.add(createTitleLabel(Messages.getString("LBL_STRIKE_PRICE"), true), c);
         c.gridx++;
         c.anchor = GridBagConstraints.WEST;
         p.add(strikePriceField, c);
         c.fill = GridBagConstraints.NONE;
      }

      c.gridy++;
      c.gridx = 0;
      c.insets.right = 5;
      c.anchor = GridBagConstraints.EAST;
      p.add(createTitleLabel(Messages.getString("LBL_SYMBOL_DISPLAY"), false), c);
      c.gridx++;
      c.gridwidth = 2;
      c.anchor = GridBagConstraints.WEST;
      p.add(symbolDisplayField, c);
      c.gridwidth = 1;

      // Same condition applyChanges tests before touching the symbol directory, so the directory
      // field is only read back when it is shown.
      if (!AnalysisSources.isUseDatabase() || !CommonUtils.isEmpty(AnalysisSources.getSources())) {
         c.gridy++;
         c.gridx = 0;
         c.insets.right = 5;
         c.anchor = GridBagConstraints.EAST;
         p.add(createTitleLabel(Messages.getString("LBL_SYMBOL_DIR"), false), c);
         c.gridx++;
         c.gridwidth = 2;
         c.anchor = GridBagConstraints.WEST;
         p.add(symbolDirField, c);
         c.gridwidth = 1;
      }

      c.gridy++;
      c.gridx = 0;
      c.insets.right = 5;
      c.anchor = GridBagConstraints.EAST;
      p.add(createTitleLabel(Messages.getString("LBL_TITLE"), false), c);
      c.gridx++;
      c.gridwidth = 2;
      c.anchor = GridBagConstraints.WEST;
      p.add(titleField, c);
      c.gridwidth = 1;

      // The expiry row follows hasExpiry, while applyChanges stores the picked date only for
      // option and future types.
      if (type.hasExpiry()) {
         c.gridy++;
         c.gridx = 0;
         c.insets.right = 5;
         c.anchor = GridBagConstraints.EAST;
         p.add(createTitleLabel(Messages.getString("LBL_EXPIRY_DATE"), false), c);
         c.gridx++;
         c.gridwidth = 2;
         c.anchor = GridBagConstraints.WEST;
         p.add(expiryPicker, c);
         c.gridwidth = 1;
      }

      if (ServiceHome.hasFlaggedSource()) {
         c.gridy++;
         c.gridx = 0;
         c.insets.right = 5;
         c.anchor = GridBagConstraints.EAST;
         p.add(createTitleLabel(Messages.getString("LBL_EXCHANGE"), false), c);
         c.gridx++;
         c.anchor = GridBagConstraints.WEST;
         c.gridwidth = 4;
         p.add(exchangeSelector, c);
         c.gridwidth = 1;
      }

      if (ServiceHome.isAnyHedged()) {
         c.gridy++;
         c.gridx = 0;
         c.insets.right = 5;
         c.anchor = GridBagConstraints.EAST;
         p.add(createTitleLabel(Messages.getString("LBL_CURRENCY"), true), c);
         c.gridx++;
         c.anchor = GridBagConstraints.WEST;
         p.add(currencyCombo, c);
      }

      c.gridy++;
      c.gridx = 0;
      c.insets.right = 5;
      // NORTHEAST on the label and NORTHWEST on the area line the label up with the top of the
      // multi-line description.
      c.anchor = GridBagConstraints.NORTHEAST;
      c.insets.top = 5;
      p.add(createTitleLabel(Messages.getString("LBL_DESC"), false), c);
      c.gridx++;
      c.gridwidth = 4;
      c.fill = GridBagConstraints.NONE;
      c.insets.right = 0;
      c.insets.top = 3;
      c.anchor = GridBagConstraints.NORTHWEST;
      p.add(descriptionArea, c);

      c.gridy++;
      // The closing filler gets weighty 1 and takes the leftover height, which keeps the rows at
      // the top of the tab.
      c.weighty = 1;
      p.add(UiUtil.createTransparentPanel(), c);

      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.NONE;
      c.insets.top = 3;

      p = advancedPanel;
      p.removeAll();
      p.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 0));
      
      sp = ServiceHome.getProviderFor(instrument);
      if (sp.getPrimaryDescriptor().isEsignal()) {
         // With a fresh constraint gridy is 0 here, so market depth goes in row 0 and the
         // increment after it moves gridy to 1. The check below then moves it to 2, so trading
         // hours sits in row 2, while without the market-depth row it sits in row 0.
         if (c.gridy>0) c.gridy++;
         c.gridx = 0;
         c.insets.right = 5;
         c.anchor = GridBagConstraints.EAST;
         p.add(createTitleLabel(Messages.getString("LBL_MARKET_DEPTH_FIELD"), false), c);
         c.gridx++;
         c.anchor = GridBagConstraints.WEST;
         p.add(marketDepthCombo, c);
         c.gridy++;
      }

      if (c.gridy>0) c.gridy++;
      c.gridx = 0;
      c.insets.right = 5;
      c.anchor = GridBagConstraints.EAST;
      p.add(createTitleLabel(Messages.getString("LBL_TRADING_HOURS"), false), c);
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      p.add(tradingHoursCombo, c);
      c.gridy++;
      c.gridx = 0;
      c.insets.right = 5;
      c.anchor = GridBagConstraints.EAST;
      p.add(createTitleLabel(Messages.getString("LBL_TIME_ZONE"), false), c);
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      p.add(timeZoneCombo, c);

      c.gridy++;
      c.gridx = 0;
      c.insets.right = 5;
      c.anchor = GridBagConstraints.EAST;
      p.add(createTitleLabel(Messages.getString("LBL_MIN_TICK"), true), c);
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      p.add(minTickField, c);
      c.gridy++;
      c.gridx = 0;
      c.insets.right = 5;
      c.anchor = GridBagConstraints.EAST;
      p.add(createTitleLabel(Messages.getString("LBL_POINT_SIZE"), true), c);
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      p.add(pointSizeField, c);
      // Price magnifier and PL divisor rows are shown only for CASH and PRECMTL. applyChanges
      // still writes every spinner, so a hidden spinner writes back its loaded or default value.
      if (CommonUtils.matchesAny(type, InstrumentType.CASH, InstrumentType.PRECMTL)) {
         c.gridy++;
         c.gridx = 0;
         c.insets.right = 5;
         c.anchor = GridBagConstraints.EAST;
         p.add(createTitleLabel(Messages.getString("LBL_PRICE_MAGNIFIER"), true), c);
         c.gridx++;
         c.anchor = GridBagConstraints.WEST;
         p.add(priceMagnifierSpinner, c);
         c.gridy++;
         c.gridx = 0;
         c.insets.right = 5;
         c.anchor = GridBagConstraints.EAST;
         p.add(createTitleLabel(Messages.getString("LBL_PL_DIVISOR"), true), c);
         c.gridx++;
         c.anchor = GridBagConstraints.WEST;
         p.add(plDivisorSpinner, c);
      }
      if (type.isOption()) {
         c.gridy++;
         c.gridx = 0;
         c.insets.right = 5;
         c.anchor = GridBagConstraints.EAST;
         p.add(createTitleLabel(Messages.getString("LBL_CONTRACT_SIZE"), true), c);
         c.gridx++;
         c.anchor = GridBagConstraints.WEST;
         p.add(contractSizeSpinner, c);
      }
      // Point value is shown for FUTURE and CFD types. The display multiplier below is shown for
      // those two and for INDEX.
      if (CommonUtils.matchesAny(type, InstrumentType.FUTURE, InstrumentType.CFD)) {
         c.gridy++;
         c.gridx = 0;
         c.insets.right = 5;
         c.anchor = GridBagConstraints.EAST;
         p.add(createTitleLabel(Messages.getString("LBL_POINT_VALUE"), true), c);
         c.gridx++;
         c.anchor = GridBagConstraints.WEST;
         p.add(pointValueSpinner, c);
      }
      if (CommonUtils.matchesAny(type, InstrumentType.FUTURE, InstrumentType.CFD, InstrumentType.INDEX)) {
         c.gridy++;
         c.gridx = 0;
         c.insets.right = 5;
         c.anchor = GridBagConstraints.EAST;
         p.add(createTitleLabel(Messages.getString("LBL_DISPLAY_MULTIPLIER"), false), c);
         c.gridx++;
         c.anchor = GridBagConstraints.WEST;
         p.add(displayMultiplierSpinner, c);
      }
      c.gridy++;
      c.gridx = 0;
      c.insets.right = 5;
      c.anchor = GridBagConstraints.EAST;
      p.add(createTitleLabel(Messages.getString("LBL_DISPLAY_MASK"), false), c);
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      p.add(displayMaskField, c);
      c.gridy++;
      c.gridwidth = 4;
      c.gridx = 1;
      c.weightx = 1;
      c.fill = GridBagConstraints.BOTH;
      c.insets.right = 5;
      p.add(localDataOnlyCheck, c);
      c.weightx = 0;
      // Same tradeability check that applyChanges uses before storing the extended-data flag.
      if (ServiceHome.canTradeInstrument(instrument)) {
         c.gridy++;
         c.gridwidth = 4;
         c.gridx = 1;
         c.fill = GridBagConstraints.BOTH;
         c.insets.right = 5;
         p.add(extendedDataCheck, c);
      }
      c.gridy++;
      c.gridx = 0;
      c.weighty = 1;
      p.add(UiUtil.createTransparentPanel(), c);

      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.NONE;
      c.insets.top = 2;
      c.weighty = 0;

      p = commissionsPanel;
      p.removeAll();
      // The three cost rows and the default-commission check go in column 1, with a weighted
      // filler in column 2 of the first row taking the extra width.
      p.setBorder(BorderFactory.createEmptyBorder(10, 15, 8, 0));

      c.gridx = 0;
      c.insets.right = 5;
      c.anchor = GridBagConstraints.EAST;
      p.add(createTitleLabel(Messages.getString("LBL_BASE_COST"), false), c);
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      p.add(baseCostSpinner, c);
      c.weightx = 1;
      c.gridx++;
      p.add(UiUtil.createTransparentPanel(), c);
      c.weightx = 0;

      c.gridy++;
      c.gridx = 0;
      c.insets.right = 5;
      c.anchor = GridBagConstraints.EAST;
      p.add(createTitleLabel(Messages.getString("LBL_UNIT_COST"), false), c);
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      p.add(unitCostSpinner, c);
      c.gridy++;
      c.gridx = 0;
      c.insets.right = 5;
      c.anchor = GridBagConstraints.EAST;
      p.add(createTitleLabel(Messages.getString("LBL_UNIT_SIZE"), false), c);
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      p.add(unitSizeSpinner, c);

      c.gridy++;
      c.insets.top = 5;
      p.add(useDefaultCommissionCheck, c);

      c.weighty = 1;
      c.gridy++;
      p.add(UiUtil.createTransparentPanel(), c);

      // Connections tab: four source rows, a row with the add and remove buttons, then the service
      // table.
      p = connectionsPanel;
      p.removeAll();
      p.setBorder(BorderFactory.createEmptyBorder(8, 10, 8, 0));

      c = new GridBagConstraints();
      c.gridy = 0;
      c.gridx = 0;
      c.insets.right = 5;
      c.anchor = GridBagConstraints.EAST;
      p.add(createTitleLabel(Messages.getString("LBL_SOURCE"), true), c);
      c.gridx++;
      c.insets.left = 0;
      c.anchor = GridBagConstraints.WEST;
      p.add(sourceCombo, c);

      c.gridy++;
      c.gridx = 0;
      c.insets.right = 5;
      c.anchor = GridBagConstraints.EAST;
      p.add(createTitleLabel(Messages.getString("LBL_REALTIME_SOURCE"), true), c);
      c.gridx++;
      c.insets.left = 0;
      c.anchor = GridBagConstraints.WEST;
      p.add(realTimeSourceCombo, c);

      c.gridy++;
      c.gridx = 0;
      c.insets.right = 5;
      c.anchor = GridBagConstraints.EAST;
      p.add(createTitleLabel(Messages.getString("LBL_HISTORICAL_SOURCE"), true), c);
      c.gridx++;
      c.insets.left = 0;
      c.anchor = GridBagConstraints.WEST;
      p.add(historicalSourceCombo, c);

      c.gridy++;
      c.gridx = 0;
      c.insets.right = 5;
      c.anchor = GridBagConstraints.EAST;
      p.add(createTitleLabel(Messages.getString("LBL_NEWS_SOURCE"), true), c);
      c.gridx++;
      c.insets.left = 0;
      c.anchor = GridBagConstraints.WEST;
      p.add(newsSourceCombo, c);

      // A weighted filler after the news combo takes the spare width so the source rows stay on
      // the left.
      c.gridx++;
      c.weightx = 1;
      p.add(UiUtil.createTransparentPanel(), c);

      // The add and remove buttons share a nested panel that spans three columns under the source
      // rows.
      JPanel sp2 = new JPanel(new GridBagLayout());
      sp2.setOpaque(false);
      c.gridy++;
      c.gridx = 0;
      c.weightx = 0;
      c.weighty = 0;
      c.insets.top = 5;
      c.gridwidth = 3;
      p.add(sp2, c);

      GridBagConstraints bc = new GridBagConstraints();
      bc.gridy = 0;
      bc.gridx = 0;
      bc.insets.right = 5;
      sp2.add(addButton, bc);
      bc.gridx++;
      sp2.add(removeButton, bc);
      bc.gridx++;
      bc.weightx = 1;
      sp2.add(UiUtil.createTransparentPanel(), bc);

      c.gridy++;
      c.insets.top = 2;
      JScrollPane scroll = ComponentFactory.createScrollPane(serviceTable);
      // Keeps the scroll pane's preferred width but fixes its height at 150 pixels.
      scroll.setPreferredSize(new Dimension(scroll.getPreferredSize().width, 150));
      p.add(scroll, c);

      c.gridy++;
      c.gridx = 0;
      c.weightx = 0;
      c.weighty = 1;
      c.insets.bottom = c.insets.top = 0;
      p.add(UiUtil.createTransparentPanel(), c);

      // Re-packing is needed because the rows change with the type, so the dialog size follows
      // each rebuild.
      pack();
   }

   /**
    * Offers only the unmapped service types to SymbolMappingDialog. A row is added when the dialog
    * was not cancelled and returned a SymbolInfo, and the result is read as soon as setVisible
    * returns. Nothing happens when no type is left.
    */
   final void addService() {
      List list = getAvailableServiceTypes();
      if (!CommonUtils.isEmpty(list)) {
         SymbolMappingDialog dlg = new SymbolMappingDialog(list, instrument, this);
         dlg.setVisible(true);
         SymbolInfo info;
         if (!dlg.isCancelled() && (info = dlg.getSymbolInfo())!=null)
            serviceTableModel.addRow(info);
         updateButtonStates();
      }
   }

   /**
    * Copies every field into the instrument, building it first when defining. It handles the
    * symbol directory and analysis copy, the sources, the service map and the live subscriptions,
    * and finally creates or updates the stored instrument.
    */
   final void applyChanges() {
      Exchange exchange = exchangeSelector.getExchange();
      MarketDepth depth = null;
      String thId = null;
      Object depthItem = marketDepthCombo.getSelectedItem();
      // The prompt items of the depth and trading-hours combos fail these instanceof tests, so
      // those selections store null.
      if (depthItem instanceof MarketDepth)
         depth = (MarketDepth)depthItem;
      Object thItem = tradingHoursCombo.getSelectedItem();
      if (thItem instanceof NameValue)
         thId = CommonUtils.toText(((NameValue)thItem).getValue());
      InstrumentType type = (InstrumentType)typeCombo.getSelectedItem();
      boolean isNew = instrument==null;
      if (isNew)
         instrument = new MWInstrument(symbolField.getText().trim(), type, exchange, (Currency)currencyCombo.getSelectedItem());
      instrument.setSymbolData(symbolDataField.getText().trim());
      instrument.setType(type);
      instrument.setExchange(exchange);
      instrument.setCurrency((Currency)currencyCombo.getSelectedItem());
      instrument.setTitle(CommonUtils.trim(titleField.getText()));
      instrument.setSymbolDisplay(CommonUtils.trim(symbolDisplayField.getText()));
      // Both names are reduced to null when they mean the default: an empty old value, a new value
      // equal to the default name, or an empty new value. For example, old null with the field
      // showing the default gives null and null, so nothing is copied; old "custom" with the field
      // cleared gives "custom" and null, so analyses go to the default directory.
      if (!AnalysisSources.isUseDatabase() || !CommonUtils.isEmpty(AnalysisSources.getSources())) {
         String oldDir = instrument.getSymbolDir();
         if (CommonUtils.isNullOrEmpty(oldDir)) oldDir = null;
         String newDir = CommonUtils.trim(symbolDirField.getText());
         if (CommonUtils.equalsText(newDir, ComponentFactory.getSymbolDirName(instrument))) newDir = null;
         else if (CommonUtils.isNullOrEmpty(newDir)) newDir = null;
         if (!CommonUtils.areEqual(oldDir, newDir)) {
            String dirName = CommonUtils.isNullOrEmpty(newDir) ? ComponentFactory.getSymbolDirName(instrument) : newDir;
            // The target is the analysis root, then a directory named after the instrument type,
            // then the chosen or default directory name.
            File dir = new File(new File(AnalysisSources.getAnalysisRoot(), instrument.getInstrumentType().name()), dirName);
            // Analyses are copied only in file mode. In database mode the directory name is still
            // stored below, but no files are written.
            if (!AnalysisSources.isUseDatabase()) {
               // copy the existing analyses into the new symbol directory
               try {
                  List<Analysis> all = AnalysisDirectory.getAll(instrument);
                  dir.mkdirs();
                  CommonUtils.AppLogger.info("InstrumentDialog::applyChanges() Moving analyses: "+all.size()+" to: "+dir.getAbsolutePath());
                  for (Analysis analysis : all) {
                     if (analysis!=null && analysis.getData()!=null) {
                        try {
                           File file = new File(dir, analysis.getName()+".mwml");
                           // A file that already exists is left as is, and a failure on one
                           // analysis is only printed before moving on to the next.
                           if (file.exists()) continue;
                           CommonUtils.writeFile(file, analysis.getData());
                           analysis.setSrcFile(file);
                        }
                        catch(Exception e) {
                           e.printStackTrace();
                        }
                     }
                  }
                  // Reloads all collected analyses after their source files have been pointed at
                  // the new directory.
                  AnalysisRegistry.reloadAll(all);
               }
               catch(Exception e) {
                  e.printStackTrace();
                  // When the copy as a whole fails, the old name is kept, so the stored directory
                  // still names the place the analyses were in.
                  newDir = oldDir;
               }
            }
         }
         // null here means the default directory name from ComponentFactory is used.
         instrument.setSymbolDir(newDir);
      }
      instrument.setMarketDepth(depth);
      instrument.setTradingHoursID(thId);
      instrument.setLocalDataOnly(localDataOnlyCheck.isSelected());
      // The extended-data flag is written only for a tradeable instrument; otherwise the stored
      // value stays as it was.
      if (ServiceHome.canTradeInstrument(instrument))
         instrument.setSupportsExtendedData(extendedDataCheck.isSelected());
      // The prompt item or no selection stores null. Any other item is read as a time-zone ID.
      instrument.setTimeZone(timeZoneCombo.getSelectedItem()!=null && !CommonUtils.areEqual(timeZoneCombo.getSelectedItem(), Messages.getString("LBL_SELECT_TIME_ZONE"))
            ? TimeZone.getTimeZone(CommonUtils.toText(timeZoneCombo.getSelectedItem())) : null);
      // The historical instrument is taken from the search box only while the enable check is
      // selected; otherwise it is cleared.
      if (historicalEnabledCheck.isSelected())
         instrument.setHistoricalInstrument(historicalInstrumentSelector.getInstrument());
      else
         instrument.setHistoricalInstrument(null);
      double minTick = CommonUtils.parseDouble(CommonUtils.trim(minTickField.getText()));
      // The override flag is raised whenever the entered tick differs from the instrument's
      // current tick, compared before the new value is stored. For a new instrument the comparison
      // is against the value the constructor set. The flag is never lowered here.
      if (minTick!=instrument.getMinTick())
         instrument.setTickOverride(true);
      instrument.setMinTick(minTick);
      double pointSize = CommonUtils.parseDouble(CommonUtils.trim(pointSizeField.getText()));
      instrument.setPointSize(pointSize);
      // Every spinner is written regardless of type, including those whose rows the layout hid for
      // this type.
      instrument.setPriceMagnifier(CommonUtils.toDouble(priceMagnifierSpinner.getValue()));
      instrument.setPLDivisor(CommonUtils.toDouble(plDivisorSpinner.getValue()));
      instrument.setDisplayMultiplier(CommonUtils.toDouble(displayMultiplierSpinner.getValue()));
      instrument.setContractSize(CommonUtils.toInt(contractSizeSpinner.getValue()));
      instrument.setContractValue(CommonUtils.toDouble(contractValueSpinner.getValue()));
      instrument.setPointValue(CommonUtils.toDouble(pointValueSpinner.getValue()));
      instrument.setDescription(CommonUtils.trim(descriptionArea.getText()));
      // Index 0 of the option-type combo is a String, so this cast needs a real OptionType
      // selected, which isValidInput checks for option types.
      if (type.isOption()) {
         instrument.setExpiryDate(expiryPicker.getDate());
         instrument.setOptionType((OptionType)optionTypeCombo.getSelectedItem());
         instrument.setStrikePrice(CommonUtils.parseDouble(strikePriceField.getText()));
      }
      // Futures get the expiry date but not the option type or strike.
      if (type==InstrumentType.FUTURE)
         instrument.setExpiryDate(expiryPicker.getDate());
      // An empty underlying field leaves the stored underlying unchanged instead of clearing it.
      if (!CommonUtils.isNullOrEmpty(CommonUtils.trim(underlyingField.getText())))
         instrument.setUnderlying(CommonUtils.trim(underlyingField.getText()));
      String mask = CommonUtils.trim(displayMaskField.getText());
      // An empty or blank mask is stored as null.
      if (CommonUtils.isNullOrEmpty(mask))
         instrument.setDisplayMask(null);
      else
         instrument.setDisplayMask(mask);
      instrument.setUseDefaultCommission(useDefaultCommissionCheck.isSelected());
      instrument.setBaseCost(CommonUtils.toDouble(baseCostSpinner.getValue()));
      instrument.setUnitCost(CommonUtils.toDouble(unitCostSpinner.getValue()));
      instrument.setUnitSize(CommonUtils.toInt(unitSizeSpinner.getValue()));
      if (Entitlements.hasMultiService()) {
         // The old real-time and news services are read before the sources change, because
         // afterwards the same lookups return the new services. A new instrument has no old
         // services.
         AbstractService oldRealTime = isNew ? null : ServiceHome.getRealTimeService(instrument);
         AbstractService oldNews = isNew ? null : ServiceHome.getNewsService(instrument);
         AbstractService newRealTime = null;
         AbstractService newNews = null;
         if (sourceCombo.getSelectedItem() instanceof ConnectionID)
            instrument.setSource((ConnectionID)sourceCombo.getSelectedItem());
         // A combo left on its prompt item keeps the stored source, and its new service stays
         // null.
         if (realTimeSourceCombo.getSelectedItem() instanceof ConnectionID) {
            instrument.setRealTimeSource((ConnectionID)realTimeSourceCombo.getSelectedItem());
            newRealTime = ServiceHome.getRealTimeService(instrument);
         }
         if (historicalSourceCombo.getSelectedItem() instanceof ConnectionID)
            instrument.setHistoricalSource((ConnectionID)historicalSourceCombo.getSelectedItem());
         if (newsSourceCombo.getSelectedItem() instanceof ConnectionID) {
            instrument.setNewsSource((ConnectionID)newsSourceCombo.getSelectedItem());
            newNews = ServiceHome.getNewsService(instrument);
         }

         // rebuild the service map only when the table no longer matches it
         boolean changed = false;
         Map<ServiceType, SymbolInfo> serviceMap = instrument.getServiceMap();
         if (serviceMap.size()==serviceTableModel.getRowCount()) {
            for (SymbolInfo info : (List<SymbolInfo>) serviceTableModel.getRows()) {
               if (!serviceMap.containsKey(info.getServiceType())) {
                  changed = true;
                  break;
               }
            }
         }
         else changed = true;
         if (changed) {
            serviceMap.clear();
            for (SymbolInfo info : (List<SymbolInfo>) serviceTableModel.getRows())
               serviceMap.put(info.getServiceType(), info);
            // Called only after a rebuild; MWInstrument.clearServiceMap is a static call on the
            // class, not on this instrument.
            MWInstrument.clearServiceMap();
         }

         // Subscriptions move only for an existing instrument, inside a beginUpdate and endUpdate
         // bracket. Exceptions are caught and printed, so endUpdate still runs.
         if (!isNew) {
            ServiceHome.beginUpdate();
            try {
               // Services are compared by identity. When they differ, level 1 and level 2 are
               // removed from the old service, level 1 is requested from the new one, and level 2
               // only when the ticker is marked as level 2. A new service of null, from the prompt
               // item, only removes.
               if (oldRealTime!=newRealTime) {
                  Ticker ticker = Ticker.getTicker(instrument);
                  if (oldRealTime!=null) {
                     oldRealTime.removeLevel1(ticker);
                     oldRealTime.removeLevel2(ticker);
                  }
                  if (newRealTime!=null) {
                     newRealTime.requestLevel1(ticker);
                     if (ticker.isLevel2())
                        newRealTime.requestLevel2(ticker);
                  }
               }
               // News follows the same pattern: cancel on the old service and request on the new
               // one, each only when it is not null.
               if (oldNews!=newNews) {
                  if (oldNews!=null)
                     oldNews.cancelLiveNews(instrument);
                  if (newNews!=null)
                     newNews.requestLiveNews(instrument);
               }
            }
            catch(Exception e) {
               e.printStackTrace();
            }
            ServiceHome.endUpdate();
         }
      }
      try {
         if (isNew) {
            // A new instrument is replaced by the result of create, and the method returns before
            // the chart refresh, which is only for existing instruments.
            instrument = MWInstrument.create(instrument);
            return;
         }
         MWInstrument.update(instrument);
         // Every chart frame showing this instrument gets the updated object on each plot panel,
         // followed by a refresh of that panel.
         Iterator it = ComponentFactory.getChartFrames(instrument).iterator();
         while (it.hasNext()) {
            ChartFrame frame = (ChartFrame)it.next();
            for (PlotPanel panel : (List<PlotPanel>)frame.getPanels()) {
               panel.getPlot().setInstrument(instrument);
               panel.refresh((PlotArea)null);
            }
         }
      }
      catch(MWException e) {
         e.printStackTrace();
      }
   }
   

   /** BaseDialog keeps the cancelled flag as movable. */
   public final boolean wasCancelled() {
      return movable;
   }
}
