/*
 * Shows the data file for one instrument of a bulk import and lets the user confirm or edit its
 * symbol, bar size and RTH setting. The layout is built in onBeforeClose and wired to listeners
 * that share the package-private fields. OK and create-all call resolveInstrument, which writes
 * the choices into settings and may create a new instrument. Each button leaves a different set of
 * flags for the caller to read once the dialog closes: cancel sets movable, skip sets confirmed,
 * create-all sets createAll, and OK only clears movable.
 */
package app.instrument;

import com.melsanex.common.ui.util.ImageButton;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.common.CommonUtils;

import app.layout.UiUtil;
import app.ui.BarDataDropDownButton;
import app.ui.BaseDialog;
import app.ui.QuickSearchBox;
import app.ui.action.CopyInstrumentAction;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Class used by MelsaNex to create the import confirmation dialog, which is shown to confirm or edit
 * information about an instrument to be imported.
 */
public final class ImportConfirmDialog extends BaseDialog {

  /**
   * Set true only by the skip listener, and read through isConfirmed.
   */
  boolean confirmed = false;
  /**
   * Set by the create-all listener after the user confirms, and read through isCreateAll.
   */
  boolean createAll = false;
  private QuickSearchBox symbolPicker;
  private JCheckBox rthCheckBox;
  private JComboBox barSizeBox;
  private BarDataDropDownButton barDataBox;
  private JButton okButton;
  private JTextField fileField;
  /**
   * Edited in place: resolveInstrument stores the bar size, RTH choice, symbol and instrument
   * here, and the symbol listener updates the symbol on each pick.
   */
  ImportedInstrument settings;
  private BulkImportDataDialog owner;
  /**
   * Controls whether the skip and create-all buttons are added; when it is false, those buttons
   * are still created and wired but never shown.
   */
  private boolean showSkip;

  /**
   * @param owner owner of the dialog
   * @param showSkip true if the skip and auto-create buttons should be shown on the dialog
   * @param settings the instrument settings
   */
  public ImportConfirmDialog(BulkImportDataDialog owner, boolean showSkip, ImportedInstrument settings) {
    super(owner);
    setTitle(Messages.getString("TITLE_CONFIRM_IMPORT"));
    this.settings = settings;
    this.owner = owner;
    this.showSkip = showSkip;
    dismiss();
  }

