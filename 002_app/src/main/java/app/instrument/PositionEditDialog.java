/*
 * Swing dialog to add or edit a Position's instrument, open time, quantity, average price and
 * commission. onBeforeClose builds the frame, the buttons and the listeners, then calls
 * refreshFields. refreshFields rebuilds the quantity and price spinners and re-lays out the
 * details grid. It runs again, via InstrumentChangeListener2 and RefreshPositionTask, each time
 * the instrument selector changes. The OK, Delete and Cancel listeners read the package-visible
 * fields directly; PositionOkListener writes the values back into position.
 */
package app.instrument;

import app.analysis.ui.InstrumentSelectorPanel;
import app.layout.UiUtil;
import app.ui.BaseDialog;
import com.melsanex.common.ui.util.DateTimePicker;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.common.CommonUtils;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class PositionEditDialog extends BaseDialog
{

	InstrumentSelectorPanel instrumentSelector;
	JSpinner quantitySpinner;
	JSpinner avgPriceSpinner;
	JSpinner commissionSpinner;
	DateTimePicker openedPicker;
	/**
	 * Null when adding. PositionOkListener fills it in when it creates the new position.
	 */
	Position position;
	private JPanel detailsPanel;

	public PositionEditDialog(Container container, Position position1)
	{
		super(container);
		position = position1;
		setTitle(position == null ? Messages.getString("TITLE_ADD_POSITION") : Messages.getString("TITLE_EDIT_POSITION"));
		setIconResource("images/icons/action/add.png");
		dismiss();
	}

	@Override
	protected final void onBeforeClose()
	{
		instrumentSelector = new InstrumentSelectorPanel(position == null ? null : position.getInstrument());
		// Range 0 to 9999 in steps of 0.01. Created once, so unlike quantity and price it is never
		// rebuilt.
		commissionSpinner = new JSpinner(new SpinnerNumberModel(position == null ? 0.0D : position.getCommission(), 0.0D, 9999D, 0.01D));
		openedPicker = new DateTimePicker(new Date());
		if(position != null){
			// The open time is read as epoch milliseconds; a new position defaults to now.
			openedPicker.setDate(new Date(position.getOpenTime()));
		}
		instrumentSelector.addInstrumentListener(new InstrumentChangeListener2(this));
		GridBagConstraints gridbagconstraints2;
		// Both names refer to the same object. Rows are the message, the details panel (which
		// takes the extra height, left inset 25) and the buttons.
		GridBagConstraints gridbagconstraints1 = gridbagconstraints2 = new GridBagConstraints();
		gridbagconstraints2.gridy = 0;
		gridbagconstraints1.gridx = 0;
		gridbagconstraints2.fill = 1;
		gridbagconstraints2.weightx = 1.0D;
		JEditorPane editorpane;
		(editorpane = ComponentFactory.createEditorPane()).setText(position == null
				? Messages.getString("MSG_ADD_POSITION")
				: Messages.getString("MSG_EDIT_POSITION"));
		editorpane.setPreferredSize(UiUtil.computePreferredSize(editorpane, 400));
		contentPanel.add(editorpane, gridbagconstraints2);
		(detailsPanel = new JPanel(new GridBagLayout())).setOpaque(false);
		gridbagconstraints2.gridy++;
		gridbagconstraints2.weighty = 1.0D;
		gridbagconstraints2.insets.left = 25;
		gridbagconstraints2.insets.top = 5;
		contentPanel.add(detailsPanel, gridbagconstraints2);
		JPanel jpanel1;
		(jpanel1 = new JPanel()).setOpaque(false);
		gridbagconstraints2.gridy++;
		gridbagconstraints2.weighty = 0.0D;
		gridbagconstraints2.insets.left = 0;
		contentPanel.add(jpanel1, gridbagconstraints2);
		JButton jbutton1 = ComponentFactory.createButton(Messages.getString("BTN_OK"));
		JButton jbutton2 = ComponentFactory.createButton(Messages.getString("BTN_DELETE"));
		JButton jbutton3 = ComponentFactory.createButton(Messages.getString("BTN_CANCEL"));
		jpanel1.add(jbutton1);
		if(position != null){
			// Delete is shown only when editing, although its listener is attached in both cases.
			jpanel1.add(jbutton2);
		}
		jpanel1.add(jbutton3);
		jbutton1.addActionListener(new PositionOkListener(this));
		jbutton2.addActionListener(new PositionDeleteListener(this));
		jbutton3.addActionListener(new PositionCancelListener(this));
		// Must run after detailsPanel and instrumentSelector exist, because refreshFields uses
		// both.
		refreshFields();
		pack();
		return;
	}

	final void refreshFields()
	{
		MWInstrument mwinstrument;
		mwinstrument = instrumentSelector.getInstrument();
		// Quantity precedence is: current spinner value, then the position's quantity, then the
		// instrument's default, then 0. For a new position whose instrument default is 100, the
		// first refresh shows 100. If the user then types 250 and changes the instrument, 250 is
		// kept.
		int qty = 0;

		if(mwinstrument != null){
			qty = mwinstrument.getDefaultQuantity();
		}

		if (position != null)
		{
			qty = position.getQuantity();
		}
		if(quantitySpinner != null){
			qty = CommonUtils.toInt(quantitySpinner.getValue());
		}
		quantitySpinner = ComponentFactory.createQuantitySpinner(mwinstrument, qty);

		double d = position == null ? 0.0D : position.getAvgPrice();

		if(avgPriceSpinner != null){
			d = CommonUtils.toDouble(avgPriceSpinner.getValue());
		}
		// If the price is still 0 and an instrument is selected, it falls back to that
		// instrument's ticker midpoint.
		if(d == 0.0D && mwinstrument != null)
		{
			Ticker ticker;
			d = (ticker = Ticker.getTicker(mwinstrument)).getMidpoint();
		}
		avgPriceSpinner = ComponentFactory.createPriceSpinner(mwinstrument, d);
		// Clears every row and re-adds them, placing the newly built spinners. The selector, the
		// picker and the commission spinner are reused.
		detailsPanel.removeAll();
		GridBagConstraints gridbagconstraints6;
		GridBagConstraints gridbagconstraints4 = gridbagconstraints6 = new GridBagConstraints();
		gridbagconstraints6.gridy = 0;
		gridbagconstraints4.gridx = 0;
		gridbagconstraints6.anchor = 13;
		gridbagconstraints6.insets.right = 5;
		detailsPanel.add(createTitleLabel(Messages.getString("LBL_INSTRUMENT")), gridbagconstraints6);
		gridbagconstraints6.gridx++;
		gridbagconstraints6.anchor = 17;
		detailsPanel.add(instrumentSelector, gridbagconstraints6);
		gridbagconstraints6.gridx++;
		gridbagconstraints6.weightx = 1.0D;
		// Filler column with weightx 1 absorbs the spare width; weightx goes back to 0 for the
		// rows below.
		detailsPanel.add(UiUtil.createTransparentPanel(), gridbagconstraints6);
		gridbagconstraints6.weightx = 0.0D;
		gridbagconstraints6.gridy++;
		gridbagconstraints6.gridx = 0;
		gridbagconstraints6.anchor = 13;
		detailsPanel.add(createTitleLabel(Messages.getString("LBL_OPENED")), gridbagconstraints6);
		gridbagconstraints6.gridx++;
		gridbagconstraints6.anchor = 17;
		detailsPanel.add(openedPicker, gridbagconstraints6);
		gridbagconstraints6.gridy++;
		gridbagconstraints6.gridx = 0;
		gridbagconstraints6.anchor = 13;
		detailsPanel.add(createTitleLabel(Messages.getString("LBL_QUANTITY")), gridbagconstraints6);
		gridbagconstraints6.gridx++;
		gridbagconstraints6.anchor = 17;
		detailsPanel.add(quantitySpinner, gridbagconstraints6);
		gridbagconstraints6.gridy++;
		gridbagconstraints6.gridx = 0;
		gridbagconstraints6.anchor = 13;
		detailsPanel.add(createTitleLabel(Messages.getString("LBL_AVG_PRICE")), gridbagconstraints6);
		gridbagconstraints6.gridx++;
		gridbagconstraints6.anchor = 17;
		detailsPanel.add(avgPriceSpinner, gridbagconstraints6);
		gridbagconstraints6.gridy++;
		gridbagconstraints6.gridx = 0;
		gridbagconstraints6.anchor = 13;
		detailsPanel.add(createTitleLabel(Messages.getString("LBL_COMMISSION")), gridbagconstraints6);
		gridbagconstraints6.gridx++;
		gridbagconstraints6.anchor = 17;
		detailsPanel.add(commissionSpinner, gridbagconstraints6);
		// Packs again because the replaced spinners may change the dialog's size.
		pack();
		repaint();
	}

}
