/*
 * Invalidation listener that hides a JavaFX table's header row the first time it fires and
 * collapses it to zero height, then does nothing on later calls.
 */
package app.layout;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.scene.control.TableView;
import javafx.scene.layout.Pane;

/**
 * Responsible for hiding a table header.
 */
final class TableHeaderHider implements InvalidationListener {
	private TableView table;
	private boolean headerHidden;
	
	TableHeaderHider(TableView table) {
		this.table = table;
		this.headerHidden = false;
	}
	
	@Override
	public final void invalidated(Observable o) {
		// Already done
		if (headerHidden) return;
		
		// lookup returns the first node under the table that matches this selector.
		Pane firstSubHeader = (Pane) table.lookup("TableHeaderRow");
		
		firstSubHeader.setVisible(false);
		// Zeroing the min, pref and max heights frees the header's layout space, not just its
		// pixels.
		firstSubHeader.setMaxHeight(0.0);
		firstSubHeader.setMinHeight(0.0);
		firstSubHeader.setPrefHeight(0.0);
		
		headerHidden = true;
	}
}
