/*
 * Edits six toolbar action lists, one per position picked in positionCombo, each paired with an
 * enabled checkbox, working on copies loaded from ChartDefaults in initialize. Choosing a position
 * rebuilds the layout, fills toolbarList from that position's stored list and availableList with
 * the remaining allowed actions, then updates which controls are enabled. Edits in toolbarList
 * flow back into the stored list through the onItemsChanged callback. onDeactivate writes copies
 * of all lists and checkbox states back to ChartDefaults and notifies TOOLBAR listeners, and
 * checkChanges compares the same pairs to report unsaved edits.
 */
package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.fx.ReorderableCellFactory;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;

import actions.ActionDescriptor2;
import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.layout.UiUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Panel for adjusting toolbar settings
 */
public final class ToolbarEditor extends Page {

	/**
	 * Working lists per position; the toolbarList callback replaces the field for the selected
	 * position with a new list whenever its items change.
	 */
	private List topList, top2List, leftList, rightList, bottomList, selectorList;

	private ListView availableList, toolbarList;
	private ComboBox positionCombo;
	/**
	 * One enabled flag per position; layoutPanel places only the selected position's box in the
	 * grid.
	 */
	private CheckBox topEnabled, top2Enabled, bottomEnabled, leftEnabled, rightEnabled, selectorEnabled;
	private Button addButton, removeButton, moveUpButton, moveDownButton, separatorButton, spacerButton, resetButton, resetAllButton;

	public ToolbarEditor(SettingsDialog dlg) {
		super(dlg, "TITLE_TOOLBAR", "MSG_TOOLBAR");
	}

