/*
 * Builds a preferences page that edits which actions each chart toolbar holds, whether five of the
 * toolbars are enabled, and where four of them are placed. buildLayout copies the stored lists,
 * flags and alignments from ChartDefaults into working fields, lays out the controls and registers
 * listener objects that each receive this panel. updateLocationControls, updateLists and
 * updateButtonStates each read the toolbar chosen in toolbarCombo. They rebuild the settings row,
 * refill the two lists from that toolbar's working list and enable the editing controls to match.
 * Edits stay in the working fields until save writes copies back to ChartDefaults, and isDirty
 * compares the working fields with the stored ones.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;

import app.action.ChartActions;
import app.api.ImageCache;
import app.layout.UiUtil;
import chart.tools.ChartToolConstants;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXList;

/**
 * Preferences page whose controls are built in buildLayout; save and isDirty both work against the
 * values held by ChartDefaults.
 */
public final class ToolbarSettingsPanel extends SettingsPage {

  /**
   * Working copies of each toolbar's action list, taken from ChartDefaults in buildLayout and
   * written back by save. allActions is the pool that every toolbar draws from. availableActions
   * and toolbarActions are set by updateLists for the chosen toolbar, and toolbarActions is the
   * same list object as that toolbar's working list.
   */
  List availableActions, toolbarActions, allActions, topActions, top2Actions, leftActions, rightActions, bottomActions, consoleActions,
      chartActions, chartGroupActions, defaultActions;

  /**
   * Working locations of the console, chart group, chart and default toolbars; read in
   * buildLayout, shown in locationCombo by updateLists and written by save.
   */
  Enums.Align consoleAlign, chartGroupAlign, chartAlign, defaultAlign;

  private JPanel settingsPanel;
  JXList availableList;
  JXList toolbarList;
  JComboBox toolbarCombo, locationCombo;
  private JCheckBox topCheck, top2Check, bottomCheck, leftCheck, rightCheck;
  private JButton addButton, removeButton, moveUpButton, moveDownButton, separatorButton, spacerButton, resetButton, resetAllButton;
  // Set while the lists and the location combo are being refilled
  boolean updatingLists = false;
  /**
   * Read by save; when set, ShowRaw is turned off, and that flag decides which toolbar names
   * buildLayout puts into the combo the next time it runs.
   */
  boolean modified = false;

  /**
   * Only hands the owning dialog to SettingsPage; the controls themselves are created in
   * buildLayout.
   */
  public ToolbarSettingsPanel(PreferencesDialog owner) {
    super(owner);
  }

  @Override
  public String getTitle() {
    return Messages.getString("TITLE_TOOLBAR");
  }

