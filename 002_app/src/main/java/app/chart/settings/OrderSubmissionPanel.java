/*
 * Builds the order-submission preferences page, loads every control from ChartDefaults, and writes
 * them back in save. buildLayout must run before save or isDirty, because it creates the controls
 * those methods read. It attaches listeners only after the initial values are set, so loading
 * reports no changes. The two mouse-click combos rebuild each other through populateClickCombo, so
 * neither offers the click chosen in the other, and the updating flag stops that rebuild from
 * bouncing back. isDirty compares each control with its stored default and uses the same
 * NONE-to-null mapping as save.
 */
package app.chart.settings;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.MouseClick;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.service.ServiceHome;

import app.layout.UiUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public final class OrderSubmissionPanel extends SettingsPage {
	private JCheckBox bidAskEnabled;
	private JCheckBox priceAxisEnabled;
	private JCheckBox showOrderTicket;
	private JCheckBox confirmClosePosition;
	private JCheckBox showOrderImpact;
	@SuppressWarnings("rawtypes")
	JComboBox createOrderClick;
	@SuppressWarnings("rawtypes")
	JComboBox autoSubmitClick;
	private JCheckBox usePips;
	private JCheckBox emailOnFilled;
	private JCheckBox emailOnRejected;
	/**
	 * Set while populateClickCombo rebuilds a combo, because the item events from that rebuild
	 * reach the rebuilt combo's own listener; its nested populateClickCombo call then returns at
	 * once instead of recursing.
	 */
	private boolean updating=false;
	@SuppressWarnings("rawtypes")
	private JComboBox noModifierCombo;
	@SuppressWarnings("rawtypes")
	private JComboBox shiftModifierCombo;
	@SuppressWarnings("rawtypes")
	private JComboBox ctrlModifierCombo;
	@SuppressWarnings("rawtypes")
	private JComboBox ctrlShiftModifierCombo;
	
	public OrderSubmissionPanel(PreferencesDialog dlg) {
		super(dlg);
	}

	@Override
	public final String getTitle() {
		return Messages.getString("TITLE_ORDER_SUBMISSION");
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected final void buildLayout() {
		// The page is one column of rows stacked by gridy: description text, option check boxes,
		// click combos, the modifier panel, and last a filler with weighty 1 that takes spare
		// height so the rows stay at the top.
		setLayout(new GridBagLayout());

		GridBagConstraints c=new GridBagConstraints();
		c.gridx=0;
		c.gridwidth=1;
		c.fill=GridBagConstraints.BOTH;
		c.gridy=0;
		c.anchor=GridBagConstraints.NORTHWEST;
		c.weightx=0;
		c.weighty=0;
		
		JEditorPane ep=ComponentFactory.createEditorPane();
		ep.setText(Messages.getString("MSG_ORDER_SUBMIT_OPTIONS"));
		ep.setPreferredSize(UiUtil.computePreferredSize(ep, PreferencesDialog.defaultWidth));
		c.weightx=1;
		c.insets.top=0;
		c.insets.bottom=0;
		add(ep, c);

		// Options here!
		JPanel optionsPanel=new JPanel(new GridBagLayout());
		optionsPanel.setOpaque(false);
		c.gridy++;
		c.insets.right=c.insets.left=10;
		add(optionsPanel, c);
		
		JPanel createOrdersPanel=new JPanel(new GridBagLayout());
		createOrdersPanel.setOpaque(false);
		c.gridy++;
		c.insets.right=c.insets.left=10;
		c.insets.top=5;
		add(createOrdersPanel, c);
		
		JPanel modTitledPanel=ComponentFactory.createTitledPanel(Messages.getString("LBL_PRICE_AXIS_MODIFIERS"));
		c.gridy++;
		c.insets.right=c.insets.left=0;
		add(modTitledPanel, c);
		
		c.weighty=1;
		c.gridy++;
		c.insets.top=0;
		add(UiUtil.createTransparentPanel(), c);

		// Fresh constraints for the inner panels; insets set here carry over to every later cell
		// until they are reassigned.
		c=new GridBagConstraints();
		c.insets.right=c.insets.left=0;
		c.weighty=0;
		c.weightx=0;
		c.gridwidth=1;
		c.gridy=0;
		c.gridx=0;
		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.WEST;
		c.insets.left=5;
		c.insets.top=6;
		c.insets.right=10;
		priceAxisEnabled=ComponentFactory.createCheckBox(Messages.getString("LBL_PRICE_AXIS_ENABLED"));
		optionsPanel.add(priceAxisEnabled, c);
		
		c.gridx++;
		bidAskEnabled=ComponentFactory.createCheckBox(Messages.getString("LBL_BID_ASK_ENABLED"));
		optionsPanel.add(bidAskEnabled, c);
		
		c.weightx=0;
		// Created here but placed in the grid only when a hedging account exists; its state is
		// still loaded and saved in every case.
		usePips=ComponentFactory.createCheckBox(Messages.getString("LBL_ORDER_USE_PIPS"));
		
		confirmClosePosition=ComponentFactory.createCheckBox(Messages.getString("LBL_CONFIRM_CLOSE_POSITION"));
		
		// Check if any accounts are a hedging account
		boolean hedgingFound=false;
		// Stops at the first hedging account; with no accounts the flag stays false and the pips
		// box gets no cell.
		for(Account acct : (List<Account>)ServiceHome.getAllAccounts()) {
			if(acct.isHedging()) {
				hedgingFound=true;
				break;
			}
		}
		
		c.gridx++;
		c.anchor=GridBagConstraints.WEST;
		c.insets.left=5;
		optionsPanel.add(confirmClosePosition, c);
		
		c.gridx++;
		c.weightx=1;
		// A filler with weightx 1 absorbs extra width so the check boxes stay packed at the left;
		// the other rows end with the same filler.
		optionsPanel.add(UiUtil.createTransparentPanel(), c);
		
		c.gridy++;
		c.gridx=0;
		c.anchor=GridBagConstraints.EAST;
		c.gridwidth=1;
		c.weightx=0;
		c.insets.bottom=6;
		// The initial state comes from the volume-visible default, and save writes it back there;
		// emailOnRejected pairs with the order-labels default in the same way.
		emailOnFilled=ComponentFactory.createCheckBox(Messages.getString("LBL_ORDER_EMAIL_ON_FILLED"), ChartDefaults.isVolumeVisible());
		optionsPanel.add(emailOnFilled, c);
		
		emailOnRejected=ComponentFactory.createCheckBox(Messages.getString("LBL_ORDER_EMAIL_ON_REJECTED"), ChartDefaults.isOrderLabels());
		c.gridx++;
		c.anchor=GridBagConstraints.WEST;
		c.insets.left=5;
		optionsPanel.add(emailOnRejected, c);
		
		// Only in this case does usePips get a cell, placed third in the second row after the two
		// email boxes.
		if(hedgingFound) {
			c.gridx++;
			c.anchor=GridBagConstraints.WEST;
			optionsPanel.add(usePips, c);
		}
		
		// Now the create orders panel
		showOrderImpact=ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_ORDER_IMPACT"), ChartDefaults.isTradeLines());
		c.gridy=0;
		c.gridx=0;
		c.anchor=GridBagConstraints.EAST;
		c.insets.bottom=2;
		c.insets.top=0;
		createOrdersPanel.add(createLabel(Messages.getString("LBL_CREATE_ORDER")), c);
		
		createOrderClick=ComponentFactory.createComboBox();
		// The create-order list leaves out the stored auto-submit click and selects the stored
		// create-order click; the auto-submit combo below does the reverse, so neither list offers
		// the click stored for the other.
		populateClickCombo(createOrderClick, ChartDefaults.getSecondaryMouseClick(), ChartDefaults.getPrimaryMouseClick());
		c.gridx++;
		c.anchor=GridBagConstraints.WEST;
		createOrdersPanel.add(createOrderClick, c);
		
		showOrderTicket=ComponentFactory.createCheckBox(Messages.getString("LBL_SHOW_ORDER_TICKET"));
		c.gridx++;
		c.insets.left=2;
		c.anchor=GridBagConstraints.EAST;
		createOrdersPanel.add(showOrderTicket, c);
		
		c.gridx++;
		c.weightx=1;
		createOrdersPanel.add(UiUtil.createTransparentPanel(), c);
		
		c.gridy++;
		c.gridx=0;
		c.anchor=GridBagConstraints.EAST;
		c.insets.left=5;
		c.weightx=0;
		createOrdersPanel.add(createLabel(Messages.getString("LBL_AUTO_SUBMIT")), c);
		
		autoSubmitClick=ComponentFactory.createComboBox();
		populateClickCombo(autoSubmitClick, ChartDefaults.getPrimaryMouseClick(), ChartDefaults.getSecondaryMouseClick());
		c.gridx++;
		c.anchor=GridBagConstraints.WEST;
		createOrdersPanel.add(autoSubmitClick, c);
		
		// The grid bag for the modifier panel
		c=new GridBagConstraints();
		c.gridx=0;
		c.gridwidth=1;
		c.fill=GridBagConstraints.NONE;
		c.gridy=0;
		c.weightx=c.weighty=0;
		c.anchor=GridBagConstraints.EAST;
		c.insets.bottom=2;
		modTitledPanel.add(createLabel(Messages.getString("LBL_NO_MODIFIER")), c);

		// The choices depend on entitlement and account support (see orderComboOptions); the
		// listener is attached after the stored value is selected, so that selection reports no
		// change.
		noModifierCombo=ComponentFactory.createComboBox(orderComboOptions());
		noModifierCombo.setSelectedItem(ChartDefaults.getPrimaryOrderCombo());
		c.gridx++;
		c.anchor=GridBagConstraints.WEST;
		modTitledPanel.add(noModifierCombo, c);
		noModifierCombo.addItemListener(new NoModifierComboListener(this));
		
		c.gridx++;
		c.weightx=1;
		modTitledPanel.add(UiUtil.createTransparentPanel(), c);
		
		c.gridy++;
		c.weightx=0;
		c.gridx=0;
		c.anchor=GridBagConstraints.EAST;
		modTitledPanel.add(createLabel(Messages.getString("LBL_SHIFT_MODIFIER")), c);
		
		shiftModifierCombo=ComponentFactory.createComboBox(orderComboOptions());
		shiftModifierCombo.setSelectedItem(ChartDefaults.getSecondaryOrderCombo());
		c.gridx++;
		c.anchor=GridBagConstraints.WEST;
		modTitledPanel.add(shiftModifierCombo, c);
		shiftModifierCombo.addItemListener(new ShiftModifierComboListener(this));
		
		c.gridy++;
		c.gridx=0;
		c.anchor=GridBagConstraints.EAST;
		modTitledPanel.add(createLabel(Messages.getString("LBL_CTRL_MODIFIER")), c);
		
		ctrlModifierCombo=ComponentFactory.createComboBox(orderComboOptions());
		ctrlModifierCombo.setSelectedItem(ChartDefaults.getStopOrderCombo());
		c.gridx++;
		c.anchor=GridBagConstraints.WEST;
		modTitledPanel.add(ctrlModifierCombo, c);
		ctrlModifierCombo.addItemListener(new CtrlModifierComboListener(this));
		
		// Unlike the other three modifier combos, this one lists every OrderCombo value, with no
		// filtering by feature or order type.
		ctrlShiftModifierCombo=ComponentFactory.createComboBox(Enums.OrderCombo.values());
		ctrlShiftModifierCombo.setSelectedItem(ChartDefaults.getAutoOrderCombo());
		ctrlShiftModifierCombo.addItemListener(new CtrlShiftModifierComboListener(this));
		c.gridy++;
		c.gridx=0;
		c.anchor=GridBagConstraints.EAST;
		modTitledPanel.add(createLabel(Messages.getString("LBL_CTRL_SHIFT_MODIFIER")), c);
		
		c.gridx++;
		c.anchor=GridBagConstraints.WEST;
		modTitledPanel.add(ctrlShiftModifierCombo, c);
		
		// Attached only after both click combos are filled, so the initial populateClickCombo
		// calls fire no listener.
		createOrderClick.addItemListener(new CreateOrderClickListener(this));
		autoSubmitClick.addItemListener(new AutoSubmitClickListener(this));
		
		// Set the default states
		priceAxisEnabled.setSelected(ChartDefaults.isSmoothScrolling());
		bidAskEnabled.setSelected(ChartDefaults.isConfirmOrders());
		usePips.setSelected(ChartDefaults.isShowPrompts());
		confirmClosePosition.setSelected(ChartDefaults.isShowGrid());
		showOrderTicket.setSelected(ChartDefaults.isTradingEnabled2());
		
		// Add the change listener
		final CheckBoxChangeListener l=new CheckBoxChangeListener(this);
		showOrderTicket.addChangeListener(l);
		emailOnFilled.addChangeListener(l);
		emailOnRejected.addChangeListener(l);
		priceAxisEnabled.addChangeListener(l);
		bidAskEnabled.addChangeListener(l);
		usePips.addChangeListener(l);
		confirmClosePosition.addChangeListener(l);
	}
	
	@SuppressWarnings("unchecked")
	void populateClickCombo(JComboBox combo, Object notSelect, Object selItem) {
		if(updating) return;
		updating=true;
		try {
			combo.removeAllItems();
			combo.addItem(Messages.getString("NONE"));
			for(MouseClick v : MouseClick.values()) {
				// Identity comparison: when notSelect is the NONE string it matches no MouseClick,
				// so every click is offered.
				if(v!=notSelect) combo.addItem(v);
			}
			if(selItem!=null) combo.setSelectedItem(selItem);
		} finally {
			updating=false;
		}
	}

	/**
	 * Builds the choices for the first three modifier combos. The AUTO_TRAIL feature adds ATR_STOP
	 * and PB_STOP, and stop-limit support adds STOP_LIMIT after STOP. That gives four possible
	 * lists of 14 to 17 entries, each starting with NONE.
	 */
	private static Enums.OrderCombo[] orderComboOptions() {
		if(Entitlements.hasFeature(Enums.Feature.AUTO_TRAIL)) {
			if(ServiceHome.hasStopLimitOrderType(null)) {
				return new Enums.OrderCombo[] {Enums.OrderCombo.NONE, Enums.OrderCombo.LIMIT, Enums.OrderCombo.STOP, Enums.OrderCombo.STOP_LIMIT, Enums.OrderCombo.MARKET, Enums.OrderCombo.ATR_STOP, Enums.OrderCombo.PB_STOP, Enums.OrderCombo.LIMIT_S, Enums.OrderCombo.LIMIT_T, Enums.OrderCombo.STOP_S, Enums.OrderCombo.STOP_T, Enums.OrderCombo.LIMIT_SL, Enums.OrderCombo.LIMIT_TL, Enums.OrderCombo.STOP_SL, Enums.OrderCombo.STOP_TL, Enums.OrderCombo.OCO_LIMIT, Enums.OrderCombo.OCO_STOP};
			} else {
				return new Enums.OrderCombo[] {Enums.OrderCombo.NONE, Enums.OrderCombo.LIMIT, Enums.OrderCombo.STOP, Enums.OrderCombo.MARKET, Enums.OrderCombo.ATR_STOP, Enums.OrderCombo.PB_STOP, Enums.OrderCombo.LIMIT_S, Enums.OrderCombo.LIMIT_T, Enums.OrderCombo.STOP_S, Enums.OrderCombo.STOP_T, Enums.OrderCombo.LIMIT_SL, Enums.OrderCombo.LIMIT_TL, Enums.OrderCombo.STOP_SL, Enums.OrderCombo.STOP_TL, Enums.OrderCombo.OCO_LIMIT, Enums.OrderCombo.OCO_STOP};
			}
		} else {
			if(ServiceHome.hasStopLimitOrderType(null)) {
				return new Enums.OrderCombo[] {Enums.OrderCombo.NONE, Enums.OrderCombo.LIMIT, Enums.OrderCombo.STOP, Enums.OrderCombo.STOP_LIMIT, Enums.OrderCombo.MARKET, Enums.OrderCombo.LIMIT_S, Enums.OrderCombo.LIMIT_T, Enums.OrderCombo.STOP_S, Enums.OrderCombo.STOP_T, Enums.OrderCombo.LIMIT_SL, Enums.OrderCombo.LIMIT_TL, Enums.OrderCombo.STOP_SL, Enums.OrderCombo.STOP_TL, Enums.OrderCombo.OCO_LIMIT, Enums.OrderCombo.OCO_STOP};
			} else {
				return new Enums.OrderCombo[] {Enums.OrderCombo.NONE, Enums.OrderCombo.LIMIT, Enums.OrderCombo.STOP, Enums.OrderCombo.MARKET, Enums.OrderCombo.LIMIT_S, Enums.OrderCombo.LIMIT_T, Enums.OrderCombo.STOP_S, Enums.OrderCombo.STOP_T, Enums.OrderCombo.LIMIT_SL, Enums.OrderCombo.LIMIT_TL, Enums.OrderCombo.STOP_SL, Enums.OrderCombo.STOP_TL, Enums.OrderCombo.OCO_LIMIT, Enums.OrderCombo.OCO_STOP};
			}
		}
	}

	@Override
	public final void save() {
		ChartDefaults.setSmoothScrolling(priceAxisEnabled.isSelected());
		ChartDefaults.setConfirmOrders(bidAskEnabled.isSelected());
		ChartDefaults.setShowPrompts(usePips.isSelected());
		ChartDefaults.setShowGrid(confirmClosePosition.isSelected());
		ChartDefaults.setTradingEnabled2(showOrderTicket.isSelected());
		
		// A selected NONE string is not a MouseClick, so it is stored as null; clearing the choice
		// therefore clears the default.
		if(createOrderClick.getSelectedItem() instanceof MouseClick) {
			ChartDefaults.setPrimaryMouseClick((MouseClick)createOrderClick.getSelectedItem());
		} else {
			ChartDefaults.setPrimaryMouseClick(null);
		}
		ChartDefaults.setTradeLines(showOrderImpact.isSelected());
		if(autoSubmitClick.getSelectedItem() instanceof MouseClick) {
			ChartDefaults.setSecondaryMouseClick((MouseClick)autoSubmitClick.getSelectedItem());
		} else {
			ChartDefaults.setSecondaryMouseClick(null);
		}
		
		// The modifier combos hold only OrderCombo values, so these casts take the selection
		// directly; a null selection is stored as null.
		ChartDefaults.setPrimaryOrderCombo((Enums.OrderCombo)noModifierCombo.getSelectedItem());
		ChartDefaults.setSecondaryOrderCombo((Enums.OrderCombo)shiftModifierCombo.getSelectedItem());
		ChartDefaults.setStopOrderCombo((Enums.OrderCombo)ctrlModifierCombo.getSelectedItem());
		ChartDefaults.setAutoOrderCombo((Enums.OrderCombo)ctrlShiftModifierCombo.getSelectedItem());
		
		ChartDefaults.setVolumeVisible(emailOnFilled.isSelected());
		ChartDefaults.setOrderLabels(emailOnRejected.isSelected());
	}
	
	@Override
	public final boolean isDirty() {
		// The page is dirty unless every control equals its stored default. Values are compared
		// with ==, relying on enum identity. The click combos map NONE to null as save does, so a
		// NONE selection matches a null default.
		if(priceAxisEnabled.isSelected()==ChartDefaults.isSmoothScrolling() &&
				bidAskEnabled.isSelected()==ChartDefaults.isConfirmOrders() &&
				confirmClosePosition.isSelected()==ChartDefaults.isShowGrid() &&
				usePips.isSelected()==ChartDefaults.isShowPrompts() &&
				showOrderTicket.isSelected()==ChartDefaults.isTradingEnabled2() &&
				(autoSubmitClick.getSelectedItem() instanceof MouseClick ? autoSubmitClick.getSelectedItem() : null)==ChartDefaults.getSecondaryMouseClick() &&
				(createOrderClick.getSelectedItem() instanceof MouseClick ? createOrderClick.getSelectedItem() : null)==ChartDefaults.getPrimaryMouseClick() && 
				noModifierCombo.getSelectedItem()==ChartDefaults.getPrimaryOrderCombo() &&
				shiftModifierCombo.getSelectedItem()==ChartDefaults.getSecondaryOrderCombo() &&
				ctrlModifierCombo.getSelectedItem()==ChartDefaults.getStopOrderCombo() &&
				ctrlShiftModifierCombo.getSelectedItem()==ChartDefaults.getAutoOrderCombo() &&
				emailOnFilled.isSelected()==ChartDefaults.isVolumeVisible() &&
				emailOnRejected.isSelected()==ChartDefaults.isOrderLabels()) {
			return false;
		}
		return true;
	}
}
