/*
 * JavaFX exchange chooser made of a combo box and a plus button in an HBox. The selected exchange
 * is held in exchangeProperty, and two listeners mirror it both ways: a property change sets the
 * combo value, with null shown as the placeholder label, and a combo change sets the property,
 * with any non-Exchange value stored as null. The selector registers with Exchange as an
 * invalidation listener so that refresh reloads the items whenever the exchanges change. dispose
 * removes that registration.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.Exchange;

import app.ui.Refreshable2;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.HBox;

/**
 * Selection box for selecting a MelsaNex Exchange
 */
public final class FxExchangeSelector extends HBox implements Refreshable2, InvalidationListener{
	private ObjectProperty<Exchange> exchangeProperty = new SimpleObjectProperty<>();
	private ComboBox exchangeComboBox;

	public FxExchangeSelector() {
		this(null);
	}

	public FxExchangeSelector(Exchange exchange) {
		
		setSpacing(scale(3));
		
		exchangeComboBox = createComboBox();		
		exchangeComboBox.setMaxWidth(scale(250));

		Button addButton = createIconButton(Icon.PLUS, event -> {
				AddExchangeDialog2 dlg = new AddExchangeDialog2();
				dlg.showAndWait();
				// A cancelled dialog leaves both the items and the selection untouched.
				if(dlg.isCancelled()) 
					return;
				// The items are reloaded first, so the new exchange is already in the list when it
				// is selected.
				refresh();
				if(dlg.getExchange() != null) {
					setExchange(dlg.getExchange());
				}
			}
		);	
		
		getChildren().setAll(exchangeComboBox, addButton);
		
		refresh();
		
		disabledProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
			exchangeComboBox.setDisable(newValue);
			addButton.setDisable(newValue);
		});

	    // Keep the combo box value in sync with the exchange property
	    exchangeProperty.addListener((ChangeListener<Exchange>) (observableValue, oldExchange, newExchange) -> {
	    	exchangeComboBox.setValue(newExchange == null ? getMessage("LBL_SELECT_EXCHANGE") : newExchange);
	    });
	    
	    // This runs after the property listener is added, so the initial exchange reaches the
	    // combo, but before the combo listener exists.
	    setExchange(exchange);
	    
	    exchangeComboBox.valueProperty().addListener(new ChangeListener<Object>() {
			@Override
			public void changed(ObservableValue<?> arg0, Object arg1, Object selected) {
				// The property-to-combo round trip stops because setting an equal value fires no
				// change event.
				setExchange(selected instanceof Exchange ? (Exchange)selected : null);
			}
		});
	    
	    Exchange.addListener(this);
	}

	@Override
	public final void dispose() {
		Exchange.removeListener(this);
		exchangeProperty.unbind();
	}

	public final Exchange getExchange() {
		return exchangeProperty.get();
	}

	public final void setExchange(Exchange exchange) {
		exchangeProperty.set(exchange);
	}

	// Value of the combo box: either an Exchange or the placeholder label
	public final ObjectProperty exchangeValueProperty() {
		return exchangeComboBox.valueProperty();
	}

	@Override
	public final void invalidated(Observable arg0) {
		refresh();		
	}

	public void refresh() {
		Exchange exchange = getExchange();
		List list = CommonUtils.toList(getMessage("LBL_SELECT_EXCHANGE"));
		list.addAll(Exchange.getAll());
		exchangeComboBox.getItems().setAll(list);
		// Restores the exchange that was selected before setAll; when none was selected, the
		// placeholder at index 0 is chosen.
		exchangeComboBox.setValue(exchange == null ? list.get(0) : exchange);
	}

}
