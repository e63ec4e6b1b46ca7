/*
 * JavaFX menu button that lists the same thirteen price bar types and shows only the graphic of
 * the current choice. The choice lives in one raw ObjectProperty. The constructor and each menu
 * item write it through setPriceBarType, which turns null into the chart default. A listener swaps
 * the button graphic on every change. Callers read the choice through the getter or observe the
 * property.
 */
package app.ui;

import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.sdk.common.Enums.PriceBarType;

import java.util.ArrayList;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

public final class PriceBarTypeMenu extends MenuButton
{
	public PriceBarTypeMenu(PriceBarType initialType)
	{
		// GRAPHIC_ONLY hides any text, so the button shows just the icon of the current type.
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

		ArrayList<MenuItem> items = new ArrayList<>();
		items.add(createMenuItem(PriceBarType.OHLC));
		items.add(createMenuItem(PriceBarType.HLC));
		items.add(createMenuItem(PriceBarType.CANDLESTICK));
		items.add(createMenuItem(PriceBarType.TRENDSTICK));
		items.add(createMenuItem(PriceBarType.THREED_STICK));
		items.add(createMenuItem(PriceBarType.HOLLOWSTICK));
		items.add(createMenuItem(PriceBarType.FLATSTICK));
		items.add(createMenuItem(PriceBarType.LINE));
		items.add(createMenuItem(PriceBarType.LINE_FILL));
		items.add(createMenuItem(PriceBarType.LINE_GRADIENT));
		items.add(createMenuItem(PriceBarType.BAR));
		items.add(createMenuItem(PriceBarType.BAR_FLAT));
		items.add(createMenuItem(PriceBarType.BAR_3D));
		getItems().setAll(items);

		// The listener has to be registered before setPriceBarType(initialType) below; the
		// property starts at null, so that first set counts as a change and produces the initial
		// graphic.
		priceBarType.addListener((observable, oldType, newType) -> {

			// The cast is needed because the property is raw and hands out Object.
			final BarType barType = BarType.convert((PriceBarType) newType);
			setGraphic(barType.getGraphic());
		});

		setPriceBarType(initialType);
	}

	/**
	 * Label and graphic both come from the BarType converted from the given type, and choosing the
	 * item sets that type as current.
	 */
	private MenuItem createMenuItem(final PriceBarType type)
	{
		final BarType barType = BarType.convert(type);
		MenuItem menuItem = new MenuItem(barType.getLabel(), barType.getGraphic());
		menuItem.setOnAction((event) -> setPriceBarType(type));
		return menuItem;
	}

	/**
	 * Holds an PriceBarType. It stays null until the constructor sets it.
	 */
	private ObjectProperty priceBarType = new SimpleObjectProperty(null);

	/**
	 * Cast from the raw property; the value is null only before the constructor has called
	 * setPriceBarType.
	 */
	public final PriceBarType getPriceBarType()
	{
		return (PriceBarType) priceBarType.get();
	}

	@SuppressWarnings("unchecked")
	private void setPriceBarType(PriceBarType type)
	{
		// A null type, from the constructor or elsewhere, falls back to the chart default.
		if (type == null)
		{
			type = ChartDefaults.getPriceBarType();
		}
		priceBarType.set((Object) type);
	}

	/**
	 * Returns the live property so callers can listen to it; a value set straight through it skips
	 * the null fallback in setPriceBarType.
	 */
	public final ObjectProperty priceBarTypeProperty()
	{
		return priceBarType;
	}
}
