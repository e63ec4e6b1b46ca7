/*
 * Dialog that shows an order for confirmation: a coloured buy/sell summary, the account, the trade
 * value and the MarginImpact figures, followed by Send and Cancel buttons and a hide-warning
 * checkbox. The constructor stores the order and impact, then calls dismiss, pack and centering.
 * The components themselves are added in the onBeforeClose override, which reads both fields. Both
 * buttons hide and dispose the dialog, and isWarningHidden reports the checkbox state afterwards.
 */
package com.melsanex.platform.service;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MWOrder;

import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class OrderConfirmationDialog extends BaseDialog {
	private MWOrder order;
	private MarginImpact impact;
	private JCheckBox hideWarning;

	/**
	 * order and impact are assigned first because onBeforeClose reads both. pack() comes after
	 * dismiss(), so the size reflects the components present by then, and centering on the window
	 * uses that size.
	 */
	public OrderConfirmationDialog(Container window, MWOrder order, MarginImpact impact) {
		super(window);
		setTitle(com.melsanex.platform.common.Messages.getString("TITLE_ORDER_CONFIRMATION"));
		this.order = order;
		this.impact = impact;
		dismiss();
		setResizable(false);
		pack();
		UiUtil.centerOnWindow(window, this);
	}

	/**
	 * Lays out the content with one shared GridBagConstraints, advancing gridy per row. Because
	 * the object is reused, each row must reset any field the previous row changed (gridx,
	 * gridwidth, anchor, insets).
	 */
	@Override
	protected final void onBeforeClose() {
		// Now add the rest of the components to our panel
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 0;
		c.weighty = 0;

		c.insets.bottom = 0;
		// The first rows span both columns and take all extra width; later two-column rows set
		// gridwidth back to 1 and weightx to 0.
		c.gridwidth = 2;
		c.weightx = 1.0f;

		JEditorPane messagePane = com.melsanex.platform.common.ComponentFactory.createEditorPane();
		messagePane.setText(com.melsanex.platform.common.Messages.getString("MSG_ORDER_CONFIRMATION"));
		messagePane.setPreferredSize(UiUtil.computePreferredSize(messagePane, 470));
		contentPanel.add(messagePane, c);
		
		// Builds the one-line summary: side, formatted adjusted quantity, symbol and "@", then
		// price text chosen by order type. A stop limit, for example, appends the stop price, the
		// limit price in parentheses and the stop-limit label.
		String lbl = order.isBuy() ? com.melsanex.platform.common.Messages.getString("LBL_BUY") : com.melsanex.platform.common.Messages.getString("LBL_SELL");
		lbl += " " + com.melsanex.platform.common.ComponentFactory.formatQuantity(order.getAdjustedQuantity()) + " " + order.getInstrument().getSymbolDisplay() + "@";
		// Any order type not listed here adds nothing after "@".
		switch (order.getType()) {
			case LMT:lbl += " " + order.format("limitPrice") + " " + com.melsanex.platform.common.Messages.getString("LBL_LIMIT"); break;
			case MKT:lbl += " " + com.melsanex.platform.common.Messages.getString("LBL_MKT"); break;
			case STP:lbl += " " + order.format("auxPrice") + " " + com.melsanex.platform.common.Messages.getString("LBL_STOP"); break;
			case TRAIL:lbl += " " + order.format("auxPrice") + " " + com.melsanex.platform.common.Messages.getString("LBL_TRAIL"); break;
			case STPLMT:lbl += " " + order.format("auxPrice") + "(" + order.format("limitPrice") + ") " + com.melsanex.platform.common.Messages.getString("LBL_STOP_LIMIT"); break;
			case TRAILLMT:lbl += " " + order.format("auxPrice") + "(" + order.format("limitPrice") + ") " + com.melsanex.platform.common.Messages.getString("LBL_TRAIL_LIMIT"); break;
		}		
		JLabel summaryLbl = new JLabel(lbl, JLabel.CENTER);
		summaryLbl.setOpaque(true);
		summaryLbl.setFont(UiUtil.chooseFont("Arial", Font.BOLD, 16, "Default", Font.BOLD, 16));
		// Width 0 leaves the width to the layout, which fills the two-column cell; only the
		// 25-pixel height is fixed.
		summaryLbl.setPreferredSize(new Dimension(0, 25));
		// Buy orders are green when ChartDefaults.isCancelledOrders() is true and blue otherwise;
		// sell orders always use the sell colour.
		summaryLbl.setBackground(order.isBuy() ? (ChartDefaults.isCancelledOrders() ? Colors.ACTION_BUY_GREEN : Colors.ACTION_BUY_BLUE) : Colors.ACTION_SELL);
		summaryLbl.setForeground(Color.white);
		c.gridy++;
		c.insets.top = 5;
		c.insets.bottom = 5;
		c.insets.left = c.insets.right = 25;
		contentPanel.add(summaryLbl, c);

		c.gridy++;
		c.insets.top = 3;
		c.insets.bottom = 0;
		c.insets.left = c.insets.right = 10;
		c.weightx = 0;

		// Detail rows pair a bold caption in column 0, anchored west, with a plain value in column
		// 1, anchored east. gridx is still 0 here from the start, so only the later rows reset it.
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		contentPanel.add(createBoldLabel(com.melsanex.platform.common.Messages.getString("LBL_ACCOUNT")), c);
		c.gridx++;
		c.anchor = GridBagConstraints.EAST;
		contentPanel.add(createLabel(order.getAccountName()), c);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		contentPanel.add(createBoldLabel(com.melsanex.platform.common.Messages.getString("LBL_TRADE_VALUE")), c);
		c.gridx++;
		c.anchor = GridBagConstraints.EAST;
		// The trade value arrives as a ready-made string, while the other impact figures are
		// doubles passed through ComponentFactory.formatAmount.
		contentPanel.add(createLabel(impact.tradeValue), c);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		contentPanel.add(createBoldLabel(com.melsanex.platform.common.Messages.getString("LBL_COMMISSION")), c);
		c.gridx++;
		c.anchor = GridBagConstraints.EAST;
		contentPanel.add(createLabel(com.melsanex.platform.common.ComponentFactory.formatAmount(impact.commission)), c);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		contentPanel.add(createBoldLabel(com.melsanex.platform.common.Messages.getString("LBL_BUY_POWER_CHANGE")), c);
		c.gridx++;
		c.anchor = GridBagConstraints.EAST;
		contentPanel.add(createLabel(com.melsanex.platform.common.ComponentFactory.formatAmount(impact.buyPowerChange)), c);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		contentPanel.add(createBoldLabel(com.melsanex.platform.common.Messages.getString("LBL_MAINT_EXCESS_CHANGE")), c);
		c.gridx++;
		c.anchor = GridBagConstraints.EAST;
		contentPanel.add(createLabel(com.melsanex.platform.common.ComponentFactory.formatAmount(impact.maintExcessChange)), c);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		contentPanel.add(createBoldLabel(com.melsanex.platform.common.Messages.getString("LBL_NEW_BUY_POWER")), c);
		c.gridx++;
		c.anchor = GridBagConstraints.EAST;
		contentPanel.add(createLabel(com.melsanex.platform.common.ComponentFactory.formatAmount(impact.newBuyPower)), c);

		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		contentPanel.add(createBoldLabel(com.melsanex.platform.common.Messages.getString("LBL_NEW_MAINT_EXCESS")), c);
		c.gridx++;
		c.anchor = GridBagConstraints.EAST;
		contentPanel.add(createLabel(com.melsanex.platform.common.ComponentFactory.formatAmount(impact.newMaintExcess)), c);

		JLabel expl = new JLabel(com.melsanex.platform.common.Messages.getString("LBL_VALUES_ESTIMATED"), JLabel.CENTER);
		expl.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
		expl.setFont(UiUtil.getFont2("Arial", Font.PLAIN, 13));
		// The estimated-values note returns to a centered cell spanning both columns, with no
		// bottom inset.
		c.gridy++;
		c.gridx = 0;
		c.insets.top = 5;
		c.insets.bottom = 0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.CENTER;
		contentPanel.add(expl, c);		
		
		JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		p.setOpaque(false);
		p.setBackground(null);
		
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0;
		c.weighty = 0;

		c.insets.bottom = 0;
		// Left and right insets drop to 0 here and stay 0 for the disclaimer row below.
		c.insets.left = c.insets.right = 0;
		contentPanel.add(p, c);

		JButton sendButton = com.melsanex.platform.common.ComponentFactory.createButton(com.melsanex.platform.common.Messages.getString("BTN_SEND_ORDER"));
		JButton cancelButton = com.melsanex.platform.common.ComponentFactory.createButton(com.melsanex.platform.common.Messages.getString("BTN_CANCEL"));

		p.add(sendButton);
		p.add(cancelButton);
		// hideWarning is created only here, so isWarningHidden depends on this method having run.
		hideWarning = com.melsanex.platform.common.ComponentFactory.createCheckBox(com.melsanex.platform.common.Messages.getString("LBL_HIDE_WARNING"));
		p.add(hideWarning);
		
		// The messagePane variable is reused for a second, separate editor pane that holds the
		// disclaimer below the buttons.
		messagePane = com.melsanex.platform.common.ComponentFactory.createEditorPane();
		messagePane.setText(com.melsanex.platform.common.Messages.getString("LBL_ORDER_CONFIRM_DISCLAIMER"));
		messagePane.setPreferredSize(UiUtil.computePreferredSize(messagePane, 470));

		c.gridy++;
		c.insets.top = 0;
		c.insets.bottom = 5;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.CENTER;
		contentPanel.add(messagePane, c);
		UiUtil.bindEnterKey(sendButton);
		// Focus the send button once the pending UI events have been processed
		SwingUtilities.invokeLater(new ButtonFocusTask(this, sendButton));
		// Send and Cancel both hide and dispose the dialog; they differ only in the inherited
		// movable field, which Send leaves false and Cancel sets true.
		sendButton.addActionListener(e -> {											
			movable = false;
			setVisible(false);
			dispose();
		});
			
		cancelButton.addActionListener(e -> {
			movable = true;
			setVisible(false);
			dispose();
		});
	}

	/**
	 * The checkbox can still be read after dispose. Calling this before onBeforeClose has run
	 * finds hideWarning null and throws NullPointerException.
	 */
	public final boolean isWarningHidden() {
		return hideWarning.isSelected();
	}

	private static JLabel createBoldLabel(String text) {
		JLabel lbl = new JLabel(text, JLabel.LEADING);
		lbl.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
		lbl.setFont(UiUtil.getFont2("Arial", Font.BOLD, 14));
		return lbl;
	}

	/**
	 * Value style: trailing-aligned, theme dialog colour, plain 14-point font, matching the east
	 * anchor of the value column.
	 */
	private static JLabel createLabel(String text) {
		JLabel lbl = new JLabel(text, JLabel.TRAILING);
		lbl.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
		lbl.setFont(UiUtil.getFont2("Arial", Font.PLAIN, 14));
		return lbl;
	}
}
