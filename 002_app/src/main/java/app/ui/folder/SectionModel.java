/*
 * Holds a section's title, icon, item font and item names, and turns the names into ComponentInfo
 * objects on demand.
 */
package app.ui.folder;

import app.api.ComponentInfo;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.draw.component.ComponentRegistry;

import java.awt.Font;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

public final class SectionModel {
	public SectionModel(String title, Image icon, Font itemFont) {
		this.title = title;
		this.icon = icon;
		font = itemFont;
	}

	public final String getTitle() {
		return title;
	}

	public final Image getIcon() {
		return icon;
	}

	public final List<ComponentInfo> getItems() {
		// The list is built once from itemNames and then cached, so names added after the first
		// non-empty build are not picked up. With no names, a new empty list is returned on each
		// call.
		if (CommonUtils.isEmpty(builtItems)) {
			List<ComponentInfo> list = new ArrayList<ComponentInfo>();
			ComponentInfo fi;
			for (String name : itemNames) {
				fi = new ComponentInfo(ComponentRegistry.findData(name));
				fi.setFont(font);
				list.add(fi);
			}
			builtItems = list;
		}
		return builtItems;
	}

	public final void addItemName(String itemName) {
		itemNames.add(itemName);
	}

	public final List<String> getItemNames() {
		return itemNames;
	}

	private List<ComponentInfo> builtItems = new ArrayList<ComponentInfo>();
	private List<String> itemNames = new ArrayList<String>();
	private Font font;
	private String title;
	private Image icon;
}
