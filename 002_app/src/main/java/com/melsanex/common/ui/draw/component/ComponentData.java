/*
 * Describes one drawable component type: registry key, display name, optional tooltip label, icon
 * name, optional FXIcon and optional flip or rotation. createNode builds a fresh JavaFX node on
 * each call, so one description can feed any number of views.
 */
package com.melsanex.common.ui.draw.component;

import com.melsanex.common.ui.util.FXIcon;

import app.api.ImageCache;

import javafx.scene.Node;
import javafx.scene.image.ImageView;
import javafx.scene.transform.Rotate;

public final class ComponentData {
	public ComponentData(String key, Class type, String name, String label, String iconName, FXIcon icon) {
		this.key = key;
		this.name = name;
		this.label = label;
		this.type = iconName;
		this.icon = icon;
	}

	/**
	 * Sets label to null whatever is passed, so items built with an Operation never get a tooltip
	 * from ComponentRegistry.
	 */
	private ComponentData(String key, Class type, String name, String label, String iconName, FXIcon icon, Operation op) {
		this.key = key;
		this.name = name;
		this.label = null;
		this.type = iconName;
		this.icon = icon;
		this.operation = op;
	}

	public ComponentData(String key, Class type, String name, String iconName, FXIcon icon, Operation op) {
		this(key, type, name, null, iconName, icon, op);
	}
	
	public ComponentData(String key, Class type, String name, String iconName, FXIcon icon) {
		this(key, type, name, null, iconName, icon);
	}

	public final String getKey() { return key; }
	public final String getLabel() { return label; }
	public final String getName() { return name; }
	public final String getType() { return type; }

	@SuppressWarnings("incomplete-switch")
	public final Node createNode() {
		// A supplied FXIcon takes precedence; otherwise the image is loaded from ImageCache by the
		// icon name stored in type.
		Node n=icon==null?new ImageView(ImageCache.loadFxImage(type)):icon.get();
		if (operation!=null) {
			// A 180 degree turn about the X or Y axis mirrors the node vertically or horizontally;
			// the Z-axis cases turn it in the screen plane, clockwise.
			switch(operation) {
				case FLIP_VERTICAL:
					n.setRotationAxis(Rotate.X_AXIS);
					n.setRotate(180);
					break;
				case FLIP_HORIZONTAL:
					n.setRotationAxis(Rotate.Y_AXIS);
					n.setRotate(180);
					break;
				case ROTATE_90:
					n.setRotationAxis(Rotate.Z_AXIS);
					n.setRotate(90);
					break;
				case ROTATE_180:
					n.setRotationAxis(Rotate.Z_AXIS);
					n.setRotate(180);
					break;
				case ROTATE_270:
					n.setRotationAxis(Rotate.Z_AXIS);
					n.setRotate(270);
					break;
			}
		}
		return n;
	}

	private FXIcon icon;
	private String key;
	private String label;
	private String name;
	private String type;
	private Operation operation;

	public enum Operation {
		FLIP_VERTICAL,
		FLIP_HORIZONTAL,
		ROTATE_180,
		ROTATE_90, 
		ROTATE_270,
	};
}