  @Override
  protected void buildLayout() {
    // The pool leaves out the separator and spacer markers and any action whose isAvailable is
    // false; the tools from ChartToolConstants join it under the same availability test.
    allActions = new ArrayList<>();
    for (CommonAction action : ChartActions.allActions) {
      if (action != ChartActions.TB_SEPARATOR && action != ChartActions.TB_SPACER && action.isAvailable())
        allActions.add(action);
    }
    for (CommonAction action : ChartToolConstants.TOOLS) {
      if (action.isAvailable())
        allActions.add(action);
    }
    // Sorting relies on the natural order of CommonAction; updateLists sorts again after removing
    // a toolbar's entries.
    Collections.sort(allActions);

    // Each toolbar gets a fresh ArrayList copy of its stored list, so adding, removing or moving
    // actions here leaves ChartDefaults untouched until save.
    topActions = new ArrayList<CommonAction>(ChartDefaults.getWaveList());
    top2Actions = new ArrayList<CommonAction>(ChartDefaults.getPointList());

    leftActions = new ArrayList<CommonAction>(ChartDefaults.getOverlayStudies());
    rightActions = new ArrayList<CommonAction>(ChartDefaults.getOscillatorStudies());
    bottomActions = new ArrayList<CommonAction>(ChartDefaults.getDrawingTools());
    consoleActions = new ArrayList<CommonAction>(ChartDefaults.getPanelStudies());
    chartActions = new ArrayList<CommonAction>(ChartDefaults.getEventStudies());
    chartGroupActions = new ArrayList<CommonAction>(ChartDefaults.getScaleStudies());
    defaultActions = new ArrayList<CommonAction>(ChartDefaults.getSignalStudies());

    consoleAlign = ChartDefaults.getTitleAlign();
    chartGroupAlign = ChartDefaults.getLegendAlign();
    chartAlign = ChartDefaults.getValueAlign();
    defaultAlign = ChartDefaults.getTextAlign();

    // One Enabled check box for each of the top, top2, bottom, left and right toolbars, each
    // starting from its stored flag. updateLocationControls shows only the box for the chosen
    // toolbar, and updateButtonStates uses it to gate editing.
    topCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
    topCheck.setSelected(ChartDefaults.isShowInlineText());
    top2Check = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
    top2Check.setSelected(ChartDefaults.isShowSummary());
    bottomCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
    bottomCheck.setSelected(ChartDefaults.isShowExtras());
    leftCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
    leftCheck.setSelected(ChartDefaults.isShowAlerts2());
    rightCheck = ComponentFactory.createCheckBox(Messages.getString("LBL_ENABLED"));
    rightCheck.setSelected(ChartDefaults.isShowTrades());
    topCheck.addChangeListener(new TickerTapeChangeListener(this));
    top2Check.addChangeListener(new RefreshOnChangeListener2(this));
    bottomCheck.addChangeListener(new RefreshOnChangeListener22(this));
    leftCheck.addChangeListener(new RefreshOnChangeListener3(this));
    rightCheck.addChangeListener(new RefreshOnChangeListener4(this));

    // The page is a single column: the description on row 0, the settings row on 1, the two lists
    // on 2 and the reset buttons on 3. Row 2 is the only one with weighty, so it takes any spare
    // height.
    setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.fill = GridBagConstraints.BOTH;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.weightx = 0;
    gc.weighty = 0;

    JEditorPane desc = ComponentFactory.createEditorPane();
    desc.setText(Messages.getString("MSG_TOOLBAR"));
    desc.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    desc.setPreferredSize(UiUtil.computePreferredSize(desc, PreferencesDialog.defaultWidth));
    gc.gridwidth = 1;
    gc.weightx = 1.0;
    gc.insets.top = 0;
    gc.insets.bottom = 0;
    add(desc, gc);
    // The left and right insets of 20 stay on gc for every later row, so only the description
    // spans the full width.
    gc.insets.left = 20;
    gc.insets.right = 20;

    settingsPanel = new JPanel(new GridBagLayout());
    settingsPanel.setOpaque(false);
    gc.gridy++;
    add(settingsPanel, gc);

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(false);
    gc.gridy++;
    gc.insets.top = 5;
    gc.weighty = 1;
    gc.anchor = GridBagConstraints.CENTER;
    add(panel, gc);

    JPanel actionPanel = new JPanel(new FlowLayout());
    actionPanel.setOpaque(false);
    gc.gridy++;
    gc.insets.top = 5;
    gc.weighty = 0;
    gc.insets.bottom = 0;
    gc.anchor = GridBagConstraints.CENTER;
    add(actionPanel, gc);

    // Both sets have seven entries with the placeholder TB_CHOOSE first; when isShowRaw is set,
    // console, chart group and chart replace top, top2 and bottom. The set shown decides which
    // branches of updateLists and updateLocationControls can be reached.
    String[] toolbarSelections = new String[] {Messages.getString("TB_CHOOSE"), Messages.getString("TB_TOP"), Messages.getString("TB_TOP2"),
        Messages.getString("TB_BOTTOM"), Messages.getString("TB_LEFT"), Messages.getString("TB_RIGHT"), Messages.getString("TB_COMPACT")};
    if (ChartDefaults.isShowRaw())
      toolbarSelections = new String[] {Messages.getString("TB_CHOOSE"), Messages.getString("TB_CONSOLE"), Messages.getString("TB_CHART_GROUP"),
          Messages.getString("TB_CHART"), Messages.getString("TB_LEFT"), Messages.getString("TB_RIGHT"), Messages.getString("TB_COMPACT")};
    toolbarCombo = ComponentFactory.createComboBox(toolbarSelections);
    // Starting on the placeholder means the first updateLists leaves the toolbar list empty and
    // updateButtonStates disables the editing controls.
    toolbarCombo.setSelectedItem(Messages.getString("TB_CHOOSE"));
    // These four items last only until updateLists runs at the end of buildLayout, because it
    // always clears and refills this combo.
    locationCombo = ComponentFactory.createComboBox(new Enums.Align[] {Enums.Align.TOP, Enums.Align.BOTTOM, Enums.Align.LEFT, Enums.Align.RIGHT});
    // settingsPanel, toolbarCombo and the check boxes must already exist, since this call fills
    // settingsPanel from them.
    updateLocationControls();

    // Inner grid: labels on row 0 over columns 0 and 2, then on row 1 the available list, the
    // arrow buttons, the toolbar list and the column of move, separator and spacer buttons.
    GridBagConstraints c = gc = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 0.0;
    c.weighty = 0.0;

    JLabel txt = new JLabel(Messages.getString("LBL_AVAILABLE_ACTIONS"), SwingConstants.LEADING);
    txt.setFont(FontDefaults.getLabelFont());
    txt.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    c.insets.left = 5;
    panel.add(txt, c);
    txt = new JLabel(Messages.getString("LBL_TOOLBAR_ACTIONS"), SwingConstants.LEADING);
    txt.setFont(FontDefaults.getLabelFont());
    txt.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
    // gridx is bumped twice so the second label sits over the toolbar list in column 2, skipping
    // the arrow column.
    c.gridx++;
    c.gridx++;
    panel.add(txt, c);

    c.gridy++;
    c.gridx = 0;
    c.weighty = 1;
    c.insets.left = 0;
    availableList = new JXList();
    availableList.setCellRenderer(new IconListCellRenderer(this));
    // This fill and the one given to toolbarList below are both replaced when updateLists runs at
    // the end of buildLayout.
    List<CommonAction> actions = new ArrayList<CommonAction>();
    for (CommonAction action : ChartActions.allActions)
      actions.add(action);
    Collections.sort(actions);
    availableList.setListData(actions.toArray());
    // Both scroll panes share this single Dimension as their preferred size.
    Dimension size = new Dimension(225, 125);
    JScrollPane scrollPane = new JScrollPane(availableList);
    scrollPane.setPreferredSize(size);
    c.fill = GridBagConstraints.BOTH;
    panel.add(scrollPane, c);

    JPanel arrowPanel = new JPanel(new GridBagLayout());
    arrowPanel.setOpaque(false);
    c.gridx++;
    c.fill = GridBagConstraints.NONE;
    c.insets.left = c.insets.right = 10;
    panel.add(arrowPanel, c);

    toolbarList = new JXList();
    toolbarList.setCellRenderer(new IconListCellRenderer2(this));
    toolbarList.setListData(ChartActions.allActions);
    scrollPane = new JScrollPane(toolbarList);
    scrollPane.setPreferredSize(size);
    c.gridx++;
    c.fill = GridBagConstraints.BOTH;
    c.insets.left = c.insets.right = 0;
    panel.add(scrollPane, c);

    JPanel btnPanel = new JPanel(new GridBagLayout());
    btnPanel.setOpaque(false);
    c.gridx++;
    c.fill = GridBagConstraints.NONE;
    c.insets.left = 10;
    panel.add(btnPanel, c);

    c = gc = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    c.weightx = 0.0;
    c.weighty = 0.0;
    addButton = ComponentFactory.createIconButton(ImageCache.getIcon(UiUtil.loadImage("images/icons/action/arrow_right.png")));
    removeButton = ComponentFactory.createIconButton(ImageCache.getIcon(UiUtil.loadImage("images/icons/action/arrow_left.png")));
    arrowPanel.add(addButton, c);
    c.gridy++;
    arrowPanel.add(removeButton, c);

    moveUpButton = ComponentFactory.createIconButton(ImageCache.getIcon(UiUtil.loadImage("images/icons/action/arrow_up.png")));
    moveDownButton = ComponentFactory.createIconButton(ImageCache.getIcon(UiUtil.loadImage("images/icons/action/arrow_down.png")));
    separatorButton = ComponentFactory.createIconButton(ImageCache.getIcon(UiUtil.loadImage("images/icons/action/separator.png")));
    spacerButton = ComponentFactory.createIconButton(ImageCache.getIcon(UiUtil.loadImage("images/icons/action/spacer.png")));
    c.gridy = 0;
    btnPanel.add(moveUpButton, c);
    c.gridy++;
    btnPanel.add(moveDownButton, c);
    c.gridy++;
    btnPanel.add(separatorButton, c);
    c.gridy++;
    btnPanel.add(spacerButton, c);

    resetButton = ComponentFactory.createButton(Messages.getString("BTN_RESET"));
    resetAllButton = ComponentFactory.createButton(Messages.getString("BTN_RESET_ALL"));
    actionPanel.add(resetButton);
    actionPanel.add(resetAllButton);

    // Listeners are registered before the closing updateLists call, so its refill of locationCombo
    // can already reach AlignSelectionListener; updatingLists is raised during that refill.
    resetButton.addActionListener(new PresetSelectionListener(this));
    resetAllButton.addActionListener(new ResetDefaultsAction(this));
    availableList.addListSelectionListener(new InstrumentSelectionListener(this));
    toolbarList.addListSelectionListener(new ScrollSelectionListener(this));
    toolbarCombo.addItemListener(new ToolbarItemListener(this));
    locationCombo.addItemListener(new AlignSelectionListener(this));
    addButton.addActionListener(new AddItemsAction(this));
    removeButton.addActionListener(new RemoveItemsAction(this));
    moveUpButton.addActionListener(new MoveUpAction(this));
    moveDownButton.addActionListener(new MoveDownAction(this));
    separatorButton.addActionListener(new AddFirstSpacerAction(this));
    spacerButton.addActionListener(new AddSecondSpacerAction(this));
    // Syncs the lists and enabled states with the placeholder selection. With TB_CHOOSE,
    // updateLists returns before setting toolbarActions, and updateButtonStates returns before
    // reading it.
    updateLists();
    updateButtonStates();
  }

