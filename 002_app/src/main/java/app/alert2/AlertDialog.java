/*
 * Edits one Alert through a tabbed dialog. The constructor copies the alert's fields into
 * controls, wires listeners that keep the target value, the operator list and the enabled states
 * in step, and lays out an Alert tab, an Advanced tab and, with trade entitlement, a Trade tab. OK
 * writes every control back into the same Alert object, renames it, records the email address and
 * sound file in ChartDefaults, then closes. Delete removes the alert from AlertDirectory.
 * updateOkState and updateEnabledState do nothing until orderEditor is assigned, because every
 * field they read is set before it.
 */
package app.alert2;

import static com.melsanex.common.CommonUtils.areEqual;
import static com.melsanex.common.CommonUtils.isBlank;
import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.normalize;
import static com.melsanex.platform.common.Enums.OrderAction.BUY;
import static com.melsanex.platform.common.Enums.OrderType.MKT;
import static com.melsanex.platform.sdk.common.Enums.ValueType.DOUBLE;

import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.chart2.AbbreviatedYAxis;
import app.chart2.AbstractVerticalAxis;
import app.data.InputValue;
import app.data.PriceGraph;
import app.dom.OrderPanel2;
import app.dom.OrderTable;
import app.layout.UiUtil;
import app.ui.VeltaLiaBox;
import app.ui.TimeZonePicker;
import app.ui.ValidatedDialog;
import app.ui.settings.TimeRangePane;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.common.ui.fx.DateTimeBox;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.AlertInput;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertDirectory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.component.MessagePane.Type;
import com.melsanex.platform.ui.component.WarningMessagePane;
import com.melsanex.platform.ui.draw.component.ExtendedDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane.TabClosingPolicy;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public final class AlertDialog extends ValidatedDialog {
  /**
   * Shared yes/no choices for the show-alert, play-sound and send-email combos; isShowAlert,
   * isPlaySound and isSendEmail turn the selected entry's Boolean value back into a flag.
   */
  private static NameValue yesOption = new NameValue(Messages.getString("BTN_YES"), Boolean.TRUE);
	private static NameValue noOption = new NameValue(Messages.getString("BTN_NO"), Boolean.FALSE);

  /**
   * Picks the alert's own instrument; it is disabled outside create mode, and while it holds no
   * instrument updateOkState disables nearly every other control.
   */
  private VeltaLiaBox instrumentPicker;
	private TabPane tabs;
	private Button saveDefaultsButton;
	private Alert alert;
	private ComboBox inputCombo, operatorCombo, componentCombo, targetInputCombo;
	private Spinner valueSpinner;
	private CheckBox useTargetInput, triggerMultiple;
	private TextField labelField;
	private TextArea commentsArea;
	private ComboBox showAlertCombo, playSoundCombo, sendEmailCombo;
	private CheckBox usePresetSound, attachImage;
	private Control soundFileControl, emailField;
	private Button browseButton, playButton;
  private TimeZonePicker timeZonePicker;
  private DateTimeBox expiresPicker;
  private CheckBox expiresEnabled;
  private TimeRangePane session1Range;
  private TimeRangePane session2Range;
  private ComboBox alignCombo;
  private CheckBox showCancelButton, showLabel, showLine;
  private VeltaLiaBox orderInstrumentPicker;
  private CheckBox tradeEnabled;
  private OrderPanel2 orderEditor;
  /**
   * In create mode OK stays enabled; in edit mode updateEnabledState enables it only once some
   * control differs from the alert.
   */
  private boolean createMode;

  /**
   * Builds the controls in dependency order: the instrument picker first, then inputs, value and
   * operators, notification and advanced controls, and the trade controls last, because the guards
   * in updateOkState and updateEnabledState wait for orderEditor.
   */
  public AlertDialog(Alert alert, boolean createMode, boolean showInstrument) {
    super(true);

    setTitle(createMode?getString("TITLE_CREATE_ALERT"):getString("TITLE_EDIT_ALERT"));
    setIcon(createMode?Icon.CREATE_ALERT:Icon.EDIT_ALERT);
    setSize(600, 700);

    this.alert = alert;
    this.createMode = createMode;

    // Stores the current display and notification choices through ChartDefaults setters. The email
    // address and attach-image flag are stored only when email is on and the trimmed address is
    // not blank, so an empty field never replaces a saved address.
    saveDefaultsButton = createActionButton("BTN_SAVE_DEFAULTS", event-> {
      ChartDefaults.setTradeAlign((Align)alignCombo.getValue());
      ChartDefaults.setQuantityVisible(showLine.isSelected());
      ChartDefaults.setIcons(showLabel.isSelected());
      ChartDefaults.setAverages(showCancelButton.isSelected());
      ChartDefaults.setHistory(isSendEmail());
      ChartDefaults.setShadows(isPlaySound());
      ChartDefaults.setFills(usePresetSound.isSelected());
      ChartDefaults.setBackgroundImageFile(getSoundFile(soundFileControl));
      ChartDefaults.setBorders(isShowAlert());
      if(isSendEmail() && !CommonUtils.isBlank(getEmailValue(emailField))) {
        ChartDefaults.setEmailTo(getEmailValue(emailField));
        ChartDefaults.setTotals(attachImage.isSelected());
      }
      updateOkState();
    });

    addButtons(
        createButton(event->{
          // Warn when email is requested but SMTP is not configured
          if (isSendEmail() && !ChartDefaults.isReuseConnections()) {
            new MessagePane(Type.WARNING, "TITLE_SMTP_NOT_CONFIGURED", "MSG_SMTP_NOT_CONFIGURED").showModal(getOverlayStage());
          }
          // When an order will be attached, the warning's hide checkbox is saved inverted, so
          // ticking it turns the setting off.
          MWOrder order = getOrder();
          if(order!=null) {
            WarningMessagePane pane = new WarningMessagePane(Type.WARNING, "TITLE_ALERT_ORDER_WARNING", "MSG_ALERT_ORDER_WARNING");
            pane.showModal(getOverlayStage());
            ChartDefaults.setShowDialogHelp(!pane.isHideWarningSelected());
          }

          InputValue fi = (InputValue)inputCombo.getValue();
          // Only a built-in AlertInput on an alert with no component that is not a replay becomes
          // global; this handler never sets the flag back to false.
          if(fi!=null && fi.getAlertInput()!=null && alert.getComponent()==null && !alert.isReplay()) alert.setGlobal(true);

          InputValue targetInput = (InputValue)targetInputCombo.getValue();
          String targetInputName = targetInput==null?null:targetInput.getName();
          // With the checkbox off the name is cleared, so the alert compares against the fixed
          // spinner value instead of another input.
          if(!useTargetInput.isSelected()) targetInputName = null;

          alert.setTimeZone(timeZonePicker.getZone());
          // A null zone from the picker means the default time zone; the constructor reverses this
          // by passing null when the default is in use.
          alert.setUseDefaultTimeZone(timeZonePicker.getZone()==null);
          // -1 stands for no expiry; on load only a positive value counts as enabled, so 0 or any
          // negative value also reads as no expiry.
          alert.setExpires(expiresEnabled.isSelected() ? expiresPicker.getEpochMillis() : -1);
          alert.setSession1Start(session1Range.getStartMillis());
          alert.setSession1End(session1Range.getEndMillis());
          alert.setSession1Enabled(session1Range.isEnabled());
          alert.setSession2Start(session2Range.getStartMillis());
          alert.setSession2End(session2Range.getEndMillis());
          alert.setSession2Enabled(session2Range.isEnabled());
          alert.setInstrument(instrumentPicker.getInstrument());
          alert.setInput(fi==null?null:fi.getName());
          alert.setCondition((Enums.AlertOperator)operatorCombo.getValue());
          alert.setTargetValue(CommonUtils.toDouble(valueSpinner.getValue()));
          alert.setTargetInput(targetInputName);
          alert.setUseTargetInput(useTargetInput.isSelected());
          alert.setLabel(labelField.getText());
          alert.setComments(commentsArea.getText());
          alert.setShowAlert(isShowAlert());
          alert.setPlaySound(isPlaySound());
          alert.setUsePresetSound(usePresetSound.isSelected());
          alert.setSoundFile(getSoundFile(soundFileControl));
          alert.setSendEmail(isSendEmail());
          alert.setAttachImage(attachImage.isSelected());
          alert.setEmailAddress(getEmailValue(emailField));
          alert.setAlign((Align)alignCombo.getValue());
          alert.setShowLabel(showLabel.isSelected());
          alert.setShowLine(showLine.isSelected());
          alert.setShowBtn(showCancelButton.isSelected());

          alert.setTriggerMultiple(triggerMultiple.isSelected());
          NVP value = (NVP)componentCombo.getValue();
          // Target option and signal name are updated only for component alerts that have a
          // selected point; otherwise the stored ones stay as they were.
          if(alert.getComponent()!=null && value!=null) {
            alert.setTargetOption(CommonUtils.normalize(value.getValue()));
            alert.setSignalName(value.getName());
          }
          // getOrder yields null unless trading is entitled, enabled and has an instrument, so
          // unticking Trade removes an order the alert already had.
          alert.setOrder(getOrder());

          // Runs after every field is set so the derived name reflects the new values.
          alert.updateName();

          // Remembers the address and sound file for later use; a blank address or a missing file
          // is skipped.
          if(!isBlank(alert.getEmailAddress())) ChartDefaults.addEmailAddress(alert.getEmailAddress());
          if(alert.getSoundFile()!=null) ChartDefaults.addRecentFile(alert.getSoundFile());

          close(false);
        }),
        saveDefaultsButton,
				createActionButton("BTN_DELETE", event->{
          // Removes the alert from the directory in create and edit mode alike, then closes.
          AlertDirectory.remove(alert);
          close(false);
        }),
				createCancelButton()
				);

    // Shows market data for the alert's instrument under the symbol row.
    OrderTable instrumentTable = new OrderTable();
    instrumentPicker = new VeltaLiaBox(alert.getInstrument());
    // A new instrument refreshes the table and recomputes the suggested target value, seeds the
    // order instrument if none is set, and refreshes the enabled states.
    instrumentPicker.instrumentProperty().addListener((ChangeListener<MWInstrument>)(o,old,val)-> {
      instrumentTable.setInstrument(Ticker.getTicker(val));
      updateTargetValue();
      if(orderInstrumentPicker.getInstrument()==null) orderInstrumentPicker.setInstrument(val);
      refreshControls();
    });
    if(alert.getInstrument()!=null) {
      instrumentTable.setInstrument(alert.getGenericInstrument());
    }
    instrumentPicker.setDisable(!createMode);

		// With a graph, the candidates are the graph's selected figures of DOUBLE type only;
		// without one, each AlertInput the instrument supports.
		List<InputValue> inputs = new ArrayList<>();
		if(alert.getGraph()!=null) {
			List<InputValue> fi = alert.getGraph().getSelectedFigures2();
			for(InputValue f : fi) if(f.getType()==DOUBLE) inputs.add(f);
		}
		else {
			for(AlertInput i : AlertInput.values()) {
				if(i.isSupported(alert.getInstrument())) {
					inputs.add(new InputValue(i));
				}
			}
		}

		InputValue input = null;
		InputValue targetInput = null;
		Graph graph = alert.getGraph();
		if(graph!=null) {
		  // Stored names are looked up on the graph; a name the graph doesn't know leaves that
		  // combo with its result.
		  input = graph.getInput(alert.getInput());
		  targetInput = graph.getInput(alert.getTargetInput());
		}
		else if(!isBlank(alert.getInput())) {
			try {
				// valueOf throws for a name that is not an AlertInput constant; the exception is
				// printed and the input combo starts with nothing selected.
				input = new InputValue(AlertInput.valueOf(alert.getInput()));
			} catch(Exception e) { e.printStackTrace(); }
		}
		inputCombo = createComboBox(inputs, input);
		targetInputCombo = createComboBox(inputs, targetInput);
		// The -99 to 99 range with step 1 is replaced straight away by updateValueRange.
		valueSpinner = createValueSpinner(0,-99,99,1);
		updateValueRange();
		// Set after the range so the alert's stored target overrides the value that
		// updateTargetValue may have just suggested.
		valueSpinner.getValueFactory().setValue(alert.getTargetValue());
    if(alert.getComponent()!=null && !isEmpty(alert.getComponent().getPoints())) {
      List<NVP> options = alert.getComponent().getPoints();
      // Defaults to the first point; the loop then selects the last point whose value equals the
      // stored target option, if any matches.
      NVP partKey = options.get(0);
      if(alert.getTargetOption()!=null) {
        for(NVP key : options) {
          if(CommonUtils.areEqual((Object)alert.getTargetOption(), (Object)key.getValue())) partKey = key;
        }
      }
      componentCombo = createComboBox(options, partKey);
    }
    else {
      componentCombo = createDefaultComponentCombo();
    }
    triggerMultiple = createCheckBox("LBL_TRIGGER_MULTIPLE", alert.isTriggerMultiple());
		useTargetInput = createCheckBox("LBL_INDICATOR", alert.isUseTargetInput());
		// An alert without an operator opens with CROSSES selected.
		operatorCombo = createComboBox(getOperators(), alert.getOperator()==null?Enums.AlertOperator.CROSSES:alert.getOperator());
		labelField = createTextField(alert.getLabel(), 300, false);
		commentsArea = createTextArea(alert.getComments(), 300, 50, false);

		// A new input means a new scale, so the range and suggested value are recomputed before
		// the enabled states.
		inputCombo.valueProperty().addListener((ChangeListener<InputValue>)(o, v1, v2)->{
			updateValueRange();
			refreshControls();
		});

    // The operator list depends on the component; the current operator is kept when still offered,
    // otherwise the first one is selected.
    componentCombo.valueProperty().addListener((ChangeListener<NVP>)(o, v1, v2)->{
			List list = getOperators();
			operatorCombo.getItems().setAll(list);
			if(!list.contains(operatorCombo.getValue())) operatorCombo.setValue(list.get(0));
		});

    NameValue[] booleans = new NameValue[] { yesOption, noOption };
		showAlertCombo = createOptionCombo(booleans, alert.isShowAlert()?yesOption:noOption);
		playSoundCombo = createOptionCombo(booleans, alert.isPlaySound()?yesOption:noOption);
    usePresetSound = createCheckBox("LBL_USE_PRESET_SOUND", alert.isUsePresetSound());
		soundFileControl = createSoundFileControl(alert.getSoundFile());
    // Plays the file currently in the sound control; any failure is printed and the dialog stays
    // open.
    playButton = createIconButton(Icon.PLAY, event->{
      try {
        CommonUtils.playSound(getSoundFile(soundFileControl));
      } catch (Exception e) { e.printStackTrace(); }
    });
    // A null result means the chooser was cancelled, leaving the current file and the play button
    // as they were.
    browseButton = createActionButton("BTN_BROWSE", event->{
      File f = browseFile(getSoundFile(soundFileControl));
      if(f==null) return;
      setSoundFile(soundFileControl, f);
      playButton.setDisable(false);
    });

		sendEmailCombo = createOptionCombo(booleans, alert.isSendEmail()?yesOption:noOption);
		attachImage = createCheckBox("LBL_ATTACH_IMAGE", alert.isAttachImage());
		emailField = createEmailField(alert.getEmailAddress());
		// Choosing yes moves focus to the address field, since an address is then needed.
		sendEmailCombo.valueProperty().addListener((ChangeListener<NameValue>)(o, v1, v2)->{
			if(isSendEmail()) emailField.requestFocus();
		});

    timeZonePicker = new TimeZonePicker(alert.isUseDefaultTimeZone() ? null : alert.getTimeZone());
    // Opens at the stored expiry when positive; otherwise at defaultExpiry of the alert's current
    // time plus one day, e.g. current time t gives defaultExpiry(t + MILLIS_PER_DAY).
    expiresPicker = new DateTimeBox(alert.getExpires()>0 ? alert.getExpires() : CommonUtils.defaultExpiry(alert.getCurrentTime() + CommonUtils.MILLIS_PER_DAY));
    expiresEnabled = createCheckBox("LBL_ENABLED", alert.getExpires()>0);
    session1Range = new TimeRangePane(alert.getSession1Start(), alert.getSession1End(), alert.isSession1Enabled());
    // Only session 1 needs this listener: updateOkState disables session 2 whenever session 1 is
    // off.
    session1Range.enabledProperty().addListener((ChangeListener<Boolean>)(o,v1,v2)->{ updateOkState(); });
    session2Range = new TimeRangePane(alert.getSession2Start(), alert.getSession2End(), alert.isSession2Enabled());
    alignCombo = createOptionCombo(new Object[] { Align.LEFT, Align.MIDDLE, Align.RIGHT }, alert.getAlign());
    showCancelButton = createCheckBox("LBL_SHOW_CANCEL_BTN", alert.isShowBtn());
    showLabel = createCheckBox("LBL_SHOW_ALERT_LABEL", alert.isShowLabel());
    showLine = createCheckBox("LBL_SHOW_ALERT_LINE", alert.isShowLine());

    MWOrder anOrder = alert.getOrder();
    // The order's instrument wins; without an order the picker starts on the alert's instrument.
    orderInstrumentPicker = new VeltaLiaBox(anOrder==null?alert.getInstrument():anOrder.getInstrument());
    OrderTable instrumentTable2 = new OrderTable();
    if(orderInstrumentPicker.getInstrument()!=null) instrumentTable2.setInstrument(Ticker.getTicker(orderInstrumentPicker.getInstrument()));
    // Trading starts ticked only when the alert already carries an order.
    tradeEnabled = createCheckBox("LBL_ALERT_TRADE_ENABLED", anOrder!=null);
    orderEditor = new OrderPanel2();
    if(anOrder!=null) orderEditor.setOrder(anOrder);
    // Each instrument change refreshes states and the quote table; a fresh default order is built
    // unless the editor already holds this same instrument object.
    orderInstrumentPicker.instrumentProperty().addListener((ChangeListener<MWInstrument>)(o,old,val)-> {
      updateOkState();
      instrumentTable2.setInstrument(Ticker.getTicker(val));
      if(val==orderEditor.getInstrument()) return;
      createOrder();
    });
    // Ticking Trade with no order in the editor builds a default one; unticking leaves the
    // editor's order, which getOrder then ignores.
    tradeEnabled.selectedProperty().addListener((ChangeListener<Boolean>)(o, old, val)-> {
      if(val && orderEditor.getOrder()==null) {
        createOrder();
      }
    });

    GridPane gp = createGridPane();
    int row = 0;
    // The instrument section is laid out only when the caller asks for it; the picker is created
    // either way because listeners and checks read it.
    if(showInstrument) {
			Label l = createSectionLabel("LBL_INSTRUMENT");
			gp.add(l, 0, row++, 2, 1);

      VBox box = createInstrumentBox(createRow(createLabel("LBL_SYMBOL"), instrumentPicker), instrumentTable);
      gp.add(box, 0, row++, 2, 1);
    }

    Label l = createSectionLabel("LBL_PARAMETERS");
    l.setPrefWidth(scale(600));
    gp.add(l, 0, row++, 2, 1);

		// Shows either the target input combo or the spinner beside the checkbox. For component
		// alerts the row holds only the component combo, though toggling the checkbox would
		// restore the input pair.
		HBox box = createRow(useTargetInput.isSelected()?targetInputCombo:valueSpinner, useTargetInput);
    if(alert.getComponent()!=null) {
      box.getChildren().setAll(componentCombo);
    }
		useTargetInput.selectedProperty().addListener((ChangeListener<Boolean>)(o,v1,v2)-> {
      box.getChildren().setAll(v2?targetInputCombo:valueSpinner, useTargetInput);
    });

		gp.addRow(row++, createLabel("LBL_CONDITION"), createRow(inputCombo, operatorCombo, box));
		gp.addRow(row++, createPlainLabel(""), triggerMultiple);
		gp.addRow(row++, createLabel("LBL_LABEL"), labelField);
		gp.addRow(row++, createFieldLabel("LBL_COMMENTS"), commentsArea);

		gp.add(createSectionLabel("LBL_NOTIFICATION"), 0, row++, 2, 1);
		gp.addRow(row++, createLabel("LBL_SHOW_ALERT"), showAlertCombo);
		gp.addRow(row++, createLabel("LBL_PLAY_SOUND"), createRow(playSoundCombo, usePresetSound));
		gp.addRow(row++, createLabel("LBL_SOUND_FILE"), createRow(soundFileControl, playButton, browseButton));
		// row is not advanced here because it is reset to 0 for the next grid.
		gp.addRow(row, createLabel("LBL_SEND_EMAIL"), createRow(sendEmailCombo, emailField, attachImage));

    GridPane advanced = createGridPane();
    row=0;
    advanced.add(createSectionLabel("LBL_TIF"), 0, row++, 2, 1);
    advanced.addRow(row++, createLabel("LBL_TIME_ZONE"), timeZonePicker);
    advanced.addRow(row++, createLabel("LBL_EXPIRES"), createRow(expiresPicker, expiresEnabled));
    advanced.addRow(row++, createLabel("LBL_SESSION1"), session1Range);
    advanced.addRow(row++, createLabel("LBL_SESSION2"), session2Range);

    advanced.add(createSectionLabel("LBL_DISPLAY"), 0, row++, 2, 1);
    advanced.addRow(row++, createLabel("LBL_ALERT_ALIGN"), alignCombo);
    advanced.addRow(row++, createPlainLabel(""), showCancelButton);
    advanced.addRow(row++, createPlainLabel(""), showLabel);
    advanced.addRow(row++, createPlainLabel(""), showLine);

    GridPane trade = createGridPane();
    row=0;
    trade.add(tradeEnabled, 0, row++, 2, 1);
    trade.addRow(row++, createLabel("LBL_SYMBOL"), orderInstrumentPicker);
    trade.add(instrumentTable2, 0, row++, 2, 1);
    orderEditor.setPadding(createInsets(5,5,5,20));
    trade.add(orderEditor, 0, row++, 2, 1);

    tabs = new TabPane(
      new Tab(getString("TAB_ALERT"), gp),
      new Tab(getString("TAB_ADVANCED"), advanced)
    );
    tabs.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);

    // The Trade tab needs trade entitlement; on a replaying graph it also needs the replay's
    // account to be enabled.
    if(Entitlements.hasTrade()) {
      boolean showTrade = true;
      if(alert.getGraph()!=null) {
        CompositeGraphView view = alert.getGraph().getDrawingSettings2();
        if(view.isReplaying()) {
          showTrade = view.getReplaySettings().isAccountEnabled();
        }
      }
      if(showTrade) tabs.getTabs().add(new Tab(getString("TAB_TRADE"), trade));
    }
		setContent(tabs);

		// Focus goes to the symbol only when a new alert's instrument section is shown.
		if(createMode && showInstrument) focusNode(instrumentPicker);
	}

  /**
   * Builds a BUY market order for the picked instrument on its default account and loads it into
   * the editor. Without an instrument or a default account it returns and the editor keeps its
   * current order.
   */
  private void createOrder() {
    MWInstrument instr = orderInstrumentPicker.getInstrument();
    if(instr==null) return;
    Account acct = ServiceHome.getDefaultAccountFor(instr);
    if(acct==null) return;
    MWOrder order = new MWOrder(acct.getAccountID(), instr, BUY, MKT);
    order.setFromDefaults();
    orderEditor.setInstrument(instr);
    orderEditor.setOrder(order);
  }

	/**
	 * Suggests a target value for the picked instrument and fits the spinner to it. Graph values
	 * outside plus or minus minTick times 99999999 fall back to minTick; e.g. minTick 0.01 gives
	 * bounds of plus or minus 999999.99. Without a graph the value comes from the chosen
	 * AlertInput, using the replay instrument during replay.
	 */
	private void updateTargetValue() {
	  MWInstrument instr = instrumentPicker.getInstrument();
	  if(instr==null) return;
		double upperLimit = instr.getMinTick()*99999999;
		double lowerLimit = -upperLimit;
		Instrument i = Ticker.getTicker(instr);
    Graph g = alert.getGraph();
    if(alert.isReplay()) i = alert.getReplayInstrument();

		double value = instr.getMinTick();
		InputValue iv = (InputValue)inputCombo.getValue();
		// No input selected means nothing to suggest, and the spinner keeps its current
		// configuration.
		if(iv==null) return;
		if(g!=null) {
		  Object val = g.getInputValue(iv.getName());
		  // A missing graph value leaves the minTick default.
		  if(val!=null) value = CommonUtils.toDouble(val);
			if(value>upperLimit || value<lowerLimit) {
				value = instr.getMinTick();
			}
		}
		else if(iv.getAlertInput()!=null) {
			switch(iv.getAlertInput()) {
				case LAST_PRICE: value = i.getLastPrice(); break;
				case BID_PRICE: value = i.getBidPrice(); break;
				case ASK_PRICE: value = i.getAskPrice(); break;
				case DAY_CLOSE: value = i.getPreviousClose(); break;
				case DAY_OPEN: value = i.getOpen(); break;
				case DAY_HIGH: value = i.getHigh(); break;
				case DAY_LOW: value = i.getLow(); break;
				// The year and week highs and lows exist only on a Ticker; for any other
				// instrument the value stays at minTick.
				case HIGH_YEAR: if(i instanceof Ticker) value = ((Ticker)i).getHighCalendarYear(); break;
				case LOW_YEAR: if(i instanceof Ticker) value = ((Ticker)i).getLowCalendarYear(); break;
				case HIGH_52_WEEK: if(i instanceof Ticker) value = ((Ticker)i).getHigh52Week(); break;
				case LOW_52_WEEK: if(i instanceof Ticker) value = ((Ticker)i).getLow52Week(); break;
				case HIGH_26_WEEK: if(i instanceof Ticker) value = ((Ticker)i).getHigh26Week(); break;
				case LOW_26_WEEK: if(i instanceof Ticker) value = ((Ticker)i).getLow26Week(); break;
				case HIGH_13_WEEK: if(i instanceof Ticker) value = ((Ticker)i).getHigh13Week(); break;
				case LOW_13_WEEK: if(i instanceof Ticker) value = ((Ticker)i).getLow13Week(); break;
        default: break;
			}
		}
		// The spinner is fitted to the instrument before setting the value, which is rounded by
		// the instrument.
		ComponentFactory.configureForInstrument(valueSpinner, instr);
		valueSpinner.getValueFactory().setValue(instr.round(value));
	}

	/**
	 * Fits the spinner's range and step to the selected input. Without a graph, or for an input on
	 * a price graph's main vertical axis, it defers to updateTargetValue. Otherwise the step is
	 * the axis precision with bounds of plus or minus step times 99999999, e.g. precision 0.5
	 * gives 49999999.5, while an AbbreviatedYAxis uses 0 to 999999999.
	 */
	private void updateValueRange() {
		InputValue input = (InputValue)inputCombo.getValue();
    Graph g = alert.getGraph();
		if(g==null) {
			updateTargetValue();
			return;
		}
		// With a graph but no input there is no axis to use, so the spinner is left as it is.
		if(input==null) return;
		AbstractVerticalAxis axis = g.getAxisFor(input);
		if(g instanceof PriceGraph && g.getVerticalAxis()==axis) {
			updateTargetValue();
			return;
		}

		double tick = axis.getPrecision();
		double upperLimit = tick*99999999;
		double lowerLimit = -upperLimit;
		if(axis instanceof AbbreviatedYAxis) {
			lowerLimit = 0;
			upperLimit = 999999999;
		}
		double value = tick;
    Object val = g.getInputValue(input.getName());
		// The starting value is the input's current graph value when it is a Number, else one
		// step.
		if(val!=null && val instanceof Number) {
			value = CommonUtils.toDouble(val);
		}
    UiUtil.configureSpinner(valueSpinner, value, lowerLimit, upperLimit, tick);
	}

	/**
	 * Offers the component's own operator list when it has one; otherwise, including when there is
	 * no component, the general conditions.
	 */
	private List getOperators() {
		componentCombo.getValue();
		ExtendedDrawable component = alert.getComponent();
		List options = new ArrayList();
		if(component==null || isEmpty(alert.getComponent().getLines())) {
			for(Enums.AlertOperator op : Enums.AlertOperator.getConditions()) {
				options.add(op);
			}
		}
		else {
			for(Enums.AlertOperator op : (List<Enums.AlertOperator>) alert.getComponent().getLines()) {
				options.add(op);
			}
		}
		return options;
	}

	/** Brings the enabled states of the controls and of the OK button up to date. */
	private void refreshControls() {
		updateOkState();
		updateEnabledState();
	}

	/**
	 * The int arguments are passed straight to createDoubleSpinner.
	 */
	private Spinner createValueSpinner(int value, int min, int max, int step) {
		return createDoubleSpinner(value, min, max, step);
	}

	/** An empty choice, for alerts without component points. */
	private ComboBox createDefaultComponentCombo() {
		return createComboBox();
	}

	private ComboBox createOptionCombo(Object[] options, Object selected) {
		return createComboBox(options, selected);
	}

	/** A label showing the text of the key as it is, without a field style. */
	private Label createPlainLabel(String key) {
		return new Label(getString(key));
	}

	private Control createEmailField(String address) {
		return createTextField(address, 250, false);
	}

	/** The typed address, trimmed. */
	private static String getEmailValue(Control field) {
		// The cast relies on createEmailField returning a TextField.
		return CommonUtils.trim(((TextField) field).getText());
	}

	/** The symbol row above the instrument's table, which takes the spare height. */
	private VBox createInstrumentBox(HBox row, OrderTable table) {
		VBox.setVgrow(table, Priority.ALWAYS);
		return new VBox(spacing(), row, table);
	}

	private boolean isPlaySound() {
		// Reads the Boolean held by the selected yes/no entry; the combo always starts with one
		// selected.
		return CommonUtils.toBoolean(((NameValue)playSoundCombo.getValue()).getValue());
	}

	private boolean isShowAlert() {
		return CommonUtils.toBoolean(((NameValue)showAlertCombo.getValue()).getValue());
	}

	private boolean isSendEmail() {
		return CommonUtils.toBoolean(((NameValue)sendEmailCombo.getValue()).getValue());
	}

	@Override
	public final void updateOkState() {
		// Sets which controls are usable. Everything depends on an alert instrument; sound
		// controls also need play sound on and the preset off, with the play button also needing a
		// file; email controls need send email on; the expiry picker needs its checkbox; session 2
		// needs session 1; the order editor needs Trade ticked and an order instrument.
		if(orderEditor==null) return;

    boolean validInstrument = instrumentPicker.getInstrument()!=null;

    useTargetInput.setDisable(!validInstrument);
    triggerMultiple.setDisable(!validInstrument);
    operatorCombo.setDisable(!validInstrument);
    inputCombo.setDisable(!validInstrument);
    componentCombo.setDisable(!validInstrument);
    valueSpinner.setDisable(!validInstrument);
    targetInputCombo.setDisable(!validInstrument);
    labelField.setDisable(!validInstrument);
    commentsArea.setDisable(!validInstrument);
    expiresEnabled.setDisable(!validInstrument);
    expiresPicker.setDisable(!validInstrument || !expiresEnabled.isSelected());
    session1Range.setDisable(!validInstrument);
    session2Range.setDisable(!validInstrument || !session1Range.isEnabled());
    timeZonePicker.setDisable(!validInstrument);

		usePresetSound.setDisable(!isPlaySound() || !validInstrument);
		browseButton.setDisable(!isPlaySound() || usePresetSound.isSelected() || !validInstrument);
		playButton.setDisable(!isPlaySound() || usePresetSound.isSelected() || getSoundFile(soundFileControl)==null || !validInstrument);
		soundFileControl.setDisable(!isPlaySound() || usePresetSound.isSelected() || !validInstrument);
		attachImage.setDisable(!isSendEmail() || !validInstrument);
    emailField.setDisable(!isSendEmail() || !validInstrument);
		saveDefaultsButton.setDisable(!validInstrument);
		showAlertCombo.setDisable(!validInstrument);
		playSoundCombo.setDisable(!validInstrument);
		sendEmailCombo.setDisable(!validInstrument);

		alignCombo.setDisable(!validInstrument);
		showCancelButton.setDisable(!validInstrument);
		showLabel.setDisable(!validInstrument);
		showLine.setDisable(!validInstrument);

    tradeEnabled.setDisable(!validInstrument);
    orderInstrumentPicker.setDisable(!validInstrument || !tradeEnabled.isSelected());
    orderEditor.setDisable(!validInstrument || orderInstrumentPicker.getInstrument()==null || !tradeEnabled.isSelected());
	}

	@Override
	public final void updateEnabledState() {
    if(orderEditor==null) return;

		// In edit mode each control is compared with the alert after the same conversions OK
		// applies: the target input name is null when unticked, expiry is -1 when disabled, the
		// default zone is null and text is normalized. Any difference enables OK; no difference
		// keeps it disabled.
		boolean okEnabled = createMode;
		if(!okEnabled) {
			File soundFile = getSoundFile(soundFileControl);
			InputValue input = (InputValue)inputCombo.getValue();
			InputValue targetInput = (InputValue)targetInputCombo.getValue();
			String inputName = input==null?null:input.getName();
			String targetInputName = targetInput==null?null:targetInput.getName();
			if(!useTargetInput.isSelected()) targetInputName = null;
			boolean unchanged =
					areEqual((Object)alert.getInput(), (Object)inputName) &&
					areEqual((Object)alert.getTargetInput(), (Object)targetInputName) &&
          alert.getOperator()==operatorCombo.getValue() &&
					CommonUtils.toDouble(valueSpinner.getValue())==alert.getTargetValue() &&
          areEqual(timeZonePicker.getZone(), alert.isUseDefaultTimeZone() ? null : alert.getTimeZone()) &&
          alert.getSession1Start()==session1Range.getStartMillis() &&
          alert.getSession1End()==session1Range.getEndMillis() &&
          alert.isSession1Enabled()==session1Range.isEnabled() &&
          alert.getSession2Start()==session2Range.getStartMillis() &&
          alert.getSession2End()==session2Range.getEndMillis() &&
          alert.isSession2Enabled()==session2Range.isEnabled() &&
					alert.isUseTargetInput()==useTargetInput.isSelected() &&
          alert.isTriggerMultiple()==triggerMultiple.isSelected() &&
          alert.getExpires()==(expiresEnabled.isSelected() ? expiresPicker.getEpochMillis() : -1) &&
          areEqual((Object)normalize(alert.getLabel()), (Object)normalize(labelField.getText())) &&
          areEqual((Object)normalize(alert.getComments()), (Object)normalize(commentsArea.getText())) &&
          areEqual((Object)alert.getOrder(), (Object)getOrder()) &&
          alert.isShowAlert()==isShowAlert() &&
          alert.isSendEmail()==isSendEmail() &&
          alert.isAttachImage()==attachImage.isSelected() &&
          areEqual((Object)normalize(alert.getEmailAddress()), (Object)getEmailValue(emailField)) &&
          alert.isPlaySound()==isPlaySound() &&
          areEqual((Object)soundFile, (Object)alert.getSoundFile()) &&
          alert.isUsePresetSound()==usePresetSound.isSelected() &&
          areEqual((Object)alert.getAlign(), alignCombo.getValue()) &&
          alert.isShowLine()==showLine.isSelected() &&
          alert.isShowLabel()==showLabel.isSelected() &&
          alert.isShowBtn()==showCancelButton.isSelected();

			okEnabled = !unchanged;
		}
		okButton.setDisable(!okEnabled);

	}

  /**
   * The editor's order counts only with trade entitlement, Trade ticked and an order instrument
   * chosen; otherwise there is no order.
   */
  private MWOrder getOrder() {
    if(Entitlements.hasTrade() && tradeEnabled.isSelected() && orderInstrumentPicker.getInstrument()!=null) {
      return orderEditor.getOrder();
    }
    return null;
  }
	/** A wrapping text area of the given size showing the text; a required one is validated as such. */
	private TextArea createTextArea(String text, int width, int height, boolean required) {
		// A null text is shown as an empty area, and sizes are scaled like the other controls.
		TextArea area = new TextArea(text == null ? "" : text);
		area.setWrapText(true);
		area.setPrefSize(scale(width), scale(height));
		if (required) requireField(area);
		return area;
	}
}
