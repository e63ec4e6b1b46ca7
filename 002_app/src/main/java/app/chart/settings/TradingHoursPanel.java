/*
 * Settings page for named trading-hours sets. buildLayout loads clones of all registered
 * TradingHours into a sortable single-selection table with add, edit and delete buttons, and the
 * button listeners change only the table model. save rebuilds the TradingHours registry from the
 * model. isDirty compares the model with the registry by name and equals, and updateEnabledState
 * keeps the buttons in step with the selection.
 */
package app.chart.settings;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.TradingHours;

import app.api.ImageCache;
import app.columns.DomTableModel;
import app.columns.SafeRowSorter;
import app.columns.TableConfig;
import app.columns.TemplateColumns;
import app.layout.UiUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

public final class TradingHoursPanel extends SettingsPage {
  private JButton editButton;
  private JButton addButton;
  private JButton deleteButton;

  /**
   * Package-private so the listener classes can read the selection and add or remove rows
   * directly.
   */
  DomTableModel hoursModel;
  JTable hoursTable;

  public TradingHoursPanel(PreferencesDialog dialog) {
    super(dialog);
  }

  @Override
  public final String getTitle() {
    return Messages.getString("TITLE_TRADING_HOURS");
  }

  @Override
  protected final void buildLayout() {
    setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.weightx = 0;
    gc.weighty = 0;

    // Message
    JEditorPane messagePane = ComponentFactory.createEditorPane();
    messagePane.setText(Messages.getString("MSG_TRADING_HOURS"));
    messagePane.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    messagePane.setPreferredSize(UiUtil.computePreferredSize(messagePane, PreferencesDialog.defaultWidth));
    gc.gridwidth = 3;
    gc.weightx = 1;
    gc.insets.top = 0;
    gc.insets.bottom = 5;
    add(messagePane, gc);

    JToolBar toolbar = new JToolBar();
    toolbar.setOpaque(false);
    toolbar.setFloatable(false);
    toolbar.setLayout(new BoxLayout(toolbar, BoxLayout.LINE_AXIS));
    toolbar.setBorder(BorderFactory.createEmptyBorder());
    toolbar.setBorderPainted(false);

    // The buttons are collected so ComponentFactory.styleButtons can style all three together.
    List buttons = new ArrayList<>();
    addButton = new JButton(ImageCache.loadIcon("images/icons/action/add.png"));
    addButton.setFocusable(false);
    buttons.add(addButton);
    editButton = new JButton(ImageCache.loadIcon("images/icons/action/edit.png"));
    editButton.setFocusable(false);
    buttons.add(editButton);
    deleteButton = new JButton(ImageCache.loadIcon("images/icons/action/delete.png"));
    deleteButton.setFocusable(false);
    buttons.add(deleteButton);
    ComponentFactory.styleButtons(buttons);

    toolbar.add(addButton);
    toolbar.add(editButton);
    toolbar.add(deleteButton);

    gc.gridy++;
    gc.gridx = 0;
    gc.gridwidth = 2;
    gc.weightx = 0;
    gc.insets.bottom = 0;
    add(toolbar, gc);

    TableConfig columns = new TableConfig();
    columns.addColumn(TemplateColumns.LABEL);
    columns.addColumn(TemplateColumns.BUILT_IN);
    // Two columns, label and built-in; column 0 is the one sorted at the end of buildLayout.
    hoursModel = new DomTableModel(columns);
    hoursTable = ComponentFactory.createTable(hoursModel, new SafeRowSorter(hoursModel));
    hoursTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Rows are clones, so add, edit and delete work only on copies until save; isDirty compares
    // those copies with the registry.
    List<TradingHours> tradingHours = TradingHours.getAll();
    for (TradingHours th : tradingHours)
      hoursModel.addRow(th.clone());

    gc.gridy++;
    gc.insets.top = 2;
    gc.insets.bottom = 2;
    gc.weighty = 1.0;
    JScrollPane tscroll = ComponentFactory.createScrollPane(hoursTable);
    // The scroll pane keeps at least 450 by 150 pixels and asks for 450 by 250.
    tscroll.setMinimumSize(new Dimension(450, 150));
    tscroll.setPreferredSize(new Dimension(450, 250));
    add(tscroll, gc);

    gc.gridwidth = 3;
    gc.weighty = 1.0;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridx = 0;
    gc.gridy++;
    // A transparent panel in the last row absorbs leftover space below the table.
    add(UiUtil.createTransparentPanel(), gc);

    // Runs before the listeners are attached; with nothing selected yet, edit and delete start
    // disabled.
    updateEnabledState();

    addButton.addActionListener(new AddHoursListener(this));
    editButton.addActionListener(new EditHoursListener(this));
    deleteButton.addActionListener(new DeleteHoursListener(this));
    hoursTable.getSelectionModel().addListSelectionListener(new HoursSelectionListener(this));
    hoursTable.addMouseListener(new HoursMouseListener(this));

    // Sort by name.
    hoursTable.getRowSorter().toggleSortOrder(0);
  }

  @Override
  public final void save() {
    // Registry snapshot by name, taken before the registry is cleared; if two entries share a
    // name, the later one in getAll's order wins.
    Map<String, TradingHours> existing = new HashMap<>();
    List<TradingHours> tradingHours = TradingHours.getAll();
    for (TradingHours t : tradingHours)
      existing.put(t.getName(), t);

    TradingHours.clear();

    // First re-register everything that isn't built in.
    List<TradingHours> hours = hoursModel.getRows();
    // Built-in rows are skipped, so only user-defined rows from the model are registered again.
    for (TradingHours h : hours) {
      if (!h.isBuiltIn())
        TradingHours.register(h);
    }

    // Now look for hours that were removed.
    for (String name : existing.keySet()) {
      // A snapshot name that the registry no longer resolves is treated as removed and its old
      // object's delete is called; a failure is printed and the loop moves on to the next name.
      TradingHours th = TradingHours.get(name);
      if (th == null) {
        try {
          existing.get(name).delete();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public final boolean isDirty() {
    List<TradingHours> hours = hoursModel.getRows();
    // A count mismatch means rows were added or removed; for example, 5 rows against 4 registered
    // entries returns true at once.
    if (hours.size() != TradingHours.getAll().size())
      return true;
    for (TradingHours h1 : hours) {
      TradingHours h2 = TradingHours.get(h1.getName());
      // Each row must match a registered entry of the same name by equals, so a renamed or edited
      // row fails one of these checks.
      if (h2 == null || !h2.equals(h1))
        return true;
    }
    return false;
  }

  @Override
  protected final void updateEnabledState() {
    // With no selection, both edit and delete are disabled.
    int[] rows = hoursTable.getSelectedRows();
    if (rows == null || rows.length == 0) {
      editButton.setEnabled(false);
      deleteButton.setEnabled(false);
      return;
    }
    TradingHours hours = (TradingHours) hoursModel.getRow(hoursTable.convertRowIndexToModel(rows[0]));
    if (hours == null) {
      editButton.setEnabled(false);
      deleteButton.setEnabled(false);
    }
    // Built-in entries can be edited but not deleted.
    deleteButton.setEnabled(!hours.isBuiltIn());
    editButton.setEnabled(true);
  }
}