	@Override
	protected final void initialize() {
		// Copies, so edits stay inside this page until onDeactivate stores them back.
		topList = new ArrayList(ChartDefaults.getLabelList());
		top2List = new ArrayList(ChartDefaults.getPathList());
		bottomList = new ArrayList(ChartDefaults.getCandleStudies());
		rightList = new ArrayList(ChartDefaults.getStrategyStudies());
		leftList = new ArrayList(ChartDefaults.getVolumeStudies());
		selectorList = new ArrayList(ChartDefaults.getSignalList());

		topEnabled = createCheckBox("LBL_ENABLED", ChartDefaults.isShowInlineText());
		top2Enabled = createCheckBox("LBL_ENABLED", ChartDefaults.isShowSummary());
		bottomEnabled = createCheckBox("LBL_ENABLED", ChartDefaults.isShowExtras());
		leftEnabled = createCheckBox("LBL_ENABLED", ChartDefaults.isShowAlerts2());
		rightEnabled = createCheckBox("LBL_ENABLED", ChartDefaults.isShowTrades());
		selectorEnabled = createCheckBox("LBL_ENABLED", ChartDefaults.isShowSubtitles());
		// Positions are identified everywhere by comparing the combo selection with these
		// translated labels, so they must stay distinct; TB_CHOOSE is the starting choice and
		// stands for no position.
		positionCombo = createComboBox(new String[]{
			translate("TB_CHOOSE"),
			translate("TB_TOP"),
			translate("TB_TOP2"),
			translate("TB_BOTTOM"),
			translate("TB_LEFT"),
			translate("TB_RIGHT"),
			translate("TB_BS_SELECTOR")
		}, translate("TB_CHOOSE"));

		availableList = createList();
		toolbarList = createList();
		// Copies toolbarList's current items into the selected position's field; under TB_CHOOSE
		// nothing is stored, so the full allowed list shown there never lands in a position.
		onItemsChanged(toolbarList, () -> {
			Object sel = positionCombo.getSelectionModel().getSelectedItem();
			List list = new ArrayList<ActionDescriptor2>(toolbarList.getItems());
			if (CommonUtils.isEqual(sel, translate("TB_CHOOSE"))) {
				return;
			} else if (CommonUtils.isEqual(sel, translate("TB_TOP"))) {
				topList = list;
				return;
			} else if (CommonUtils.isEqual(sel, translate("TB_TOP2"))) {
				top2List = list;
				return;
			} else if (CommonUtils.isEqual(sel, translate("TB_BOTTOM"))) {
				bottomList = list;
				return;
			} else if (CommonUtils.isEqual(sel, translate("TB_LEFT"))) {
				leftList = list;
				return;
			} else if (CommonUtils.isEqual(sel, translate("TB_RIGHT"))) {
				rightList = list;
				return;
			} else if (CommonUtils.isEqual(sel, translate("TB_BS_SELECTOR"))) {
				selectorList = list;
				return;
			}
		});

		addButton = createIconButton(Enums.Icon.ARROW_RIGHT);
		removeButton = createIconButton(Enums.Icon.ARROW_LEFT);
		moveUpButton = createIconButton(Enums.Icon.ARROW_UP);
		moveDownButton = createIconButton(Enums.Icon.ARROW_DOWN);
		separatorButton = createIconButton(Enums.Icon.SEPARATOR);
		spacerButton = createIconButton(Enums.Icon.SPACER);
		// Replaces only the selected position's list with a new copy of the matching ChartDefaults
		// list, then redisplays it; with TB_CHOOSE no branch matches and only the refresh and
		// change notice run.
		resetButton = createButton("BTN_RESET", e -> {
			Object sel = positionCombo.getSelectionModel().getSelectedItem();
			if(CommonUtils.isEqual(sel, translate("TB_TOP"))) { topList = new ArrayList(ChartDefaults.getSessionTypes());}
			if(CommonUtils.isOneOf(sel, translate("TB_TOP2"))) { top2List = new ArrayList(ChartDefaults.getExchangeList());}
			if(CommonUtils.isEqual(sel, translate("TB_LEFT"))) { leftList = new ArrayList(ChartDefaults.getExchangeList());}
			if(CommonUtils.isEqual(sel, translate("TB_RIGHT"))) { rightList = new ArrayList(ChartDefaults.getExchangeList());}
			if(CommonUtils.isEqual(sel, translate("TB_BOTTOM"))) { bottomList = new ArrayList(ChartDefaults.getExchangeList());}
			if(CommonUtils.isEqual(sel, translate("TB_BS_SELECTOR"))) { selectorList = new ArrayList(ChartDefaults.getTagList());}
			refreshLists();
			notifyChanged();
		});
		// Replaces all six lists whatever position is selected; unlike resetButton,
		// updateEnabledState never disables this button.
		resetAllButton = createButton("BTN_RESET_ALL", e -> {
			selectorList = new ArrayList(ChartDefaults.getTagList());
			topList = new ArrayList(ChartDefaults.getSessionTypes());
			bottomList = new ArrayList(ChartDefaults.getExchangeList());
			top2List = new ArrayList(ChartDefaults.getExchangeList());
			leftList = new ArrayList(ChartDefaults.getExchangeList());
			rightList = new ArrayList(ChartDefaults.getExchangeList());
			refreshLists();
			notifyChanged();
		});

		// layoutPanel runs first so the matching checkbox is in place; refreshLists then loads
		// both lists before updateEnabledState reads their selections.
		positionCombo.setOnAction(event -> {
			layoutPanel();
			refreshLists();
			updateEnabledState();
			availableList.requestFocus();
		});

		// Wire up the buttons
		addButton.setOnAction(event -> {
			// Copied first because removing the items from availableList changes the selection
			// that getSelectedItems reflects.
			List<ActionDescriptor2> sel = new ArrayList<>(availableList.getSelectionModel().getSelectedItems());
			availableList.getItems().removeAll(sel);
			availableList.getSelectionModel().clearSelection();
			int idx = UiUtil.firstSelectedIndex(toolbarList);
			// Inserts before the first selected toolbar entry only when its index is above zero;
			// with no selection or row 0 selected, the items are appended at the end.
			if (idx > 0)
				toolbarList.getItems().addAll(idx, sel);
			else
				toolbarList.getItems().addAll(sel);
			toolbarList.getSelectionModel().clearSelection();
			// Reselects the moved items in the toolbar so they can be moved or removed again
			// straight away.
			for (ActionDescriptor2 desc : sel)
				toolbarList.getSelectionModel().select(desc);
			// sel.get(0) needs at least one item; updateEnabledState keeps addButton disabled
			// while availableList reports no selection.
			UiUtil.scrollToItem(toolbarList, sel.get(0));
			notifyChanged();
		});

		removeButton.setOnAction(event -> {
			List sel = new ArrayList(toolbarList.getSelectionModel().getSelectedItems());
			toolbarList.getItems().removeAll(sel);
			toolbarList.getSelectionModel().clearSelection();
			// Separators and spacers are not handed back to availableList, since allowedActions
			// never lists them and their own buttons can add any number of them.
			sel.removeIf(d -> d == Enums.Action.TB_SEPARATOR || d == Enums.Action.TB_SPACER);
			availableList.getItems().addAll(sel);
			availableList.getSelectionModel().clearSelection();
			for (Object desc : sel)
				availableList.getSelectionModel().select(desc);
			// sel is empty here when only separators or spacers were removed.
			if (!sel.isEmpty())
				UiUtil.scrollToItem(availableList, sel.get(0));
			notifyChanged();
		});

		moveUpButton.setOnAction(event -> {
			UiUtil.moveSelectedUp(toolbarList);
			notifyChanged();
		});

		moveDownButton.setOnAction(event -> {
			UiUtil.moveSelectedDown(toolbarList);
			notifyChanged();
		});

		separatorButton.setOnAction(event -> {
			// Inserts above the selection model's selected index, or appends when nothing is
			// selected; spacerButton does the same with TB_SPACER.
			int idx = toolbarList.getSelectionModel().getSelectedIndex();
			if (idx < 0)
				toolbarList.getItems().add(Enums.Action.TB_SEPARATOR);
			else
				toolbarList.getItems().add(idx, Enums.Action.TB_SEPARATOR);
			notifyChanged();
		});

		spacerButton.setOnAction(event -> {
			int idx = toolbarList.getSelectionModel().getSelectedIndex();
			if (idx < 0)
				toolbarList.getItems().add(Enums.Action.TB_SPACER);
			else
				toolbarList.getItems().add(idx, Enums.Action.TB_SPACER);
			notifyChanged();
		});

		layoutPanel();
	}