  /**
   * Rebuilds the settings row from scratch, clearing it first so repeated calls do not pile up
   * components. Example: with TB_TOP, row 0 holds the label, the combo, topCheck and a filler in
   * columns 0 to 3. With TB_COMPACT, row 0 holds the label, the combo and the filler, and row 1
   * adds the location label and locationCombo.
   */
  final void updateLocationControls() {
    settingsPanel.removeAll();
    GridBagConstraints gc = new GridBagConstraints();
    GridBagConstraints c = gc = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 0.0;
    c.weighty = 0.0;
    settingsPanel.add(createLabel(Messages.getString("LBL_TOOLBAR"), true), c);
    c.gridx++;
    c.insets.left = 10;
    settingsPanel.add(toolbarCombo, c);

    String val = (String) toolbarCombo.getSelectedItem();
    if (CommonUtils.isEqual(val, Messages.getString("TB_TOP"))) {
      c.gridx++;
      c.insets.left = 10;
      settingsPanel.add(topCheck, c);
    } else if (CommonUtils.isEqual(val, Messages.getString("TB_TOP2"))) {
      c.gridx++;
      c.insets.left = 10;
      settingsPanel.add(top2Check, c);
    } else if (CommonUtils.isEqual(val, Messages.getString("TB_BOTTOM"))) {
      c.gridx++;
      c.insets.left = 10;
      settingsPanel.add(bottomCheck, c);
    } else if (CommonUtils.isEqual(val, Messages.getString("TB_LEFT"))) {
      c.gridx++;
      c.insets.left = 10;
      settingsPanel.add(leftCheck, c);
    } else if (CommonUtils.isEqual(val, Messages.getString("TB_RIGHT"))) {
      c.gridx++;
      c.insets.left = 10;
      settingsPanel.add(rightCheck, c);
    }

    // The filler takes all extra width through weightx 1, keeping the controls packed at the left.
    c.gridx++;
    c.weightx = 1.0;
    settingsPanel.add(UiUtil.createTransparentPanel(), c);

    // Only these toolbars have a configurable location
    if (CommonUtils.isOneOf(val, new String[] {Messages.getString("TB_CONSOLE"), Messages.getString("TB_CHART_GROUP"), Messages.getString("TB_CHART"),
        Messages.getString("TB_COMPACT")})) {
      c.gridy++;
      c.gridx = 0;
      c.weightx = 0;
      c.insets.top = 5;
      settingsPanel.add(createLabel(Messages.getString("LBL_TB_LOCATION"), true), c);
      c.gridx++;
      c.insets.left = 10;
      settingsPanel.add(locationCombo, c);
    }
  }

