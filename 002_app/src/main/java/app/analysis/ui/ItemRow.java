/*
 * Shows one ChartLabel as a row of edit, move-up and move-down buttons plus an enabled check box,
 * for the LabelsTab that owns the list. Ticking the box writes the enabled flag to the label. The
 * edit button hands the label to a ChartLabelSettingsPanel, and the arrow buttons hand it to the
 * manager's moveUp and moveDown. updateOkState sets the button states from the check box and from
 * the manager's first/last checks, and disabling the whole row also disables the check box.
 */
package app.analysis.ui;

import com.melsanex.platform.common.Enums.Icon;

import app.drawing2.ChartLabel;
import app.ui.Refreshable2;

import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

public final class ItemRow extends HBox implements Refreshable2 {
	private LabelsTab manager;
	private ChartLabel item;
	private CheckBox enabledCheckBox;
	private Button editButton;
	private Button moveUpButton;
	private Button moveDownButton;

	public ItemRow(final LabelsTab manager, final ChartLabel item) {
		this.setSpacing(defaultSpacing());
		this.setAlignment(Pos.CENTER_LEFT);
		this.manager = manager;
		this.item = item;
		// Toggling writes straight to the label and then refreshes this row, so the edit button
		// follows the new state.
		this.enabledCheckBox = createCheckBox("LBL_ENABLED", item.isEnabled(), (EventHandler<ActionEvent>) (e) -> {
			item.setEnabled(ItemRow.this.enabledCheckBox.isSelected());
			ItemRow.this.updateOkState();
		});
		this.editButton = createIconButton(Icon.PENCIL, (EventHandler<ActionEvent>) (e) -> {
			ChartLabelSettingsPanel panel = new ChartLabelSettingsPanel(manager.getTheme(), item);
			panel.showAndWait();
		});
		this.moveUpButton = createIconButton(Icon.ARROW_UP, (EventHandler<ActionEvent>) (e) -> {
			manager.moveUp(item);
		});
		this.moveDownButton = createIconButton(Icon.ARROW_DOWN, (EventHandler<ActionEvent>) (e) -> {
			manager.moveDown(item);
		});
		this.getChildren().setAll(this.editButton, this.moveUpButton, this.moveDownButton, this.enabledCheckBox);
		// Sets the initial button states; a label that starts disabled also starts with its edit
		// button disabled.
		this.updateOkState();
		this.disableProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
			ItemRow.this.enabledCheckBox.setDisable(newValue);
		});
	}

	final ChartLabel getItem() {
		return this.item;
	}

	@Override
	public final void updateOkState() {
		// Edit is allowed only while the label is enabled; the arrows follow this row's position
		// as the manager reports it, so the first row cannot move up and the last cannot move
		// down.
		this.editButton.setDisable(!this.enabledCheckBox.isSelected());
		this.moveUpButton.setDisable(this.manager.isFirst(this));
		this.moveDownButton.setDisable(this.manager.isLast(this));
	}
}
