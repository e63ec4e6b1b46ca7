/*
 * Table cell that edits fields of an order row in place. startEdit checks editability, the row's
 * MWOrder, trade entitlement and a per-column rule. It then builds a combo box, QuantityPicker or
 * price Spinner for the column and shows it as the cell graphic. Editors call commitEdit on
 * selection, Enter, Tab or focus loss, and cancelEdit on Escape. commitEdit writes the editor's
 * value into the order through the setter for that column, then restores the text graphic. The
 * editor field ties these calls together: it is set by startEdit and cleared by cancel or commit,
 * and commitEdit does nothing while it is null.
 */
package app.format;

import app.columns.ColumnConfig;
import app.ui.QuantityPicker;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.watchlist.StatusIndicator;

import base.PropertyBean;

import java.util.List;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Skin;
import javafx.scene.control.Spinner;
import javafx.scene.input.KeyCode;

/**
 * The editable cell.
 */
@SuppressWarnings("rawtypes")
public final class OrderEditingCell extends ValueCell {

	/**
	 * Current editing node; null whenever no edit is active, which makes repeated commits from
	 * focus loss and key handlers no-ops.
	 */
	private           Node    editor;
	/**
	 * Gates the "type" column; when false, startEdit rejects that column and builds no type
	 * editor.
	 */
	private boolean           typeEditable = true;

	public OrderEditingCell(ColumnConfig column) {
		super(column);
	}

	@Override
	protected final TextCell createGraphic() {
		// The "action" column shows a StatusIndicator instead of text; setCellText later sets its
		// buy or sell state.
		return CommonUtils.equal(getKey(), "action") ? new StatusIndicator() : super.createGraphic();
	}

	@Override
	protected final Skin createDefaultSkin() {
		return new WatchlistCellSkin(this, this);
	}

