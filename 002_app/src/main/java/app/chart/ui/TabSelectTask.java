/*
 * Deferred step that reads the tab selection when it runs, not when the event fired, and passes
 * that index to TradePanel.showTab.
 */
package app.chart.ui;

final class TabSelectTask implements Runnable {
	private TabChangeListener listener;


	TabSelectTask(TabChangeListener cc_) {
		listener = cc_;
	}

	@Override
	public final void run() {
		int idx=listener.panel.tabs.getSelectedIndex();
		TradePanel.showTab(listener.panel,idx);
	}
}
