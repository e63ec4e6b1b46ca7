/*
 * Builds a compact order panel for the trader pane, using the OfaTraderPane's factory and scaling
 * helpers. The top row holds an action button, a quantity spinner, a long/short choice and a
 * show/hide toggle. A grid of three algorithm selectors sits below. The expanded flag starts
 * false, so the grid stays hidden until the toggle is clicked. Two listeners on that flag swap the
 * toggle's icon and put the grid into or take it out of the centre region.
 */
package app.ofa.ui;

import com.melsanex.common.CommonErrors;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ofa.ExecutionAlgo;
import com.melsanex.platform.databean.ofa.ManagementAlgo;
import com.melsanex.platform.databean.ofa.ProfitAlgo;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;

final class ProfitAlgoPane extends BorderPane {
	/**
	 * The only state that decides whether the selector grid is shown.
	 */
	private BooleanProperty expanded;
	private Spinner quantitySpinner;
	private ComboBox sideCombo;
	private Button actionButton;
	/**
	 * Package-private, so other code in app.ofa.ui can read the chosen algorithms.
	 */
	ComboBox executionCombo, profitCombo, managementCombo;

	ProfitAlgoPane(OfaTraderPane trader, String actionText, String actionStyle) {
		expanded = new SimpleBooleanProperty(false);
		actionButton = trader.createButton(actionText, event -> {
		});
		actionButton.getStyleClass().add(actionStyle);
		actionButton.setPrefSize(trader.scale(70), trader.scale(30));

		quantitySpinner = trader.createIntSpinner(1, 1, 99, 1);
		sideCombo = trader.createComboBox(new String[] { trader.getString("LBL_LONG"), trader.getString("LBL_SHORT") });
		// Starts with the HIDE icon, which matches the initial collapsed state. Each click flips
		// the expanded flag.
		Button showHide = trader.createIconButton(Enums.Icon.HIDE, CommonErrors.getString("TIP_SHOW_HIDE"), event -> expanded.setValue(!expanded.get()));

		ToolBar toolbar = new ToolBar(quantitySpinner, trader.createSpacer(3), sideCombo, trader.createSpacer(3), showHide);
		HBox firstRow = trader.createHBox(actionButton, toolbar);
		firstRow.setAlignment(Pos.CENTER);
		setTop(firstRow);

		// Each combo lists all algorithms of its kind behind a select prompt, capped at a scaled
		// width of 150.
		executionCombo = trader.createPromptComboBox(ExecutionAlgo.getAll(), trader.getString("LBL_SELECT"));
		executionCombo.setMaxWidth(trader.scale(150));
		profitCombo = trader.createPromptComboBox(ProfitAlgo.getAll(), trader.getString("LBL_SELECT"));
		profitCombo.setMaxWidth(trader.scale(150));
		managementCombo = trader.createPromptComboBox(ManagementAlgo.getAll(), trader.getString("LBL_SELECT"));
		managementCombo.setMaxWidth(trader.scale(150));
		
		GridPane grid = trader.createGrid();
		grid.addRow(0, trader.createLabel("LBL_EXECUTION"), executionCombo);
		grid.addRow(1, trader.createLabel("LBL_PROFIT"), profitCombo);
		grid.addRow(2, trader.createLabel("LBL_MANAGEMENT"), managementCombo);
		grid.setAlignment(Pos.CENTER);
		// This constraint takes effect only once the grid is placed in the centre.
		setAlignment(grid, Pos.TOP_CENTER);

		// Shows the SHOW icon while expanded and HIDE while collapsed.
		expanded.addListener((ChangeListener) (o, ov, nv) -> showHide.setGraphic(expanded.get() ? Enums.Icon.SHOW.get() : Enums.Icon.HIDE.get()));
		// Passing null removes the grid from the centre, so the pane shrinks to the top row.
		expanded.addListener((ChangeListener) (o, ov, nv) -> setCenter(expanded.get() ? grid : null));
	}

}
