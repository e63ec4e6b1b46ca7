/*
 * Builds the window for creating or editing an Alert and copies values between the dialog and that
 * Alert. onBeforeClose creates every field, button and listener. The constructor then loads the
 * alert's values into those components and arranges the panels into the Alert and Advanced tabs.
 * Listener classes in the package call back into the package-private methods here as the user
 * edits: updateEnabledState and updateOkButton recompute which controls are usable, and
 * updateTargetSpinner or updateTargetSpinnerModel rebuild the target spinner for the current
 * instrument or chart axis. updateAlert writes the fields back into the same Alert object, and
 * cancelled starts true and is read through isCancelled.
 */
package app.alert2;

import app.api.ImageCache;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.chart2.AbbreviatedYAxis;
import app.chart2.AbstractVerticalAxis;
import app.columns.ColumnConfig;
import app.columns.DomTableModel;
import app.columns.GenericInstrumentTable;
import app.columns.InstrumentColumns;
import app.columns.QuoteColumns;
import app.columns.SafeRowSorter;
import app.data.InputValue;
import app.data.PriceGraph;
import app.instrument.TitledPanel2;
import app.layout.UiUtil;
import app.study.TickerInstrument;
import app.ui.BaseDialog;
import app.ui.InstrumentReceiver;
import app.ui.PriceFormatter;
import app.ui.PriceFormatter2;
import app.ui.QuickSearchBox;
import app.ui.action.CopyInstrumentAction;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.common.ui.util.DateTimeChooser;
import com.melsanex.common.ui.util.ImageButton;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.AlertInput;
import com.melsanex.platform.common.Enums.AlertOperator;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.draw.component.ExtendedDrawable;

import ui2.EmailValidator;
import ui2.ValidatorPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultFormatterFactory;

/** Dialog used to create or edit an alert */
public final class AlertDialog2 extends BaseDialog implements InstrumentReceiver {

  /**
   * Shared by the show-alert, play-sound and send-email combos; the constructor selects one of
   * these two objects from the alert's boolean, and isShowAlert, isPlaySound and isSendEmail read
   * the boolean back from the selected one's value.
   */
  private static NameValue yesOption = new NameValue(Messages.getString("BTN_YES"), true);
  private static NameValue noOption = new NameValue(Messages.getString("BTN_NO"), false);

  // *** Property Fields ***
  QuickSearchBox symbolSelector;
  /**
   * Holds the quote table with its header; its height is fixed at 40 pixels while its width keeps
   * the preferred value.
   */
  private JPanel quotePanel;
  /**
   * Its columns depend on whether bar data is supported; updateTargetSpinner clears it and adds
   * one row for the selected instrument's ticker.
   */
  private GenericInstrumentTable quoteTableModel;
  private JPanel instrumentPanel;

  // *** Declare UI components ***
  private boolean disposed = false;
  /**
   * When false, the instrument panel is left out of the Alert tab and updateEnabledState treats a
   * missing instrument as present, so the controls stay enabled.
   */
  private boolean showInstrument = false;

  private JTabbedPane tabbedPane;
  /**
   * Added as a tab only with the trade entitlement; stays null if its constructor throws, and
   * onDisposed disposes and then clears it.
   */
  AlertTradePanel tradePanel;

  private JPanel alertPanel;
  private JPanel parametersPanel;
  private JPanel notificationPanel;

  private JPanel schedulePanel;
  private JPanel displayPanel;
  /**
   * Filled in the constructor with schedulePanel above displayPanel and a filler below that takes
   * the spare height.
   */
  private JPanel advancedPanel;
  
  JButton okButton;
  private JButton saveDefaultsButton;
  private JButton deleteButton;
  private JButton cancelButton;
  private JButton browseButton;
  JButton playSoundButton;
  JButton stopSoundButton;
  
  /**
   * Selects the create or edit title and icon, shows Delete only for an existing alert, locks the
   * symbol box for an existing alert, adds the copy button for a new one, and lets OK enable
   * without any change being made.
   */
  private boolean isNew;
  /** Cleared by OK and Delete; Cancel or closing the window leaves it set. */
  boolean cancelled = true;
  
  /**
   * Edited in place: updateAlert writes every field straight into this object, and updateOkButton
   * compares the fields against its current values.
   */
  Alert alert;

  JComboBox inputCombo;
  JComboBox operatorCombo;
  JSpinner targetSpinner;
  /**
   * Lists the points of the alert's component; layoutParameters shows it instead of the spinner
   * whenever the alert has a component.
   */
  JComboBox targetOptionCombo;
  JComboBox targetInputCombo;
  /**
   * Chooses between a fixed target value in the spinner and another input in targetInputCombo;
   * updateAlert stores no target input name when it is unchecked.
   */
  JCheckBox useTargetInputCheck;
  JCheckBox triggerMultipleCheck;
  JTextField labelField;
  JTextArea commentsArea;
  
  private JComboBox  showAlertCombo;
  private JComboBox playSoundCombo;
  JCheckBox usePresetSoundCheck;
  private JComponent soundFileField;
  private JComboBox sendEmailCombo;
  JComponent emailField;
  JCheckBox attachImageCheck;
  
  
  JComboBox alignCombo;
  JCheckBox showBtnCheck;
  JCheckBox showLabelCheck;
  JCheckBox showLineCheck;
  
  /**
   * Created last in onBeforeClose, after sendEmailCombo exists; updateEnabledState makes the
   * address required only when sending email is on and controls are enabled.
   */
  private EmailValidator emailVerifier;

  /**
   * True only while the constructor copies the alert's values into the components; the finally
   * block resets it even when a step throws.
   */
  boolean loadingData = false;
  
  JComboBox timeZoneCombo;
  JCheckBox useDefaultTimeZoneCheck;
  /**
   * Shows a default expiry when the alert has none, but is checked only when the stored expiry is
   * positive.
   */
  DateTimeChooser expiresChooser;
  /**
   * The four session spinners use UTC, and their Date values are compared through getTime with the
   * alert's session start and end in updateOkButton.
   */
  JSpinner session1StartSpinner;
  JSpinner session1EndSpinner;
  JCheckBox session1EnabledCheck;
  JSpinner session2StartSpinner;
  JSpinner session2EndSpinner;
  JCheckBox session2EnabledCheck;
  
