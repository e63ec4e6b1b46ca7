/*
 * Helpers for dragging rows of TableView and TreeTableView controls. Package-level static fields
 * hold the current drag's data format, items and source node.
 */
package com.melsanex.common.ui.fx;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Cell;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.DataFormat;

public final class TableViewUtils {
	final static DataFormat ROW_INDEX_FORMAT=new DataFormat("application/row-index");
	static List draggedItems=null;

	/**
	 * Unwraps each entry to its row value: a Cell gives its item, and a TreeItem, whether direct
	 * or inside a Cell, gives its value.
	 */
	static List toValues(List items) {
		List vals = new ArrayList();
		for (Object obj : items) {
			if (obj instanceof Cell) {
				Object item = ((Cell) obj).getItem();
				if (item instanceof TreeItem) vals.add(((TreeItem) item).getValue());
				else vals.add(item);
			}
			else if (obj instanceof TreeItem) vals.add(((TreeItem) obj).getValue());
			else vals.add(obj);
		}
		return vals;
	}

	static void clearSelection3(Node node) {
		if (node instanceof TableView) ((TableView) node).getSelectionModel().clearSelection();
		else if (node instanceof TreeTableView) ((TreeTableView) node).getSelectionModel().clearSelection();
	}

	static void removeItems(Node node, List items) {
		// A TableView drops rows by equals through removeAll on the unwrapped values; a
		// TreeTableView is pruned recursively from its root.
		if (node instanceof TableView) ((TableView) node).getItems().removeAll(toValues(items));
		else if (node instanceof TreeTableView) removeFromTreeItem(((TreeTableView) node).getRoot(), items);
	}

	static Node dragSource=null;

	private static void removeFromTreeItem(TreeItem root, List items) {
		// Loops over a copy so removals do not disturb iteration. Only leaves are removed, matched
		// by identity with the TreeItem or its value; branches are searched but kept.
		for (Object item : new ArrayList(root.getChildren())) {
			TreeItem ti = (TreeItem) item;
			if (ti.isLeaf()) for (Object o : items) {
				if (o == ti || ti.getValue() == o) root.getChildren().remove(ti);
			} else {
				removeFromTreeItem(ti, items);
			}
		}
	}

}
