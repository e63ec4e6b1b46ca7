/*
 * Builds a form of price spinners for one bar of an instrument and hands the edits to three button
 * listeners. The constructor only stores the bar, the chart panel and the instrument. The form
 * itself is assembled in onBeforeClose, which creates spinners only for the data the instrument
 * supports: four trade-price rows when ServiceHome.supportsBarData holds, and eight ask and bid
 * rows when ServiceHome.hasHistoricalBidAsk holds. The spinner fields are package-visible so
 * SaveDataListener can read them back into the same Bar, and the spinners of any section that was
 * not built stay null.
 */
package app.analysis.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;

import app.bar.Bar;
import app.chart.ChartPanel2;
import app.layout.UiUtil;
import app.ui.BaseDialog;
import app.ui.PriceFormatter;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Dialog used for editing bar data.
 * 
 */
public final class DataEditDialog extends BaseDialog {
  /**
   * Spinners for the trade-price section; each stays null unless supportsBarData held when the
   * form was built, so any reader must check the same condition first.
   */
  JSpinner highSpinner;
  JSpinner lowSpinner;
  JSpinner openSpinner;
  JSpinner closeSpinner;
  /**
   * Ask spinners, built only when hasHistoricalBidAsk holds.
   */
  JSpinner askHighSpinner;
  JSpinner askLowSpinner;
  JSpinner askOpenSpinner;
  JSpinner askCloseSpinner;
  /**
   * Bid spinners, built under the same condition as the ask spinners.
   */
  JSpinner bidHighSpinner;
  JSpinner bidLowSpinner;
  JSpinner bidOpenSpinner;
  JSpinner bidCloseSpinner;
  /**
   * The bar being edited; SaveDataListener writes the spinner values straight into this object
   * before a command sends it on.
   */
  Bar barData;
  /**
   * SaveDataListener uses it for the replay flag passed to the update command and to rebuild the
   * graphs after that command succeeds.
   */
  ChartPanel2 chartCallback;
  /**
   * Supplies the spinner step, the price formatter and the rounding applied on save, and decides
   * which sections appear.
   */
  MWInstrument instrument;

  /**
   * Construct a new Data Edit dialog
   * 
   * @param parent the parent that owns this dialog
   * @param chartCallback the chart panel that is rebuilt when the data is updated.
   * @param bar the bar data to be edited
   * @param instr the instrument of the bar
   */
  public DataEditDialog(final Container parent, final ChartPanel2 chartCallback, final Bar bar, final MWInstrument instr) {
    super(parent);
    this.barData = bar;
    this.chartCallback = chartCallback;
    this.instrument = instr;
    setTitle(Messages.getString("TITLE_EDIT_DATA"));
    setIconResource("images/icons/action/data_edit_tool.png");
    dismiss();
    setResizable(false);
  }

