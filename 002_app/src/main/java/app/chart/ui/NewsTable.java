/*
 * A JavaFX news table that listens to NewsDirectory and can be disposed. With an instrument set it
 * lists that instrument's news; with none it lists every item that matches its NewsFilter.
 * Changing the instrument reloads the list through onRefresh, and live items arrive through
 * onNews. Both apply their changes on the UI thread and re-sort. Selecting a row notifies the
 * caller's selection listener, marks the news viewed and runs the UPDATE_NEWS_VIEWED command.
 */
package app.chart.ui;

import app.columns.NewsColumns;
import app.columns.TableConfig;
import app.command.CommandRegistry;
import app.layout.UiUtil;
import app.ui.NewsViewerStage;
import app.ui.Refreshable2;
import com.melsanex.common.CommonUtils;
import app.command.Command;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.News;
import com.melsanex.platform.databean.NewsDirectory;
import com.melsanex.platform.databean.NewsFilter;
import com.melsanex.platform.service.NewsListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class NewsTable extends BorderPane implements NewsListener, Refreshable2 {

	private ObjectProperty instrumentProperty = new SimpleObjectProperty();
	private NewsFilter filter = new NewsFilter();

	private TableView table;
	private ChangeListener selectionListener;
	// Every row the factory creates is kept here so dispose can detach its listeners. Rows are
	// removed only in dispose.
	private List rows = new ArrayList();

	public NewsTable() {
		TableConfig model = new TableConfig(NewsColumns.ALL);
		// The default sort is on column 1, descending.
		model.setSortColumn(1);
		model.setSortAscending(false);

		table = createTable(false);
		table.setFocusTraversable(false);
		table.setPlaceholder(new Label());

		// Swallows right-button presses so a right click does not select a row, which would open
		// it and mark it viewed.
		table.addEventFilter(MouseEvent.MOUSE_PRESSED, e -> {
			MouseEvent me = e;
			if (me.isSecondaryButtonDown())
				me.consume();
		});
		table.setRowFactory(p -> {
			NewsRow row = new NewsRow();
			rows.add(row);
			return row;
		});
		table.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
			News oldNews = (News) oldValue;
			News newNews = (News) newValue;
			// Clearing the selection is ignored. The caller's listener runs before the item is
			// marked viewed.
			if (newNews == null)
				return;

			if (selectionListener != null)
				selectionListener.changed(observable, oldNews, newNews);

			newNews.setViewed(true);
			try {
				Command cmd = CommandRegistry.create("UPDATE_NEWS_VIEWED");
				cmd.setParam(ParamKeys.NEWS_HISTORY, newNews);
				cmd.execute();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		});

		setOnContextMenuRequested(e -> {
			TableRow row = UiUtil.getRowAtScene(table, e);
			News news = (row == null ? null : (News) row.getItem()); 
			// No menu appears for empty space or for news without a URL.
			if (news == null || CommonUtils.isEmpty(news.getUrl()))
				return;

			ContextMenu cm = new ContextMenu();
			addMenuItem(cm, "SHOW_NEWS_IN_BROWSER", e2 -> {
				UiUtil.openLink(news.getUrl());
			});
			addMenuItem(cm, "SHOW_NEWS_IN_VIEWER", e2 -> {
				NewsViewerStage.show(news);
			});
			UiUtil.showContextMenu(cm, e);
		});

		model.applyColumnWidths(table);
		model.applySort(table);

		setCenter(table);

		instrumentProperty.addListener((observable, oldValue, newValue) -> {
			onRefresh();
		});
		// Stays registered for the table's whole life until dispose removes it.
		NewsDirectory.addListener(this);
	}

	public final void setSelectionListener(ChangeListener listener) {
		selectionListener = listener;
	}

	@Override
	public final void dispose() {
		for (Iterator i = rows.iterator(); i.hasNext();)
			((NewsRow) i.next()).detachListeners();
		rows.clear();
		NewsDirectory.removeListener(this);
		instrumentProperty.unbind();
	}

	public final ObjectProperty instrumentProperty() {
		return instrumentProperty;
	}
	
	public final NewsFilter getFilter() {
		return filter;
	}
	
	@Override
	public final void onNews(News news) {
		MWInstrument inst = (MWInstrument) instrumentProperty.get();
		if (inst != null && !news.containsSymbol(inst.getSymbol()))
			return;
		// Example: with no instrument, an item that fails the filter is dropped. With an
		// instrument, only items naming its symbol pass, and the filter is not checked.
		if (inst == null && !news.matches(filter))
			return;
		UiUtil.runOnUiThread(() -> {
			// The contains check keeps an item delivered twice from being listed twice.
			if (!table.getItems().contains(news))
				table.getItems().add(news);
			table.sort();
		});
	}

	@Override
	public final void onRefresh() {
		MWInstrument inst = (MWInstrument) instrumentProperty.get();
		List news = new ArrayList();
		// The directory is read on the calling thread; only the table update moves to the UI
		// thread.
		if (inst != null)
			news.addAll(NewsDirectory.getByInstrument(inst));
		else {
			for (Iterator i = NewsDirectory.getAll().iterator(); i.hasNext();) {
				News current = (News) i.next();
				if (current.matches(filter))
					news.add(current);
			}
		}
		UiUtil.runOnUiThread(() -> {
			table.getItems().setAll(news);
			table.sort();
		});
	}
}
