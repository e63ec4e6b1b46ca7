/*
 * A JavaFX news strip for a chart container: a closable vertical title on the left and a NewsTable
 * in the centre, with the table's instrument bound to the container's instrument. Selecting a row
 * that has a URL opens that URL in the browser when ChartDefaults.isShowTickerVolume() is true,
 * and opens it in the in-app viewer otherwise. Selecting a row without a URL opens nothing.
 */
package app.chart.ui;

import app.layout.UiUtil;
import app.ui.NewsViewerStage;
import app.ui.Refreshable2;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.News;

import javafx.geometry.Orientation;
import javafx.scene.layout.BorderPane;

@SuppressWarnings("rawtypes")
public final class NewsPanel extends BorderPane implements Refreshable2 {

	private NewsTable newsTable;

	public NewsPanel(ChartContainer container) {
		setLeft(new ClosablePanel("LBL_NEWS", Orientation.VERTICAL, container.getCloseAction()));

		setPrefHeight(scale(120));

		newsTable = new NewsTable();
		newsTable.setSelectionListener((observable, oldValue, newValue) -> {
			News news = (News) newValue;
			if (news != null && !CommonUtils.isEmpty(news.getUrl())) {
				if (ChartDefaults.isShowTickerVolume() && !CommonUtils.isEmpty(news.getUrl()))
					UiUtil.openLink(news.getUrl());
				else
					NewsViewerStage.show(news);
			}
		});
		setCenter(newsTable);

		newsTable.instrumentProperty().bind(container.instrumentProperty());
	}

	@Override
	public final void dispose() {
		newsTable.dispose();
	}
}