  /** {@inheritDoc} */
  @Override
  protected final void onBeforeClose() {
    // Lays out the content panel as one column: the message pane in row 0, the spinner grid in row
    // 1 and the buttons in row 2, all through one constraints object whose gridy is bumped between
    // adds.
    contentPanel.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridy = 0;
    constraints.gridx = 0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1;
    constraints.weighty = 0;
    JEditorPane entryField = ComponentFactory.createEditorPane();
    entryField.setText(Messages.getString("MSG_EDIT_DATA"));
    // Fixing the preferred size from a 350 pixel width lets the wrapped message text get a
    // matching height before pack runs.
    entryField.setPreferredSize(UiUtil.computePreferredSize(entryField, 350));
    contentPanel.add(entryField, constraints);

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    constraints.gridy += 1;
    // Only the spinner row takes vertical weight, so extra height goes to it, while NONE with
    // NORTHWEST keeps the grid at its natural size in the top left corner.
    constraints.weighty = 1;
    constraints.insets.top = 5;
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    contentPanel.add(panel, constraints);

    // Inner grid constraints: labels sit in column 0 with a 30 pixel left inset, spinners sit in
    // column 1 with a 5 pixel inset, and each label and spinner pair moves gridy down by one.
    GridBagConstraints panelConstraints = new GridBagConstraints();
    panelConstraints.weightx = 0;
    panelConstraints.insets.left = 30;
    panelConstraints.gridy = 0;
    panelConstraints.gridx = 0;
    panelConstraints.gridwidth = 1;
    panelConstraints.fill = GridBagConstraints.BOTH;

    // Each spinner is seeded from the bar getter paired with it here, and SaveDataListener reads
    // it back through a paired setter, so the two pairings must change together; for example, the
    // spinner labelled high starts from getBaseValue and is saved through setPrimaryValue.
    if (ServiceHome.supportsBarData(this.instrument)) {
      panel.add(createTitleLabel(Messages.getString("LBL_HIGH")), panelConstraints);
      highSpinner = createSpinner(this.barData.getBaseValue());
      panelConstraints.gridx += 1;
      panelConstraints.insets.left = 5;
      panel.add(highSpinner, panelConstraints);
      panelConstraints.gridy += 1;
      panelConstraints.gridx = 0;
      panelConstraints.insets.left = 30;
      panel.add(createTitleLabel(Messages.getString("LBL_OPEN")), panelConstraints);
      openSpinner = createSpinner(this.barData.getHigh());
      panelConstraints.gridx += 1;
      panelConstraints.insets.left = 5;
      panel.add(openSpinner, panelConstraints);
      panelConstraints.gridy += 1;
      panelConstraints.gridx = 0;
      panelConstraints.insets.left = 30;
      panel.add(createTitleLabel(Messages.getString("LBL_CLOSE")), panelConstraints);
      closeSpinner = createSpinner(this.barData.getLow());
      panelConstraints.gridx += 1;
      panelConstraints.insets.left = 5;
      panel.add(closeSpinner, panelConstraints);
      panelConstraints.gridy += 1;
      panelConstraints.gridx = 0;
      panelConstraints.insets.left = 30;
      panel.add(createTitleLabel(Messages.getString("LBL_LOW")), panelConstraints);
      lowSpinner = createSpinner(this.barData.getOpen());
      panelConstraints.gridx += 1;
      panelConstraints.insets.left = 5;
      panel.add(lowSpinner, panelConstraints);
    }

    // This section continues from whatever row and column the trade section left in
    // panelConstraints; when that section was skipped, it starts at row 0, column 0.
    if (ServiceHome.hasHistoricalBidAsk(this.instrument)) {
      panel.add(createTitleLabel(Messages.getString("LBL_ASK_HIGH")), panelConstraints);
      askHighSpinner = createSpinner(this.barData.getClose());
      panelConstraints.gridx += 1;
      panelConstraints.insets.left = 5;
      panel.add(askHighSpinner, panelConstraints);
      panelConstraints.gridy += 1;
      panelConstraints.gridx = 0;
      panelConstraints.insets.left = 30;
      panel.add(createTitleLabel(Messages.getString("LBL_ASK_OPEN")), panelConstraints);
      askOpenSpinner = createSpinner(this.barData.getMidpoint());
      panelConstraints.gridx += 1;
      panelConstraints.insets.left = 5;
      panel.add(askOpenSpinner, panelConstraints);
      panelConstraints.gridy += 1;
      panelConstraints.gridx = 0;
      panelConstraints.insets.left = 30;
      panel.add(createTitleLabel(Messages.getString("LBL_ASK_CLOSE")), panelConstraints);
      askCloseSpinner = createSpinner(this.barData.getTypical());
      panelConstraints.gridx += 1;
      panelConstraints.insets.left = 5;
      panel.add(askCloseSpinner, panelConstraints);
      panelConstraints.gridy += 1;
      panelConstraints.gridx = 0;
      panelConstraints.insets.left = 30;
      panel.add(createTitleLabel(Messages.getString("LBL_ASK_LOW")), panelConstraints);
      askLowSpinner = createSpinner(this.barData.getWap());
      panelConstraints.gridx += 1;
      panelConstraints.insets.left = 5;
      panel.add(askLowSpinner, panelConstraints);

      panelConstraints.gridy += 1;
      panelConstraints.gridx = 0;
      panelConstraints.insets.left = 30;
      panel.add(createTitleLabel(Messages.getString("LBL_BID_HIGH")), panelConstraints);
      bidHighSpinner = createSpinner(this.barData.getWeighted());
      panelConstraints.gridx += 1;
      panelConstraints.insets.left = 5;
      panel.add(bidHighSpinner, panelConstraints);
      panelConstraints.gridy += 1;
      panelConstraints.gridx = 0;
      panelConstraints.insets.left = 30;
      panel.add(createTitleLabel(Messages.getString("LBL_BID_OPEN")), panelConstraints);
      bidOpenSpinner = createSpinner(this.barData.getHighBid());
      panelConstraints.gridx += 1;
      panelConstraints.insets.left = 5;
      panel.add(bidOpenSpinner, panelConstraints);
      panelConstraints.gridy += 1;
      panelConstraints.gridx = 0;
      panelConstraints.insets.left = 30;
      panel.add(createTitleLabel(Messages.getString("LBL_BID_CLOSE")), panelConstraints);
      bidCloseSpinner = createSpinner(this.barData.getLowBid());
      panelConstraints.gridx += 1;
      panelConstraints.insets.left = 5;
      panel.add(bidCloseSpinner, panelConstraints);
      panelConstraints.gridy += 1;
      panelConstraints.gridx = 0;
      panelConstraints.insets.left = 30;
      panel.add(createTitleLabel(Messages.getString("LBL_BID_LOW")), panelConstraints);
      bidLowSpinner = createSpinner(this.barData.getOffsetValue());
      panelConstraints.gridx += 1;
      panelConstraints.insets.left = 5;
      panel.add(bidLowSpinner, panelConstraints);
    }

    // Buttons are centred in one row, ordered OK, Remove, Cancel.
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.setOpaque(false);
    JButton submitButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    JButton removeButton = ComponentFactory.createButton(Messages.getString("BTN_REMOVE"));
    buttonPanel.add(submitButton);
    buttonPanel.add(removeButton);
    buttonPanel.add(cancelButton);
    constraints.gridy += 1;
    constraints.weighty = 0;
    constraints.insets.top = 0;
    constraints.fill = GridBagConstraints.BOTH;
    contentPanel.add(buttonPanel, constraints);

    // Each listener keeps this dialog and reads its package fields when fired.
    cancelButton.addActionListener(new CloseDialogListener2(this));
    submitButton.addActionListener(new SaveDataListener(this));
    removeButton.addActionListener(new RemoveBarListener(this));

    // The OK button and every spinner built above share one key listener, which is given the OK
    // button.
    ConfirmKeyButtonListener commandListener = new ConfirmKeyButtonListener(this, submitButton);
    submitButton.addKeyListener(commandListener);
    // These guards repeat the ones used when the spinners were built, because skipped spinners are
    // null and adding a listener to them would throw.
    if (ServiceHome.supportsBarData(this.instrument)) {
      lowSpinner.addKeyListener(commandListener);
      highSpinner.addKeyListener(commandListener);
      openSpinner.addKeyListener(commandListener);
      closeSpinner.addKeyListener(commandListener);
    }
    if (ServiceHome.hasHistoricalBidAsk(this.instrument)) {
      askLowSpinner.addKeyListener(commandListener);
      askHighSpinner.addKeyListener(commandListener);
      askOpenSpinner.addKeyListener(commandListener);
      askCloseSpinner.addKeyListener(commandListener);
      bidLowSpinner.addKeyListener(commandListener);
      bidHighSpinner.addKeyListener(commandListener);
      bidOpenSpinner.addKeyListener(commandListener);
      bidCloseSpinner.addKeyListener(commandListener);
    }
    cancelButton.addKeyListener(new EnterKeyButtonListener(this, cancelButton));
    // Sizes the dialog to the finished layout; the dialog is not resizable, so this size stays
    // fixed.
    pack();
  }