	/**
	 * Builds one of the two lists: drag reordering through ReorderableCellFactory calls
	 * notifyChanged, each cell is an ActionCell, and multiple selection lets add, remove and move
	 * act on several items at once.
	 */
	private ListView createList() {
		ListView list = new ListView<>();
		new ReorderableCellFactory((x, y) -> notifyChanged(), lst -> new ActionCell(this)).install(list);
		list.getStyleClass().add("my-list-view");
		list.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		list.setMaxWidth(Double.MAX_VALUE);
		list.setPrefWidth(scale(300));
		// Enable / disable the buttons based on what's selected
		list.getSelectionModel().selectedItemProperty().addListener((obs, ov, nv) -> updateEnabledState());
		return list;
	}

	private void layoutPanel() {
		// Rebuilds the whole grid on each call, so a position change swaps which enabled checkbox
		// sits in column 2 of row 0.
		grid.getChildren().clear();
		rowIndex = 0;

		grid.add(createHeader("LBL_TOOLBAR"), 0, 0);
		grid.add(positionCombo, 1, 0);
	    Object sel = positionCombo.getSelectionModel().getSelectedItem();
		if(CommonUtils.isEqual(sel, translate("TB_TOP"))) { grid.add(topEnabled, 2, 0); }
	    if(CommonUtils.isEqual(sel, translate("TB_TOP2"))) { grid.add(top2Enabled, 2, 0); }
	    if(CommonUtils.isEqual(sel, translate("TB_BOTTOM"))) { grid.add(bottomEnabled, 2, 0); }
	    if(CommonUtils.isEqual(sel, translate("TB_LEFT"))) { grid.add(leftEnabled, 2, 0); }
	    if(CommonUtils.isEqual(sel, translate("TB_RIGHT"))) { grid.add(rightEnabled, 2, 0); }
	    if(CommonUtils.isEqual(sel, translate("TB_BS_SELECTOR"))) { grid.add(selectorEnabled, 2, 0); }

		rowIndex++;

		VBox leftButtons = createVBox(addButton, removeButton);
		leftButtons.setAlignment(Pos.CENTER);

		VBox rightButtons = createVBox(moveUpButton, moveDownButton, separatorButton, spacerButton);
		rightButtons.setAlignment(Pos.CENTER);

		VBox.setVgrow(availableList, Priority.ALWAYS);
		VBox.setVgrow(toolbarList, Priority.ALWAYS);
		VBox left = createVBox(createHeader("LBL_AVAILABLE_ACTIONS"), availableList);
		VBox right = createVBox(createHeader("LBL_TOOLBAR_ACTIONS"), toolbarList);
		HBox.setHgrow(left, Priority.ALWAYS);
		HBox.setHgrow(right, Priority.ALWAYS);

		HBox lists = createHBox(left, leftButtons, right, rightButtons);
		lists.setAlignment(Pos.CENTER);
		lists.setMaxWidth(Double.MAX_VALUE);

		HBox btns = createHBox(resetButton, resetAllButton);
		btns.setAlignment(Pos.CENTER);
		btns.setMaxWidth(Double.MAX_VALUE);

		VBox.setVgrow(lists, Priority.ALWAYS);
		VBox panel = createVBox(lists, btns);
		panel.setAlignment(Pos.CENTER);
		GridPane.setHgrow(panel, Priority.ALWAYS);
		GridPane.setVgrow(panel, Priority.ALWAYS);
		// The panel spans four columns of row 1 beneath the header row; resizeToFit then adapts
		// the dialog to the new content.
		grid.add(panel, 0, rowIndex, 4, 1);
		dialog.resizeToFit();
	}

