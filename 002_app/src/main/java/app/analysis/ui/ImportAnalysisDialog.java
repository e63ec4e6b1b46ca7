/*
 * Dialog for importing an analysis. It shows help text, an instrument QuickSearchBox with icon
 * buttons for SelectInstrumentAction and CopyInstrumentAction, a name field, and Import and Cancel
 * buttons, all on one GridBagLayout. The controls are built in onBeforeClose, not in the
 * constructor. The fields analysis, instrumentSelector and nameField are package-visible so
 * ImportAnalysisAction and InstrumentButtonListener can read them. Import stays disabled until the
 * selector holds an instrument. accept lets the instrument actions push a picked instrument into
 * both the bean and the selector.
 */
package app.analysis.ui;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;

import app.ui.BaseDialog;
import app.ui.ChartWindow;
import app.ui.InstrumentReceiver;
import app.ui.QuickSearchBox;
import app.layout.UiUtil;
import app.ui.action.SelectInstrumentAction;
import app.ui.action.CopyInstrumentAction;
import actions.UiAction;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class ImportAnalysisDialog extends BaseDialog implements InstrumentReceiver {
  /**
   * Bean being imported; its name and instrument are overwritten when Import is pressed.
   */
  Analysis analysis;
  QuickSearchBox instrumentSelector;
  JTextField nameField;

  public ImportAnalysisDialog(ChartWindow parent, Analysis analysis) {
    super(parent);
    this.analysis = analysis;
    setTitle(Messages.getString("TITLE_IMPORT_ANALYSIS"));
    dismiss();
    setResizable(false);
  }

  @Override
  protected void onBeforeClose() {
    contentPanel.setLayout(new GridBagLayout());
    // Shared 80x22 size for the instrument and name labels, so both rows start their fields at the
    // same x.
    Dimension dim = new Dimension(80, 22);
    GridBagConstraints con = new GridBagConstraints();
    con.gridx = 0;
    con.gridy = 0;
    con.fill = GridBagConstraints.BOTH;
    con.anchor = GridBagConstraints.WEST;
    con.insets.bottom = 0;
    con.insets.top = 0;
    con.weightx = 1;
    con.weighty = 0;
    // Five grid columns are used: the label column, the selector, two icon-button columns, and a
    // name field spanning four columns from column 1.
    con.gridwidth = 5;

    JEditorPane helpText = ComponentFactory.createEditorPane();
    helpText.setText(Messages.getString("MSG_IMPORT_ANALYSIS"));
    // The help pane's preferred size is derived for a 450-pixel width.
    helpText.setPreferredSize(UiUtil.computePreferredSize(helpText, 450));
    con.insets.bottom = 5;
    contentPanel.add(helpText, con);

    con.gridy++;
    con.gridx = 0;
    con.gridwidth = 1;
    con.weightx = 0;
    con.anchor = GridBagConstraints.EAST;
    con.insets.right = 5;
    con.insets.top = 2;
    con.insets.bottom = 2;
    JLabel instLabel = createTitleLabel(Messages.getString("LBL_INSTRUMENT") + "*", true);
    instLabel.setPreferredSize(dim);
    contentPanel.add(instLabel, con);

    con.gridx++;
    con.anchor = GridBagConstraints.WEST;
    instrumentSelector = new QuickSearchBox();
    // Only the width is fixed, at 140; the height keeps the box's own preferred height.
    Dimension dim2 = new Dimension(140, instrumentSelector.getPreferredSize().height);
    instrumentSelector.setMinimumSize(dim2);
    instrumentSelector.setPreferredSize(dim2);
    instrumentSelector.setShowPlaceholder(true);
    instrumentSelector.refreshSymbols();
    // A preset instrument is shown at once; without one the selector starts empty and Import
    // starts disabled below.
    if (analysis.getInstrument() != null) {
      MWInstrument inst = analysis.getInstrument();
      instrumentSelector.setInstrument(inst);
    }
    contentPanel.add(instrumentSelector, con);

    con.gridx++;
    con.insets.right = 0;
    contentPanel.add(createIconButton(new SelectInstrumentAction(this)), con);

    con.gridx++;
    // The copy button is added only when ServiceHome.isAnyVisible() is true; otherwise this cell
    // of the row stays empty.
    if (ServiceHome.isAnyVisible()) {
      contentPanel.add(createIconButton(new CopyInstrumentAction(this)), con);
    }

    con.gridy++;
    con.gridx = 0;
    con.anchor = GridBagConstraints.EAST;
    con.insets.right = 5;
    con.insets.bottom = 0;
    JLabel nameLabel = createTitleLabel(Messages.getString("LBL_NAME"), true);
    nameLabel.setPreferredSize(dim);
    contentPanel.add(nameLabel, con);

    con.gridx++;
    con.anchor = GridBagConstraints.WEST;
    con.gridwidth = 4;
    // A 50-pixel right inset keeps the name field short of the dialog's right edge.
    con.insets.right = 50;
    nameField = new JTextField(20);
    nameField.setText(analysis.getName());
    contentPanel.add(nameField, con);

    con.gridx = 0;
    con.gridy++;
    // The button row takes all spare space in both directions, and its FlowLayout centres the two
    // buttons inside it.
    con.weighty = 1.0;
    con.weightx = 1.0;
    con.gridwidth = 5;
    con.insets.right = 0;
    con.insets.top = 5;
    con.fill = GridBagConstraints.BOTH;
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    panel.setOpaque(false);
    JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_IMPORT"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    panel.add(okButton);
    panel.add(cancelButton);
    contentPanel.add(panel, con);

    cancelButton.addActionListener(new DialogCloseListener(this));
    okButton.addActionListener(new ImportAnalysisAction(this));

    // Import starts enabled only for a preset instrument; the listener added next re-checks this
    // after each selector change.
    okButton.setEnabled(analysis.getInstrument() != null);
    instrumentSelector.addListener(new InstrumentButtonListener(this, okButton));

    pack();
    // Focus goes to the instrument box so the user can type a symbol at once.
    instrumentSelector.requestFocusInWindow();
  }

  @Override
  public void accept(MWInstrument instrument) {
    analysis.setInstrument(instrument);
    instrumentSelector.setInstrument(instrument);
  }

  /**
   * Builds an icon-only button for an action, with minimum, preferred and maximum sizes all 26x26
   * and the action's text hidden.
   */
  private static JButton createIconButton(final UiAction action) {
    Dimension size = new Dimension(26, 26);
    final JButton button = new JButton(action);
    button.setHideActionText(true);
    button.setMinimumSize(size);
    button.setPreferredSize(size);
    button.setMaximumSize(size);
    return button;
  }

}
