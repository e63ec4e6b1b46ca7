package app.ui;

import com.melsanex.platform.common.Enums$BarType;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.sdk.common.Enums$PriceBarType;

import java.util.ArrayList;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

/**
 * JavaFX menu button for price bar types. It shows only the graphic of the selected type.
 */
public final class PriceBarTypeMenu extends MenuButton
{
	public PriceBarTypeMenu(Enums$PriceBarType initialType)
	{
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

		ArrayList<MenuItem> items = new ArrayList<>();
		items.add(createMenuItem(Enums$PriceBarType.OHLC));
		items.add(createMenuItem(Enums$PriceBarType.HLC));
		items.add(createMenuItem(Enums$PriceBarType.CANDLESTICK));
		items.add(createMenuItem(Enums$PriceBarType.TRENDSTICK));
		items.add(createMenuItem(Enums$PriceBarType.THREED_STICK));
		items.add(createMenuItem(Enums$PriceBarType.HOLLOWSTICK));
		items.add(createMenuItem(Enums$PriceBarType.FLATSTICK));
		items.add(createMenuItem(Enums$PriceBarType.LINE));
		items.add(createMenuItem(Enums$PriceBarType.LINE_FILL));
		items.add(createMenuItem(Enums$PriceBarType.LINE_GRADIENT));
		items.add(createMenuItem(Enums$PriceBarType.BAR));
		items.add(createMenuItem(Enums$PriceBarType.BAR_FLAT));
		items.add(createMenuItem(Enums$PriceBarType.BAR_3D));
		getItems().setAll(items);

		// The listener is added before the first set, so the initial type also sets the button
		// graphic.
		priceBarType.addListener((observable, oldType, newType) -> {

			final Enums$BarType barType = Enums$BarType.convert((Enums$PriceBarType) newType);
			setGraphic(barType.getGraphic());
		});

		setPriceBarType(initialType);
	}

	private MenuItem createMenuItem(final Enums$PriceBarType type)
	{
		final Enums$BarType barType = Enums$BarType.convert(type);
		MenuItem menuItem = new MenuItem(barType.getLabel(), barType.getGraphic());
		// Choosing an item sets the property, and the listener then updates the button graphic.
		menuItem.setOnAction((event) -> setPriceBarType(type));
		return menuItem;
	}

	/**
	 * Holds an Enums$PriceBarType. It stays null until the constructor sets it.
	 */
	private ObjectProperty priceBarType = new SimpleObjectProperty(null);

	public final Enums$PriceBarType getPriceBarType()
	{
		return (Enums$PriceBarType) priceBarType.get();
	}

	@SuppressWarnings("unchecked")
	private void setPriceBarType(Enums$PriceBarType type)
	{
		// Null means the chart default, so this method never stores null itself.
		if (type == null)
		{
			type = ChartDefaults.getPriceBarType();
		}
		priceBarType.set((Object) type);
	}

	public final ObjectProperty priceBarTypeProperty()
	{
		return priceBarType;
	}
}
