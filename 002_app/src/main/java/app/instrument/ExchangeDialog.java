/*
 * Asks the user to pick an exchange in a Swing dialog. onBeforeClose lays out a message, a
 * labelled ExchangeComboBox and OK/Cancel buttons. The buttons record the outcome in the inherited
 * movable flag, false for OK and true for Cancel, then close the window. getExchange reads the
 * combo's current choice.
 */
package app.instrument;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Exchange;

import app.ui.BaseDialog;
import app.layout.UiUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class ExchangeDialog extends BaseDialog {

	// -- constructor
	public ExchangeDialog(Container owner) {
		super(owner);
		setTitle(Messages.getString("TITLE_CHOOSE_EXCHANGE"));
		dismiss();
		toFront();
	}

	@Override
	protected final void onBeforeClose() {
		JEditorPane textLabel = ComponentFactory.createEditorPane();
		textLabel.setText(Messages.getString("MSG_CHOOSE_EXCHANGE"));
		textLabel.setPreferredSize(UiUtil.computePreferredSize(textLabel, 400));
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 1.0;
		c.gridwidth = 3;
		c.insets.bottom = 5;
		c.fill = GridBagConstraints.BOTH;
		contentPanel.add(textLabel, c);

		c.gridy++;
		c.gridwidth = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.insets.left = 15;
		c.anchor = GridBagConstraints.EAST;
		contentPanel.add(ComponentFactory.createLabel(Messages.getString("LBL_EXCHANGE"), true), c);

		// The maximum width is capped at 250 so the combo does not stretch across the wide column.
		exchangeBox = new ExchangeComboBox();
		exchangeBox.setMaximumSize(new Dimension(250, 0));
		c.gridx++;
		c.anchor = GridBagConstraints.WEST;
		c.insets.left = 8;
		contentPanel.add(exchangeBox, c);

		c.gridy++;
		c.gridx = 0;
		c.weightx = 1.0;
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.CENTER;
		c.insets.left = 0;
		c.insets.bottom = 0;
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 8, 0));
		panel.setOpaque(false);
		contentPanel.add(panel, c);

		final JButton okButton = ComponentFactory.createButton(Messages.getString("BTN_OK"));
		final JButton cancelButton = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		panel.add(okButton);
		panel.add(cancelButton);
		// A Swing combo change fires DESELECTED for the old item before SELECTED for the new one.
		// Only the SELECTED event updates OK, so OK is enabled exactly when the new choice is
		// non-null.
		exchangeBox.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.DESELECTED) return;
			okButton.setEnabled(exchangeBox.getExchange() != null);
		});
		// OK starts disabled, so the dialog cannot be confirmed until the combo reports a selected
		// exchange.
		okButton.setEnabled(false);
		okButton.addActionListener(e -> {
			// OK leaves movable false and Cancel sets it true, matching the convention
			// ChooseSymbolsDialog uses for its cancelled state.
			movable = false;
			setVisible(false);
			dispose();
		});
		cancelButton.addActionListener(e -> {
			movable = true;
			setVisible(false);
			dispose();
		});
		pack();
	}

	public final Exchange getExchange() { return exchangeBox.getExchange(); }

	private ExchangeComboBox exchangeBox;
}
