/*
 * Places a symbol combo box bound to the focused chart window's instrument over that window,
 * slightly up and left of the given point, and opens its popup once it gains focus. Losing focus,
 * Escape, the popup hiding or a value change all call close. close clears the window reference, so
 * show can run at most once per instance.
 */
package chart.tools;

import app.layout.UiUtil;
import app.ui.ChartWindow2;
import app.ui.SymbolComboBox;
import app.chart.CompositeGraphView;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Point2D;
import javafx.scene.input.KeyCode;

public final class InlineEditor {
	private ChartWindow2 host;

	private SymbolComboBox editor;

	public InlineEditor() {
		host = (ChartWindow2) UiUtil.getFocusedStage();
	}

	public final void show(final Point2D pt) {
		editor = new SymbolComboBox(host.instrumentProperty());
		editor.focusedProperty().addListener((ChangeListener<Boolean>) (val, ov, nv) -> {
			if (nv) {
				Platform.runLater(() -> {
					editor.show();
				});
			} else {
				close();
			}
		});

		editor.setOnKeyPressed(e -> {
			if (e.getCode() == KeyCode.ESCAPE) {
				close();
			}
		});
		editor.setOnHidden(val -> close());

		editor.valueProperty().addListener((val, ov, nv) -> {
			close();
		});
		host.showNodeAt(editor, pt.getX() - UiUtil.scale(2), pt.getY() - UiUtil.scale(2));
		editor.requestFocus();
	}

	private void close() {
		if (host == null || editor == null) {
			return;
		}
		// One dismissal can fire several of these triggers, so the null check is repeated inside
		// the deferred block; the first run clears the overlay, refocuses the active chart and
		// nulls both fields, and any later run returns at once.
		Platform.runLater(() -> {
			if (host == null || editor == null) {
				return;
			}
			host.clearOverlay();
			editor.refresh();
			((CompositeGraphView) host.getPanelContainer().activeChartProperty().get()).requestFocus();
			host = null;
			editor = null;
		});
	}
}
