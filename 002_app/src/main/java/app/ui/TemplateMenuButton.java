package app.ui;

import app.chart.CompositeGraphView;
import app.layout.Refreshable;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.Enums.Action;

import java.util.ArrayList;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;

/**
 * Menu button whose items are rebuilt from the current composite graph view each time it is shown.
 */
public final class TemplateMenuButton extends MenuButton
	implements Refreshable
{

	public TemplateMenuButton(ObjectProperty objectproperty)
	{
		super("", Action.APPLY_TEMPLATE.getGraphic());
		templateProperty = new SimpleObjectProperty(null);
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		// Bound so the button always follows the caller's current view.
		templateProperty.bind(objectproperty);
	}

	public final void refresh()
	{
		templateProperty.unbind();
	}

	public final void show()
	{
		CompositeGraphView compositegraphview = (CompositeGraphView)templateProperty.get();
		// With no view, the items are cleared and the popup is not opened.
		if(compositegraphview == null)
		{
			getItems().clear();
			return;
		} else
		{
			ArrayList arraylist = new ArrayList();
			ChartActions.addTemplateMenuItems(arraylist, compositegraphview);
			getItems().setAll(arraylist);
			super.show();
			return;
		}
	}

	private ObjectProperty templateProperty;
}
