/*
 * Lets the user pick a point marker shape from a drop-down whose entries and button face are icon
 * images. A static initializer loads two images for each shape and size pair into shared maps,
 * keyed by the shape and size joined with a colon. The full icon appears in menu entries and the
 * short icon is the button's own graphic. The menu lists the six shapes at the current size.
 * Choosing an entry writes size and shape back to the two properties, whose listeners rebuild the
 * entries and redraw the button graphic.
 */
package app.ui;

import com.melsanex.platform.sdk.common.Enums.PointType;
import com.melsanex.platform.sdk.common.Enums.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import app.api.ImageCache;
import app.layout.UiUtil;

public final class PointTypeMenuButton extends MenuButton {

	/**
	 * A change here refreshes only the button graphic, not the menu entries.
	 */
	private ObjectProperty pointType=new SimpleObjectProperty(PointType.DOT);
	/**
	 * A change here rebuilds the menu entries as well as the graphic, because each entry's icon
	 * depends on the size.
	 */
	private ObjectProperty size=new SimpleObjectProperty(Size.MEDIUM);
	/**
	 * Shared by every instance and filled once at class load; holds the full icon for menu entries
	 * under each shape and size key. A lookup for an unregistered key yields null.
	 */
	private static Map iconImages=new HashMap();
	/**
	 * Uses the same keys as iconImages, holding the short icon used as the button's graphic.
	 */
	private static Map shortIconImages=new HashMap();
	
	public PointTypeMenuButton(PointType type, Size size) {
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
		// Size and type are set before the listeners are attached, so these calls fire nothing;
		// the explicit rebuildItems and the final updateIcon do that first-time work instead.
		setSize(size);
		setPointType(type);
		rebuildItems(size);
		setPrefWidth(UiUtil.scale(60));
		// Items are rebuilt from the new value n, and the graphic is then redrawn for the new
		// size; for example, going from MEDIUM to LARGE replaces all six entries with their LARGE
		// icons.
		this.size.addListener((ChangeListener)(v, o, n)-> {
			rebuildItems((Size)n); 
			updateIcon();
		});
		pointType.addListener((ChangeListener)(v, o, n)-> {updateIcon();});
		updateIcon();
	}

	public final PointType getPointType() {return (PointType)pointType.get();}
	public final void setPointType(PointType value) {pointType.set(value);}
	public final ObjectProperty pointTypeProperty() {return pointType;}

	public final Size getSize() {return (Size)size.get();}
	public final void setSize(Size value) {size.set(value);}

	private void updateIcon() {
		// A null type or size falls back to DOT or MEDIUM, so a null never reaches the lookup key.
		PointType pt=getPointType()==null?PointType.DOT:getPointType();
		Size s=getSize()==null?Size.MEDIUM:getSize();
		setGraphic(new ImageView((Image)shortIconImages.get(pt + ":" + s)));
	}
	