	@Override
	public final void updateEnabledState() {
		// Starts true, so a selection matching no label leaves everything enabled; TB_CHOOSE or an
		// unchecked box for the selected position disables both lists and the edit buttons, but
		// not resetAllButton.
		boolean en = true;
		Object sel = positionCombo.getSelectionModel().getSelectedItem();
		if (CommonUtils.isEqual(sel, translate("TB_CHOOSE"))) { en = false; }
		else if (CommonUtils.isEqual(sel, translate("TB_TOP"))) { en = topEnabled.isSelected(); }
		else if (CommonUtils.isEqual(sel, translate("TB_TOP2"))) { en = top2Enabled.isSelected(); }
		else if (CommonUtils.isEqual(sel, translate("TB_BOTTOM"))) { en = bottomEnabled.isSelected(); }
		else if (CommonUtils.isEqual(sel, translate("TB_LEFT"))) { en = leftEnabled.isSelected(); }
		else if (CommonUtils.isEqual(sel, translate("TB_RIGHT"))) { en = rightEnabled.isSelected(); }
		else if (CommonUtils.isEqual(sel, translate("TB_BS_SELECTOR"))) { en = selectorEnabled.isSelected(); }

		if (!en) {
			availableList.setDisable(true);
			toolbarList.setDisable(true);
			addButton.setDisable(true);
			removeButton.setDisable(true);
			moveUpButton.setDisable(true);
			moveDownButton.setDisable(true);
			separatorButton.setDisable(true);
			spacerButton.setDisable(true);
			resetButton.setDisable(true);
		}
		else {
			availableList.setDisable(false);
			toolbarList.setDisable(false);
			// Add needs a selection in availableList; remove and both move buttons need one in
			// toolbarList.
			addButton.setDisable(CommonUtils.isEmpty(availableList.getSelectionModel().getSelectedItems()));
			removeButton.setDisable(CommonUtils.isEmpty(toolbarList.getSelectionModel().getSelectedItems()));
			moveUpButton.setDisable(CommonUtils.isEmpty(toolbarList.getSelectionModel().getSelectedItems()));
			moveDownButton.setDisable(CommonUtils.isEmpty(toolbarList.getSelectionModel().getSelectedItems()));
			separatorButton.setDisable(false);
			resetButton.setDisable(false);
			// The selector position accepts separators but not spacers.
			if (CommonUtils.isEqual(sel, translate("TB_BS_SELECTOR"))) {spacerButton.setDisable(true);}
			else{spacerButton.setDisable(false);}
		}
	}

