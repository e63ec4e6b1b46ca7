/*
 * JavaFX editor for the groups of a watch list. A combo picks the group, and the panel edits that
 * group's instruments and label colors and adds, removes and reorders groups. Group data is held
 * in two parallel structures: an ordered name list that defines group order, and a
 * name-to-GroupInfo map with the data. Each edit changes these, then refreshes the combo, the
 * enabled state of the controls and the total label. setWatchList loads clones of a list's groups,
 * saveTo writes them back in name-list order, and change listeners are notified through
 * updateTotal.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.GroupInfo;
import com.melsanex.platform.databean.WatchList;

import app.api.ImageCache;
import base.ChangeListener2;
import events.ChangeNotifier;
import app.layout.UiUtil;
import app.ui.FXColorMenuButton;
import app.ui.InstrumentsPanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * JavaFX panel for editing the groups of a watch list: group order, instruments and label colors.
 */
public final class QuickStartPanel extends VBox {

  /**
   * Holds a placeholder prompt as its first item, followed by one item per group name.
   */
  private ComboBox groupCombo;
  private InstrumentsPanel instruments;
  /**
   * The order of this list is the group order that getGroups and saveTo produce. Every name here
   * is expected to be a key in groupInfos.
   */
  private List groupNames = new ArrayList<>();
  /**
   * Keyed by group name. Order comes from groupNames, not from this map's insertion order.
   */
  private Map groupInfos = new LinkedHashMap<>();
  private Button newGroupButton, removeButton, moveUpButton, moveDownButton;
  private CheckBox useDefaultCheck;
  private FXColorMenuButton foregroundPicker, backgroundPicker;
  private Label totalLabel;
  private String totalLabelText = Messages.getString("LBL_TOTAL");
  private ChangeNotifier changeNotifier = new ChangeNotifier(this);
  /**
   * Stays true while refreshGroupCombo rebuilds the items, so the combo's action handler ignores
   * the selections made during the rebuild.
   */
  private boolean updatingCombo = false;

  public QuickStartPanel() {
    setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);

    groupCombo = new ComboBox();
    newGroupButton = new Button(Messages.getString("BTN_NEW_GROUP"));
    removeButton = new Button(Messages.getString("BTN_REMOVE"));

    // Up/Down arrow buttons
    Image upImage = ImageCache.loadFxImage("images/icons/action/arrow_up.png");
    Image downImage = ImageCache.loadFxImage("images/icons/action/arrow_down.png");
    moveUpButton = new Button("", new ImageView(upImage));
    moveDownButton = new Button("", new ImageView(downImage));

    // Instruments editor
    instruments = new InstrumentsPanel();

    // Starts at zero. updateTotal rewrites it as the prefix plus the sum of ticker counts over all
    // groups.
    totalLabel = new Label(totalLabelText + ": 0");

    // Color controls
    useDefaultCheck = new CheckBox(Messages.getString("LBL_USE_DEFAULT"));
    // Starts checked, so the color pickers begin in the default-colors state until a group's own
    // colors are loaded.
    useDefaultCheck.setSelected(true);

    foregroundPicker = new FXColorMenuButton(UiUtil.toFxColor(WindowTheme.getTheme().GROUP_FOREGROUND));
    backgroundPicker = new FXColorMenuButton(UiUtil.toFxColor(WindowTheme.getTheme().GROUP_BACKGROUND));

    // Layout: top row with group selection
    HBox topRow = new HBox(5,
        new Label(Messages.getString("LBL_GROUP")),
        groupCombo,
        newGroupButton,
        removeButton,
        moveUpButton,
        moveDownButton);
    topRow.setAlignment(Pos.CENTER_LEFT);

    // Color panel
    GridPane colorPanel = new GridPane();
    colorPanel.addRow(0, new Label(Messages.getString("LBL_FOREGROUND")), foregroundPicker);
    colorPanel.addRow(1, new Label(Messages.getString("LBL_BACKGROUND")), backgroundPicker);
    colorPanel.setHgap(8);

    VBox rightPanel = new VBox(
        UiUtil.createTitleLabel(Messages.getString("LBL_LABEL_COLORS")),
        useDefaultCheck,
        colorPanel);
    rightPanel.setAlignment(Pos.TOP_LEFT);

    HBox.setHgrow(instruments, javafx.scene.layout.Priority.ALWAYS);
    HBox middle = new HBox(8, instruments, rightPanel);

