package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * Collects column-model events during one header press and reports a single end callback on
 * release. A margin resize wins over a move.
 */
public class ColumnDragListener
	implements MouseListener, TableColumnModelListener
{

	public ColumnDragListener(JTable jtable)
	{
		marginDragged = false;
		columnDragged = false;
		movedEvent = null;
		marginEvent = null;
		table = jtable;
		table.getTableHeader().addMouseListener(this);
		table.getColumnModel().addColumnModelListener(this);
	}

	public void mouseClicked(MouseEvent mouseevent)
	{
	}

	/**
	 * Resets on press, so column-model events raised outside a header drag are never reported.
	 */
	public void mousePressed(MouseEvent mouseevent)
	{
		movedEvent = null;
		marginEvent = null;
		columnDragged = false;
		marginDragged = false;
	}

	public void mouseReleased(MouseEvent mouseevent)
	{
		if(marginDragged)
			onMarginDragEnd();
		else
		if(columnDragged)
			onColumnMoveEnd(movedEvent);
		movedEvent = null;
		marginEvent = null;
		columnDragged = false;
		marginDragged = false;
	}

	public void mouseEntered(MouseEvent mouseevent)
	{
	}

	public void mouseExited(MouseEvent mouseevent)
	{
	}

	public void columnAdded(TableColumnModelEvent tablecolumnmodelevent)
	{
	}

	public void columnRemoved(TableColumnModelEvent tablecolumnmodelevent)
	{
	}

	public void columnMoved(TableColumnModelEvent tablecolumnmodelevent)
	{
		// Moves with equal from and to indexes are ignored, so they alone never count as a drag.
		if(tablecolumnmodelevent.getFromIndex() == tablecolumnmodelevent.getToIndex())
		{
			return;
		} else
		{
			columnDragged = true;
			// Only the latest move event is kept and passed to onColumnMoveEnd.
			movedEvent = tablecolumnmodelevent;
			return;
		}
	}

	public void columnMarginChanged(ChangeEvent changeevent)
	{
		marginDragged = true;
		marginEvent = changeevent;
	}

	public void columnSelectionChanged(ListSelectionEvent listselectionevent)
	{
	}

	/**
	 * Safe to call twice: table is null after the first call.
	 */
	public final void detach()
	{
		if(table == null)
		{
			return;
		} else
		{
			table.getTableHeader().removeMouseListener(this);
			table.getColumnModel().removeColumnModelListener(this);
			table = null;
			return;
		}
	}

	protected void onColumnMoveEnd(TableColumnModelEvent tablecolumnmodelevent)
	{
	}

	protected void onMarginDragEnd()
	{
	}

	protected JTable table;
	private boolean marginDragged;
	private boolean columnDragged;
	private TableColumnModelEvent movedEvent;
	private ChangeEvent marginEvent;
}
