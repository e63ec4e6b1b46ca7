/*
 * Editor for a watch list's groups: a combo to pick a group, buttons to add, remove and reorder
 * groups, a ticker editor and color pickers for the selected group, and a total ticker count.
 * Working copies live in groupNames, whose order is the group order, and groupInfos, keyed by
 * name; the action and listener classes of this package change those fields directly and then call
 * refreshGroupCombo, updateEditors, updateButtons and fireUpdate. loadGroups fills the copies from
 * a WatchList and saveGroups writes them back. The combo's first item is a placeholder with no
 * GroupInfo, which the handlers treat as no group selected.
 */
package com.melsanex.platform.ui.watchlist;

import app.api.ImageCache;
import app.instrument.TitledPanel2;
import app.layout.UiUtil;
import app.ui.ColorDropDownButton;
import app.ui.SettingsPanel;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.GroupInfo;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.databean.WatchList;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A panel for editing watch list Groups.
 */
public final class GroupsPanel extends JPanel {
  JComboBox groupCombo;
  SettingsPanel tickerList;

  /** Create a new panel. */
  public GroupsPanel() {
    setLayout(new GridBagLayout());
    GridBagConstraints grid = new GridBagConstraints();
    grid.gridy = 0; grid.gridx = 0; grid.gridwidth = 1; grid.fill = GridBagConstraints.BOTH;
    grid.anchor = GridBagConstraints.WEST;

    JPanel panel;
    panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    add(panel, grid);

    JPanel right;
    right = new JPanel(new GridBagLayout());
    right.setOpaque(false);
    grid.gridy++;
    grid.gridx = 0;
    grid.insets.left = 0;
    grid.gridwidth = 2;
    grid.insets.top = 5;
    grid.weighty = 1;
    grid.weightx = 1;
    add(right, grid);

    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0; c.gridx = 0; c.fill = GridBagConstraints.BOTH; c.anchor = GridBagConstraints.WEST;
    
    c.weightx = 0;
    c.insets.left = 5;
    panel.add(ComponentFactory.createLabel(Messages.getString("LBL_GROUP"), true), c);
    groupCombo = ComponentFactory.createComboBox();
    c.gridx++;
    panel.add(groupCombo, c);

    addButton = ComponentFactory.createButton(Messages.getString("BTN_NEW_GROUP"));
    removeButton = ComponentFactory.createButton(Messages.getString("BTN_REMOVE"));
    moveUpButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/arrow_up.png"));
    moveDownButton = ComponentFactory.createIconButton(ImageCache.loadIcon("images/icons/action/arrow_down.png"));

    c.gridx++;
    c.insets.left = 10;
    panel.add(addButton, c);
    c.gridx++;
    c.insets.left = 4;
    panel.add(removeButton, c);
    c.gridx++;
    panel.add(moveUpButton, c);
    c.gridx++;
    panel.add(moveDownButton, c);
    c.gridx++;
    c.weightx = 1;
    panel.add(UiUtil.createTransparentPanel(), c);

    // Attached before any items exist; the updatingCombo flag keeps it quiet while
    // refreshGroupCombo fills the combo.
    groupCombo.addItemListener(new GroupSelectionListener(this));
    
    c = new GridBagConstraints();
    c.gridy = 0; c.gridx = 0; c.fill = GridBagConstraints.BOTH; c.anchor = GridBagConstraints.NORTHWEST;
    c.weighty = 1; c.weightx = 1;
    tickerList = new SettingsPanel();
    right.add(tickerList, c);

    totalLabel = new JLabel(totalText+": 0", SwingConstants.LEADING);
    totalLabel.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    totalLabel.setFont(FontDefaults.getDialogFont());
    c.gridy++; c.gridx = 0; c.insets.top = 5; c.insets.left = 5;
    c.gridwidth = 1;
    c.weighty = 0;
    right.add(totalLabel, c);
    
    TitledPanel2 mainPanel = new TitledPanel2(Messages.getString("LBL_LABEL_COLORS"));
    mainPanel.setLayout(new GridBagLayout());
    mainPanel.setOpaque(false);
    c.weighty = 0;
    c.weightx = 0;
    c.gridy = 0; c.gridx++;
    c.insets.left = 10;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.NONE;
    right.add(mainPanel, c);
    
    c = new GridBagConstraints();
    c.gridy = 0; c.gridx = 0; c.insets.bottom = 5; c.weightx = 0; c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    
    defaultColorsBox = ComponentFactory.createCheckBox(Messages.getString("LBL_USE_DEFAULT"));
    defaultColorsBox.setSelected(true);
    c.gridwidth = 2;
    mainPanel.add(defaultColorsBox, c);
    c.gridwidth = 1;
    c.gridy++;
    
    mainPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_FOREGROUND"), true), c);
    foregroundPicker = new ColorDropDownButton(WindowTheme.getTheme().GROUP_FOREGROUND);
    c.gridx++;
    mainPanel.add(foregroundPicker, c);
    c.gridy++; c.gridx = 0;
    mainPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_BACKGROUND"), true), c);
    backgroundPicker = new ColorDropDownButton(WindowTheme.getTheme().GROUP_BACKGROUND);
    c.gridx++;
    mainPanel.add(backgroundPicker, c);
    
    addButton.addActionListener(new AddGroupAction(this));
    removeButton.addActionListener(new RemoveGroupAction(this));
    moveUpButton.addActionListener(new MoveGroupUpAction(this));
    moveDownButton.addActionListener(new MoveGroupDownAction(this));
    
    tickerList.addUpdateListener(new TickerUpdateListener(this));
    defaultColorsBox.addActionListener(new DefaultColorsListener(this));
    foregroundPicker.addChangeListener(new ForegroundChangeListener(this));
    backgroundPicker.addChangeListener(new BackgroundChangeListener(this));
    
    // With groupNames still empty this selects the placeholder and disables everything but the add
    // button; totalLabel must already exist, since updateButtons ends in fireUpdate, which sets
    // its text.
    refreshGroupCombo();
    setOpaque(false);
  }

