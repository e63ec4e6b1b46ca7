/*
 * A Swing cell editor for order tables. For each edit, getTableCellEditorComponent chooses an
 * editor by the column's name: combo boxes for account, expiry or time in force, action and type,
 * and spinners for quantity and prices. The chosen editor is stored in the shared component field,
 * which getCellEditorValue and stopCellEditing later read. It returns null, meaning no editor,
 * when the model is not a DomTableModel, the row is not an MWOrder, the order is unmodifiable,
 * trading is not entitled, or a column-specific check fails. Combo editors end the edit on any
 * item change through EditorStopListener.
 */
package app.ui;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.service.ServiceHome;

import app.columns.ColumnConfig;
import app.columns.DomTableModel;
import app.layout.UiUtil;

import java.awt.Component;
import java.awt.Insets;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIDefaults;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;
import javax.swing.text.DefaultFormatterFactory;

public final class OrderCellEditor extends AbstractCellEditor implements TableCellEditor
{
	/**
	 * Holds the editor built for the current edit. Each create helper and the quantity branch
	 * overwrite it, so this instance serves one edit at a time.
	 */
	private JComponent component;
	@Override
	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		try
		{
			TableModel m = table.getModel();
			if(!(m instanceof DomTableModel)) return null;
			DomTableModel model = (DomTableModel)m;
			ColumnConfig col = model.getColumn(column);
			// The view row is converted to a model row because sorting or filtering can make the
			// two indexes differ.
			int id = table.convertRowIndexToModel(row);
			Object obj = model.getRow(id);
			if(!(obj instanceof MWOrder)) return null;
			MWOrder o = (MWOrder)obj;
			MWInstrument ins = o.getInstrument();
			if(!o.isModifiable() || !Entitlements.hasTrade()) return null;
			
			// The account combo is offered only with more than one account and a non-replay order.
			// Otherwise the later branches are tried for this column.
			if(col.matchesName(ORDER_ACCOUNT) && ServiceHome.getAllAccounts().size() > 1 && !o.isReplay())
			{
				if(!o.isNew()) return null;
				createComboEditor(ServiceHome.getAllAccounts().toArray(), o.getAccount());
			}
			else if(col.matchesName(ORDER_ADJUSTED_EXPIRES))
			{
				// Three outcomes. With order modification allowed, expiry options are listed with
				// the adjusted expiry date selected. Otherwise, with account AP allowed, supported
				// times in force are listed with the adjusted TIF selected. Otherwise there is no
				// editor.
				if(ServiceHome.canModifyOrders(o.getAccount()))
					createComboEditor(ComponentFactory.getExpiryOptions(o.getAdjustedExpiryDate(), o.getAccount(), o.getInstrument()).toArray(), o.getAdjustedExpiryDate());
				else if(ServiceHome.allowsAccountAp(o.getAccount()))
				{
					List<Enums.TIF> list = CommonUtils.toList(ServiceHome.getSupportedTimesInForce(o.getAccount(), o.getInstrument(), o.getType()));
					// List.remove removes one matching element and does nothing if it is absent,
					// so GTD and GTD_PLUS are simply left out of the choices.
					list.remove(Enums.TIF.GTD);
					list.remove(Enums.TIF.GTD_PLUS);
					createComboEditor(list.toArray(), o.getAdjustedTif());
				}
				else
					return null;
			}
			else if(col.matchesName(ORDER_ACTION))
			{
				if(!o.isNew()) return null;
				createComboEditor(Enums.OrderAction.OPTIONS, o.getAction());
			}
			else if(col.matchesName(ORDER_TYPE) && typeEditable)
			{
				if(!o.isNew()) return null;
				JComboBox<Enums.OrderType> cb = createComboEditor(ServiceHome.getSupportedOrderTypes(o.getAccount()), o.getType());
				// The type listener is added after the combo is filled and its selection set, so
				// building the editor does not change the order's type.
				cb.addItemListener(new OrderTypeListener(this, o));
			}
			else if(col.matchesName(ORDER_QUANTITY))
			{
				// The quantity range is 1 to 1,000,000, stepped by the instrument preset's
				// increment. An adjusted quantity outside that range makes the SpinnerNumberModel
				// constructor throw, and the catch below then returns no editor.
				JSpinner spinner = new JSpinner(new SpinnerNumberModel(o.getAdjustedQuantity(), 1, 1000000, ins.getOrderPreset().getQuantityInc()));
				UIDefaults d = new UIDefaults();
				// The Nimbus overrides zero the formatted text field's margins on both the spinner
				// and its editor, while InheritDefaults true keeps the rest of the look-and-feel
				// defaults.
				d.put("Spinner:Panel:\"Spinner.formattedTextField\".contentMargins", new Insets(0, 0, 0, 0));
				spinner.putClientProperty("Nimbus.Overrides", d);
				spinner.putClientProperty("Nimbus.Overrides.InheritDefaults", true);
				spinner.getEditor().putClientProperty("Nimbus.Overrides", d);
				spinner.getEditor().putClientProperty("Nimbus.Overrides.InheritDefaults", true);
				spinner.setValue(o.getAdjustedQuantity());
				spinner.setBorder(BorderFactory.createEmptyBorder());
				ComponentFactory.applyStyle(spinner);
				UiUtil.setSmallSize(spinner);
				component = spinner;
			}
			else if(col.matchesName(ORDER_ADJUSTED_LIMIT))
			{
				// The limit column is editable only for limit or trigger-limit orders.
				if(!o.isTriggerLimit() && !o.isLimit()) return null;
				if(o.isAdjustedUsePips())
					createPipsSpinner(o.getAdjustedLimitPrice());
				else
					createPriceSpinner(o.getInstrument(), o.getAdjustedLimitPrice());
			}
			else if(col.matchesName(ORDER_ADJUSTED_STOP))
			{
				// The stop column is editable only for trigger, trigger-limit or trailing orders.
				if(!o.isTrigger() && !o.isTriggerLimit() && !o.isTrail()) return null;
				if(o.isAdjustedUsePips())
					createPipsSpinner(o.getAdjustedAuxPrice());
				else
					createPriceSpinner(o.getInstrument(), o.getAdjustedAuxPrice());
			}
			else if(col.matchesName(ORDER_ORDER_PRICE))
			{
				// Market orders get no order-price editor.
				if(o.isMarket()) return null;
				if(o.isAdjustedUsePips())
					createPipsSpinner(o.getOrderPrice());
				else
					createPriceSpinner(o.getInstrument(), o.getOrderPrice());
			}
			else if(col.matchesName(ORDER_STOP_TRAIL_ORDER_PRICE))
			{
				// These edits target the attached stop/trail child order and use its own pips flag
				// and instrument; without a child order there is no editor.
				MWOrder mo = o.getStopTrailOrder();
				if(mo == null) return null;
				if(mo.isAdjustedUsePips())
					createPipsSpinner(mo.getAdjustedAuxPrice());
				else
					createPriceSpinner(mo.getInstrument(), mo.getAdjustedAuxPrice());
			}
			else if(col.matchesName(ORDER_LIMIT_ORDER_PRICE))
			{
				MWOrder mo = o.getLimitOrder();
				if(mo == null) return null;
				if(mo.isAdjustedUsePips())
					createPipsSpinner(mo.getAdjustedLimitPrice());
				else
					createPriceSpinner(mo.getInstrument(), mo.getAdjustedLimitPrice());
			}
			else
				return null;
		}
		catch(Exception ex)
		{
			// Any failure, including spinner model range errors, is printed and yields no editor
			// for the cell.
			ex.printStackTrace();
			return null;
		}
		return component;
	}
	/**
	 * Negative prices are raised to 0. The range is 0 to 100000, stepped by the instrument's
	 * minimum tick, so a price above 100000 makes the model constructor throw into the caller's
	 * catch.
	 */
	private void createPriceSpinner(MWInstrument ins, double value)
	{
		if(value < 0) value = 0;
		JSpinner spinner = new JSpinner(new SpinnerNumberModel(value, 0, 100000, ins.getMinTick()));
		
		spinner.setValue(value);
		spinner.setBorder(BorderFactory.createEmptyBorder());
		// The PriceFormatter replaces the default number formatting of the spinner's text field
		// for this instrument.
		DefaultFormatterFactory dff = new DefaultFormatterFactory(new PriceFormatter(ins));
		((JSpinner.NumberEditor)spinner.getEditor()).getTextField().setFormatterFactory(dff);
		
		component = spinner;
		
		
		UiUtil.setSmallSize(component);
		UIDefaults d = new UIDefaults();
		d.put("Spinner:Panel:\"Spinner.formattedTextField\".contentMargins", new Insets(0, 0, 0, 0));
		component.putClientProperty("Nimbus.Overrides", d);
		// Unlike the quantity spinner, these overrides do not inherit the remaining Nimbus
		// defaults.
		component.putClientProperty("Nimbus.Overrides.InheritDefaults", false);
		component.setBorder(BorderFactory.createEmptyBorder());
	}
	private void createPipsSpinner(double value)
	{
		// The value is clamped to ±9999, and the model range is then chosen by sign, so the
		// spinner cannot cross zero. For example, -12.5 gets the range -9999 to 0, and 15 gets 0
		// to 9999, both stepped by 0.1.
		if(value > 9999) value = 9999;
		if(value < -9999) value = -9999;
		JSpinner spinner;
		
		if(value >= 0)
			spinner = new JSpinner(new SpinnerNumberModel(value, 0, 9999, .1));
		else
			spinner = new JSpinner(new SpinnerNumberModel(value, -9999, 0, .1));
		spinner.setValue(value);
		spinner.setBorder(BorderFactory.createEmptyBorder());
		component = spinner;
		
		UiUtil.setSmallSize(component);
		UIDefaults d = new UIDefaults();
		d.put("Spinner:Panel:\"Spinner.formattedTextField\".contentMargins", new Insets(0, 0, 0, 0));
		component.putClientProperty("Nimbus.Overrides", d);
		component.putClientProperty("Nimbus.Overrides.InheritDefaults", false);
		component.setBorder(BorderFactory.createEmptyBorder());
	}
	/**
	 * Builds a fresh combo from ComponentFactory, makes it the current component, fills it in the
	 * given order and selects the current value.
	 */
	private JComboBox createComboEditor(Object values[], Object selected)
	{
		component = ComponentFactory.createComboBox();
		
		UiUtil.setSmallSize(component);
		component.setBorder(BorderFactory.createEmptyBorder());
		UIDefaults d = new UIDefaults();
		d.put("ComboBox.padding", new Insets(0, 0, 0, 0));
		d.put("ComboBox:\"ComboBox.renderer\".contentMargins", new Insets(0, 0, 0, 0));
		component.putClientProperty("Nimbus.Overrides", d);
		component.putClientProperty("Nimbus.Overrides.InheritDefaults", false);
		
		JComboBox combo = (JComboBox)component;
		// Clears any items the factory combo may already hold, so only the given values appear.
		combo.removeAllItems();
		for(Object item : values)
			combo.addItem(item);
		combo.setSelectedItem(selected);
		// The stop listener is attached last, so the initial setSelectedItem does not end the
		// edit.
		combo.addItemListener(new EditorStopListener(this));
		combo.setBorder(BorderFactory.createEmptyBorder());
		return combo;
	}
	@Override
	public final Object getCellEditorValue()
	{
		// The value read is the current editor's selected item or spinner value; any other editor
		// yields null.
		if(component instanceof JComboBox)
		{
			return ((JComboBox)component).getSelectedItem();
		}
		else if(component instanceof JSpinner)
			return ((JSpinner)component).getValue();
		return null;
	}
	@Override
	public final boolean stopCellEditing()
	{
		// commitEdit pushes text typed into the spinner into its value before editing stops, so
		// getCellEditorValue sees it. Unparsable text is ignored, leaving the last valid value.
		if(component instanceof JSpinner)
		{
			try
			{
				((JSpinner)component).commitEdit();
			}
			catch(java.text.ParseException e)
			{
				
			}
		}
		return super.stopCellEditing();
	}
	@Override
	public final void cancelCellEditing()
	{
		super.cancelCellEditing();
	}
	// makes the call reachable for EditorStopListener in this package
	@Override
	protected void fireEditingStopped()
	{
		super.fireEditingStopped();
	}
	/**
	 * Column names matched through ColumnConfig.matchesName to choose an editor branch.
	 */
	private static final String ORDER_ACCOUNT = "accountID";
	private static final String ORDER_ADJUSTED_EXPIRES = "adjustedExpires";
	private static final String ORDER_ACTION = "action";
	private static final String ORDER_QUANTITY = "adjustedQuantity";
	private static final String ORDER_TYPE = "type";
	private static final String ORDER_ADJUSTED_LIMIT = "adjustedLimitPrice";
	private static final String ORDER_ADJUSTED_STOP = "adjustedAuxPrice";
	private static final String ORDER_ORDER_PRICE = "orderPrice";
	private static final String ORDER_STOP_TRAIL_ORDER_PRICE = "stopTrailOrderPrice";
	private static final String ORDER_LIMIT_ORDER_PRICE = "limitOrderPrice";
		
	private boolean typeEditable = true;
	
}