  /**
   * Construct a new Spinner with the given starting value.
   * 
   * @param value the starting value
   * @return new Spinner
   */
  private JSpinner createSpinner(final double value) {
    // The model starts at 0, is bounded from 0 to 999999 and steps by the instrument's minimum
    // tick, so with a tick of 0.25 the up arrow takes 100.00 to 100.25.
    JSpinner spinner = new JSpinner(new SpinnerNumberModel(0d, 0d, 999999d, instrument.getMinTick()));
    // The instrument's price formatter replaces the editor's default number format, so both typed
    // and shown prices follow it.
    DefaultFormatterFactory defaultFormatterFactory = new DefaultFormatterFactory(new PriceFormatter(instrument));
    ((JSpinner.NumberEditor) spinner.getEditor()).getTextField().setFormatterFactory(defaultFormatterFactory);
    // The starting value is set after the formatter, so the first display already uses that
    // formatter.
    spinner.setValue(value);
    // Setting the minimum, maximum and preferred sizes to the same 120 pixel width keeps every
    // spinner equally wide whatever its value, while it keeps the editor's own height.
    Dimension inrsets = new Dimension(120, spinner.getPreferredSize().height);
    spinner.setMaximumSize(inrsets);
    spinner.setMinimumSize(inrsets);
    spinner.setPreferredSize(inrsets);
    return spinner;
  }
}