  /**
   * Removes all child components, clears the ticker editor and drops the group data and listener
   * list; after this the fields are null, so the other methods would reach null fields.
   */
  public final void clear() {
    this.removeAll();
    if (tickerList != null) tickerList.clear();
    tickerList = null;
    groupNames = null;
    groupInfos = null;
    updateListeners = null;
  }
  
  /**
   * Replaces the working copies with a clone of each of the watch list's groups, keeping their
   * order; a name that occurs twice is listed twice in groupNames but maps to the later GroupInfo.
   * A null watch list keeps the current state. The combo is rebuilt with the last group selected
   * and the editors then load it.
   */
  public final void loadGroups(WatchList wl) {
    if (wl == null) return;
    groupNames = new ArrayList();
    groupInfos = new LinkedHashMap();
    List l = wl.getGroups();
    for (Iterator iter = l.iterator(); iter.hasNext();) {
      GroupInfo gi = (GroupInfo)iter.next();
      groupNames.add(gi.getName());
      groupInfos.put(gi.getName(), gi.clone());
    }
    refreshGroupCombo();
    updateEditors();
  }

  /**
   * Hands the watch list a new list built by getGroupList; a null watch list is ignored.
   */
  public final void saveGroups(WatchList wl) {
    if (wl == null) return;
    wl.setGroups(getGroupList());
  }
  
  /**
   * Builds the list in groupNames order, which the move actions change, not in the map's insertion
   * order; a name with no entry in groupInfos adds null.
   */
  public final List getGroupList() {
    List groups = new ArrayList();
    for (Iterator iter = groupNames.iterator(); iter.hasNext();) {
      groups.add(groupInfos.get(iter.next()));
    }
    return groups;
  }
  
  /**
   * Notifies the listeners first, then recounts tickers over all groups, not only the selected
   * one: groups with 3 and 5 tickers show totalText followed by ": 8".
   */
  final void fireUpdate() {
    for (Iterator iter = updateListeners.iterator(); iter.hasNext();) {
      UpdateListener l = (UpdateListener)iter.next();
      l.updated();
    }
    int tot = 0;
    for (Iterator iter = groupInfos.values().iterator(); iter.hasNext();) {
      GroupInfo gi = (GroupInfo)iter.next();
      tot += gi.getTickers().size();
    }
    totalLabel.setText(totalText+": "+tot);
  }
  
  /**
   * Registering the same listener twice is ignored, so it is called once per update.
   */
  public final void addUpdateListener(UpdateListener listener) {
    if (updateListeners.contains(listener)) return;
    updateListeners.add(listener);
  }
  