    getChildren().addAll(topRow, middle, totalLabel);

    // Wire up actions
    groupCombo.setOnAction(ev -> {
      // Skips the selection changes made while the item list is being rebuilt. Handlers that call
      // refreshGroupCombo then load the group themselves.
      if (updatingCombo) return;
      loadSelectedGroup();
      updateButtons();
    });

    newGroupButton.setOnAction(ev -> {
      // The dialog receives the current names. A blank or missing result cancels the creation, so
      // no empty group is added.
      var dialog = new QsGroupDialog(groupNames);
      dialog.showAndWait();
      String name = dialog.groupName;
      if (CommonUtils.isBlank(name)) return;
      groupNames.add(name);
      groupInfos.put(name, new GroupInfo(name, new ArrayList<>()));
      refreshGroupCombo();
      // refreshGroupCombo would leave the last group selected, which is this new one. Selecting it
      // explicitly keeps it shown either way.
      groupCombo.getSelectionModel().select(name);
      loadSelectedGroup();
      updateButtons();
      updateTotal();
    });

    // After removal, refreshGroupCombo selects the last remaining group, or the placeholder if
    // none remain, and loadSelectedGroup shows it.
    removeButton.setOnAction(ev -> {
      String name = selectedGroupName();
      groupNames.remove(name);
      groupInfos.remove(name);
      refreshGroupCombo();
      loadSelectedGroup();
      updateTotal();
    });

    moveUpButton.setOnAction(ev -> {
      String name = selectedGroupName();
      int idx = groupNames.indexOf(name);
      // idx is -1 when the placeholder is selected and 0 for the first group. Both cases stop
      // here. For example, with [A, B, C] and B selected, idx 1 gives [B, A, C].
      if (idx <= 0) return;
      groupNames.remove(name);
      groupNames.add(idx - 1, name);
      refreshGroupCombo();
      // The moved name is selected again because the refresh would otherwise leave the last group
      // selected.
      groupCombo.getSelectionModel().select(name);
      updateTotal();
    });

    moveDownButton.setOnAction(ev -> {
      String name = selectedGroupName();
      int idx = groupNames.indexOf(name);
      // The bound stops the last group and the placeholder. For example, with [A, B, C] and B at
      // idx 1, removing B gives [A, C], and inserting at 2 gives [A, C, B].
      if (idx < 0 || idx >= groupNames.size() - 1) return;
      groupNames.remove(name);
      groupNames.add(idx + 1, name);
      refreshGroupCombo();
      groupCombo.getSelectionModel().select(name);
      updateTotal();
    });

    // Copies the editor's tickers into the selected group on every instrument change. With no
    // group selected, the edit is not stored.
    instruments.setChangeCallback(() -> {
      GroupInfo gi = selectedGroup();
      if (gi == null) return;
      gi.setTickers(instruments.getTickers());
      updateTotal();
    });

    useDefaultCheck.setOnAction(ev -> {
      foregroundPicker.setDisable(useDefaultCheck.isSelected());
      backgroundPicker.setDisable(useDefaultCheck.isSelected());
      // Checking the box clears both colors of the selected group to null. Unchecking it only
      // enables the pickers, and the group keeps null colors until a picker fires.
      if (useDefaultCheck.isSelected()) {
        GroupInfo gi = selectedGroup();
        if (gi == null) return;
        gi.setForeground(null);
        gi.setBackground(null);
      }
      updateTotal();
    });

    foregroundPicker.setOnAction(ev -> {
      GroupInfo gi = selectedGroup();
      if (gi == null) return;
      gi.setForeground(foregroundPicker.getAwtColor());
      updateTotal();
    });

    backgroundPicker.setOnAction(ev -> {
      GroupInfo gi = selectedGroup();
      if (gi == null) return;
      gi.setBackground(backgroundPicker.getAwtColor());
      updateTotal();
    });

