/*
 * Builds a settings panel of nine check boxes, one for each piece of position and profit-and-loss
 * information, each starting from the study's StrategyPanelSettings. The constructor lays rows out
 * on a grid and adds the optional rows only when the study header reports support for them. It
 * then hooks each box to a listener that calls fireUpdated, which passes the edit on to the
 * registered UpdateListener. isEditable compares the boxes with the held settings, onInit writes
 * the boxes into those settings, and onDispose writes them into the chart-wide defaults from
 * ChartDefaults.
 */
package app.ui.settings;

import com.melsanex.platform.databean.UpdateListener;
import app.study.StudyWrapper;
import app.ui.UpdatablePanel;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.StrategyPanelSettings;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.GridBagConstraints;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public final class PositionInfoPanel extends UpdatablePanel
{
  /**
   * Null until setUpdateListener is called, and fireUpdated does nothing while it stays null.
   */
  private UpdateListener updateListener;

  /** The listener is told after each edit of a control. */
  public final void setUpdateListener(UpdateListener listener) { updateListener = listener; }

  /**
   * Called by the nine Show...Listener classes on each check box action; the call carries no hint
   * of which box changed.
   */
  final void fireUpdated() { if (updateListener != null) updateListener.updated(); }

    /**
     * Each box starts from the matching flag in panelSettings and is read back by isEditable,
     * onInit and onDispose.
     */
    private JCheckBox showPositionBox;
	private JCheckBox showEntryPriceBox;
	private JCheckBox showUnrealizedPnLBox;
	private JCheckBox showCurrentPnLBox;
	private JCheckBox showStopPnLBox;
	private JCheckBox showTargetPnLBox;
	private JCheckBox showRiskRatioBox;
	private JCheckBox showRealizedPnLBox;
	private JCheckBox showTotalPnLBox;
	/**
	 * Read for the starting box states and compared in isEditable; setPanelSettings can swap it
	 * after construction without touching the boxes.
	 */
	private StrategyPanelSettings panelSettings;
	/**
	 * Decides which rows are laid out and is read only in the constructor.
	 */
	private StudyHeader header;
    
    /**
     * The wrapper must give a non-null study model, strategy panel settings and study header,
     * since all three are dereferenced before any layout.
     */
    public PositionInfoPanel(StudyWrapper wrapper) {
    	panelSettings = wrapper.getStudyModel().getStrategyPanelSettings();
    	header = wrapper.getStudy().getHeader();
    	setTitle("Panel");

		// One constraints object is reused for every add, so a field set for one row, such as an
		// inset or weightx, stays in force for later rows until it is set again.
		GridBagConstraints gb = new GridBagConstraints();
		gb.gridy = 0;
		gb.gridx = 0;
		gb.fill = GridBagConstraints.BOTH;
		gb.anchor = GridBagConstraints.WEST;
		gb.gridwidth = 1;
        gb.weightx = 0;

		// All nine boxes are built whatever the header supports, so the read-back methods can use
		// every one without null checks.
		showPositionBox = ComponentFactory.createCheckBox("", panelSettings.isShowPosition());
    	showEntryPriceBox = ComponentFactory.createCheckBox("", panelSettings.isShowEntryPrice());
    	showUnrealizedPnLBox = ComponentFactory.createCheckBox("", panelSettings.isShowUnrealizedPnL());
    	showCurrentPnLBox = ComponentFactory.createCheckBox("", panelSettings.isShowCurrentPnL());
    	showStopPnLBox = ComponentFactory.createCheckBox("", panelSettings.isShowStopPnL());
    	showTargetPnLBox = ComponentFactory.createCheckBox("", panelSettings.isShowTargetPnL());
    	showRiskRatioBox = ComponentFactory.createCheckBox("", panelSettings.isShowRiskRatio());
    	showRealizedPnLBox = ComponentFactory.createCheckBox("", panelSettings.isShowRealizedPnL());
    	showTotalPnLBox = ComponentFactory.createCheckBox("", panelSettings.isShowTotalPnL());

    	// Only the label depends on supportsPosition; the position box and the right padding below
    	// are added in either case, and the box always lands in column 1 of row 0.
    	if (header.supportsPosition()) {
			gb.gridx = 0;
			gb.anchor = GridBagConstraints.EAST;
			gb.insets.bottom = 2;
			gb.insets.right = 0;
			gb.insets.right = 8;
			gb.insets.left = 25;
			gb.insets.top = 20;
			gb.insets.bottom = 4;
			add(createLabel(Messages.getString("LBL_SHOW_POSITION")), gb);
    	}

		gb.gridx++;
		gb.insets.left = 0;
		gb.anchor = GridBagConstraints.WEST;
		add(showPositionBox, gb);
		
		// This empty transparent panel sits in column 2 with weightx 1 and takes the spare width,
		// keeping the labels and boxes on the left.
		JPanel rightPadPanel = new JPanel();
		rightPadPanel.setOpaque(false);
		gb.gridx++;
		gb.weightx = 1;
		add(rightPadPanel, gb);

    	// Each optional row below moves gridy down by one and puts a right-aligned label in column
    	// 0 and a left-aligned box in column 1. Example: with only entry price and total P&L
    	// supported, they land on rows 1 and 2 and the bottom padding on row 3.
    	if (header.supportsEntryPrice()) {
    		gb.weightx = 0;
    		gb.gridy++;
    		// Clears the 20-pixel top inset that the position label set, so the rows that follow
    		// sit closer together.
    		gb.insets.top = 0;
    		gb.gridx = 0;
    		gb.anchor = GridBagConstraints.EAST;
    		gb.insets.left = 25;
    		add(createLabel(Messages.getString("LBL_SHOW_ENTRY_PRICE")), gb);
    		
    		gb.gridx++;
    		gb.insets.left = 0;
    		gb.anchor = GridBagConstraints.WEST;
    		add(showEntryPriceBox, gb);
    	}
    	
    	if (header.supportsUnrealizedPL()) {
			gb.gridy++;
			gb.gridx = 0;
			gb.anchor = GridBagConstraints.EAST;
			gb.insets.left = 25;
			add(createLabel(Messages.getString("LBL_SHOW_UNREALIZED_PL")), gb);

			gb.gridx++;
			gb.insets.left = 0;
			gb.anchor = GridBagConstraints.WEST;
			add(showUnrealizedPnLBox, gb);
    	}
    	
    	if (header.supportsCurrentPL()) {
			gb.gridy++;
			gb.gridx = 0;
			gb.anchor = GridBagConstraints.EAST;
			gb.insets.left = 25;
			add(createLabel(Messages.getString("LBL_SHOW_CURRENT_PL")), gb);

			gb.gridx++;
			gb.insets.left = 0;
			gb.anchor = GridBagConstraints.WEST;
			add(showCurrentPnLBox, gb);
    	}

    	if (header.supportsStopPL()) {
			gb.gridy++;
			gb.gridx = 0;
			gb.anchor = GridBagConstraints.EAST;
			gb.insets.left = 25;
			add(createLabel(Messages.getString("LBL_SHOW_STOP_PL")), gb);

			gb.gridx++;
			gb.insets.left = 0;
			gb.anchor = GridBagConstraints.WEST;
			add(showStopPnLBox, gb);
    	}

    	if (header.supportsTargetPL()) {
			gb.gridy++;
			gb.gridx = 0;
			gb.anchor = GridBagConstraints.EAST;
			gb.insets.left = 25;
			add(createLabel(Messages.getString("LBL_SHOW_TARGET_PL")), gb);
			
			gb.gridx++;
			gb.insets.left = 0;
			gb.anchor = GridBagConstraints.WEST;
			add(showTargetPnLBox, gb);
    	}
    	
    	if (header.supportsRiskRatio()) {
			gb.gridy++;
			gb.gridx = 0;
			gb.anchor = GridBagConstraints.EAST;
			gb.insets.left = 25;
			add(createLabel(Messages.getString("LBL_SHOW_RISK_RATIO")), gb);

			gb.gridx++;
			gb.insets.left = 0;
			gb.anchor = GridBagConstraints.WEST;
			add(showRiskRatioBox, gb);
    	}

    	if (header.supportsRealizedPL()) {
			gb.gridy++;
			gb.gridx = 0;
			gb.anchor = GridBagConstraints.EAST;
			gb.insets.left = 25;
			add(createLabel(Messages.getString("LBL_SHOW_REALIZED_PL")), gb);

			gb.gridx++;
			gb.insets.left = 0;
			gb.anchor = GridBagConstraints.WEST;
			add(showRealizedPnLBox, gb);
    	}

    	if (header.supportsTotalPL()) {
			gb.gridy++;
			gb.gridx = 0;
			gb.anchor = GridBagConstraints.EAST;
			gb.insets.left = 25;
			add(createLabel(Messages.getString("LBL_SHOW_TOTAL_PL")), gb);
			
			gb.gridx++;
			gb.insets.left = 0;
			gb.anchor = GridBagConstraints.WEST;
			add(showTotalPnLBox, gb);
    	}

		// With weighty 1 this last row takes the spare height, which holds the rows above at the
		// top.
		JPanel bottomPadPanel = new JPanel();
		bottomPadPanel.setOpaque(false);
		gb.gridy++;
		gb.gridx = 0;
		gb.weighty = 1;
		add(bottomPadPanel, gb);

    	// Listeners are attached only after every box is built and placed, and each one just calls
    	// fireUpdated.
    	showPositionBox.addActionListener(new ShowPositionListener(this));
    	showEntryPriceBox.addActionListener(new ShowEntryPriceListener(this));
    	showUnrealizedPnLBox.addActionListener(new ShowUnrealizedPnLListener(this));
    	showCurrentPnLBox.addActionListener(new ShowCurrentPnLListener(this));
    	showStopPnLBox.addActionListener(new ShowStopPnLListener(this));
    	showTargetPnLBox.addActionListener(new ShowTargetPnLListener(this));
    	showRiskRatioBox.addActionListener(new ShowRiskRatioListener(this));
    	showRealizedPnLBox.addActionListener(new ShowRealizedPnLListener(this));
    	showTotalPnLBox.addActionListener(new ShowTotalPnLListener(this));
    } 
    
    /**
     * Returns false only when all nine boxes match panelSettings, and true as soon as any one
     * differs; boxes left out of the layout keep their starting values, so they match unless
     * setPanelSettings has swapped in settings with other flags.
     */
    @Override
    public boolean isEditable() {
		if (showPositionBox.isSelected() == panelSettings.isShowPosition() &&
			showEntryPriceBox.isSelected() == panelSettings.isShowEntryPrice() &&
			showUnrealizedPnLBox.isSelected() == panelSettings.isShowUnrealizedPnL() &&
			showCurrentPnLBox.isSelected() == panelSettings.isShowCurrentPnL() &&
			showStopPnLBox.isSelected() == panelSettings.isShowStopPnL() &&
			showTargetPnLBox.isSelected() == panelSettings.isShowTargetPnL() &&
			showRiskRatioBox.isSelected() == panelSettings.isShowRiskRatio() &&
			showRealizedPnLBox.isSelected() == panelSettings.isShowRealizedPnL() &&
			showTotalPnLBox.isSelected() == panelSettings.isShowTotalPnL())return false;
		return true;
    }
    
    /**
     * Only replaces the reference, so the boxes keep their current state while isEditable and
     * onInit work against the new object.
     */
    public void setPanelSettings(StrategyPanelSettings settings) {
    	panelSettings = settings;
	}
    
    /**
     * Copies all nine box states into the shared defaults object from ChartDefaults rather than
     * into panelSettings.
     */
    @Override
    public void onDispose() {
    	StrategyPanelSettings settings = ChartDefaults.getStrategyPanelSettings();
    	settings.setShowPosition(showPositionBox.isSelected());
    	settings.setShowEntryPrice(showEntryPriceBox.isSelected());
    	settings.setShowUnrealizedPnL(showUnrealizedPnLBox.isSelected());
    	settings.setShowCurrentPnL(showCurrentPnLBox.isSelected());
    	settings.setShowStopPnL(showStopPnLBox.isSelected());
    	settings.setShowTargetPnL(showTargetPnLBox.isSelected());
    	settings.setShowRiskRatio(showRiskRatioBox.isSelected());
    	settings.setShowRealizedPnL(showRealizedPnLBox.isSelected());
    	settings.setShowTotalPnL(showTotalPnLBox.isSelected());
    }
    
    /**
     * Writes all nine box states, including those of rows never laid out, into panelSettings, the
     * object isEditable compares against.
     */
    @Override
    public void onInit() {
    	panelSettings.setShowPosition(showPositionBox.isSelected());
    	panelSettings.setShowEntryPrice(showEntryPriceBox.isSelected());
    	panelSettings.setShowUnrealizedPnL(showUnrealizedPnLBox.isSelected());
    	panelSettings.setShowCurrentPnL(showCurrentPnLBox.isSelected());
    	panelSettings.setShowStopPnL(showStopPnLBox.isSelected());
    	panelSettings.setShowTargetPnL(showTargetPnLBox.isSelected());
    	panelSettings.setShowRiskRatio(showRiskRatioBox.isSelected());
    	panelSettings.setShowRealizedPnL(showRealizedPnLBox.isSelected());
    	panelSettings.setShowTotalPnL(showTotalPnLBox.isSelected());
    }
}