  /**
   * A group counts as selected only when the combo item is both a key of groupInfos and in
   * groupNames, which excludes the placeholder. With [A, B, C] and A selected, move up is disabled
   * and move down enabled; with a single group both are disabled. Ends in fireUpdate, so every
   * editor or combo refresh also notifies listeners.
   */
  final void updateButtons() {
    boolean selected = groupInfos.get(groupCombo.getSelectedItem()) != null && groupNames.contains(groupCombo.getSelectedItem());
    String first = null, last = null;
    if (!com.melsanex.common.CommonUtils.isEmpty(groupNames)) {
      first = (String)groupNames.get(0);
      last = (String)groupNames.get(groupNames.size()-1);
    }
    tickerList.setEnabled(selected);
    defaultColorsBox.setEnabled(selected);
    foregroundPicker.setEnabled(selected && !defaultColorsBox.isSelected());
    backgroundPicker.setEnabled(selected && !defaultColorsBox.isSelected());
    addButton.setEnabled(true);
    removeButton.setEnabled(selected);
    moveUpButton.setEnabled(selected && !com.melsanex.common.CommonUtils.isEqual(groupCombo.getSelectedItem(), first));
    moveDownButton.setEnabled(selected && !com.melsanex.common.CommonUtils.isEqual(groupCombo.getSelectedItem(), last));
    fireUpdate();
  }

  /**
   * Loads the selected group's colors, default-color flag and tickers into the editors, or resets
   * them to the theme colors and an empty ticker list without a total for the placeholder; in both
   * cases the buttons follow through updateButtons.
   */
  final void updateEditors() {
    GroupInfo gi = (GroupInfo)groupInfos.get(groupCombo.getSelectedItem());
    if (gi == null) {
      foregroundPicker.setColor(WindowTheme.getTheme().GROUP_FOREGROUND);
      backgroundPicker.setColor(WindowTheme.getTheme().GROUP_BACKGROUND);
      defaultColorsBox.setSelected(true);
      tickerList.setInstruments(null);
      tickerList.setShowTotal(false);
    } else {
      tickerList.setTotalLabelText(Messages.getString("LBL_TOTAL_GROUP_INSTRUMENTS", gi.getName()));      
      tickerList.setShowTotal(true);
      foregroundPicker.setColor(gi.getForeground());
      backgroundPicker.setColor(gi.getBackground());
      defaultColorsBox.setSelected(gi.isDefaultColors());
      tickerList.setTickers(gi.getTickers());
    }
    updateButtons();
  }

  /**
   * Rebuilds the combo behind a placeholder item: [A, B] gives [placeholder, A, B] with B
   * selected, and no groups gives just the placeholder. updatingCombo stays raised for the whole
   * rebuild so GroupSelectionListener ignores the item events; the editors are therefore not
   * reloaded here, and callers that need them call updateEditors afterwards.
   */
  final void refreshGroupCombo() {
    updatingCombo = true;
    List names = new ArrayList();
    String selected = Messages.getString("LBL_SELECT_GROUP");
    names.add(selected);
    // the last group name ends up as the selection
    for (Iterator iter = groupNames.iterator(); iter.hasNext();) {
      String name = (String)iter.next();
      selected = name;
      names.add(name);
    }
    groupCombo.removeAllItems();
    for (Iterator iter = names.iterator(); iter.hasNext();) {
      String name = (String)iter.next();
      groupCombo.addItem(name);
    }
    groupCombo.setSelectedItem(selected);
    updateButtons();
    groupCombo.requestFocus();
    updatingCombo = false;
  }

  /**
   * Group order as shown and saved; each name is a key into groupInfos.
   */
  List groupNames = new ArrayList();
  /**
   * Working GroupInfo per group name; the placeholder has no entry.
   */
  Map groupInfos = new LinkedHashMap();
  private JButton addButton;
  private JButton removeButton;
  private JButton moveUpButton;
  private JButton moveDownButton;
  JCheckBox defaultColorsBox;
  ColorDropDownButton foregroundPicker;
  ColorDropDownButton backgroundPicker;
  private JLabel totalLabel;
  private String totalText = Messages.getString("LBL_TOTAL");
  private List updateListeners = new ArrayList();
  /**
   * True only while refreshGroupCombo repopulates the combo.
   */
  boolean updatingCombo = false;
}
