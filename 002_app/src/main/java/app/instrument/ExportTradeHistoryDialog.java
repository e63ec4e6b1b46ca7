/*
 * Builds the dialog that exports a trade history panel's table to CSV. Its layout puts a disabled
 * path field beside a browse button, with OK and cancel below. The path field is prefilled with a
 * timestamped name in the last used data folder. The listeners reach the package-private path
 * field and panel directly and call updateOkState whenever the path may have changed, which keeps
 * OK disabled while the path is empty.
 */
package app.instrument;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import app.layout.UiUtil;
import app.ui.BaseDialog;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.console.TradeHistoryPanel;
import com.melsanex.common.CommonUtils;

/**
 * Class used by MelsaNex to create a dialog for exporting trade history to a CSV file.
 */
public final class ExportTradeHistoryDialog extends BaseDialog {

  /**
   * Disabled, so it changes only through the browse chooser; the browse and export listeners both
   * read it.
   */
  JTextField fileField;
  TradeHistoryPanel console;
  private JButton okButton;

  /**
   * Creates the export trade history dialog.
   * @param parent the parent window
   * @param console the trade history panel containing the trade history data
   */
  public ExportTradeHistoryDialog(Window parent, TradeHistoryPanel console) {
    super(parent);
    setTitle(Messages.getString("TITLE_EXPORT_TRADE_HISTORY"));
    this.console = console;
    dismiss();
    UiUtil.centerOnWindow(parent, this);
  }

  @Override
  protected final void onBeforeClose() {
    GridBagConstraints gbc = new GridBagConstraints();
    JPanel buttonPanel;
    gbc.gridx = 0;
    gbc.fill = 1;
    gbc.gridy = 0;
    gbc.anchor = 17;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = 13;
    gbc.insets.right = 5;
    gbc.insets.left = 10;
    contentPanel.add(createTitleLabel(Messages.getString("LBL_DATA_FILE"), true), gbc);
    fileField = new JTextField(20);
    fileField.setEnabled(false);
    File dir;
    // Falls back to the home folder when no last folder is recorded or that folder no longer
    // exists.
    if ((dir = ChartDefaults.getLastDataDir()) == null || !dir.exists()) {
      dir = ChartDefaults.getHomeDir();
    }
    String symbol = "TradeHistory";
    String dateStr = CommonUtils.formatDateTime(System.currentTimeMillis());
    // Colons are replaced because some file systems reject them in names, giving a name like
    // "TradeHistory <date time with hyphens>.csv".
    dateStr = CommonUtils.replace(dateStr, ":", "-");
    String fileName = symbol + " " + dateStr + ".csv";
    File file = new File(dir, fileName);
    fileField.setText(file.getAbsolutePath());
    // The field spans columns 1 to 3, so the browse button goes three steps further, at column 4.
    gbc.gridx++;
    gbc.gridwidth = 3;
    gbc.anchor = 17;
    gbc.insets.left = 0;
    contentPanel.add(fileField, gbc);
    JButton browseBtn = ComponentFactory.createButton(Messages.getString("BTN_BROWSE"));
    gbc.gridx++;
    gbc.gridx++;
    gbc.gridx++;
    gbc.gridwidth = 1;
    contentPanel.add(browseBtn, gbc);
    buttonPanel = new JPanel(new FlowLayout(1));
    buttonPanel.setOpaque(false);
    okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    JButton cancelBtn = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    buttonPanel.add(okButton);
    buttonPanel.add(cancelBtn);
    gbc.gridy++;
    gbc.gridx = 0;
    gbc.gridwidth = 5;
    gbc.weightx = 1.0;
    gbc.insets.top = 8;
    gbc.insets.bottom = 5;
    gbc.insets.right = 0;
    gbc.fill = 1;
    contentPanel.add(buttonPanel, gbc);
    browseBtn.addActionListener(new BrowseFileListener(this));
    cancelBtn.addActionListener(new CloseDialogListener3(this));
    okButton.addActionListener(new ExportConfirmListener(this));
    pack();
    // Must run after the OK button above exists, since it enables or disables that button.
    updateOkState();
  }

  final void updateOkState() {
    boolean emptyPath;
    emptyPath = CommonUtils.isEmpty(fileField.getText());
    okButton.setEnabled(!emptyPath);
  }
}
