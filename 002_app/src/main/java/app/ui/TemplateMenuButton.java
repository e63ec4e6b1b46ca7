/*
 * Graphic-only menu button whose items are rebuilt from the current chart view each time it opens.
 * The view arrives through templateProperty, which the constructor binds to the caller's property.
 */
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

public final class TemplateMenuButton extends MenuButton
	implements Refreshable
{

	public TemplateMenuButton(ObjectProperty viewProperty)
	{
		super("", Action.APPLY_TEMPLATE.getGraphic());
		templateProperty = new SimpleObjectProperty(null);
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		templateProperty.bind(viewProperty);
	}

	public final void refresh()
	{
		// After this, templateProperty keeps its last view but no longer follows the caller's
		// property.
		templateProperty.unbind();
	}

	public final void show()
	{
		CompositeGraphView view = (CompositeGraphView)templateProperty.get();
		// With no view the items are emptied and the popup is not opened.
		if(view == null)
		{
			getItems().clear();
			return;
		} else
		{
			ArrayList items = new ArrayList();
			ChartActions.addTemplateMenuItems(items, view);
			getItems().setAll(items);
			super.show();
			return;
		}
	}

	private ObjectProperty templateProperty;
}