  @Override
  protected final void onBeforeClose() {
    GridBagConstraints gbc;
    (gbc = new GridBagConstraints()).gridx = 0;
    gbc.fill = 1;
    gbc.gridy = 0;
    gbc.anchor = 17;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    Dimension dim = new Dimension(140, 26);
    Dimension comboDim = new Dimension(110, 26);
    JEditorPane textPane;
    (textPane = ComponentFactory.createEditorPane()).setText(Messages.getString("MSG_CONFIRM_IMPORT"));
    textPane.setPreferredSize(UiUtil.computePreferredSize(textPane, 450));
    gbc.gridwidth = 5;
    gbc.weightx = 1.0;
    gbc.insets.top = 0;
    gbc.insets.bottom = 5;
    contentPanel.add(textPane, gbc);
    gbc.gridy++;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.gridx = 0;
    gbc.anchor = 13;
    gbc.insets.right = 5;
    gbc.fill = 0;
    gbc.insets.left = 10;
    contentPanel.add(createTitleLabel(Messages.getString("LBL_DATA_FILE")), gbc);
    gbc.insets.left = 0;
    fileField = new JTextField(20);
    fileField.setEnabled(false);
    gbc.gridx++;
    gbc.gridwidth = 4;
    gbc.fill = 1;
    gbc.anchor = 17;
    contentPanel.add(fileField, gbc);
    // If the canonical path cannot be resolved, or getting the file fails, the exception is
    // dropped and the field stays empty.
    try {
      fileField.setText(settings.getFile().getCanonicalPath());
    } catch (Exception e) {
    }
    gbc.gridy++;
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.anchor = 13;
    gbc.insets.right = 5;
    gbc.insets.top = 2;
    gbc.insets.bottom = 0;
    contentPanel.add(createTitleLabel(Messages.getString("LBL_SYMBOL") + "*"), gbc);
    gbc.gridx++;
    gbc.anchor = 17;
    gbc.fill = 0;
    symbolPicker = new QuickSearchBox();
    symbolPicker.setMinimumSize(dim);
    symbolPicker.setPreferredSize(dim);
    symbolPicker.setShowPlaceholder(true);
    symbolPicker.refreshSymbols();
    MWInstrument inst;
    // A symbol that matches a known instrument shows as that instrument; otherwise the raw text is
    // displayed, and resolveInstrument later looks it up again or offers to create it.
    if ((inst = MWInstrument.get(settings.getSymbol())) != null) {
      symbolPicker.setInstrument(inst);
    } else {
      symbolPicker.setDisplayText(settings.getSymbol());
    }
    symbolPicker.disableSearch(false);
    contentPanel.add(symbolPicker, gbc);
    gbc.gridx++;
    ImageButton copyBtn;
    (copyBtn = new ImageButton(new CopyInstrumentAction(this))).setPreferredSize(new Dimension(26, 26));
    contentPanel.add(copyBtn, gbc);
    gbc.gridx++;
    gbc.gridy++;
    gbc.gridx = 0;
    gbc.anchor = 13;
    gbc.insets.right = 5;
    contentPanel.add(createTitleLabel(Messages.getString("LBL_BAR_SIZE")), gbc);
    gbc.gridx++;
    gbc.anchor = 17;
    barSizeBox = ComponentFactory.createComboBox();
    // Only linear bar sizes of 1, 5, 30 or 1440 minutes are offered, and the one equal to the
    // settings' sequence is preselected, so a sequence of 30 selects the 30-minute entry.
    for (BarSize size : ChartDefaults.getSelectableBarSizes(null)) {
      BarSize bs = size;
      if (size.isLinear() && (
        bs.getIntervalMinutes() == 1 || bs.getIntervalMinutes() == 5 || bs.getIntervalMinutes() == 30 || bs.getIntervalMinutes() == 1440)) {
        barSizeBox.addItem(bs);
        if (bs.getIntervalMinutes() == settings.getSequence()) {
          barSizeBox.setSelectedItem(bs);
        }
      }
    }
    barSizeBox.setMinimumSize(comboDim);
    barSizeBox.setPreferredSize(comboDim);
    contentPanel.add(barSizeBox, gbc);
    // The bar data button is always created, but it is added to the layout only when historical
    // bid/ask data is available.
    barDataBox = new BarDataDropDownButton(ChartDefaults.getBarData2());
    if (ServiceHome.hasHistoricalBidAsk((MWInstrument)null)) {
      gbc.gridy++;
      gbc.gridx = 0;
      gbc.anchor = 13;
      gbc.insets.right = 5;
      contentPanel.add(createTitleLabel(Messages.getString("LBL_BAR_DATA")), gbc);
      gbc.gridx++;
      gbc.anchor = 17;
      contentPanel.add(barDataBox, gbc);
    }
    rthCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_RTH_DATA"));
    boolean rth;
    rth = owner.isRthSelected();
    // A stored RTH value overrides the owner's default; resolveInstrument stores the checkbox
    // here, so a value chosen earlier wins.
    if (settings.getOverwrite() != null) {
      rth = settings.getOverwrite();
    }
    rthCheckBox.setSelected(rth);
    gbc.gridy++;
    gbc.gridx = 0;
    gbc.gridx++;
    gbc.gridwidth = 3;
    gbc.insets.top = 3;
    gbc.insets.bottom = 3;
    contentPanel.add(rthCheckBox, gbc);
    JPanel buttonPanel;
    (buttonPanel = new JPanel(new FlowLayout(1))).setOpaque(false);
    okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton skipBtn = ComponentFactory.createButton(Messages.getString("BTN_SKIP"));
    JButton createBtn = ComponentFactory.createButton(Messages.getString("BTN_AUTO_CREATE_INSTRUMENTS"));
    JButton closeBtn = ComponentFactory.createButton(Messages.getString("BTN_CANCEL_IMPORT"));
    buttonPanel.add(okButton);
    if (showSkip) {
      buttonPanel.add(skipBtn);
      buttonPanel.add(createBtn);
    }
    buttonPanel.add(closeBtn);
    gbc.gridy++;
    gbc.gridx = 0;
    gbc.gridwidth = 5;
    gbc.weightx = 1.0;
    gbc.insets.top = 5;
    gbc.insets.bottom = 5;
    gbc.insets.right = 0;
    gbc.fill = 1;
    contentPanel.add(buttonPanel, gbc);
    symbolPicker.addListener(new InstrumentSelectListener(this));
    skipBtn.addActionListener(new SkipImportListener(this));
    createBtn.addActionListener(new CreateAllImportListener(this));
    closeBtn.addActionListener(new CancelImportListener(this));
    okButton.addActionListener(new ImportOkListener(this));
    pack();
    symbolPicker.requestFocusInWindow();
    // Runs after the OK button exists, so OK starts disabled when the picker has neither an
    // instrument nor text.
    updateOkState();
  }