	private void rebuildItems(Size s) {
		List items=new ArrayList();
		// A null size is treated as MEDIUM, matching updateIcon. A Size outside the five cases
		// below adds no items, and setAll then empties the menu.
		if (s==null) s=Size.MEDIUM;
		switch (s){
			case VERY_SMALL:
				items.add(createMenuItem(PointType.DOT, Size.VERY_SMALL));
				items.add(createMenuItem(PointType.CIRCLE, Size.VERY_SMALL));
				items.add(createMenuItem(PointType.X, Size.VERY_SMALL));
				items.add(createMenuItem(PointType.SQUARE, Size.VERY_SMALL));
				items.add(createMenuItem(PointType.TRIANGLE_UP, Size.VERY_SMALL));
				items.add(createMenuItem(PointType.TRIANGLE_DOWN, Size.VERY_SMALL));
				break;
			case SMALL:
				items.add(createMenuItem(PointType.DOT, Size.SMALL));
				items.add(createMenuItem(PointType.CIRCLE, Size.SMALL));
				items.add(createMenuItem(PointType.X, Size.SMALL));
				items.add(createMenuItem(PointType.SQUARE, Size.SMALL));
				items.add(createMenuItem(PointType.TRIANGLE_UP, Size.SMALL));
				items.add(createMenuItem(PointType.TRIANGLE_DOWN, Size.SMALL));
				break;
			case MEDIUM:
				items.add(createMenuItem(PointType.DOT, Size.MEDIUM));
				items.add(createMenuItem(PointType.CIRCLE, Size.MEDIUM));
				items.add(createMenuItem(PointType.X, Size.MEDIUM));
				items.add(createMenuItem(PointType.SQUARE, Size.MEDIUM));
				items.add(createMenuItem(PointType.TRIANGLE_UP, Size.MEDIUM));
				items.add(createMenuItem(PointType.TRIANGLE_DOWN, Size.MEDIUM));
				break;
			case LARGE:
				items.add(createMenuItem(PointType.DOT, Size.LARGE));
				items.add(createMenuItem(PointType.CIRCLE, Size.LARGE));
				items.add(createMenuItem(PointType.X, Size.LARGE));
				items.add(createMenuItem(PointType.SQUARE, Size.LARGE));
				items.add(createMenuItem(PointType.TRIANGLE_UP, Size.LARGE));
				items.add(createMenuItem(PointType.TRIANGLE_DOWN, Size.LARGE));
				break;
			case VERY_LARGE:
				items.add(createMenuItem(PointType.DOT, Size.VERY_LARGE));
				items.add(createMenuItem(PointType.CIRCLE, Size.VERY_LARGE));
				items.add(createMenuItem(PointType.X, Size.VERY_LARGE));
				items.add(createMenuItem(PointType.SQUARE, Size.VERY_LARGE));
				items.add(createMenuItem(PointType.TRIANGLE_UP, Size.VERY_LARGE));
				items.add(createMenuItem(PointType.TRIANGLE_DOWN, Size.VERY_LARGE));
				break;
		}
		// setAll replaces the whole list at once, so entries for the previous size never remain
		// beside the new ones.
		getItems().setAll(items);
	}
	
	private MenuItem createMenuItem(PointType pt, Size size2) {
		// Entries have empty text and show only the full icon; a missing key gives an entry whose
		// image view has no image.
		MenuItem item=new MenuItem("", new ImageView((Image)iconImages.get(pt + ":" + size2)));
		// The handler captures this entry's shape and size. Since entries are built for the
		// current size, setSize usually changes nothing and fires no listener; setPointType then
		// redraws the icon only when the shape differs.
		item.setOnAction(e->{
			setSize(size2);
			setPointType(pt);
		});
		return item;
	}

