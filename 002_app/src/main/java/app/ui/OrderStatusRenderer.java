/*
 * A table cell renderer that paints an order's status cell as clickable segments.
 * getTableCellRendererComponent stores the row's MWOrder in the order field and returns itself;
 * rows that are not orders go to a PriceCellRenderer2 instead. paintComponent then draws from that
 * field. New or adjusted orders get three thirds (transmit "T", discard "D", status color), and
 * others get two halves (cancel "C", status color). getSplitStyle maps a click position onto those
 * same segments.
 */
package app.ui;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MWOrder;

import app.action.ChartActions;
import actions.ActionDescriptor;
import app.columns.DomTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public final class OrderStatusRenderer extends JComponent implements TableCellRenderer
{
	public OrderStatusRenderer()
	{
		defaultRenderer = new PriceCellRenderer2();
	}
    @Override
    public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
		try
		{
			DomTableModel model = (DomTableModel)table.getModel();
			Object obj = model.getRow(table.convertRowIndexToModel(row));
			if(!(obj instanceof MWOrder))
			{
				return defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			}
			// paintComponent reads this field, so each paint uses the order from the most recent
			// render call.
			order = (MWOrder)obj;
			setToolTipText(String.valueOf(order.getStatus()));
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return this;
	}
	/**
	 * Returns the action under position x in a cell of width w, or null. For example, with w=90 a
	 * pending new order gives transmit for x<30, discard for 30≤x<60 and null otherwise, while an
	 * unchanged order gives cancel for x<45 and null otherwise.
	 */
	public static ActionDescriptor getSplitStyle(MWOrder o, int x, int w)
	{
		if(!o.isModifiable() || !Entitlements.hasTrade()) return null;
		if(!o.isNew() && !o.isAdjusted() && !o.isStopLimitAdjusted())
		{
			if(x < w/2)
				return ChartActions.CANCEL_ORDER;
		}
		else
		{
			if(x < w/3)
				return ChartActions.TRANSMIT_ORDER;
			else if(x < 2*w/3)
				return ChartActions.DISCARD_SL_ORDER;
		}
		return null;
	}
	@Override
	protected final void paintComponent(Graphics g)
	{
		Dimension size = getSize();
		g.setFont(ChartDefaults.getChartFont());
		FontMetrics fm = g.getFontMetrics();
		// Submitted background is the fallback, kept when the status is null.
		Color statusColor = ChartTheme.getTheme().SUBMITTED_BG;
		Enums.OrderStatus status = order.getStatus();
		if(status != null)
		{
			switch(status)
			{
				case NEW: statusColor = ChartTheme.getTheme().NEW_BG; break;
				case SUBMITTED: statusColor = ChartTheme.getTheme().SUBMITTED_BG; break;
				case FILLED: statusColor = ChartTheme.getTheme().FILLED_BG; break;
				case PARTIALLY_FILLED: statusColor = ChartTheme.getTheme().PARTIALLY_FILLED_BG; break;
				case CANCELED: statusColor = WindowTheme.getTheme().BTN_DISABLED; break;
				case PRE_SUBMITTED: statusColor = ChartTheme.getTheme().PRE_SUBMITTED_BG; break;
				case SUSPENDED: statusColor = ChartTheme.getTheme().PRE_SUBMITTED_BG; break;
				case PENDING_REVIEW: statusColor = ChartTheme.getTheme().PENDING_REVIEW; break;
				case PENDING_SUBMIT: statusColor = ChartTheme.getTheme().PENDING_SUBMIT; break;
				default:statusColor = ChartTheme.getTheme().SUBMITTED_BG; break;
				
			}
		}
		
		// Unmodifiable, canceled or filled orders without a stop-limit adjustment get a solid
		// status fill, no text and no segments.
		if(!order.isStopLimitAdjusted() && (!order.isModifiable() || order.getStatus() == Enums.OrderStatus.CANCELED || order.isFilled()))
		{
			g.setColor(statusColor);
			g.fillRect(0, 0, size.width, size.height);
			return;
		}
		else if(order.isAdjusted() || order.isNew() || order.isStopLimitAdjusted())
		{
			if(order.isBuy())
			{
				// A buy order's transmit color depends on the ChartDefaults.isCancelledOrders
				// flag.
				if(ChartDefaults.isCancelledOrders())
					g.setColor(Colors.TRANSMIT_BUY_BG_GREEN);
				else
					g.setColor(Colors.TRANSMIT_BUY_BG_BLUE);
			}
			else
				g.setColor(Colors.TRANSMIT_SELL_BG);
			
			g.fillRect(0, 0, size.width/3, size.height);
			g.setColor(ChartTheme.getTheme().CANCEL_BG);
			g.fillRect(size.width/3, 0, size.width/3, size.height);
			g.setColor(statusColor);
			// The last segment takes the remainder left by integer division, so a width of 100
			// paints 33, 33 and 34 pixels.
			g.fillRect(2*size.width/3, 0, size.width - 2*size.width/3, size.height);
		}
		else
		{
			g.setColor(ChartTheme.getTheme().CANCEL_BG);
			g.fillRect(0, 0, size.width/2, size.height);
			g.setColor(statusColor);
			// Two halves, with the right one taking the remainder: a width of 101 paints 50 and 51
			// pixels.
			g.fillRect(size.width/2, 0, size.width - size.width/2, size.height);
		}
		// The baseline roughly centers the font's ascent and lifts it 2 pixels. For height 20 and
		// ascent 12 this gives 20 - 4 - 2 = 14, clamped to no less than 0.
		int baseLine = size.height - (size.height - fm.getAscent())/2 - 2;
		if(baseLine < 0) baseLine = 0;
		String text = "C";
		if(order.isNew() || order.isAdjusted() || order.isStopLimitAdjusted())
			text = "D";
		if(order.isAdjusted() || order.isNew() || order.isStopLimitAdjusted())
		{
			String transmit = "T";
			int tw = fm.stringWidth(transmit);
			g.setColor(Color.WHITE);
			// "T" is centered at one sixth of the width, the middle of the first third, and "D" at
			// one half, the middle of the second third. Negative offsets are clamped to 0.
			int xOff = size.width/6 - tw/2;
			if(xOff < 0) xOff = 0;
			g.drawString(transmit, xOff, baseLine);
			
			tw = fm.stringWidth(text);
			g.setColor(Color.BLACK);
			xOff = size.width/2 - tw/2;
			if(xOff < 0) xOff = 0;
			g.drawString(text, xOff, baseLine);
		}
		else
		{
			int tw = fm.stringWidth(text);
			g.setColor(Color.BLACK);
			// "C" is centered at one quarter of the width, the middle of the cancel half.
			int xOff = size.width/4 - tw/2;
			if(xOff < 0) xOff = 0;
			g.drawString(text, xOff, baseLine);
		}
	}
	private PriceCellRenderer2 defaultRenderer;
	private MWOrder order;
}
