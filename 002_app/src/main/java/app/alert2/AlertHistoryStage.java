/*
 * Shows the alert history as a JavaFX dialog: a table of all signal fields sorted by column 7
 * descending, with Close and Clear History buttons. open() runs on the UI thread. It creates and
 * shows a new stage, or de-iconifies, centers and raises the existing one. The opening flag drops
 * repeat calls until that work has run. Bounds are saved to a static field on close and reapplied
 * to the next stage built.
 */
package app.alert2;

import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.AlertDirectory;
import com.melsanex.platform.databean.AlertHistory;

import app.columns.TableConfig;
import app.columns.SignalFields;

import app.io.TradingListener;
import app.layout.UiUtil;
import app.ui.ValidatedDialog;

import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.control.TableView;

public final class AlertHistoryStage extends ValidatedDialog implements TradingListener {
	private AlertHistoryStage() {
		super(null, true);
		// Assigned in the constructor, so instance is set before show() runs in open().
		instance = this;
		setTitle(getString("TITLE_ALERT_HISTORY"));
		setTopLabel("MSG_ALERT_HISTORY", 800);
		setIcon(Enums.Icon.ALERTS);
		setMinSize(500, 200);

		addButtons(createButton("BTN_CLOSE"), createButton("BTN_CLEAR_HISTORY", e -> {
			ChartActions.clearAlertHistory();
		}));

		TableConfig sc = new TableConfig(SignalFields.ALL);
		sc.setSortColumn(7);
		sc.setSortAscending(false);

		historyTable = createTable(false);
		historyTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
		sc.applyColumnWidths(historyTable);
		sc.applySort(historyTable);

		setContent((Node) historyTable);
		// Loads the rows before registering the listener; later changes come through
		// alertHistoryAdded and dataReloaded.
		refreshItems();
		AlertDirectory.addListener(this);
		if (savedBounds != null) setBounds(savedBounds);
	}

	private void refreshItems() {
		UiUtil.runOnUiThread(() -> {
			// setAll replaces the whole list, so added and cleared entries are both reflected.
			historyTable.getItems().setAll(AlertDirectory.getHistory());
		});
	}

	@Override
	public final void close() {
		// Bounds are read before super.close(), while the window still reports its position.
		savedBounds = getBounds2();
		super.close();
		AlertDirectory.removeListener(this);
		instance = null;
	}

	@Override
	public final void alertHistoryAdded(AlertHistory alertHistory) {
		refreshItems();
	}

	@Override
	public final void dataReloaded() {
		refreshItems();
	}

	public static AlertHistoryStage getInstance() {
		return instance;
	}

	public static void open() {
		if (opening) return;
		opening = true;
		UiUtil.runOnUiThread(() -> {
			AlertHistoryStage stage = instance;
			if (stage == null) {
				stage = new AlertHistoryStage();
				stage.show();
			} else {
				if (stage.isIconified()) stage.setIconified(false);
				stage.centerOn(UiUtil.getFocusedStage());
				stage.toFront();
			}
			// Cleared inside the queued task, so calls made before it runs return early.
			opening = false;
		});
	}

	private static boolean opening = false;
	private static AlertHistoryStage instance;
	/**
	 * Static so the last position outlives each closed stage.
	 */
	private static Rectangle2D savedBounds;
	private TableView historyTable;
}
