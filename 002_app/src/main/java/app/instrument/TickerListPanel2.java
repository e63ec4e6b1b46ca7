/*
 * Panel showing a service's level 1 tickers in a scrolling list with a total count underneath.
 * Nothing is loaded at construction, so the label reads 0 until refresh fetches the tickers from
 * the service, sorts them with TickerSymbolComparator and replaces the list data. The cell
 * renderer and the comparator both receive this panel.
 */
package app.instrument;

import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AbstractService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.JXList;

public final class TickerListPanel2 extends JPanel {
	private JXList tickerList;
	private AbstractService service;
	private JLabel countLabel;

	public TickerListPanel2(AbstractService service) {
		super(new BorderLayout());
		setOpaque(false);
		this.service = service;

		tickerList = new JXList();
		tickerList.setFont(FontDefaults.getListFont());
		JScrollPane scrollPane = new JScrollPane(tickerList);
		// One 500 by 300 size serves as both minimum and preferred, so layouts that honour minimum
		// sizes keep the list at least that large.
		Dimension size = new Dimension(500, 300);
		scrollPane.setMinimumSize(size);
		scrollPane.setPreferredSize(size);
		add(scrollPane, BorderLayout.CENTER);
		countLabel = new JLabel(Messages.getString("LBL_TOTAL_TICKERS", "0"), SwingConstants.LEADING);
		countLabel.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
		countLabel.setFont(FontDefaults.getCountFont());
		countLabel.setBorder(BorderFactory.createEmptyBorder(5, 8, 0, 0));
		add(countLabel, BorderLayout.SOUTH);
		tickerList.setCellRenderer(new TickerListCellRenderer(this));
	}

	public final void refresh() {
		List<Ticker> tickerList = service.getLevel1Tickers();
		// Sorts the returned list in place before toArray copies it into the list.
		Collections.sort(tickerList, new TickerSymbolComparator(this));
		this.tickerList.setListData(tickerList.toArray());
		// The count is read from the list after the update, e.g. 12 tickers gives a label built
		// with 12.
		countLabel.setText(Messages.getString("LBL_TOTAL_TICKERS", this.tickerList.getModel().getSize()));
	}

	public final AbstractService getService() {
		return service;
	}
}