	@Override
	public final void startEdit() {
		//make sure everythings is still editing
		if(!isEditable() || !getTableView().isEditable() || !getTableColumn().isEditable()) return;
		//grab the order and make sure its editable
		final MWOrder order = (MWOrder) getTableRow().getItem();
		// An empty row has no order to edit.
		if(order == null) return;
		if (!order.isModifiable() || !Entitlements.hasTrade()) return;
		// Per-column editability test that mirrors the editor chosen below; unlisted column names
		// yield false, so editing never starts. Example: "adjustedLimitPrice" on a market order
		// gives false and returns here.
		if (!(column.matchesName("accountID") ? ServiceHome.getAllAccounts().size() > 1 && !order.isReplay() && order.isNew()
			: column.matchesName("adjustedExpires") ? ServiceHome.canModifyOrders(order.getAccount()) || ServiceHome.allowsAccountAp(order.getAccount())
			: column.matchesName("action") ? order.isNew()
			: column.matchesName("type") && typeEditable ? order.isNew()
			: column.matchesName("adjustedQuantity") ? true
			: column.matchesName("adjustedLimitPrice") ? order.isTriggerLimit() || order.isLimit()
			: column.matchesName("adjustedAuxPrice") ? order.isTrigger() || order.isTriggerLimit() || order.isTrail()
			: column.matchesName("orderPrice") ? !order.isMarket()
			: column.matchesName("stopTrailOrderPrice") ? order.getStopTrailOrder() != null
			: column.matchesName("limitOrderPrice") ? order.getLimitOrder() != null
			: false)) return;
		super.startEdit();
		// super.startEdit may decline, in which case the cell is left as it was.
		if(!isEditing()) return;

		final MWOrder    item = order;
		final OrderEditingCell parent   = this;
		final MWInstrument inst = item.getInstrument();
		// Nested conditionals pick the editor by column name, then by order state, yielding null
		// when no editor applies. The accountID branch also requires more than one account and a
		// non-replay order.
		final Node editor =
		// account id combo box
		parent.column.matchesName("accountID") && ServiceHome.getAllAccounts().size() > 1 && !item.isReplay()
			? item.isNew() ? parent.createComboBox(ServiceHome.getAllAccounts(), item.getAccount()) : null
			// exp date combo box
			: parent.column.matchesName("adjustedExpires")
				? ServiceHome.canModifyOrders(item.getAccount())
					? parent.createComboBox(ComponentFactory.createExpiryControl(item.getAdjustedExpiryDate(), item.getAccount(), inst), item.getAdjustedExpiryDate())
					: ServiceHome.allowsAccountAp(item.getAccount())
						? ((Supplier<Node>)() -> {
							// Expiry for accounts that cannot modify orders but allow account AP:
							// the editor lists the supported times in force without GTD and
							// GTD_PLUS and preselects the adjusted TIF.
							final List list = CommonUtils.copyList(ServiceHome.getSupportedTimesInForce(item.getAccount(), inst, item.getType()));
							list.remove(TIF.GTD);
							list.remove(TIF.GTD_PLUS);
							return parent.createComboBox(list, item.getAdjustedTif());
						}).get()
						: null
				// execute type
				: parent.column.matchesName("action")
					? item.isNew() ? parent.createComboBox(OrderAction.OPTIONS, item.getAction()) : null
					//order type combo box
					: parent.column.matchesName("type") && parent.typeEditable
						? item.isNew() ? ((Supplier<Node>)() -> {
							final ComboBox box = parent.createComboBox(ServiceHome.getSupportedOrderTypes(item.getAccount()), item.getType());
							// This replaces the commit handler installed by createComboBox, so
							// choosing a type never calls commitEdit. The order's prices are set
							// for the new type, then the type itself, and OrderDirectory is told
							// the order changed.
							box.setOnAction(evt -> {
								// Reads parent.editor, which is assigned once the chain returns
								// and so is set before any user selection.
								final OrderType type = (OrderType) ((ComboBox<?>) parent.editor).getSelectionModel().getSelectedItem();
								item.setPrices(type);
								item.setType(type);
								OrderDirectory.orderModified(item.getOrderId());
							});
							return box;
						}).get() : null//quantity spinner
						: parent.column.matchesName("adjustedQuantity")
							? ((Supplier<Node>)() -> {
								final QuantityPicker picker = new QuantityPicker(inst);
								picker.setQuantity(item.getAdjustedQuantity());
								// Escape inside the quantity spinner abandons the edit.
								picker.getSpinner().setOnKeyReleased(event -> {
									if(event.getCode() == KeyCode.ESCAPE) {
										cancelEdit();
										event.consume();
									}
								});
								// Every quantity change commits at once, rather than waiting for
								// focus loss.
								picker.quantityProperty().addListener((o, ol, n) -> commitEdit(picker.getQuantity()));
								// The focus listener is attached only after 100 ms, so focus
								// changes while the editor first appears do not commit.
								Context.scheduleTask(() -> picker.pickerFocusedProperty().addListener((o, ol, nv) -> {
									if(!picker.isPickerFocused()) commitEdit(picker.getQuantity());
								}), 100L);
								return picker;
							}).get()
						// limit spinner
						: parent.column.matchesName("adjustedLimitPrice") ? item.isTriggerLimit() || item.isLimit()
							? item.isAdjustedUsePips()
								? parent.createPriceSpinner(item.getAdjustedLimitPrice())
								: parent.createPriceSpinner(item.getAdjustedLimitPrice(), inst)
						: null// aux spinner
						: parent.column.matchesName("adjustedAuxPrice") ? item.isTrigger() || item.isTriggerLimit() || item.isTrail()
							? item.isAdjustedUsePips()
								? parent.createPriceSpinner(item.getAdjustedAuxPrice())
                            	: parent.createPriceSpinner(item.getAdjustedAuxPrice(), inst)
							: null //price spinner
						: parent.column.matchesName("orderPrice") ? !item.isMarket()
	                        ? item.isAdjustedUsePips()
	                            ? parent.createPriceSpinner(item.getOrderPrice())
	                            : parent.createPriceSpinner(item.getOrderPrice(), inst)
	                        : null //stop trail spinner
						: parent.column.matchesName("stopTrailOrderPrice")
							? ((Supplier<Node>)() -> { final MWOrder ostp = item.getStopTrailOrder();
								// Edits the aux price of the attached stop-trail order, using that
								// order's own pips flag and instrument.
								return ostp == null ? null : ostp.isAdjustedUsePips()
		                            ? parent.createPriceSpinner(ostp.getAdjustedAuxPrice())
		                            : parent.createPriceSpinner(ostp.getAdjustedAuxPrice(), ostp.getInstrument());
							}).get()
						// limit trail spinner
						: parent.column.matchesName("limitOrderPrice")
							? ((Supplier<Node>)() -> { final MWOrder ostp = item.getLimitOrder();
								// Edits the limit price of the attached limit order, using that
								// order's own pips flag and instrument.
								return ostp == null ? null : ostp.isAdjustedUsePips()
		                            ? parent.createPriceSpinner(ostp.getAdjustedLimitPrice())
		                            : parent.createPriceSpinner(ostp.getAdjustedLimitPrice(), ostp.getInstrument());
							}).get()
						: null;
		this.editor = editor;
		// Without an editor the cell keeps showing its text.
		if(this.editor == null) return;
		setText(null);
		setGraphic(this.editor);
		this.editor.requestFocus();
		// After 50 ms the popup is opened on the FX thread, but only if the combo is still in the
		// scene graph, i.e. the edit was not ended in the meantime.
		if(this.editor instanceof ComboBox<?>) Context.scheduleTask(() -> Platform.runLater(() -> {
			if(editor.getParent() != null)((ComboBox<?>)editor).show();
		}), 50L);
		else if(this.editor instanceof QuantityPicker) Context.scheduleTask(() ->  Platform.runLater(() ->
			((QuantityPicker)editor).triggerDropDown()
		), 50L);
	}

