/*
 * Swing panel that pairs a combo box of exchanges with an add button. The first combo item is a
 * placeholder label, followed by Exchange.getAll(). getExchange maps the placeholder to null, and
 * setExchange maps null back to index 0. The add button's ExchangeAddListener reloads the items
 * through the package-visible combo field.
 */
package app.instrument;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Exchange;

import app.api.ImageCache;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * ComboBox that holds Exchanges plus a button for adding new exchanges.
 */
public final class ExchangeComboBox extends JPanel {

	private JButton addButton;
	/**
	 * Package-visible so that ExchangeAddListener can replace the items in place.
	 */
	JComboBox exchangeCombo;

	public ExchangeComboBox() {
		this(null);
	}

	private ExchangeComboBox(Exchange exchange) {
		super(new BorderLayout());
		setOpaque(false);
		
		List list = new ArrayList();
		list.add(Messages.getString("LBL_SELECT_EXCHANGE"));
		list.addAll(Exchange.getAll());
		exchangeCombo = ComponentFactory.createComboBox(list.toArray());
		exchangeCombo.setSelectedIndex(0);
		
		addButton = ComponentFactory.createButton(ImageCache.loadIcon("images/icons/action/add.png"));
		addButton.addActionListener(new ExchangeAddListener(this));

		// Caps the width at 250 while keeping the combo's own maximum height, so layouts that
		// honour maximum size do not stretch it.
		exchangeCombo.setMaximumSize(new Dimension(250, (int) exchangeCombo.getMaximumSize().getHeight()));
		add(exchangeCombo, BorderLayout.CENTER);
		add(addButton, BorderLayout.EAST);
	}

	public final void addItemListener(ItemListener listener) {
		exchangeCombo.addItemListener(listener);
	}

	/**
	 * Returns null when the placeholder label or nothing is selected, since only Exchange items
	 * pass the instanceof check.
	 */
	public final Exchange getExchange() {
		Object item = exchangeCombo.getSelectedItem();
		if(item instanceof Exchange)
			return (Exchange)item;
		else return null;
	}

	/**
	 * Passing null selects index 0, which is the placeholder label.
	 */
	public final void setExchange(Exchange exchange) {
		if(exchange == null)
			exchangeCombo.setSelectedIndex(0);
		else 
			exchangeCombo.setSelectedItem(exchange);
	}

	/**
	 * Forwards the flag to both children; the panel's own enabled state is left unchanged by this
	 * override.
	 */
	@Override
	public final void setEnabled(boolean enabled) {
		exchangeCombo.setEnabled(enabled);
		addButton.setEnabled(enabled);
	}
}
