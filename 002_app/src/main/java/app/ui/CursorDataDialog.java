package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellDataFeatures;
import javafx.scene.control.TableView;
import javafx.util.Callback;

import org.w3c.dom.Element;

import app.format.StringValue;
import app.layout.UiUtil;

/**
 * Single-instance dialog showing name/value pairs. The static instance is set by the constructor
 * and cleared on close.
 */
public final class CursorDataDialog extends ValidatedDialog {
	private TableView<CursorRow> table;
	private Map<String, String> data;

	/**
	 * Cached bounds for the dialog to retain across invocations
	 */
	private static Rectangle2D savedBounds;
	/**
	 * Null while no dialog is open. setCursorData does nothing then, and open creates a new
	 * dialog.
	 */
	private static CursorDataDialog instance;

	/**
	 * Restores position and size from the "bounds" child element of root after the normal setup.
	 */
	public CursorDataDialog(Element root) {
		this();
		Element bE = com.melsanex.common.HttpUtil.findChildElement("bounds", root);
		loadBounds(bE);
	}

	@SuppressWarnings("unchecked")
	private CursorDataDialog() {
		super(null, true);
		instance = this;

		setTitle(getMessage("TITLE_CURSOR_DATA"));
		setIcon(Icon.CURSOR_DATA);
		setAlwaysOnTop(true);
		setMinSize(200, 200);
		this.table = createTableView(false);
		table.setPlaceholder(createLabel(""));
		table.setTableMenuButtonVisible(false);

		// Now add the table/columns
		TableColumn nameC = new TableColumn(getMessage("LBL_NAME"));
		nameC.setCellValueFactory(
				(Callback<CellDataFeatures<CursorRow, String>, ObservableValue<String>>) p ->
					p.getValue() == null ? null : new StringValue(p.getValue().name()));
		// The columns split the table width one third to two thirds, e.g. 400 px gives 132 and
		// 268.
		nameC.prefWidthProperty().bind(table.widthProperty().multiply(0.33));
		TableColumn valueC = new TableColumn(getMessage("LBL_VALUE"));
		valueC.setCellValueFactory(
				(Callback<CellDataFeatures<CursorRow, String>, ObservableValue<String>>) p ->
					p.getValue() == null ? null : new StringValue(p.getValue().value()));

		valueC.prefWidthProperty().bind(table.widthProperty().multiply(0.67));

		table.getColumns().setAll(nameC, valueC);
		setContent(table);
		if (savedBounds != null) setBounds(savedBounds);
		else setSize(400, 400);
	}

	public String toXml() {
		StringBuilder sb = new StringBuilder("<cursor_data>");
		sb.append(boundsAsXml());
		sb.append("</cursor_data>");
		return sb.toString();
	}

	@Override
	protected Insets createPadding() {
		return UiUtil.uniformInsets(0);
	}

	@Override
	public void close() {
		// Bounds are cached before closing so the next dialog reopens at the same place and size.
		savedBounds = getBounds2();
		super.close();
		instance = null;
	}

	public static void setCursorData(final String chartIndicator, final Map<String, String> data) {
		// The map is compared by reference, so passing the same map again does not refresh the
		// table.
		if (instance == null || data == instance.data) return;
		UiUtil.runOnUiThread(() -> {
			if (instance == null) return;
			// A null or empty map clears the table, including the chart row.
			if (CommonUtils.isEmptyMap(data)) {
				instance.table.getItems().clear();
				instance.data = data;
				return;
			}

			// One extra slot for the chart row, which always comes first.
			List<CursorRow> rows = new ArrayList<>(data.size() + 1);
			rows.add(new CursorRow(Messages.getString("LBL_CHART"), chartIndicator));
			for (String key : data.keySet()) rows.add(new CursorRow(key, data.get(key)));
			instance.table.getItems().setAll(rows);
			instance.data = data;
		});
	}

	public static CursorDataDialog getInstance() {
		return instance;
	}

	public static void open() {
		UiUtil.runOnUiThread(() -> {
			// Opens a new dialog only when none exists. Otherwise it restores and raises the
			// existing one over the focused stage.
			if (instance == null) new CursorDataDialog().show();
			else {
				if (instance.isIconified()) instance.setIconified(false);
				instance.centerOn(UiUtil.getFocusedStage());
				instance.toFront();
			}
		});
	}

}
