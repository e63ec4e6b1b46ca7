/*
 * Checkboxes that choose which position and profit/loss figures a strategy's panel shows. Every
 * box starts from the study's strategy panel settings, but only boxes whose item the study header
 * supports are placed in the layout. isCloseable reports whether any box differs from the held
 * settings. When the tab is shown, the selections are written into the held settings; when it is
 * hidden, they are written into the shared defaults from ChartDefaults.
 */
package app.ui.settings;

import app.study.StudyWrapper;
import app.ui.TitledBorderPane;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.StrategyPanelSettings;
import com.melsanex.platform.sdk.study.StudyHeader;

import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;

public final class StrategyPanelTab extends TitledBorderPane {
	private CheckBox showPositionBox;
	private CheckBox showEntryPriceBox;
	private CheckBox showUnrealizedPLBox;
	private CheckBox showCurrentPLBox;
	private CheckBox showStopPLBox;
	private CheckBox showTargetPLBox;
	private CheckBox showRiskRatioBox;
	private CheckBox showRealizedPLBox;
	private CheckBox showTotalPLBox;
	/**
	 * This is the object the boxes were initialised from, compared against by isCloseable and
	 * written into by onShown. It starts as the study's own settings and can be swapped out with
	 * setSettings.
	 */
	private StrategyPanelSettings settings;
	/**
	 * The header is read only in the constructor, to decide which boxes are laid out.
	 */
	private StudyHeader header;
	
	public StrategyPanelTab(StudyWrapper study) {
		super("TAB_STRATEGY_PANEL");
		
		settings = study.getStudyModel().getStrategyPanelSettings();
		header = study.getStudy().getHeader();
		showPositionBox = createCheckBox("LBL_SHOW_POSITION", settings.isShowPosition());
		showEntryPriceBox = createCheckBox("LBL_SHOW_ENTRY_PRICE", settings.isShowEntryPrice());
		showUnrealizedPLBox = createCheckBox("LBL_SHOW_UNREALIZED_PL", settings.isShowUnrealizedPnL());
		showCurrentPLBox = createCheckBox("LBL_SHOW_CURRENT_PL", settings.isShowCurrentPnL());
		showStopPLBox = createCheckBox("LBL_SHOW_STOP_PL", settings.isShowStopPnL());
		showTargetPLBox = createCheckBox("LBL_SHOW_TARGET_PL", settings.isShowTargetPnL());
		showRiskRatioBox = createCheckBox("LBL_SHOW_RISK_RATIO", settings.isShowRiskRatio());
		showRealizedPLBox = createCheckBox("LBL_SHOW_REALIZED_PL", settings.isShowRealizedPnL());
		showTotalPLBox = createCheckBox("LBL_SHOW_TOTAL_PL", settings.isShowTotalPnL());
		
		VBox box = createContentBox();
		setCenter(box);
		// A box for an unsupported item is still created but never added. It stays invisible, yet
		// it still counts in isCloseable and is still written out by onShown and onHidden.
		if(header.supportsPosition()) box.getChildren().add(showPositionBox);
		if(header.supportsEntryPrice()) box.getChildren().add(showEntryPriceBox);
		if(header.supportsUnrealizedPL()) box.getChildren().add(showUnrealizedPLBox);
		if(header.supportsCurrentPL()) box.getChildren().add(showCurrentPLBox);
		if(header.supportsStopPL()) box.getChildren().add(showStopPLBox);
		if(header.supportsTargetPL()) box.getChildren().add(showTargetPLBox);
		if(header.supportsRiskRatio()) box.getChildren().add(showRiskRatioBox);
		if(header.supportsRealizedPL()) box.getChildren().add(showRealizedPLBox);
		if(header.supportsTotalPL()) box.getChildren().add(showTotalPLBox);
	}

	@Override
	public final void refresh() {
		refreshContent();
	}

	@Override
	public final boolean isCloseable() {
		// This is true as soon as any one of the nine boxes differs from the held settings,
		// including boxes that are not shown. For example, unticking position while the settings
		// have it on returns true.
		return (showPositionBox.isSelected() != settings.isShowPosition() ||
				showEntryPriceBox.isSelected() != settings.isShowEntryPrice() ||
				showUnrealizedPLBox.isSelected() != settings.isShowUnrealizedPnL() ||
				showCurrentPLBox.isSelected() != settings.isShowCurrentPnL() ||
				showStopPLBox.isSelected() != settings.isShowStopPnL() ||
				showTargetPLBox.isSelected() != settings.isShowTargetPnL() ||
				showRiskRatioBox.isSelected() != settings.isShowRiskRatio() ||
				showRealizedPLBox.isSelected() != settings.isShowRealizedPnL() ||
				showTotalPLBox.isSelected() != settings.isShowTotalPnL());
	}

	
	/**
	 * Only the comparison and write target changes here; the boxes keep their current selections
	 * and are not re-read from the new object.
	 */
	public final void setSettings(StrategyPanelSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onHidden() {
		// Store the selections as the defaults
		final StrategyPanelSettings settings = ChartDefaults.getStrategyPanelSettings();
		// The local variable shadows the field, so these writes change the shared defaults and
		// leave the study's own settings as they were.
		settings.setShowPosition(showPositionBox.isSelected());
		settings.setShowEntryPrice(showEntryPriceBox.isSelected());
		settings.setShowUnrealizedPnL(showUnrealizedPLBox.isSelected());
		settings.setShowCurrentPnL(showCurrentPLBox.isSelected());
		settings.setShowStopPnL(showStopPLBox.isSelected());
		settings.setShowTargetPnL(showTargetPLBox.isSelected());
		settings.setShowRiskRatio(showRiskRatioBox.isSelected());
		settings.setShowRealizedPnL(showRealizedPLBox.isSelected());
		settings.setShowTotalPnL(showTotalPLBox.isSelected());
	}

	@Override
	public final void onShown() {
		// Store the selections in the study's settings
		settings.setShowPosition(showPositionBox.isSelected());
		// Unlike onHidden, these writes go to the field, which may be an object passed in through
		// setSettings rather than the study's original one.
		settings.setShowEntryPrice(showEntryPriceBox.isSelected());
		settings.setShowUnrealizedPnL(showUnrealizedPLBox.isSelected());
		settings.setShowCurrentPnL(showCurrentPLBox.isSelected());
		settings.setShowStopPnL(showStopPLBox.isSelected());
		settings.setShowTargetPnL(showTargetPLBox.isSelected());
		settings.setShowRiskRatio(showRiskRatioBox.isSelected());
		settings.setShowRealizedPnL(showRealizedPLBox.isSelected());
		settings.setShowTotalPnL(showTotalPLBox.isSelected());
	}
}