  /**
   * Editing is on only when a real toolbar is chosen and, for the five toolbars with an Enabled
   * box, that box is ticked; other toolbars are always editable. Example: TB_LEFT with leftCheck
   * unticked gives ena false, which disables both lists, the six editing buttons, reset and
   * locationCombo. resetAllButton is never touched here.
   */
  final void updateButtonStates() {
    Object val = toolbarCombo.getSelectedItem();
    boolean ena = true;
    if (CommonUtils.isEqual(val, Messages.getString("TB_CHOOSE")))
      ena = false;
    else if (CommonUtils.isEqual(val, Messages.getString("TB_TOP")))
      ena = topCheck.isSelected();
    else if (CommonUtils.isEqual(val, Messages.getString("TB_TOP2")))
      ena = top2Check.isSelected();
    else if (CommonUtils.isEqual(val, Messages.getString("TB_BOTTOM")))
      ena = bottomCheck.isSelected();
    else if (CommonUtils.isEqual(val, Messages.getString("TB_LEFT")))
      ena = leftCheck.isSelected();
    else if (CommonUtils.isEqual(val, Messages.getString("TB_RIGHT")))
      ena = rightCheck.isSelected();

    if (!ena) {
      availableList.setEnabled(false);
      toolbarList.setEnabled(false);
      addButton.setEnabled(false);
      removeButton.setEnabled(false);
      moveUpButton.setEnabled(false);
      moveDownButton.setEnabled(false);
      separatorButton.setEnabled(false);
      spacerButton.setEnabled(false);
      resetButton.setEnabled(false);
      locationCombo.setEnabled(false);
      return;
    }
    availableList.setEnabled(true);
    toolbarList.setEnabled(true);
    // Add needs a selection in the available list, while remove, up and down need one in the
    // toolbar list; separator is allowed whenever editing is on.
    addButton.setEnabled(!CommonUtils.isEmpty(availableList.getSelectedValues()));
    removeButton.setEnabled(!CommonUtils.isEmpty(toolbarList.getSelectedValues()));
    moveUpButton.setEnabled(!CommonUtils.isEmpty(toolbarList.getSelectedValues()));
    moveDownButton.setEnabled(!CommonUtils.isEmpty(toolbarList.getSelectedValues()));
    separatorButton.setEnabled(true);
    locationCombo.setEnabled(true);

    updatingLists = true;
    // Reset is offered only when the working list differs from the default list for its group:
    // compact uses getMarketTypes, top2, left and right use getOrderTypes, and every other toolbar
    // uses getAlertTypes. Spacer is enabled only in that last group. List.equals also compares
    // order, so a reordering alone enables reset.
    if (CommonUtils.isEqual(val, Messages.getString("TB_COMPACT"))) {
      resetButton.setEnabled(!toolbarActions.equals(ChartDefaults.getMarketTypes()));
      spacerButton.setEnabled(false);
    } else if (CommonUtils.isOneOf(val, new Object[] {Messages.getString("TB_TOP2"), Messages.getString("TB_LEFT"), Messages.getString("TB_RIGHT")})) {
      resetButton.setEnabled(!toolbarActions.equals(ChartDefaults.getOrderTypes()));
      spacerButton.setEnabled(false);
    } else {
      resetButton.setEnabled(!toolbarActions.equals(ChartDefaults.getAlertTypes()));
      spacerButton.setEnabled(true);
    }
    updatingLists = false;
  }