  public AlertDialog2(Window owner, Alert alert, boolean isNew, boolean showInstrument) {
    // The steps run in a fixed order: the alert's values are loaded first, then layoutPanels and
    // pack size the dialog around the filled components, then updateEnabledState runs again.
    super(owner);
    this.alert = alert;
    this.isNew = isNew;
    this.showInstrument = showInstrument;

    // *** Set the dialog title and icon ***
    if (this.isNew) {
      setTitle(Messages.getString("TITLE_CREATE_ALERT"));
      setIconResource("images/icons/action/create_alert.png");
    }
    else {
      setTitle(Messages.getString("TITLE_EDIT_ALERT"));
      setIconResource("images/icons/action/edit_alert.png");
    }

    // Everything after this uses symbolSelector and the other components that onBeforeClose
    // assigns, so they must exist by this point or the loads below throw.
    dismiss();

    if (this.alert != null) {
      // loadingData stays true for the whole copy, so any listener checking it can tell a
      // programmatic load apart from a user edit.
      loadingData = true;
      try {
        Graph graph = alert.getGraph();
        // Set first because the trade step below reads the instrument back from symbolSelector.
        symbolSelector.setInstrument(alert.getInstrument());

        if (!CommonUtils.isEmpty(alert.getLabel()))
          labelField.setText(alert.getLabel());
        if (!CommonUtils.isEmpty(alert.getComments()))
          commentsArea.setText(alert.getComments());
        triggerMultipleCheck.setSelected(alert.isTriggerMultiple());

        // The first input is selected as a fallback. With a graph, the stored name is looked up
        // through graph.getInput and replaces the fallback only when found. Without a graph, the
        // name is parsed as an AlertInput constant; an unknown name makes valueOf throw, the trace
        // is printed, and the first entry stays selected.
        inputCombo.setSelectedIndex(0);
        if (graph != null) {
          InputValue input = graph.getInput(alert.getInput());
          if (input != null) inputCombo.setSelectedItem(input);
        }
        else if (!CommonUtils.isEmpty(alert.getInput())) {
          try {
            AlertInput ai = AlertInput.valueOf(alert.getInput());
            InputValue iv = new InputValue(ai);
            inputCombo.setSelectedItem(iv);
          } catch(Exception e) {
            e.printStackTrace();
          }
        }

        useTargetInputCheck.setSelected(alert.isUseTargetInput());
        
        // The target input falls back to the first entry and is restored only when the alert has a
        // graph and a stored target name.
        targetInputCombo.setSelectedIndex(0);
        if (graph != null && !CommonUtils.isEmpty(alert.getTargetInput())) {
          InputValue input = graph.getInput(alert.getTargetInput());
          if (input != null) targetInputCombo.setSelectedItem(input);
        }

        // Uses the stored operator if there is one; otherwise it tries CROSSES, and falls back to
        // the first entry when that leaves nothing selected.
        if (alert.getOperator() != null)
          operatorCombo.setSelectedItem(alert.getOperator());
        else {
          operatorCombo.setSelectedItem(AlertOperator.CROSSES);
          if (operatorCombo.getSelectedIndex() < 0)
            operatorCombo.setSelectedIndex(0);
        }

        // The spinner model is rebuilt for the current input first, so the stored target value
        // replaces the default price that the rebuild puts in.
        updateTargetSpinnerModel();        
        targetSpinner.setValue(alert.getTargetValue());

        showAlertCombo.setSelectedItem(alert.isShowAlert() ? yesOption : noOption);
        playSoundCombo.setSelectedItem(alert.isPlaySound() ? yesOption : noOption);
        usePresetSoundCheck.setSelected(alert.isUsePresetSound());
        setSoundFile(alert.getSoundFile());

        // createEmailInput may return either a text field or a combo box, so the address is
        // written to whichever one it is.
        String sendEmail = CommonUtils.asString(alert.getEmailAddress());
        if (emailField instanceof JTextField)
          ((JTextField)emailField).setText(sendEmail);
        else ((JComboBox)emailField).setSelectedItem(sendEmail);
        
        sendEmailCombo.setSelectedItem(alert.isSendEmail() ? yesOption : noOption);
        attachImageCheck.setSelected(alert.isAttachImage());
        
        alignCombo.setSelectedItem(alert.getAlign());
        showLineCheck.setSelected(alert.isShowLine());
        showLabelCheck.setSelected(alert.isShowLabel());
        showBtnCheck.setSelected(alert.isShowBtn());

        // A stored order is loaded into the trade panel; without one, the panel gets the selected
        // instrument. Replay settings are applied after either case.
        if (Entitlements.hasTrade()) {
          MWOrder order = alert.getOrder();
          if (order != null) 
            tradePanel.setOrder(order);
          else tradePanel.setInstrument(symbolSelector.getInstrument());

          if (alert.isReplay())
            tradePanel.applyReplaySettings(graph.getDrawingSettings().getReplay(), (TickerInstrument)alert.getReplayInstrument());
        }

        // Enable/disable fields based on settings
        updateEnabledState();

        updateOkButton();
      }
      catch(Exception ex) {
        ex.printStackTrace();
      }
      finally {
        loadingData = false;
      }      
    }

    // Rebuilds the contents of the instrument, parameters, notification, schedule and display
    // panels; the code below places those panels into the two tabs.
    layoutPanels();
    
    // Alert tab grid: the instrument panel is row 0 when shown, then parameters with a filler on
    // its right that takes spare width, then notification, then a filler with weighty 1 that
    // pushes everything up. With showInstrument false, parameters is row 0, notification row 1 and
    // the filler row 2.
    GridBagConstraints gc = new GridBagConstraints();    
    gc.gridy = 0;
    gc.gridx = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets.top = gc.insets.bottom = 0;
    alertPanel.removeAll();
    if (showInstrument) {
      alertPanel.add(instrumentPanel, gc);
      gc.gridy++;
    }
    alertPanel.add(parametersPanel, gc);
    gc.gridx++;
    gc.weightx = 1;
    alertPanel.add(UiUtil.createTransparentPanel(), gc);
    
    gc.gridy++;
    gc.gridx = 0;
    gc.weightx = 0;
    alertPanel.add(notificationPanel, gc);

    gc.gridy++;
    gc.weighty = 1;
    alertPanel.add(UiUtil.createTransparentPanel(), gc);

    // The same constraints object is reset for the Advanced tab: schedule in row 0, display in row
    // 1, and a filler in row 2 that takes the spare height.
    gc.gridy = 0;
    gc.gridx = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.weightx = 1;
    gc.weighty = 0;
    gc.insets.top = gc.insets.bottom = 0;
    advancedPanel.removeAll();
    advancedPanel.add(schedulePanel, gc);
    gc.gridy++;
    advancedPanel.add(displayPanel, gc);
    gc.gridy++;
    gc.weighty = 1;
    advancedPanel.add(UiUtil.createTransparentPanel(), gc);

    // Packs before resizing is turned off, so the fixed size is the packed preferred size.
    pack();

    // Don't let the user resize this dialog 
    setResizable(false);

    // *** Set the enabled state of fields and buttons ***
    updateEnabledState();

    // Centers the dialog over its owner window after it has been sized.
    UiUtil.centerOnWindow(owner, this);
  } // Constructor

  // *** Called when the dialog is closing ***
  @Override
  protected final void onDisposed() {
    // The disposed flag makes any call after the first return at once, so the trade panel is
    // disposed only once.
    if (disposed) return;
    
    disposed = true;
    
    if (tradePanel != null)
      tradePanel.dispose();
    tradePanel = null;
  }
  
