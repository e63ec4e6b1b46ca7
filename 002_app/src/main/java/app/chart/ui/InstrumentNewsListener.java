/*
 * Forwards news events to an InstrumentNewsPanel. It adds an item only if the item names the
 * panel's symbol and is not already listed. A refresh reloads the whole list.
 */
package app.chart.ui;

import com.melsanex.platform.databean.News;
import com.melsanex.platform.service.NewsListener;

final class InstrumentNewsListener implements NewsListener {

	private InstrumentNewsPanel panel;
	
	InstrumentNewsListener(InstrumentNewsPanel instr) {
		panel = instr;
	}

	@Override
	public final void onNews(News news) {
		if (!news.containsSymbol(panel.instrument.getSymbol()))
			return;
		if (!panel.newsModel.contains(news))
			panel.newsModel.addRow(news);
	}

	@Override
	public final void onRefresh() {
		panel.reloadNews();
	}
}