	private void refreshLists() {
		Object sel = positionCombo.getSelectionModel().getSelectedItem();
		// Stays null when the selection matches no label, and the method then returns without
		// touching either list.
		List tLIst = null;
		// TB_CHOOSE shows every allowed action as available and an empty toolbar.
		if (CommonUtils.isEqual(sel, translate("TB_CHOOSE"))) {
			toolbarList.getItems().clear();
			availableList.getItems().setAll(allowedActions());
			return;
		}
		else if (CommonUtils.isEqual(sel, translate("TB_TOP"))) { tLIst = topList;}
		else if (CommonUtils.isEqual(sel, translate("TB_TOP2"))) { tLIst = top2List;}
		else if (CommonUtils.isEqual(sel, translate("TB_BOTTOM"))) { tLIst = bottomList;}
		else if (CommonUtils.isEqual(sel, translate("TB_LEFT"))) { tLIst = leftList;}
		else if (CommonUtils.isEqual(sel, translate("TB_RIGHT"))) { tLIst = rightList;}
		else if (CommonUtils.isEqual(sel, translate("TB_BS_SELECTOR"))) { tLIst = selectorList;}
		if (tLIst == null) { return; }
		// Available means allowed minus what the position already holds: with allowed A, B, C and
		// a stored list of B, availableList gets A and C and toolbarList gets B.
		List unused = allowedActions();
		unused.removeAll(tLIst);
		availableList.getItems().setAll(unused);
		toolbarList.getItems().setAll(tLIst);
	}

	/**
	 * Returns a new mutable list on each call, so refreshLists can remove entries from it: allowed
	 * toolbar actions except separator and spacer, then allowed tools, sorted by name with nulls
	 * first.
	 */
	private static List allowedActions() {
		// Build up the list of actions
		List actions = new ArrayList();
		for (Enums.Action action : Enums.Action.TOOLBAR) {
			if (action == Enums.Action.TB_SEPARATOR || action == Enums.Action.TB_SPACER) continue;
			if (action.isAllowed()) {
				actions.add(action);
			}
		}
		for (Enums.Tool tool : Enums.Tool.values()) {
			if (tool.isAllowed()) {
				actions.add(tool);
			}
		}
		actions.sort((Comparator<ActionDescriptor2>) (o1, o2) -> {
            if (o1 == null) return -1;
            if (o2 == null) return 1;
            return o1.getName().compareTo(o2.getName());
        });
		return actions;
	}

	@Override
	protected final void onDeactivate() {
		// Passes copies, so later edits in this editor do not change the lists handed to
		// ChartDefaults; listeners hear of the TOOLBAR option only after all six pairs are
		// written.
		ChartDefaults.setLabelList(new ArrayList<>(topList));
		ChartDefaults.setShowInlineText(topEnabled.isSelected());

		ChartDefaults.setSignalList(new ArrayList<>(selectorList));
		ChartDefaults.setShowSubtitles(selectorEnabled.isSelected());

		ChartDefaults.setPathList(new ArrayList<>(top2List));
		ChartDefaults.setShowSummary(top2Enabled.isSelected());

		ChartDefaults.setCandleStudies(new ArrayList<>(bottomList));
		ChartDefaults.setShowLabels(bottomEnabled.isSelected());

		ChartDefaults.setVolumeStudies(new ArrayList<>(leftList));
		ChartDefaults.setShowAlerts2(leftEnabled.isSelected());

		ChartDefaults.setStrategyStudies(new ArrayList<>(rightList));
		ChartDefaults.setShowTrades(rightEnabled.isSelected());

		ChartDefaults.notifyListeners(Enums.ConfigOption.TOOLBAR);
	}

	@Override
	protected final boolean checkChanges() {
		// List.equals compares element by element in order, so a reorder alone counts as a change;
		// any differing list or checkbox makes the result true.
		return !ChartDefaults.getLabelList().equals(topList) ||
			(ChartDefaults.isShowInlineText() != topEnabled.isSelected()) ||

			!ChartDefaults.getSignalList().equals(selectorList) ||
			(ChartDefaults.isShowSubtitles() != selectorEnabled.isSelected()) ||

			!ChartDefaults.getPathList().equals(top2List) ||
			(ChartDefaults.isShowSummary() != top2Enabled.isSelected()) ||

			!ChartDefaults.getCandleStudies().equals(bottomList) ||
			(ChartDefaults.isShowExtras() != bottomEnabled.isSelected()) ||

			!ChartDefaults.getVolumeStudies().equals(leftList) ||
			(ChartDefaults.isShowAlerts2() != leftEnabled.isSelected()) ||

			!ChartDefaults.getStrategyStudies().equals(rightList) ||
			(ChartDefaults.isShowTrades() != rightEnabled.isSelected());
	}
}