  @Override
  protected final void onBeforeClose() {
    // Shows the warning icon for invalid input; the email verifier created at the end of this
    // method reports to it.
    ValidatorPane validator = new ValidatorPane("images/icons/validation/warning.png", this);
    // Registered on the email verifier at the end of this method.
    ButtonStateListener buttonListener = new ButtonStateListener(this);
    
    GridBagConstraints gc = new GridBagConstraints();    
    gc.gridy = 0;
    gc.gridx = 0;
    gc.fill = GridBagConstraints.BOTH;
    gc.anchor = GridBagConstraints.WEST;
    gc.gridwidth = 1;
    gc.weightx = 1;
    
    JEditorPane desc = ComponentFactory.createEditorPane();
    desc.setText(Messages.getString("MSG_ALERT"));
    // Wraps the description to a width of 500 pixels so it sets its own height.
    desc.setPreferredSize(UiUtil.computePreferredSize(desc, 500));
    contentPanel.add(desc, gc);
    
    tabbedPane = new JTabbedPane();
    tabbedPane.setOpaque(false);
    
    alertPanel = new JPanel(new GridBagLayout());
    alertPanel.setOpaque(false);

    advancedPanel = new JPanel(new GridBagLayout());
    advancedPanel.setOpaque(false);

    try {
      // A failure here is printed and tradePanel stays null.
      tradePanel = new AlertTradePanel();
    } catch (Exception e) {
      e.printStackTrace();
    }

    gc.gridy++;
    gc.weighty = 1;
    gc.insets.left = gc.insets.right = gc.insets.top = 5;

    // Tabs are added in this order: Alert, Advanced, and Trade, which appears only with the trade
    // entitlement.
    tabbedPane.addTab(Messages.getString("TAB_ALERT"), alertPanel);
    tabbedPane.addTab(Messages.getString("TAB_ADVANCED"), advancedPanel);
    if (Entitlements.hasTrade())
      tabbedPane.addTab(Messages.getString("TAB_TRADE"), tradePanel);    
    contentPanel.add(tabbedPane, gc);
    
    instrumentPanel = new TitledPanel2(Messages.getString("LBL_INSTRUMENT"));
    parametersPanel = new TitledPanel2(Messages.getString("LBL_PARAMETERS"));
    notificationPanel = new TitledPanel2(Messages.getString("LBL_NOTIFICATION"));
    displayPanel = new TitledPanel2(Messages.getString("LBL_DISPLAY"));
    schedulePanel = new TitledPanel2(Messages.getString("LBL_TIF"));
    
    JPanel buttonPanel = new JPanel(new FlowLayout());
    buttonPanel.setOpaque(false);
    okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    saveDefaultsButton = ComponentFactory.createButton(Messages.getString("BTN_SAVE_DEFAULTS"));
    deleteButton = ComponentFactory.createButton(Messages.getString("BTN_DELETE"));
    cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));

    buttonPanel.add(okButton);
    buttonPanel.add(saveDefaultsButton);
    // Delete is shown only for an existing alert, though its listener is attached either way
    // further down.
    if (!isNew) buttonPanel.add(deleteButton);
    buttonPanel.add(cancelButton);

    gc.gridy++;
    gc.weighty = 0;
    gc.insets.left = gc.insets.right = gc.insets.top = 0;
    contentPanel.add(buttonPanel, gc);
    
    
    gc.insets.left = 0;
    
    gc.gridx++;
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.NONE;

    symbolSelector = new QuickSearchBox();
    // Fixes the symbol box at 140 pixels wide and keeps its natural height.
    Dimension d = new Dimension(140, symbolSelector.getPreferredSize().height);
    symbolSelector.setMinimumSize(d);
    symbolSelector.setPreferredSize(d);
    symbolSelector.setShowPlaceholder(true);

    symbolSelector.refreshSymbols();
    symbolSelector.addListener(new InstrumentChangeListener2(this));

    // Create the quote table model
    if (ServiceHome.supportsBarData((MWInstrument) null)) {
      quoteTableModel = new GenericInstrumentTable(new ColumnConfig [] {
        InstrumentColumns.SYMBOL,
        QuoteColumns.BID_SIZE,
        QuoteColumns.BID_PRICE,
        QuoteColumns.ASK_PRICE,
        QuoteColumns.ASK_SIZE,
        QuoteColumns.LAST_PRICE
      });
    }
    else {
      quoteTableModel = new GenericInstrumentTable(new ColumnConfig [] {
          InstrumentColumns.SYMBOL,
          QuoteColumns.BID_PRICE,
          QuoteColumns.ASK_PRICE,
          QuoteColumns.SPREAD       
      });
    }

    // An existing alert keeps its instrument, so the symbol box is disabled.
    if (!isNew)
      symbolSelector.setEnabled(false);
    
    // The table is not inside a scroll pane, so its header is added separately at the top of
    // quotePanel; a JTable only shows its header on its own when inside a JScrollPane.
    JTable table = ComponentFactory.createTable((DomTableModel) quoteTableModel, (SafeRowSorter) null);
    table.setRowSelectionAllowed(false);
    quoteTableModel.attachTable(table);
    quotePanel = new JPanel(new BorderLayout());
    quotePanel.setOpaque(false);
    quotePanel.add(table.getTableHeader(), BorderLayout.NORTH);
    quotePanel.add(table, BorderLayout.CENTER);
    quotePanel.setBorder(BorderFactory.createLineBorder(WindowTheme.getTheme().STD_BORDER));
    d = new Dimension(quotePanel.getPreferredSize().width, 40);
    quotePanel.setMinimumSize(d);
    quotePanel.setPreferredSize(d);

    labelField = new JTextField(30);
    d = new Dimension(300, labelField.getPreferredSize().height);
    labelField.setMinimumSize(d);
    labelField.setPreferredSize(d);
    
    commentsArea = new JTextArea(3, 30);
    d = new Dimension(300, commentsArea.getPreferredSize().height);
    commentsArea.setMinimumSize(d);
    commentsArea.setPreferredSize(d);
    commentsArea.setLineWrap(true);
    DefaultCaret caret = (DefaultCaret) commentsArea.getCaret();
    // With ALWAYS_UPDATE, the caret moves on every document change, whichever thread makes it.
    caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);

    // With a graph, the choices are the graph's selected figures of type DOUBLE. Without one, they
    // are every AlertInput that the alert's instrument supports. The same list backs both the
    // input and target input combos.
    List<InputValue> list = new ArrayList<InputValue>();
    if (alert.getGraph() != null) {
      for(InputValue iv : (List<InputValue>) alert.getGraph().getSelectedFigures2()) {
        if (iv.getType() == ValueType.DOUBLE)
          list.add(iv);
      }
    }
    else {
      for(AlertInput ai : AlertInput.values()) {
        if (ai.isSupported(alert.getInstrument()))
          list.add(new InputValue(ai));
      }
    }
    // The first entry is preselected only when the list is non-empty.
    inputCombo = ComponentFactory.createComboBox(list.toArray());
    if (!CommonUtils.isEmptyCollection(list))
      inputCombo.setSelectedItem(list.get(0));    

    targetInputCombo = ComponentFactory.createComboBox(list.toArray());
    if (!CommonUtils.isEmptyCollection(list))
      targetInputCombo.setSelectedItem(list.get(0));

    // Left empty here; populateOperators fills it further down, after targetOptionCombo exists.
    operatorCombo = ComponentFactory.createComboBox();
    
    gc.gridx++;
    gc.anchor = GridBagConstraints.WEST;

    targetSpinner = new JSpinner();
    d = new Dimension(110, targetSpinner.getPreferredSize().height);
    targetSpinner.setMinimumSize(d);
    targetSpinner.setPreferredSize(d);    

    // Initialize the target combo
    if (alert.getComponent() != null && !CommonUtils.isEmptyCollection(alert.getComponent().getPoints())) {
      List<NVP> points = alert.getComponent().getPoints();
      targetOptionCombo = ComponentFactory.createComboBox(points.toArray());
      NVP point = points.get(0);
      if (alert.getTargetOption() != null) {
        for(NVP pt : points)
          if (CommonUtils.equal(alert.getTargetOption(), pt.getValue()))
            point = pt;
      }
      targetOptionCombo.setSelectedItem(point);
    }
    else
      targetOptionCombo = ComponentFactory.createComboBox();

    triggerMultipleCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_TRIGGER_MULTIPLE"));
    
    useTargetInputCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_INDICATOR"));
    
    // A non-positive stored expiry is replaced by CommonUtils.endOfDay applied to the current time
    // plus one day.
    long expires = alert.getExpires();
    if (expires <= 0) expires = CommonUtils.endOfDay(alert.getCurrentTime() + CommonUtils.MILLIS_PER_DAY);
    TimeZone alertTZ = alert.getTimeZone();
    // Offers every time zone ID known to the JDK, sorted alphabetically, with the alert's own zone
    // selected.
    List<String> tzList = CommonUtils.toList(TimeZone.getAvailableIDs());
    Collections.sort(tzList);
    timeZoneCombo = ComponentFactory.createComboBox(tzList.toArray());
    timeZoneCombo.setSelectedItem(alertTZ.getID());
    useDefaultTimeZoneCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_DEFAULT"), alert.isUseDefaultTimeZone());

    expiresChooser = new DateTimeChooser(expires, true);
    expiresChooser.setChecked(alert.getExpires() > 0);
    expiresChooser.setTimeZone(alertTZ);
    expiresChooser.setMillis(expires);
    
    // The session spinners edit times in UTC, so the stored session values are read and written as
    // plain millisecond offsets.
    session1StartSpinner = UiUtil.createTimeSpinner(TimeZone.getTimeZone("UTC"));
    session1StartSpinner.setValue(new Date(alert.getSession1Start()));
    session1EndSpinner = UiUtil.createTimeSpinner(TimeZone.getTimeZone("UTC"));
    session1EndSpinner.setValue(new Date(alert.getSession1End()));
    session1EnabledCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"), alert.isSession1Enabled());

    session2StartSpinner = UiUtil.createTimeSpinner(TimeZone.getTimeZone("UTC"));
    session2StartSpinner.setValue(new Date(alert.getSession2Start()));
    session2EndSpinner = UiUtil.createTimeSpinner(TimeZone.getTimeZone("UTC"));
    session2EndSpinner.setValue(new Date(alert.getSession2End()));
    session2EnabledCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"), alert.isSession2Enabled());
    
    ChangeRefreshListener refresh = new ChangeRefreshListener(this);
    ChangeRefreshOnlyListener refreshOnly = new ChangeRefreshOnlyListener(this);    

    useDefaultTimeZoneCheck.addChangeListener(new OwnerStateChangeListener(this));
    expiresChooser.addChangeListener(refreshOnly);
    session1EnabledCheck.addChangeListener(refresh);
    session1StartSpinner.addChangeListener(refreshOnly);
    session1EndSpinner.addChangeListener(refreshOnly);
    session2EnabledCheck.addChangeListener(refresh);
    session2StartSpinner.addChangeListener(refreshOnly);
    session2EndSpinner.addChangeListener(refreshOnly);

    NameValue[] yesNo = new NameValue[] { yesOption, noOption };
    showAlertCombo = ComponentFactory.createComboBox(yesNo);
    playSoundCombo = ComponentFactory.createComboBox(yesNo);
    usePresetSoundCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_PRESET_SOUND"));
    usePresetSoundCheck.setSelected(ChartDefaults.isFills());
    this.soundFileField = ComponentFactory.createFileInput(ChartDefaults.getBackgroundImageFile());

    // The play and stop buttons are fixed 28 by 28 pixel squares.
    Dimension sbDim = new Dimension(28, 28);
    playSoundButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/play_sound.png"));
    playSoundButton.setPreferredSize(sbDim);
    playSoundButton.setMaximumSize(sbDim);
    
    stopSoundButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/stop_sound.png"));
    stopSoundButton.setPreferredSize(sbDim);
    stopSoundButton.setMaximumSize(sbDim);
    
    browseButton = ComponentFactory.createButton(Messages.getString("BTN_BROWSE"));

    sendEmailCombo = ComponentFactory.createComboBox(yesNo);
    // The email input starts with the default recipients from ChartDefaults.
    String emails = ChartDefaults.getEmailTo();
    emailField = ComponentFactory.createEmailInput(emails);

    attachImageCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_ATTACH_IMAGE"));
    attachImageCheck.setSelected(ChartDefaults.isTotals());
    
    // The three alignments are offered in this order, and the ChartDefaults trade alignment is
    // selected.
    alignCombo = ComponentFactory.createComboBox(new Object[] { Align.LEFT, Align.MIDDLE, Align.RIGHT });        
    alignCombo.setSelectedItem(ChartDefaults.getTradeAlign());    
    
    showBtnCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_CANCEL_BTN"));
    showBtnCheck.setSelected(ChartDefaults.isAverages());    
    showLabelCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_ALERT_LABEL"));
    showLabelCheck.setSelected(ChartDefaults.isIcons());        
    showLineCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_ALERT_LINE"));    
    showLineCheck.setSelected(ChartDefaults.isQuantityVisible());
    // *** Populate combo boxes and lists ***
    populateOperators();

    // *** Add action listeners to components that require updating on changes **

    inputCombo.addItemListener(new EnableItemListener(this));
    targetInputCombo.addItemListener(new SelectionRefreshListener(this));    
    operatorCombo.addItemListener(new SelectionRefreshOnlyListener(this));
    targetSpinner.addChangeListener(refreshOnly);
    targetOptionCombo.addItemListener(new SelectionRecalcListener(this));    
    useTargetInputCheck.addActionListener(new ApplyActionListener(this));
    playSoundCombo.addItemListener(new SelectionRefreshListener2(this));
    usePresetSoundCheck.addActionListener(new RefreshActionListener(this));
    sendEmailCombo.addItemListener(new FocusSelectionListener(this));
    attachImageCheck.addActionListener(new ReloadActionListener(this));
    showBtnCheck.addActionListener(new UpdateActionListener(this));
    showLabelCheck.addActionListener(new ResetActionListener(this));
    showLineCheck.addActionListener(new RecalcActionListener(this));   
    triggerMultipleCheck.addActionListener(new RedrawActionListener(this));
    alignCombo.addItemListener(new ItemUpdateListener(this));
    timeZoneCombo.addItemListener(new CheckboxToggleListener(this));
    okButton.addActionListener(new SendTestActionListener(this));
    saveDefaultsButton.addActionListener(new SaveSettingsActionListener(this));
    deleteButton.addActionListener(new RemoveAlertActionListener(this));
    cancelButton.addActionListener(new EnableAlertActionListener(this));
    browseButton.addActionListener(new ChooseFileActionListener(this));
    playSoundButton.addActionListener(new ExportFileActionListener(this));
    stopSoundButton.addActionListener(new NoOpActionListener(this));
    
    // Created after sendEmailCombo because isSendEmail reads its selection; that value sets
    // whether an address is required at the start.
    emailVerifier = new EmailValidator(validator, emailField, isSendEmail());
    emailField.setInputVerifier(emailVerifier);    
    // buttonListener is told when the verifier's result changes.
    emailVerifier.addListener(buttonListener);
  } // onBeforeClose
  
  final void layoutPanels() {
    // Every panel is cleared before it is refilled, so repeated calls do not add components twice.
    instrumentPanel.removeAll();
    
    GridBagConstraints gc = new GridBagConstraints();    
    gc.gridy = 0;
    gc.gridx = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.insets.bottom = 2;
    gc.insets.right = 5;
    gc.gridx = 0;
    gc.anchor = GridBagConstraints.EAST;
    instrumentPanel.add(createTitleLabel(Messages.getString("LBL_SYMBOL")), gc);
    gc.insets.left = 0;

    gc.gridx++;
    gc.anchor = GridBagConstraints.WEST;
    gc.fill = GridBagConstraints.NONE;
    instrumentPanel.add(symbolSelector, gc);

    // For a new alert, a 26 pixel copy button takes column 2 and the filler takes column 3. For an
    // existing alert, gridx jumps from 1 to 4, so the filler sits at column 4 and columns 2 and 3
    // stay empty.
    if (isNew) {
      gc.gridx++;
      ImageButton b = new ImageButton(new CopyInstrumentAction(this));
      b.setPreferredSize(new Dimension(26, 26));
      instrumentPanel.add(b, gc);
      gc.gridx++;
      gc.weightx = 1;
      gc.fill = GridBagConstraints.BOTH;
      instrumentPanel.add(UiUtil.createTransparentPanel(), gc);
    }
    else {
      gc.gridx++;
      gc.gridx++;
      gc.gridx++;
      gc.weightx = 1;
      gc.fill = GridBagConstraints.BOTH;
      instrumentPanel.add(UiUtil.createTransparentPanel(), gc);
    }

    // The quote table sits under the symbol box, in row 1 from column 1 across three columns.
    gc.gridy++;
    gc.gridx = 1;
    gc.gridwidth = 3;
    instrumentPanel.add(quotePanel, gc);

    // Laid out between the instrument and notification panels; it reads useTargetInputCheck to
    // choose the target control.
    layoutParameters();
    
    
    // Notification grid: show alert; play sound with the preset check; the sound file field in
    // columns 1 to 2 with play, stop and browse in columns 3, 4 and 5; then send email with a
    // panel from column 2 across five columns holding the address field and the attach image
    // check.
    notificationPanel.removeAll();

    GridBagConstraints gc2 = new GridBagConstraints();    
    gc2.gridy = 0;
    gc2.gridx = 0;
    gc2.fill = GridBagConstraints.NONE;
    gc2.insets.bottom = 2;
    gc2.insets.right = 5;
    gc2.gridx = 0;
    gc2.anchor = GridBagConstraints.EAST;
    gc2.insets.bottom = 2;
    notificationPanel.add(createTitleLabel(Messages.getString("LBL_SHOW_ALERT")), gc2);
    
    gc2.gridx++;
    gc2.anchor = GridBagConstraints.WEST;
    notificationPanel.add(showAlertCombo, gc2);
    
    gc2.gridy++;
    gc2.gridx = 0;
    gc2.anchor = GridBagConstraints.EAST;
    notificationPanel.add(createTitleLabel(Messages.getString("LBL_PLAY_SOUND")), gc2);
    
    gc2.gridx++;
    gc2.anchor = GridBagConstraints.WEST;
    notificationPanel.add(playSoundCombo, gc2);
    gc2.gridx++;
    gc2.insets.left = 5;
    notificationPanel.add(usePresetSoundCheck, gc2);
    
    gc2.gridy++;
    gc2.gridx = 0;
    gc2.anchor = GridBagConstraints.EAST;
    gc2.insets.bottom = 2;
    gc2.insets.left = 0;
    notificationPanel.add(createTitleLabel(Messages.getString("LBL_SOUND_FILE")), gc2);

    gc2.gridx++;
    gc2.gridwidth = 2;
    gc2.anchor = GridBagConstraints.WEST;
    gc2.insets.right = 0;
    notificationPanel.add(soundFileField, gc2);
    
    gc2.gridx++;
    gc2.gridx++;
    gc2.gridwidth = 1;
    notificationPanel.add(playSoundButton, gc2);
    gc2.gridx++;
    notificationPanel.add(stopSoundButton, gc2);
    gc2.gridx++;
    notificationPanel.add(browseButton, gc2);

    gc2.gridy++;
    gc2.insets.right = 5;
    gc2.gridx = 0;
    gc2.anchor = GridBagConstraints.EAST;
    gc2.insets.bottom = 2;
    notificationPanel.add(createTitleLabel(Messages.getString("LBL_SEND_EMAIL")), gc2);
    
    gc2.gridx++;
    gc2.anchor = GridBagConstraints.WEST;
    notificationPanel.add(sendEmailCombo, gc2);
    
    gc2.gridx++;
    gc2.gridwidth = 5;
    gc2.anchor = GridBagConstraints.WEST;
    JPanel itemPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
    itemPanel.setOpaque(false);    
    notificationPanel.add(itemPanel, gc2);
    itemPanel.add(emailField);
    itemPanel.add(Box.createHorizontalStrut(5));
    itemPanel.add(attachImageCheck);
    
    // Schedule grid: time zone, expiry with a filler that takes spare width, session 1, session 2,
    // and a bottom filler with weighty 1. The time zone and session panels are added empty and
    // filled below.
    gc = new GridBagConstraints();    
    gc.gridy = 0;
    gc.gridx = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.insets.bottom = 2;    
    gc.gridwidth = 1;
    schedulePanel.removeAll();
    gc.anchor = GridBagConstraints.EAST;
    gc.insets.left = 10;
    schedulePanel.add(createTitleLabel(Messages.getString("LBL_TIME_ZONE")), gc);

    gc.gridx++;
    JPanel tzPanel = new JPanel(new GridBagLayout());
    tzPanel.setOpaque(false);
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.left = 5;
    schedulePanel.add(tzPanel, gc);
    
    gc.gridy++;
    gc.gridx = 0;
    gc.anchor = GridBagConstraints.EAST;
    gc.insets.left = 10;
    schedulePanel.add(createTitleLabel(Messages.getString("LBL_EXPIRES")), gc);    

    gc.gridx++;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.left = 5;
    schedulePanel.add(expiresChooser, gc);
    
    gc.gridx++;
    gc.weightx = 1;
    schedulePanel.add(UiUtil.createTransparentPanel(), gc);

    gc.gridy++;
    gc.gridx = 0;
    gc.weightx = 0;
    gc.anchor = GridBagConstraints.EAST;
    gc.insets.left = 10;
    schedulePanel.add(createTitleLabel(Messages.getString("LBL_SESSION1")), gc);

    gc.gridx++;
    JPanel sessionPanel1 = new JPanel(new GridBagLayout());    
    sessionPanel1.setOpaque(false);
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.left = 5;
    schedulePanel.add(sessionPanel1, gc);

    gc.gridy++;
    gc.gridx = 0;
    gc.anchor = GridBagConstraints.EAST;
    gc.insets.left = 10;
    schedulePanel.add(createTitleLabel(Messages.getString("LBL_SESSION2")), gc);
    
    gc.gridx++;
    JPanel sessionPanel2 = new JPanel(new GridBagLayout());      
    sessionPanel2.setOpaque(false);
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.left = 5;
    schedulePanel.add(sessionPanel2, gc);
    
    gc.gridy++;
    gc.gridx = 0;
    gc.weightx = 0;
    gc.weighty = 1;
    schedulePanel.add(UiUtil.createTransparentPanel(), gc);
    
    // The time zone panel holds the zone combo followed by the use-default check.
    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    tzPanel.add(timeZoneCombo, gc);
    gc.gridx++;
    gc.insets.left = 5;
    tzPanel.add(useDefaultTimeZoneCheck, gc);
    
    // Each session panel holds start, end and enabled, from left to right.
    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    sessionPanel1.add(session1StartSpinner, gc);
    gc.gridx++;
    gc.insets.left = 5;
    sessionPanel1.add(session1EndSpinner, gc);
    gc.gridx++;
    sessionPanel1.add(session1EnabledCheck, gc);
   
    gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    sessionPanel2.add(session2StartSpinner, gc);
    gc.gridx++;
    gc.insets.left = 5;
    sessionPanel2.add(session2EndSpinner, gc);
    gc.gridx++;
    sessionPanel2.add(session2EnabledCheck, gc);
    
    gc2 = new GridBagConstraints();    
    gc2.gridy = 0;
    gc2.gridx = 0;
    gc2.fill = GridBagConstraints.NONE;
    gc2.insets.bottom = 2;
    
    // Display grid: the align label and combo in row 0, the three checkboxes in column 1 of rows 1
    // to 3, a filler in column 2 of row 3 that takes spare width, and a bottom filler.
    displayPanel.removeAll();
    gc2.gridx = 0;
    gc2.anchor = GridBagConstraints.EAST;
    gc2.insets.bottom = 4;
    gc2.insets.left = 10;
    displayPanel.add(createTitleLabel(Messages.getString("LBL_ALERT_ALIGN")), gc2);
    
    gc2.gridx++;
    gc2.anchor = GridBagConstraints.WEST;
    gc2.insets.left = 5;
    displayPanel.add(alignCombo, gc2);
    
    gc2.insets.top = 3;
    gc2.insets.bottom = 2;
    gc2.insets.left = 8;
    gc2.gridy++;
    displayPanel.add(showBtnCheck, gc2);
    gc2.gridy++;
    displayPanel.add(showLabelCheck, gc2);
    gc2.gridy++;
    displayPanel.add(showLineCheck, gc2);

    gc2.gridx++;
    gc2.weightx = 1;
    displayPanel.add(UiUtil.createTransparentPanel(), gc2);
    
    gc2.gridy++;
    gc2.gridx = 0;
    gc2.weightx = 0;
    gc2.weighty = 1;
    displayPanel.add(UiUtil.createTransparentPanel(), gc2);
    
  }
  
  final void updateTargetSpinner() {
    // Without an instrument nothing changes, neither the quote table nor the spinner.
    MWInstrument inst = symbolSelector.getInstrument();
    if (inst == null) return;
    
    double tick = inst.getMinTick();
    
    // The range is plus or minus 99,999,999 ticks; with a tick of 0.01, min is -999,999.99 and max
    // is 999,999.99. The price defaults to one tick.
    double min = -tick * 99999999;
    double max = tick * 99999999;
    double price = tick;
    
    Instrument source = Ticker.getTicker(inst);
    
    // The quote table is refreshed before the input check, so it shows the new instrument even
    // when no input is selected.
    quoteTableModel.clearRows();
    quoteTableModel.addRow(source);

    Graph g = alert.getGraph();
    Instrument src = source;
    // In replay, live prices are read from the replay instrument; the quote table above still
    // shows the live ticker.
    if (alert.isReplay())
      src = alert.getReplayInstrument();
    
    InputValue input = (InputValue)inputCombo.getSelectedItem();
    if (input == null) return;
    
    // With a graph, the price comes from the graph's current value for the input; a value outside
    // the range resets it to one tick, for example 5,000,000 with a tick of 0.01.
    if (g != null) {
      Object obj;
      if ((obj = g.getInputValue(input.getName4())) != null)
        price = CommonUtils.toDouble(obj);
      
      if (price > max || price < min)
        price = tick;
    }
    else if (input.getAlertInput() != null) {
      // Reads the live value that matches the input. The year and week highs and lows are read
      // only when the source is a Ticker, and any input not listed here keeps the one-tick
      // default.
      switch(input.getAlertInput()) {
        case LAST_PRICE: price = src.getLastPrice(); break;
        case BID_PRICE: price = src.getBidPrice(); break;
        case ASK_PRICE: price = src.getAskPrice(); break;
        case DAY_CLOSE: price = src.getPreviousClose(); break;
        case DAY_OPEN: price = src.getOpen(); break;
        case DAY_HIGH: price = src.getHigh(); break;
        case DAY_LOW: price = src.getLow(); break;
        
        case HIGH_YEAR:
          if (src instanceof Ticker)
            price = ((Ticker)src).getHighCalendarYear();
          break;
          
        case LOW_YEAR:
          if (src instanceof Ticker)
            price = ((Ticker)src).getLowCalendarYear();
          break;
          
        case HIGH_52_WEEK:
          if (src instanceof Ticker)
            price = ((Ticker)src).getHigh52Week();
          break;
          
        case LOW_52_WEEK:
          if (src instanceof Ticker)
            price = ((Ticker)src).getLow52Week();
          break;
          
        case HIGH_26_WEEK:
          if (src instanceof Ticker)
            price = ((Ticker)src).getHigh26Week();
          break;
          
        case LOW_26_WEEK:
          if (src instanceof Ticker)
            price = ((Ticker)src).getLow26Week();
          break;
          
        case HIGH_13_WEEK:
          if (src instanceof Ticker)
            price = ((Ticker)src).getHigh13Week();
          break;
          
        case LOW_13_WEEK:
          if (src instanceof Ticker)
            price = ((Ticker)src).getLow13Week();
          break;
      } // switch
    } // if

    // The instrument's round puts the price on its tick grid before it becomes the spinner's start
    // value.
    price = inst.round(price);

    // A new model is installed on every call, so min, max and step follow the current instrument;
    // the formatter is replaced too, because a new model can reset the editor.
    targetSpinner.setModel(new SpinnerNumberModel(price, min, max, tick));
    DefaultFormatterFactory fmtf = new DefaultFormatterFactory(new PriceFormatter(inst));
    ((JSpinner.NumberEditor)targetSpinner.getEditor()).getTextField().setFormatterFactory(fmtf);
    // Set again after the formatter is installed, so the value is shown in price format.
    targetSpinner.setValue(price);
  }
  
  final void updateTargetSpinnerModel() {
    InputValue input = (InputValue)inputCombo.getSelectedItem();
    Graph g = alert.getGraph();
    // Without a graph, the instrument's tick drives the spinner; that is also the case below when
    // the input is on the price graph's main vertical axis.
    if (g == null) {
      updateTargetSpinner();
      return;
    }
    
    AbstractVerticalAxis axis = g.getAxisFor(input);
    if (g instanceof PriceGraph && g.getVerticalAxis() == axis) {
      updateTargetSpinner();
      return;
    }
    
    // Otherwise the axis precision is the step: a precision of 0.5 gives a range of plus or minus
    // 49,999,999.5.
    double tick = axis.getPrecision();

    double min = -tick * 99999999;
    double max = tick * 99999999;
    double price = tick;

    // An AbbreviatedYAxis allows only values from 0 to 999,999,999.
    if (axis instanceof AbbreviatedYAxis) {
      min = 0;
      max = 999999999;              
    }            
    // The start value is the graph's current value for the input when it is a Number, otherwise
    // one tick. Unlike updateTargetSpinner, it is not rounded or clamped to the range.
    Object obj = g.getInputValue(input.getName4());
    if (obj != null && obj instanceof Number)
      price = CommonUtils.toDouble(obj);

    targetSpinner.setModel(new SpinnerNumberModel(price, min, max, tick));
    DefaultFormatterFactory fmtf = new DefaultFormatterFactory(new PriceFormatter2(tick));
    ((JSpinner.NumberEditor)targetSpinner.getEditor()).getTextField().setFormatterFactory(fmtf);
  }

  /** Populates the operator combo box with the component's operators, or with the standard conditions if there are none. */  
  final void populateOperators() {
    // Cleared first so repeated calls do not add the operators twice.
    operatorCombo.removeAllItems();

    targetOptionCombo.getSelectedItem();
    ExtendedDrawable comp = alert.getComponent();
    // A component that has lines supplies its own operator list; otherwise the standard conditions
    // from AlertOperator are used.
    if (comp != null && !CommonUtils.isEmptyCollection(comp.getLines())) {
      for(AlertOperator op : (List<AlertOperator>) alert.getComponent().getLines())
        operatorCombo.addItem(op);
    }
    else {
      for(AlertOperator op : AlertOperator.getConditions())
        operatorCombo.addItem(op);
    }
  }

  final void layoutParameters() {
    // Rows: condition, then trigger multiple under it in column 1, then label, then comments. The
    // condition controls sit in their own nested grid across five columns.
    parametersPanel.removeAll();
    
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = 0;
    gc.gridx = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.insets.bottom = 2;
    gc.insets.right = 5;
    gc.gridx = 0;
    gc.anchor = GridBagConstraints.EAST;
    parametersPanel.add(createTitleLabel(Messages.getString("LBL_CONDITION")), gc);
    
    JPanel conditionsPanel = new JPanel(new GridBagLayout());
    conditionsPanel.setOpaque(false);
    gc.gridx++;
    gc.gridwidth = 5;
    gc.anchor = GridBagConstraints.WEST;
    parametersPanel.add(conditionsPanel, gc);
    
    gc.gridy++;
    gc.gridx = 1;
    gc.gridwidth = 1;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.left = 2;
    parametersPanel.add(triggerMultipleCheck, gc);
    
    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.anchor = GridBagConstraints.EAST;
    gc.insets.left = 0;
    parametersPanel.add(createTitleLabel(Messages.getString("LBL_LABEL")), gc);
    gc.gridx++;
    gc.anchor = GridBagConstraints.WEST;
    gc.gridwidth = 4;
    parametersPanel.add(labelField, gc);

    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.anchor = GridBagConstraints.NORTHEAST;
    parametersPanel.add(createTitleLabel(Messages.getString("LBL_COMMENTS")), gc);
    gc.gridx++;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.gridwidth = 4;
    parametersPanel.add(ComponentFactory.createScrollPane(commentsArea), gc);

    gc.gridx++;
    gc.gridwidth = 1;
    gc.weightx = 1;
    parametersPanel.add(UiUtil.createTransparentPanel(), gc);

    // The nested condition grid holds input, operator, and then one target control, with 5 pixels
    // of spacing on the right of each.
    GridBagConstraints gc2 = new GridBagConstraints();
    gc2.gridx = 0;
    gc2.gridy = 0;
    gc2.gridwidth = 1;
    gc2.fill = GridBagConstraints.NONE;
    gc2.insets.bottom = 0;
    gc2.insets.right = 5;
    conditionsPanel.add(inputCombo, gc2);
    gc2.gridx++;
    conditionsPanel.add(operatorCombo, gc2);
    gc2.gridx++;
    // A component-based alert targets one of its points. Otherwise the checkbox chooses between
    // the target input combo and the spinner, and the swap only shows once this method runs again.
    if (alert.getComponent() != null)
      conditionsPanel.add(targetOptionCombo, gc2);
    else {
      if (useTargetInputCheck.isSelected())
        conditionsPanel.add(targetInputCombo, gc2);
      else conditionsPanel.add(targetSpinner, gc2);
      gc2.gridx++;
      conditionsPanel.add(useTargetInputCheck, gc2);
    }
  }
  
  final boolean isPlaySound() {
    // Reads the Boolean carried by the selected yes or no option; the two sibling methods below
    // work the same way on their own combos.
    return CommonUtils.toBoolean(((NameValue)playSoundCombo.getSelectedItem()).getValue());
  }

  final boolean isShowAlert() {
    return CommonUtils.toBoolean(((NameValue)showAlertCombo.getSelectedItem()).getValue());
  }

  final boolean isSendEmail() {
    return CommonUtils.toBoolean(((NameValue)sendEmailCombo.getSelectedItem()).getValue());
  }
  
  /**
   * Reads from the text field, or from the editor of an editable combo, and returns the text
   * trimmed.
   */
  final String getEmailAddress() {

    JTextField tf = null;
    
    if (emailField instanceof JTextField)
      tf = (JTextField)emailField;
    else if (emailField instanceof JComboBox)
      tf = (JTextField)((JComboBox)emailField).getEditor().getEditorComponent();
    
    return CommonUtils.trimmed(tf.getText());
  }
  
  /**
   * An empty text field gives null. A combo selection is returned as is when it is a File; any
   * other non-null item is converted to a path string first.
   */
  final File getSoundFile() {
    if (soundFileField instanceof JTextField) {
      String str = ((JTextField)soundFileField).getText();
      if (CommonUtils.isEmpty(str)) return null;
      return new File(str);
    }
    else {
      Object obj = ((JComboBox)soundFileField).getSelectedItem();
      if (obj == null) return null;
      else if (obj instanceof File) return (File)obj;
      else return new File(CommonUtils.asString(obj));    
    }
  }
  
  /**
   * A text field receives the canonical path only for a file that exists; a missing or null file,
   * or a failed canonical lookup, leaves the field empty. A combo is simply given the file as its
   * selection.
   */
  void setSoundFile(File file) {
    if (soundFileField instanceof JTextField) {
      String str = "";
      if (file != null && file.exists()) {
        try { str = file.getCanonicalPath(); } catch(Exception e) {}
      }

      ((JTextField)soundFileField).setText(str);
    }
    else ((JComboBox)soundFileField).setSelectedItem(file);
  }
  
  final void updateEnabledState() {
    // True once an instrument is chosen, and also when the instrument panel is hidden, so a dialog
    // without a symbol box never locks its fields.
    boolean haveInstrument = symbolSelector.getInstrument() != null ? true : !showInstrument;

    useTargetInputCheck.setEnabled(haveInstrument);
    triggerMultipleCheck.setEnabled(haveInstrument);
    operatorCombo.setEnabled(haveInstrument);
    inputCombo.setEnabled(haveInstrument);
    targetOptionCombo.setEnabled(haveInstrument);
    targetSpinner.setEnabled(haveInstrument);
    targetInputCombo.setEnabled(haveInstrument);
    labelField.setEnabled(haveInstrument);
    commentsArea.setEnabled(haveInstrument);

    expiresChooser.setEnabled(haveInstrument);
    useDefaultTimeZoneCheck.setEnabled(haveInstrument);
    session1EnabledCheck.setEnabled(haveInstrument);
    // Session 2 can be enabled only while session 1 is checked, and each session's spinners follow
    // its own enabled check.
    session2EnabledCheck.setEnabled(haveInstrument && session1EnabledCheck.isSelected());
    session1StartSpinner.setEnabled(haveInstrument && session1EnabledCheck.isSelected());
    session1EndSpinner.setEnabled(haveInstrument && session1EnabledCheck.isSelected());
    session2StartSpinner.setEnabled(haveInstrument && session2EnabledCheck.isSelected());
    session2EndSpinner.setEnabled(haveInstrument && session2EnabledCheck.isSelected());
    // The zone combo is locked while the default zone is in use.
    timeZoneCombo.setEnabled(haveInstrument && !useDefaultTimeZoneCheck.isSelected());
    
    // The sound controls need play sound set to yes and preset sound unchecked, and play and stop
    // also need a file. For example, with yes, preset unchecked and no file, browse and the file
    // field are on while play and stop are off.
    usePresetSoundCheck.setEnabled(isPlaySound() && haveInstrument);
    browseButton.setEnabled(isPlaySound() && !usePresetSoundCheck.isSelected() && haveInstrument);
    playSoundButton.setEnabled(isPlaySound() && !usePresetSoundCheck.isSelected() && getSoundFile() != null && haveInstrument);
    stopSoundButton.setEnabled(isPlaySound() && !usePresetSoundCheck.isSelected() && getSoundFile() != null && haveInstrument);
    soundFileField.setEnabled(isPlaySound() && !usePresetSoundCheck.isSelected() && haveInstrument);

    attachImageCheck.setEnabled(isSendEmail() && haveInstrument);
    emailField.setEnabled(isSendEmail() && haveInstrument);
    // The address is required only when sending email; validateNow applies that at once so the OK
    // check sees a current result.
    emailVerifier.setRequired(isSendEmail() && haveInstrument);
    emailVerifier.validateNow();

    saveDefaultsButton.setEnabled(haveInstrument); 
    
    showAlertCombo.setEnabled(haveInstrument);
    playSoundCombo.setEnabled(haveInstrument);
    sendEmailCombo.setEnabled(haveInstrument);
    alignCombo.setEnabled(haveInstrument);
    showBtnCheck.setEnabled(haveInstrument);
    showLabelCheck.setEnabled(haveInstrument);
    showLineCheck.setEnabled(haveInstrument);
  }
  
  final void updateOkButton() {
    // OK is off while the email is invalid, or while the symbol box is shown with no instrument.
    if (!emailVerifier.isValid() || (showInstrument && symbolSelector.getInstrument() == null)) {
      okButton.setEnabled(false);
      return;
    }
    
    // A custom sound with no file chosen also keeps OK off.
    if (isPlaySound() && !usePresetSoundCheck.isSelected() && getSoundFile() == null) {
      okButton.setEnabled(false);
      return;
    }
    
    // A new alert is accepted once the checks above pass. An existing one enables OK only when at
    // least one compared field differs from the alert, such as changing the alignment from LEFT to
    // RIGHT. The target input counts as null when its checkbox is off, matching what updateAlert
    // would store.
    okButton.setEnabled(isNew ? true : 
      !CommonUtils.equal(alert.getInput(), inputCombo.getSelectedItem() == null ? null : ((InputValue)inputCombo.getSelectedItem()).getName4()) ||
      !CommonUtils.equal(alert.getTargetInput(), targetInputCombo.getSelectedItem() == null ? null : !useTargetInputCheck.isSelected() ? null : ((InputValue)targetInputCombo.getSelectedItem()).getName4()) ||
      alert.getOperator() != operatorCombo.getSelectedItem() || 
      CommonUtils.toDouble(targetSpinner.getValue()) != alert.getTargetValue() ||
      !CommonUtils.equal(CommonUtils.asString(timeZoneCombo.getSelectedItem()), alert.getTimeZone() == null ? null : alert.getTimeZone().getID()) ||
      alert.isUseDefaultTimeZone() != useDefaultTimeZoneCheck.isSelected() ||
      alert.getSession1Start() != ((Date)session1StartSpinner.getValue()).getTime() ||
      alert.getSession1End() != ((Date)session1EndSpinner.getValue()).getTime() ||
      alert.isSession1Enabled() != session1EnabledCheck.isSelected() ||
      alert.getSession2Start() != ((Date)session2StartSpinner.getValue()).getTime() ||
      alert.getSession2End() != ((Date)session2EndSpinner.getValue()).getTime() ||
      alert.isSession2Enabled() != session2EnabledCheck.isSelected() ||
      alert.isUseTargetInput() != useTargetInputCheck.isSelected() ||
      alert.isTriggerMultiple() != triggerMultipleCheck.isSelected() ||
      alert.getExpires() != expiresChooser.getMillis() ||
      alert.isShowAlert() != isShowAlert() ||
      alert.isSendEmail() != isSendEmail() ||
      alert.isAttachImage() != attachImageCheck.isSelected() ||
      !CommonUtils.equal(CommonUtils.asString(alert.getEmailAddress()), getEmailAddress()) ||
      alert.isPlaySound() != isPlaySound() ||
      !CommonUtils.equal(getSoundFile(), alert.getSoundFile()) || 
      alert.isUsePresetSound() != usePresetSoundCheck.isSelected()
      || !CommonUtils.equal(alert.getAlign(), alignCombo.getSelectedItem())
      || alert.isShowLine() !=  showLineCheck.isSelected()
      || alert.isShowLabel() != showLabelCheck.isSelected()
      || alert.isShowBtn() != showBtnCheck.isSelected()
      );
  }
  
  // *** Standard code for implementing InstrumentReceiver interface ***
  public final boolean isCancelled() {
    return cancelled;
  }

  public final void accept(MWInstrument inst) {
    // Fills the symbol box from an instrument passed in from outside the dialog.
    symbolSelector.setInstrument(inst);
  }

  /** Applies the selected time zone (or the default one) to the expiry chooser. */
  void updateTimeZone() {
    TimeZone tz = TimeZone.getTimeZone(CommonUtils.asString(timeZoneCombo.getSelectedItem()));
    // The default zone comes from ChartDefaults, is replaced by the graph's own setting when the
    // graph exists and is not disposed, and is then written back into the combo so it shows the
    // zone in use.
    if (useDefaultTimeZoneCheck.isSelected()) {
      tz = ChartDefaults.getTimeZone();
      Graph graph = alert.getGraph();
      if (graph != null && !graph.isDisposed())
        tz = graph.getSettings().getTimeZone();
      timeZoneCombo.setSelectedItem(tz.getID());
    }
    expiresChooser.setTimeZone(tz);
    // Keeps the stored expiry unless it is before the current time; then the same end-of-day
    // default as the constructor applies, so a stored 0 also gets the default here.
    long expires = alert.getExpires();
    if (expires < alert.getCurrentTime()) expires = CommonUtils.endOfDay(alert.getCurrentTime() + CommonUtils.MILLIS_PER_DAY);
    expiresChooser.setMillis(expires);
  }

  /** Copies the values of the dialog fields into the alert. */
  void updateAlert() {
    InputValue input = (InputValue)inputCombo.getSelectedItem();
    // Only ever sets the global flag to true, and only for a plain AlertInput on an alert with no
    // component and no replay; this method never clears it.
    if (input.getAlertInput() != null && alert.getComponent() == null && !alert.isReplay())
      alert.setGlobal(true);
    InputValue targetInput = (InputValue)targetInputCombo.getSelectedItem();
    String targetName = targetInput == null ? null : targetInput.getName4();
    // With the checkbox off, no target input name is stored, even if the combo has a selection.
    if (!useTargetInputCheck.isSelected()) targetName = null;

    // Stores no zone when the default is in use, so the alert does not keep the zone that was
    // shown at the time.
    alert.setTimeZone(useDefaultTimeZoneCheck.isSelected() ? null
        : TimeZone.getTimeZone(CommonUtils.asString(timeZoneCombo.getSelectedItem())));
    alert.setUseDefaultTimeZone(useDefaultTimeZoneCheck.isSelected());
    alert.setExpires(expiresChooser.getMillis());
    // Each session time is stored as the int value of the spinner's UTC millisecond time.
    alert.setSession1Start((int)((Date)session1StartSpinner.getValue()).getTime());
    alert.setSession1End((int)((Date)session1EndSpinner.getValue()).getTime());
    alert.setSession1Enabled(session1EnabledCheck.isSelected());
    alert.setSession2Start((int)((Date)session2StartSpinner.getValue()).getTime());
    alert.setSession2End((int)((Date)session2EndSpinner.getValue()).getTime());
    alert.setSession2Enabled(session2EnabledCheck.isSelected());
    alert.setInstrument(symbolSelector.getInstrument());
    alert.setInput(input.getName4());
    alert.setCondition((AlertOperator)operatorCombo.getSelectedItem());
    alert.setTargetValue(CommonUtils.toDouble(targetSpinner.getValue()));
    alert.setTargetInput(targetName);
    alert.setUseTargetInput(useTargetInputCheck.isSelected());
    alert.setLabel(labelField.getText());
    alert.setComments(commentsArea.getText());
    alert.setShowAlert(isShowAlert());
    alert.setPlaySound(isPlaySound());
    alert.setUsePresetSound(usePresetSoundCheck.isSelected());
    alert.setSoundFile(getSoundFile());
    alert.setSendEmail(isSendEmail());
    alert.setAttachImage(attachImageCheck.isSelected());
    alert.setEmailAddress(CommonUtils.asString(getEmailAddress()));
    alert.setAlign((Align)alignCombo.getSelectedItem());
    alert.setShowLabel(showLabelCheck.isSelected());
    alert.setShowLine(showLineCheck.isSelected());
    alert.setShowBtn(showBtnCheck.isSelected());
    alert.setTriggerMultiple(triggerMultipleCheck.isSelected());

    NVP option;
    // The target option value and signal name are written only for a component-based alert with a
    // selected point; otherwise the old values are left as they are.
    if (alert.getComponent() != null && (option = (NVP)targetOptionCombo.getSelectedItem()) != null) {
      alert.setTargetOption(CommonUtils.asString(option.getValue()));
      alert.setSignalName(option.getName());
    }

    // Without the trade entitlement the order is set to null, which clears any order the alert
    // already had.
    MWOrder order = null;
    if (Entitlements.hasTrade())
      order = tradePanel.getOrder();
    alert.setOrder(order);

    // Remember the email address and sound file for later use
    if (!CommonUtils.isEmpty(alert.getEmailAddress()))
      ChartDefaults.addEmailAddress(alert.getEmailAddress());
    if (alert.getSoundFile() != null)
      ChartDefaults.addRecentFile(alert.getSoundFile());

    // Runs last, after every field above has been set.
    alert.updateName();
  }
}