	@Override
	public final void cancelEdit() {
		super.cancelEdit();
		// If the base class kept the cell editing, the editor stays in place.
		if(isEditing()) return;
		editor = null;
		setGraphic(graphic);
	}

	@Override
	public final void commitEdit(Object newValue) {
		// Guards against a second commit, e.g. focus loss right after Enter already committed and
		// cleared the editor.
		if(editor == null) return;
		final MWOrder order = (MWOrder) getTableRow().getItem();
		if(order == null) return;
		// The editor is read after the base commit, so it must still be set here and is cleared
		// only at the end.
		super.commitEdit(newValue);
		//restore text graphic
		setGraphic(graphic);
		// The account combo holds Account objects; the order stores only the chosen account's ID.
		if(column.matchesName("accountID")) { final Object o = ((ComboBox)editor).getSelectionModel().getSelectedItem();
			order.setAccountID(((Account)o).getAccountID());
		}
		else if(column.matchesName("adjustedExpires")) {
			final Object date = ((ComboBox)editor).getSelectionModel().getSelectedItem();
			// A null selection leaves the expiry unchanged; the action branch below does the same.
			if(date != null) order.setAdjustedExpires(date);
		}
		else if(column.matchesName("action")) {
			final Object o = ((ComboBox)editor).getSelectionModel().getSelectedItem();
			if(o != null)  order.setAction((OrderAction) o);
		}
		else if(column.matchesName("adjustedQuantity")) order.setAdjustedQuantity(((QuantityPicker) editor).getQuantity());
		else if(column.matchesName("adjustedLimitPrice")) {
			// The price type is checked again because the order's type may have changed since the
			// editor was built.
			if (order.isTriggerLimit() || order.isLimit())
				order.setAdjustedLimitPrice(CommonUtils.toFloat(((Spinner)editor).getValue()));
		}
		else if(column.matchesName("adjustedAuxPrice")) {
			if (order.isTrigger() || order.isTriggerLimit() || order.isTrail())
				order.setAdjustedAuxPrice(CommonUtils.toFloat(((Spinner)editor).getValue()));
		}
		else if(column.matchesName("orderPrice")) order.setOrderPrice(CommonUtils.toFloat(((Spinner)editor).getValue()));
		else if(column.matchesName("stopTrailOrderPrice")) {
			final MWOrder ostp = order.getStopTrailOrder();
			if(ostp == null) return;
			ostp.setAdjustedAuxPrice(CommonUtils.toFloat(((Spinner)editor).getValue()));
		}
		else if(column.matchesName("limitOrderPrice")) {
			final MWOrder ostp = order.getLimitOrder();
			if(ostp == null) return;
			ostp.setAdjustedLimitPrice(CommonUtils.toFloat(((Spinner)editor).getValue()));
		}
		// Clearing the editor before updateItem makes it show the text graphic again.
		editor = null;
		updateItem(newValue, false);
	}
	@SuppressWarnings("unchecked")
	@Override
	protected final void updateItem(Object item, boolean empty) {
		super.updateItem(item, empty);
		if (isEmpty()) {
			setText(null);
			setGraphic(null);
		}
		else {
			// Refreshes during an edit keep the editor visible instead of replacing it with text.
			if(isEditing() && editor != null) setGraphic(editor);
			else setGraphic(graphic);
		}
	}
	@Override
	protected final void setCellText(PropertyBean bean, Object value) {
		super.setCellText(bean, value);
		if(CommonUtils.equal(getKey(), "action")) {
			// Safe to cast only because createGraphic returns a StatusIndicator for the "action"
			// key.
			final StatusIndicator si = (StatusIndicator)graphic;
			final MWOrder order = (MWOrder) bean;
			// A null bean clears the indicator; otherwise it shows the order's buy or sell side.
			if(order == null) si.setState(null);
			else si.setState(order.isBuy());
		}
	}
	/**
	 * Rounds to one decimal and clamps to ±9999, then limits the range to the value's side of zero
	 * with step 0.1. Example: -12.34 becomes -12.3 with range -9999..0; 0 gets 0..9999.
	 */
	private Spinner createPriceSpinner(double val) {
		double dval = CommonUtils.round(val, 1);
		if (dval > 9999D) dval = 9999D;
		if (dval < -9999D) dval = -9999D;
		final Spinner spinner = new Spinner(dval >= 0 ? 0D : -9999D, dval >= 0 ? 9999D : 0D, dval, 0.1D);
		spinner.getEditor().setAlignment(Pos.CENTER_RIGHT);
		// Escape cancels; Enter and Tab commit the spinner value and consume the key.
		spinner.setOnKeyReleased(event -> {
			if(event.getCode() == KeyCode.ESCAPE) {
				cancelEdit();
				event.consume();
			}
			else if(event.getCode() == KeyCode.ENTER || event.getCode() == KeyCode.TAB) {
				commitEdit(spinner.getValue());
				event.consume();
			}
		});
		// Losing focus commits, with the listener attached after 100 ms as for the quantity
		// picker.
		Context.scheduleTask(() -> spinner.focusedProperty().addListener((o, ol, nv) -> {
				if(!spinner.isFocused()) commitEdit(spinner.getValue());
			}), 100L);
		return spinner;
	}
	/**
	 * The range is 0..max with the instrument's tick as step. max is 999999, or 9999 when the tick
	 * is 0.0001 or smaller. Only the upper bound is clamped. Example: tick 0.25 and value 1234567
	 * give a shown value of 999999.
	 */
	private Spinner createPriceSpinner(float val, MWInstrument inst) {
		final double tick = inst.getMinTick();
		double dval = CommonUtils.round(val, 8);
		double max = 999999D;
		if(tick <= 0.0001D) max = 9999D;
		if (val > max) dval = max;
		final Spinner spinner = new Spinner(0D, max, 0D, tick);
		spinner.getEditor().setAlignment(Pos.CENTER_RIGHT);
		ComponentFactory.setInstrument(spinner, inst);
		// The value is set after the instrument is attached, not in the constructor, which starts
		// at 0.
		spinner.getValueFactory().setValue(dval);
		spinner.setOnKeyReleased(event -> {
			if(event.getCode() == KeyCode.ESCAPE) {
				cancelEdit();
				event.consume();
			}
			else if(event.getCode() == KeyCode.ENTER || event.getCode() == KeyCode.TAB) {
				commitEdit(spinner.getValue());
				event.consume();
			}
		});
		Context.scheduleTask(() -> spinner.focusedProperty().addListener((o, ol, nv) -> {
				if(!spinner.isFocused()) commitEdit(spinner.getValue());
			}), 100L);
		return spinner;
	}
	private ComboBox createComboBox(Object[] arr, Object item) {
		final ComboBox comboBox = new ComboBox();
		comboBox.getStyleClass().add("combo-box-simple");
		comboBox.getItems().setAll(arr);
		// Without a current value the first entry is preselected.
		if(item != null) comboBox.getSelectionModel().select(item);
		else comboBox.getSelectionModel().select(0);
		// Picking an entry commits it; a null selection is ignored.
		comboBox.setOnAction(event -> {
			final Object o = comboBox.getSelectionModel().getSelectedItem();
			if(o == null) return;
			commitEdit(o);
			event.consume();
		});
		// Unlike the spinners, losing focus cancels rather than commits.
		Context.scheduleTask(() -> comboBox.focusedProperty().addListener((o, ol, nv) -> {
				if(!comboBox.isFocused()) cancelEdit();
			}), 100L);
		return comboBox;
	}
	private ComboBox createComboBox(List list, Object item) {
		return createComboBox(list.toArray(), item);
	}
}