	/**
	 * Registration and lookup in createMenuItem and updateIcon all build the key the same way, so
	 * changing its format in one place means changing it in all three.
	 */
	private static void registerIcons(PointType pt, Size size, String image, String short_image) {
		iconImages.put(pt + ":" + size, ImageCache.loadFxImage(image));
		shortIconImages.put(pt + ":" + size, ImageCache.loadFxImage(short_image));
	}
	
	
	static {
		// This block must stay below the map field declarations: static initializers run in
		// textual order, and the maps would still be null here otherwise. Thirty pairs are
		// registered, one for each of the six shapes at each of the five sizes that rebuildItems
		// handles.
		registerIcons(PointType.DOT, Size.VERY_SMALL, "images/icons/action/line/dot_very_small.png", "images/icons/action/line/dot_very_small_short.png");
		registerIcons(PointType.DOT, Size.SMALL, "images/icons/action/line/dot_small.png", "images/icons/action/line/dot_small_short.png");
		registerIcons(PointType.DOT, Size.MEDIUM, "images/icons/action/line/dot_medium.png", "images/icons/action/line/dot_medium_short.png");
		registerIcons(PointType.DOT, Size.LARGE, "images/icons/action/line/dot_large.png", "images/icons/action/line/dot_large_short.png"	);
		registerIcons(PointType.DOT, Size.VERY_LARGE, "images/icons/action/line/dot_very_large.png", "images/icons/action/line/dot_very_large_short.png");
		
		registerIcons(PointType.X, Size.VERY_SMALL, "images/icons/action/line/x_very_small.png", "images/icons/action/line/x_very_small_short.png");
		registerIcons(PointType.X, Size.SMALL, "images/icons/action/line/x_small.png", "images/icons/action/line/x_small_short.png");
		registerIcons(PointType.X, Size.MEDIUM, "images/icons/action/line/x_medium.png", "images/icons/action/line/x_medium_short.png");
		registerIcons(PointType.X, Size.LARGE, "images/icons/action/line/x_large.png", "images/icons/action/line/x_large_short.png"	);
		registerIcons(PointType.X, Size.VERY_LARGE, "images/icons/action/line/x_very_large.png", "images/icons/action/line/x_very_large_short.png");
	
		registerIcons(PointType.CIRCLE, Size.VERY_SMALL, "images/icons/action/line/circle_very_small.png", "images/icons/action/line/circle_very_small_short.png");
		registerIcons(PointType.CIRCLE, Size.SMALL, "images/icons/action/line/circle_small.png", "images/icons/action/line/circle_small_short.png");
		registerIcons(PointType.CIRCLE, Size.MEDIUM, "images/icons/action/line/circle_medium.png", "images/icons/action/line/circle_medium_short.png");
		registerIcons(PointType.CIRCLE, Size.LARGE, "images/icons/action/line/circle_large.png","images/icons/action/line/circle_large_short.png"	);
		registerIcons(PointType.CIRCLE, Size.VERY_LARGE, "images/icons/action/line/circle_very_large.png", "images/icons/action/line/circle_very_large_short.png");
	
		registerIcons(PointType.SQUARE, Size.VERY_SMALL, "images/icons/action/line/square_very_small.png", "images/icons/action/line/square_very_small_short.png");
		registerIcons(PointType.SQUARE, Size.SMALL, "images/icons/action/line/square_small.png","images/icons/action/line/square_small_short.png");
		registerIcons(PointType.SQUARE, Size.MEDIUM, "images/icons/action/line/square_medium.png", "images/icons/action/line/square_medium_short.png");
		registerIcons(PointType.SQUARE, Size.LARGE, "images/icons/action/line/square_large.png","images/icons/action/line/square_large_short.png"	);
		registerIcons(PointType.SQUARE, Size.VERY_LARGE, "images/icons/action/line/square_very_large.png", "images/icons/action/line/square_very_large_short.png");

		registerIcons(PointType.TRIANGLE_UP, Size.VERY_SMALL, "images/icons/action/line/triangleu_very_small.png", "images/icons/action/line/triangleu_very_small_short.png");
		registerIcons(PointType.TRIANGLE_UP, Size.SMALL, "images/icons/action/line/triangleu_small.png", "images/icons/action/line/triangleu_small_short.png");
		registerIcons(PointType.TRIANGLE_UP, Size.MEDIUM, "images/icons/action/line/triangleu_medium.png", "images/icons/action/line/triangleu_medium_short.png");
		registerIcons(PointType.TRIANGLE_UP, Size.LARGE, "images/icons/action/line/triangleu_large.png","images/icons/action/line/triangleu_large_short.png"	);
		registerIcons(PointType.TRIANGLE_UP, Size.VERY_LARGE, "images/icons/action/line/triangleu_very_large.png", "images/icons/action/line/triangleu_very_large_short.png");
	
		registerIcons(PointType.TRIANGLE_DOWN, Size.VERY_SMALL, "images/icons/action/line/triangled_very_small.png", "images/icons/action/line/triangled_very_small_short.png");
		registerIcons(PointType.TRIANGLE_DOWN, Size.SMALL, "images/icons/action/line/triangled_small.png", "images/icons/action/line/triangled_small_short.png");
		registerIcons(PointType.TRIANGLE_DOWN, Size.MEDIUM, "images/icons/action/line/triangled_medium.png", "images/icons/action/line/triangled_medium_short.png");
		registerIcons(PointType.TRIANGLE_DOWN, Size.LARGE, "images/icons/action/line/triangled_large.png","images/icons/action/line/triangled_large_short.png"	);
		registerIcons(PointType.TRIANGLE_DOWN, Size.VERY_LARGE, "images/icons/action/line/triangled_very_large.png","images/icons/action/line/triangled_very_large_short.png");
	}

}