  /**
   * Stores the selected bar size and RTH setting, then re-maps the typed symbol to a known instrument, if one
   * exists. Otherwise, after confirmation, it displays a new instrument dialog.
   * @return true if an instrument was resolved; otherwise false
   */
  final boolean resolveInstrument() {
    String displayText = symbolPicker.getDisplayText();
    MWInstrument inst = symbolPicker.getInstrument();
    BarSize size;
    // The bar size and RTH choice are saved before any check, so they persist even when this
    // returns false; with no bar size selected, the sequence becomes -1.
    settings.setSequence(barSizeBox.getSelectedItem() == null ? -1 : (size = (BarSize)barSizeBox.getSelectedItem()).getIntervalMinutes());
    settings.setOverwrite(rthCheckBox.isSelected());
    // A symbol that was typed rather than picked from the list is still matched by looking it up
    // by its text.
    if (inst == null) {
      inst = MWInstrument.get(displayText);
    }
    if (inst == null) {
      int result;
      // Only a result of exactly 0 accepts. Any other result, including closing the prompt, declines.
      if ((result = MOptionPane.showConfirmDialog(this, Messages.getString("MSG_CREATE_INSTRUMENT", displayText),
          Messages.getString("TITLE_CREATE_INSTRUMENT", displayText), 0)) != 0) {
        return false;
      }
      try {
        // The exchange is looked up by name first, with the settings' own exchange object as the
        // fallback; if both are null, the instrument dialog keeps its default.
        Exchange exchange = Exchange.get(settings.getExchangeName());
        if (exchange == null) {
          exchange = settings.getExchange();
        }
        InstrumentDialog dialog = new InstrumentDialog(this, null);
        if (exchange != null) {
          dialog.setExchange(exchange);
        }
        dialog.setSymbol(displayText);
        if (!CommonUtils.isEmpty(settings.getDescription())) {
          dialog.setTitleText(settings.getDescription());
          dialog.setDescription(settings.getDescription());
        }
        // The tick size is used for both the minimum tick and the point size, and the new
        // instrument is marked local-data-only without extended data.
        dialog.setMinTick(settings.getTickSize());
        dialog.setPointSize(settings.getTickSize());
        dialog.setLocalDataOnly(true);
        dialog.setExtendedDataSupported(false);
        dialog.setTimeZone(owner.getSelectedTimeZoneItem());
        dialog.selectTradingHours(settings.getLabel());
        dialog.setVisible(true);
        // A null instrument after the dialog returns means none was created, so resolution fails.
        if ((inst = dialog.getInstrument()) == null) {
          return false;
        }
        // For a daily sequence (1440 minutes), the new instrument is marked as having no intraday
        // data and saved again.
        if (settings.getSequence() == 1440) {
          inst.setIntradayData(false);
          MWInstrument.update(inst);
        }
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    }
    // The settings take the instrument's own symbol rather than the typed text.
    settings.setSymbol(inst.getSymbol());
    settings.setInstrument(inst);
    return true;
  }

  /**
   * Returns true if the user chose to skip this import.
   * @return true if the skip button was used; otherwise false
   */
  public final boolean isConfirmed() {
    // False after OK, create-all or cancel, since none of them set this flag.
    return this.confirmed;
  }

  /**
   * Returns true if the user selected to create an instrument for all symbols in the import.
   * @return true if the createAll flag is enabled
   */
  public final boolean isCreateAll() {
    // True even when resolveInstrument failed, since the create-all listener sets it either way.
    return this.createAll;
  }

  /**
   * Enabled when the picker holds an instrument or non-empty text; the check reruns on every
   * picker event and once after the layout is built.
   */
  final void updateOkState() {
    boolean valid = true;
    if (symbolPicker.getInstrument() == null && CommonUtils.isEmpty(symbolPicker.getDisplayText())) {
      valid = false;
    }
    okButton.setEnabled(valid);
  }

  /** BaseDialog keeps the cancelled flag as movable. */
  public boolean isCancelled() { return movable; }
}
