/*
 * Lets an alert carry an order. A checkbox enables trading, a symbol search box picks the
 * instrument, and an OrderTicketPanel edits a market buy order built for that instrument's default
 * account. When the box reports a new instrument, InstrumentChangeListener rebuilds the order.
 * setOrder and applyReplaySettings set suppressEvents so that listener doesn't replace the order
 * they install. getOrder returns the edited order only while trading is enabled. dispose releases
 * the search box and detaches the editor, once.
 */
package app.alert2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.ImageButton;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.service.ServiceHome;

import app.study.TickerInstrument;

import app.dom.OrderTicketPanel;

import app.ui.QuickSearchBox;
import app.ui.action.CopyInstrumentAction;
import app.layout.UiUtil;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public final class AlertTradePanel extends JPanel {
	public AlertTradePanel() {
		setLayout(new GridBagLayout());

		// Create enable checkbox
		enableCheckBox = ComponentFactory.createCheckBox(Messages.getString("LBL_ALERT_TRADE_ENABLED"), false);
		// Every checkbox change re-runs updateEnabledState.
		enableCheckBox.addChangeListener(new TradeEnabledListener(this));

		// Create order fields
		symbolField = new QuickSearchBox();
		// Fixes the width at 200 while keeping the box's own preferred height.
		Dimension dim = new Dimension(200, symbolField.getPreferredSize().height);
		symbolField.setMinimumSize(dim);
		symbolField.setPreferredSize(dim);
		symbolField.setFilterConnected(true);
		symbolField.setShowPlaceholder(true);
		symbolField.refreshSymbols();
		symbolField.addListener(new InstrumentChangeListener(this));

		orderPanel = new JPanel(new GridBagLayout());
		orderPanel.setOpaque(false);
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = 0;
		gc.gridx = 0;
		gc.fill = GridBagConstraints.NONE;
		gc.insets.bottom = 2;
		gc.insets.right = 5;

		gc.gridx = 0;
		gc.anchor = GridBagConstraints.EAST;
		orderPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_SYMBOL"), true), gc);
		gc.insets.left = 0;

		gc.gridx++;
		gc.anchor = GridBagConstraints.WEST;
		gc.fill = GridBagConstraints.NONE;
		orderPanel.add(symbolField, gc);

		gc.gridx++;
		ImageButton copyButton = new ImageButton(new CopyInstrumentAction(this));
		copyButton.setPreferredSize(new Dimension(26, 26));
		orderPanel.add(copyButton, gc);

		gc.gridx++;
		gc.weightx = 1;
		gc.fill = GridBagConstraints.BOTH;
		// The filler column takes the extra width, keeping the label, box and copy button at the
		// left.
		orderPanel.add(UiUtil.createTransparentPanel(), gc);

		orderEditor = new OrderTicketPanel();
		// Layout changes in the editor repack the enclosing window.
		orderEditor.setListener(new ReplayLayoutListener(this));

		// The checkbox starts unchecked, so this leaves the symbol box and editor fields disabled.
		updateEnabledState();

		removeAll();
		GridBagConstraints gc1 = new GridBagConstraints();
		gc1.gridx = 0;
		gc1.gridy = 0;
		gc1.weightx = 1;
		// The checkbox and symbol rows span two columns; the editor row below uses one.
		gc1.gridwidth = 2;
		gc1.anchor = GridBagConstraints.NORTHWEST;
		gc1.insets.top = 10;
		gc1.insets.left = 5;
		add(enableCheckBox, gc1);
		gc1.gridy++;
		add(orderPanel, gc1);
		gc1.gridy++;
		gc1.gridwidth = 1;
		gc1.anchor = GridBagConstraints.NORTHWEST;
		gc1.insets.top = 5;
		gc1.insets.left = 15;

		add(orderEditor, gc1);

		// Filler
		gc1.gridx = 0;
		gc1.gridy++;
		// The last filler takes the extra height, keeping the content at the top.
		gc1.weighty = 1;
		gc1.weightx = 0;
		add(UiUtil.createTransparentPanel(), gc1);
	}

	public final void dispose() {
		// A second call returns here, so the search box and editor are released once only.
		if (disposed) return;

		disposed = true;

		if (symbolField != null) symbolField.dispose();
		if (orderEditor != null) orderEditor.detach();
		symbolField = null;
	}

	final void prepareOrder(MWInstrument mwInstrument) {
		// With no default account for the instrument, the editor holds no order and getOrder
		// returns null.
		Account acct = ServiceHome.getDefaultAccountFor(mwInstrument);
		// With no default account the editor is left without an order.
		if (acct == null) {
			orderEditor.setOrder(null);
			return;
		}

		// Setup the order object
		MWOrder order = new MWOrder(acct.getAccountID(), mwInstrument, Enums.OrderAction.BUY, Enums.OrderType.MKT);
		order.setFromDefaults();
		orderEditor.setOrder(order);
	}

	final void updateEnabledState() {
		// The checkbox alone decides: when it is unchecked, the editor fields are disabled
		// whatever order is loaded.
		boolean enabled = enableCheckBox.isSelected();
		symbolField.setEnabled(enabled);
		if (enabled) {
			orderEditor.updateEnablement();
		} else {
			orderEditor.disableFields();
		}
	}

	public final boolean isTradeEnabled() {
		return enableCheckBox.isSelected();
	}

	public final MWOrder getOrder() {
		// Returns null when trading is off or no order exists. Otherwise applyToOrder copies the
		// editor's fields into the order before commitChanges.
		if (!enableCheckBox.isSelected() || orderEditor.getOrder() == null) return null;

		orderEditor.applyToOrder();
		MWOrder order = orderEditor.getOrder();
		order.commitChanges();
		return order;
	}

	/**
	 * @param inst
	 *            the instrument to be traded
	 */
	public final void setInstrument(MWInstrument inst) {
		// An equal instrument returns early, so the current order is kept instead of rebuilt.
		if (CommonUtils.isEqual(symbolField.getInstrument(), inst)) return;
		symbolField.setInstrument(inst);
		prepareOrder(inst);
		updateEnabledState();
	}

	public final MWInstrument getInstrument() {
		return symbolField.getInstrument();
	}

	public final void applyReplaySettings(ReplaySettings settings, TickerInstrument inst) {
		suppressEvents = true;
		try {
			// With no replay account, trading is unchecked and the fields are disabled before the
			// checkbox itself is disabled. The other branch doesn't re-enable it.
			if (!settings.isAccountEnabled()) {
				enableCheckBox.setSelected(false);
				updateEnabledState();
				enableCheckBox.setEnabled(false);
			} else {
				MWOrder mwOrder = orderEditor.getOrder();

				// Only configure the order from scratch if there's no previous
				// replay order
				boolean hasReplayOrder = mwOrder != null && mwOrder.isReplay();
				if (!hasReplayOrder) {
					mwOrder = new MWOrder(settings.getAccountID(), inst.getInstrument(), Enums.OrderAction.BUY,
							Enums.OrderType.MKT);
					mwOrder.setReplayInstrument(inst);
					mwOrder.setFromDefaults();
					// setOrder clears suppressEvents in its own finally. Nothing follows it here,
					// so no event runs unsuppressed within this method.
					setOrder(mwOrder);
				}
			}
		} finally {
			suppressEvents = false;
		}
	}

	public final void setOrder(MWOrder order) {
		// A null order leaves the panel as it is.
		if (order == null) return;

		suppressEvents = true;
		try {
			// The symbol is set while events are suppressed, so InstrumentChangeListener doesn't
			// overwrite the order with a fresh default one.
			enableCheckBox.setSelected(true);
			symbolField.setInstrument(order.getInstrument());
			orderEditor.setOrder(order);
			updateEnabledState();
		} finally {
			suppressEvents = false;
		}
	}

	private boolean disposed = false;
	private QuickSearchBox symbolField;
	private JCheckBox enableCheckBox;
	private JPanel orderPanel;
	private OrderTicketPanel orderEditor;
	/**
	 * Package-visible so InstrumentChangeListener can read it.
	 */
	boolean suppressEvents = false;
}