  /**
   * The location combo always restarts with TOP and BOTTOM. Console, chart and chart group then
   * select their stored alignment, and the five fixed toolbars select nothing. The final branch,
   * taken for compact or any unmatched name, swaps in LEFT, RIGHT and BOTTOM and selects
   * defaultAlign.
   */
  final void updateLists() {
    Object val = toolbarCombo.getSelectedItem();
    updatingLists = true;
    locationCombo.removeAllItems();
    locationCombo.addItem(Enums.Align.TOP);
    locationCombo.addItem(Enums.Align.BOTTOM);

    List list;
    // The placeholder shows the whole pool and an empty toolbar, and returns before
    // availableActions and toolbarActions are updated.
    if (CommonUtils.isEqual(val, Messages.getString("TB_CHOOSE"))) {
      toolbarList.setListData(new CommonAction[0]);
      availableList.setListData(allActions.toArray());
      return;
    } else if (CommonUtils.isEqual(val, Messages.getString("TB_CONSOLE"))) {
      list = consoleActions;
      locationCombo.setSelectedItem(consoleAlign);
    } else if (CommonUtils.isEqual(val, Messages.getString("TB_CHART"))) {
      list = chartActions;
      locationCombo.setSelectedItem(chartAlign);
    } else if (CommonUtils.isEqual(val, Messages.getString("TB_CHART_GROUP"))) {
      list = chartGroupActions;
      locationCombo.setSelectedItem(chartGroupAlign);
    } else if (CommonUtils.isEqual(val, Messages.getString("TB_TOP"))) {
      list = topActions;
    } else if (CommonUtils.isEqual(val, Messages.getString("TB_TOP2"))) {
      list = top2Actions;
    } else if (CommonUtils.isEqual(val, Messages.getString("TB_BOTTOM"))) {
      list = bottomActions;
    } else if (CommonUtils.isEqual(val, Messages.getString("TB_LEFT"))) {
      list = leftActions;
    } else if (CommonUtils.isEqual(val, Messages.getString("TB_RIGHT"))) {
      list = rightActions;
    } else {
      list = defaultActions;

      locationCombo.removeAllItems();
      locationCombo.addItem(Enums.Align.LEFT);
      locationCombo.addItem(Enums.Align.RIGHT);
      locationCombo.addItem(Enums.Align.BOTTOM);

      locationCombo.setSelectedItem(defaultAlign);
    }
    updatingLists = false;
    if (list == null)
      return;

    // The available side is the pool minus every entry already on the toolbar. Example: pool [A,
    // B, C, D] and toolbar list [C, A] give available [B, D], while the toolbar side still shows
    // C, A.
    List<CommonAction> availList = new ArrayList<CommonAction>(allActions);
    availList.removeAll(list);
    // Actions that are not offered on the compact toolbar
    if (CommonUtils.isEqual(val, Messages.getString("TB_COMPACT"))) {
      availList.remove(ChartActions.COMPACT);
      availList.remove(ChartActions.TB_QUICK_SEARCH);
      availList.remove(ChartActions.CHANGE_FONT);
    }
    // Only the available side is sorted; the toolbar side keeps its stored order.
    Collections.sort(availList);
    availableList.setListData(availList.toArray());
    toolbarList.setListData(list.toArray());
    // toolbarActions aliases the working list, for example topActions, so edits made through it
    // change the list that save will write.
    availableActions = availList;
    toolbarActions = list;
  }