    refreshGroupCombo();
  }

  private String selectedGroupName() {
    return (String) groupCombo.getSelectionModel().getSelectedItem();
  }

  private GroupInfo selectedGroup() {
    // Returns null when the placeholder or no item is selected, because the placeholder is not a
    // key in groupInfos.
    return (GroupInfo) groupInfos.get(selectedGroupName());
  }

  /**
   * A null list is ignored and the current groups stay. Otherwise both structures are replaced by
   * the list's groups, in order, stored as gi.clone() results.
   */
  public final void setWatchList(WatchList wl) {
    if (wl == null) return;
    groupNames = new ArrayList<>();
    groupInfos = new LinkedHashMap<>();
    for (Object o : wl.getGroups()) {
      GroupInfo gi = (GroupInfo) o;
      groupNames.add(gi.getName());
      groupInfos.put(gi.getName(), gi.clone());
    }
    refreshGroupCombo();
    // refreshGroupCombo has just selected the last group, so that group is the one loaded.
    loadSelectedGroup();
  }

  public final void saveTo(WatchList wl) {
    if (wl == null) return;
    wl.setGroups(getGroups());
  }

  /**
   * Builds the list in groupNames order, so reordering done with the move buttons is reflected in
   * what saveTo stores.
   */
  public final List getGroups() {
    List groups = new ArrayList();
    for (String name : (List<String>) groupNames) {
      groups.add(groupInfos.get(name));
    }
    return groups;
  }

  public final void addChangeListener(ChangeListener2 l) {
    changeNotifier.addListener(l);
  }

  /**
   * Listeners are notified before the total is recounted. With groups of 3 and 5 tickers, the
   * label reads prefix plus ": 8".
   */
  private void updateTotal() {
    changeNotifier.fireChanged();
    int total = 0;
    for (GroupInfo gi : (Collection<GroupInfo>) groupInfos.values()) {
      total += gi.getTickers().size();
    }
    totalLabel.setText(totalLabelText + ": " + total);
  }

  private void updateButtons() {
    String gname = selectedGroupName();
    // A group counts as selected only if it is both present in the map and listed in groupNames.
    boolean selGrp = selectedGroup() != null && groupNames.contains(gname);

    String startGrp = null, endGrp = null;
    if (!CommonUtils.isEmpty(groupNames)) {
      startGrp = (String) groupNames.get(0);
      endGrp = (String) groupNames.get(groupNames.size() - 1);
    }

    instruments.setDisable(!selGrp);
    useDefaultCheck.setDisable(!selGrp);
    foregroundPicker.setDisable(!selGrp || useDefaultCheck.isSelected());
    backgroundPicker.setDisable(!selGrp || useDefaultCheck.isSelected());

    newGroupButton.setDisable(false);
    removeButton.setDisable(!selGrp);
    // Move up is disabled for the first group and move down for the last, so the move handlers'
    // own bounds checks are a second guard.
    moveUpButton.setDisable(!selGrp || CommonUtils.areEqual(gname, startGrp));
    moveDownButton.setDisable(!selGrp || CommonUtils.areEqual(gname, endGrp));

    // Each button update also fires the change notifier, so loading or selecting a group notifies
    // listeners too.
    updateTotal();
  }

  private void loadSelectedGroup() {
    GroupInfo gi = selectedGroup();
    // With no group selected, the pickers return to the theme's group colors, the instruments
    // editor is cleared and its status hidden.
    if (gi == null) {
      foregroundPicker.setAwtColor(WindowTheme.getTheme().GROUP_FOREGROUND);
      backgroundPicker.setAwtColor(WindowTheme.getTheme().GROUP_BACKGROUND);
      useDefaultCheck.setSelected(true);
      instruments.setInstruments((List) null);
      instruments.setStatusVisible(false);
    } else {
      instruments.setTotalLabelPrefix(Messages.getString("LBL_TOTAL_GROUP_INSTRUMENTS", gi.getName()));
      instruments.setStatusVisible(true);
      foregroundPicker.setAwtColor(gi.getForeground());
      backgroundPicker.setAwtColor(gi.getBackground());
      useDefaultCheck.setSelected(gi.isDefaultColors());
      instruments.setTickers(gi.getTickers());
    }
    updateButtons();
  }

  /**
   * Rebuilds the combo with the placeholder first, then every name. The selection ends on the last
   * name, or on the placeholder when there are no groups. For example, names [A, B] give items
   * [placeholder, A, B] with B selected.
   */
  private void refreshGroupCombo() {
    updatingCombo = true;
    String sel = Messages.getString("LBL_SELECT_GROUP");
    List items = new ArrayList();
    items.add(sel);
    for (String name : (List<String>) groupNames) {
      sel = name;
      items.add(name);
    }
    groupCombo.getItems().setAll(items);
    groupCombo.getSelectionModel().select(sel);
    updateButtons();
    groupCombo.requestFocus();
    // The flag is reset only after updateButtons and the focus request, so no combo action during
    // the rebuild reloads a group.
    updatingCombo = false;
  }
}
