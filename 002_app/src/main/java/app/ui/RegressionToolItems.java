/*
 * Menu button for a bound tool property, passing REGRESSION_TOOL and that property to its base;
 * createItems returns a fresh list with one item per regression tool, in fixed order.
 */
package app.ui;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;

public final class RegressionToolItems extends ToolSelectMenuButton {
	public RegressionToolItems(ObjectProperty property) {
		super(Enums.Tool.REGRESSION_TOOL, property);
	}

	@Override
	protected final List createItems() {
		ArrayList items = new ArrayList();
		items.add(this.createToolItem(Enums.Tool.REGRESSION_TOOL));
		items.add(this.createToolItem(Enums.Tool.REG_CHANNEL_TOOL));
		items.add(this.createToolItem(Enums.Tool.REG_CHANNEL_STD_TOOL));
		return items;
	}
}