  @Override
  public void save() {
    if (modified)
      ChartDefaults.setShowRaw(false);
    ChartDefaults.setWaveList(new ArrayList<CommonAction>(topActions));
    ChartDefaults.setShowInlineText(topCheck.isSelected());
    ChartDefaults.setPointList(new ArrayList<CommonAction>(top2Actions));
    ChartDefaults.setShowSummary(top2Check.isSelected());
    ChartDefaults.setDrawingTools(new ArrayList<CommonAction>(bottomActions));
    ChartDefaults.setShowLabels(bottomCheck.isSelected());
    ChartDefaults.setOverlayStudies(new ArrayList<CommonAction>(leftActions));
    ChartDefaults.setShowAlerts2(leftCheck.isSelected());
    ChartDefaults.setOscillatorStudies(new ArrayList<CommonAction>(rightActions));
    ChartDefaults.setShowTrades(rightCheck.isSelected());
    ChartDefaults.setPanelStudies(new ArrayList<CommonAction>(consoleActions));
    ChartDefaults.setScaleStudies(new ArrayList<CommonAction>(chartGroupActions));
    ChartDefaults.setEventStudies(new ArrayList<CommonAction>(chartActions));
    ChartDefaults.setSignalStudies(new ArrayList<CommonAction>(defaultActions));
    ChartDefaults.setTitleAlign(consoleAlign);
    ChartDefaults.setLegendAlign(chartGroupAlign);
    ChartDefaults.setValueAlign(chartAlign);
    ChartDefaults.setTextAlign(defaultAlign);
  }

  @Override
  public boolean isDirty() {
    if (ChartDefaults.getWaveList().equals(topActions) && ChartDefaults.isShowInlineText() == topCheck.isSelected()
        && ChartDefaults.getPointList().equals(top2Actions) && ChartDefaults.isShowSummary() == top2Check.isSelected()
        && ChartDefaults.getDrawingTools().equals(bottomActions) && ChartDefaults.isShowExtras() == bottomCheck.isSelected()
        && ChartDefaults.getOverlayStudies().equals(leftActions) && ChartDefaults.isShowAlerts2() == leftCheck.isSelected()
        && ChartDefaults.getOscillatorStudies().equals(rightActions) && ChartDefaults.isShowTrades() == rightCheck.isSelected()
        && ChartDefaults.getPanelStudies().equals(consoleActions) && ChartDefaults.getScaleStudies().equals(chartGroupActions)
        && ChartDefaults.getEventStudies().equals(chartActions) && ChartDefaults.getSignalStudies().equals(defaultActions)
        && ChartDefaults.getTitleAlign() == consoleAlign && ChartDefaults.getLegendAlign() == chartGroupAlign
        && ChartDefaults.getValueAlign() == chartAlign && ChartDefaults.getTextAlign() == defaultAlign)
      return false;
    return true;
  }

}
