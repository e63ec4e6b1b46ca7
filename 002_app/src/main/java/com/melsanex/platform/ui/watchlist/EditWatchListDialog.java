/*
 * A Swing dialog that edits an existing watch list's name, visible columns and instruments.
 * onBeforeClose builds the layout: a message pane; a tab pane with a configuration tab holding the
 * name field and the column selection, plus an instruments tab; and OK, save-defaults and Cancel
 * buttons. The button listeners live in their own classes and reach back into this dialog's
 * package-private fields. Edits in the name field, the column panel or the instruments panel all
 * lead to refreshButtons, which decides whether OK and save-defaults are enabled. OkActionListener
 * writes the changes to the list and to WatchListDirectory, and onDisposed releases the child
 * panels.
 */
package com.melsanex.platform.ui.watchlist;

import app.columns.ColumnConfig;
import app.layout.UiUtil;
import app.ui.BaseDialog;
import app.ui.ColumnSelectionPanel;
import app.ui.SettingsPanel;
import ui2.FileNameValidator;
import ui2.ValidatorPane;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public final class EditWatchListDialog extends BaseDialog implements UpdateListener
{
  /**
   * Edits the given list with no table panel as source, so the columns are read from the list
   * itself. nameField is used right after dismiss(), so it must exist by the time dismiss()
   * returns.
   */
  public EditWatchListDialog(Container comp, WatchList watchList)
  {
    super(comp);
    setTitle(Messages.getString("TITLE_EDIT_WATCH_LIST"));
    setIconResource("images/icons/action/edit.png");
    this.watchList = watchList;
    dismiss();
    nameField.requestFocusInWindow();
  }

  /**
   * Edits the list shown in a table panel. Because source is set, the visible columns come from
   * the panel's table model rather than from the list.
   */
  public EditWatchListDialog(WatchListTablePanel panel)
  {
    super(panel.getSource());
    setTitle(Messages.getString("TITLE_EDIT_WATCH_LIST"));
    setIconResource("images/icons/action/edit.png");
    this.watchList = panel.getWatchList();
    this.source = panel;
    dismiss();
    nameField.requestFocusInWindow();
  }

  @Override
  protected final void onBeforeClose()
  {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.BOTH;
    JEditorPane ep = ComponentFactory.createEditorPane();
    ep.setText(Messages.getString("MSG_EDIT_WATCH_LIST"));
    // The message text is sized for a 650-pixel width, so it wraps before the dialog is packed.
    ep.setPreferredSize(UiUtil.computePreferredSize(ep, 650));
    contentPanel.add(ep, gbc);

    JPanel panel;
    JPanel panel2;
    JTabbedPane tabbedPane = new JTabbedPane();
    if (!CommonUtils.isNative()) tabbedPane.setFont(ChartDefaults.getVolumeFont());
    gbc.gridy++;
    // Only this row has weighty 1, so the tab pane takes the extra height when the dialog is
    // resized while the button row stays fixed.
    gbc.weighty = 1;
    contentPanel.add(tabbedPane, gbc);

    // Create the Buttons
    panel2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
    panel2.setOpaque(false);
    okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
    saveDefaultsButton = ComponentFactory.createButton(Messages.getString("BTN_SAVE_COLUMN_DEFAULTS"));
    JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
    panel2.add(okButton);
    panel2.add(saveDefaultsButton);
    panel2.add(cancelButton);
    gbc.gridy++;
    gbc.insets.top = 5;
    gbc.insets.bottom = 0;
    gbc.weighty = 0;
    contentPanel.add(panel2, gbc);
    
    panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    tabbedPane.addTab(Messages.getString("TAB_CONFIGURATION"), panel);
    // A fresh constraints object for the configuration tab's own grid, separate from the outer
    // layout.
    gbc = new GridBagConstraints();
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.insets.left = 5;
    gbc.insets.top = 10;
    gbc.insets.bottom = 10;
    panel.add(createTitleLabel(Messages.getString("LBL_NAME"), true), gbc);
    nameField = new JTextField(30);
    // The name comes from the list when there is one, otherwise from the source panel.
    if (watchList != null)
      nameField.setText(watchList.getName());
    else if (source != null)
      nameField.setText(source.getWatchListName());
    gbc.gridx++;
    gbc.gridwidth = 2;
    panel.add(nameField, gbc);
    List<ColumnConfig> tmp = new ArrayList<ColumnConfig>();
    // Only columns marked visible become the initial selection. With a source panel, its table
    // model's columns are used instead of the list's.
    if (source != null)
    {
      for (ColumnConfig colConfig : (List<ColumnConfig>)source.getTableModel().getColumns())
      {
        if (colConfig.visible) tmp.add(colConfig);
      }
    }
    else
    {
      for (ColumnConfig colConfig : watchList.getColumns())
      {
        if (colConfig.visible) tmp.add(colConfig);
      }
    }
    columnsTable = new ColumnSelectionPanel(tmp, ServiceHome.getDetailColumns());
    gbc.gridy++;
    gbc.gridx = 0;
    gbc.weighty = 1;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridwidth = 4;
    gbc.insets.top = gbc.insets.bottom = 0;
    panel.add(columnsTable, gbc);
    
    tickersPanel = new SettingsPanel();
    tickersPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 0, 10));
    // This line needs a non-null watchList, unlike the name lookup above, which has a fallback.
    tickersPanel.setTickers(watchList.getTickers());
    tabbedPane.addTab(Messages.getString("TAB_INSTRUMENTS"), tickersPanel);
    
    // Both change listeners and the key listener end in refreshButtons, so any edit re-evaluates
    // the buttons.
    tickersPanel.addUpdateListener(new ColumnsChangeListener(this));
    columnsTable.addUpdateListener(new TickersChangeListener(this));
    nameField.addKeyListener(new NameFieldKeyListener(this, cancelButton));
    
    okButton.addActionListener(new OkActionListener(this));
    saveDefaultsButton.addActionListener(new SaveColumnDefaultsListener(this));
    cancelButton.addActionListener(new CancelActionListener(this));

    // The verifier is created after the listeners, which is why refreshButtons must cope with a
    // null nameVerifier.
    ValidatorPane vp = new ValidatorPane("images/icons/validation/warning.png", this);
    nameVerifier = new EditNameVerifier(this, vp, nameField, true);
    nameField.setInputVerifier(nameVerifier);

    refreshButtons();
    setMinimumSize(new Dimension(650, 500));
    pack();
  }
  
  /**
   * OK is enabled when the trimmed name differs from the list's name, or the selected columns or
   * instruments differ from the list's, and in addition at least one column is selected, the name
   * is not blank and the verifier accepts it. For example, changing only the instruments, with
   * columns selected and a valid name, enables OK.
   */
  final void refreshButtons()
  {
    List<ColumnConfig> tmp = columnsTable.getSelectedColumns();
    boolean nameChanged = !CommonUtils.areEqual((Object) watchList.getName(), (Object) CommonUtils.trimText(nameField.getText()));
    boolean dataChanged = !CommonUtils.areEqual(watchList.getColumns(), tmp) || !CommonUtils.areEqual(watchList.getTickers(), tickersPanel.getTickers());
    boolean hasChanged = nameChanged | dataChanged;
    boolean enabled = hasChanged & (!CommonUtils.isEmpty((Collection) columnsTable.getSelectedColumns()) && !CommonUtils.isBlank(nameField.getText()));
    // nameVerifier is still null while onBeforeClose attaches listeners, so validation is skipped
    // until then.
    if (nameVerifier != null && !nameVerifier.validateNow()) enabled = false;
    // Save-defaults needs a non-empty selection that differs from the value returned by
    // ChartDefaults.getLinearBarSizes().
    saveDefaultsButton.setEnabled(!CommonUtils.isEmpty((Collection) tmp) && !CommonUtils.areEqual(tmp, ChartDefaults.getLinearBarSizes()));
    okButton.setEnabled(enabled);
  }

  @Override
  public final void updated()
  {
    refreshButtons();
  }

  /**
   * OK sets this flag false and Cancel sets it true, in each case just before the dialog is
   * disposed.
   */
  final void setMovable(boolean movable)
  {
    this.movable = movable;
  }
  
  @Override
  public final void onDisposed()
  {
    // Clears the content, releases both child panels and then nulls their fields.
    if (contentPanel != null) contentPanel.removeAll();
    if (columnsTable != null) columnsTable.dispose();
    columnsTable = null;
    if (tickersPanel != null) tickersPanel.clear();
    tickersPanel = null;
  }

  /**
   * These fields are package-private because the listener classes in this package read and update
   * them.
   */
  WatchList watchList;
  WatchListTablePanel source;
  ColumnSelectionPanel columnsTable;
  JTextField nameField;
  SettingsPanel tickersPanel;
  JButton okButton;
  private JButton saveDefaultsButton;
  private FileNameValidator nameVerifier;
}
