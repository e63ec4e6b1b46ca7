/*
 * Provides a JavaFX menu button for picking how chart bars are drawn. Each menu item writes its
 * BarType to an internal property, and a listener on that property swaps the button graphic. The
 * one-argument constructor also binds that property both ways to an outside property, which keeps
 * them in sync until refresh unbinds it. Heikin-Ashi and percent-change items are offered only
 * with their entitlements.
 */
package app.ui;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.Feature;

import app.layout.Refreshable;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

/**
 * Menu button for chart bar type.
 */
public final class BarTypeButton extends MenuButton implements Refreshable {
	/**
	 * Holds the selected BarType, and the change listener shows that type's graphic.
	 */
	private ObjectProperty barTypeProperty = new SimpleObjectProperty(null);
	/**
	 * Set only by the one-argument constructor; with the two-argument constructor it stays a
	 * property holding null.
	 */
	private ObjectProperty externalProperty = new SimpleObjectProperty(null);

	public BarTypeButton(ObjectProperty property) {
		this(ChartDefaults.getBarType(), true);
		externalProperty = property;
		// Binding makes the internal property take the outside property's current value, replacing
		// the default set in the constructor.
		barTypeProperty.bindBidirectional(property);
	}

	public BarTypeButton(BarType chartType, boolean tooltips) {
		super();
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		List<MenuItem> items = new ArrayList<>();
		items.add(createItem(BarType.OHLC));
		items.add(createItem(BarType.HLC));
		items.add(createItem(BarType.CANDLESTICK));
		items.add(createItem(BarType.TRENDSTICK));
		items.add(createItem(BarType.THREED_STICK));
		items.add(createItem(BarType.HOLLOWSTICK));
		items.add(createItem(BarType.FLATSTICK));

		// The four Heikin-Ashi variants are listed only with that feature.
		if (Entitlements.hasFeature(Feature.HEIKIN_ASHI)) {
			items.add(createItem(BarType.HA_OHLC));
			items.add(createItem(BarType.HA_CANDLE));
			items.add(createItem(BarType.HA_TREND));
			items.add(createItem(BarType.HA_HOLLOW));
		}

		if (Entitlements.hasFeature(Feature.PERCENT_CHANGE)) {
			items.add(createItem(BarType.PERCENT_CHANGE));
		}

		items.add(createItem(BarType.LINE));
		items.add(createItem(BarType.LINE_FILL));
		items.add(createItem(BarType.LINE_GRADIENT));
		items.add(createItem(BarType.BAR));
		items.add(createItem(BarType.BAR_FLAT));
		items.add(createItem(BarType.BAR_3D));
		items.add(createItem(BarType.NO_BARS));

		getItems().setAll(items);
		barTypeProperty.addListener(new ChangeListener() {
			public void changed(ObservableValue o, Object oldVal, Object newVal) {
				// A null value leaves the previous graphic in place.
				if (newVal != null) BarTypeButton.this.setGraphic(((BarType) newVal).getGraphic());
			}
		});
		// This runs after the listener is attached, so the initial type's graphic is shown.
		setBarType(chartType);
	}

	/**
	 * Removes property bindings - if any
	 */
	@Override
	public final void refresh() {
		// Without an outside binding this unbinds a placeholder property, which has no effect on
		// the button.
		if (externalProperty != null) {
			barTypeProperty.unbindBidirectional(externalProperty);
		}
	}

	public final BarType getBarType() {
		return (BarType) barTypeProperty.get();
	}

	private void setBarType(BarType type) {
		barTypeProperty.set(type);
	}

	public final ObjectProperty barTypeProperty() {
		return barTypeProperty;
	}

	private MenuItem createItem(final BarType type) {
		MenuItem item = new MenuItem(type.getLabel(), type.getGraphic());
		// Choosing an item writes through the internal property, and through any binding, to the
		// outside property.
		item.setOnAction(event -> setBarType(type));
		return item;
	}

}
