/*
 * Tracks drags on a JTable's header and reports each finished gesture once, when the mouse is
 * released. Column-model events raised during the drag only set flags and keep the latest event.
 * mouseReleased then calls onMarginDragEnd or onColumnMoveEnd, which subclasses override.
 * mousePressed and mouseReleased both clear the state so each gesture starts fresh, and detach
 * undoes the registrations the constructor makes.
 */
package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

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

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		movedEvent = null;
		marginEvent = null;
		columnDragged = false;
		marginDragged = false;
	}

	/**
	 * A resize wins over a move when both happen in one gesture, so at most one hook runs per
	 * release.
	 */
	public void mouseReleased(MouseEvent e)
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

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void columnAdded(TableColumnModelEvent e)
	{
	}

	public void columnRemoved(TableColumnModelEvent e)
	{
	}

	public void columnMoved(TableColumnModelEvent e)
	{
		// Events whose from and to indices are equal do not count as a move.
		if(e.getFromIndex() == e.getToIndex())
		{
			return;
		} else
		{
			columnDragged = true;
			movedEvent = e;
			return;
		}
	}

	public void columnMarginChanged(ChangeEvent e)
	{
		marginDragged = true;
		marginEvent = e;
	}

	public void columnSelectionChanged(ListSelectionEvent e)
	{
	}

	/**
	 * Clearing table makes any later call do nothing.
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

	protected void onColumnMoveEnd(TableColumnModelEvent e)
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
