/*
 * Edits a chart element's text in a JTextPane laid over a graph's Swing canvas. show sizes the
 * pane to the element's box plus the pane's border insets, minus the element's margins, places it
 * at the given point, and attaches focus, caret and key listeners that receive this editor. In an
 * embedded window it also installs a click blocker on every graph of the chart. commit removes the
 * blockers, writes non-blank text to the element, takes the pane down, reselects the element and
 * applies any undo record. The finished flag makes repeated commits return right after the blocker
 * step.
 */
package chart.tools;

import app.api.InteractiveItem;
import app.chart.ChartSettings;
import app.chart.Graph;
import flagM.ChangeRecord;
import app.ui.ChartWindow;

import com.melsanex.common.CommonUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * This class implements an inline comment drawing and editing
 */
public final class TextAnnotationEditor {
	private InteractiveItem element;
	JTextPane editor;
	FontMetrics fontMetrics;
	Graph chart;
	private boolean finished = false;
	/**
	 * Null when the editor is built from explicit bounds; otherwise commit ends the record and
	 * applies it to the graph's model.
	 */
	private ChangeRecord undoAction;
	boolean modified = false;
	private MouseListener clickBlocker = null;
	/**
	 * Size of the text area in whole pixels, truncated from the given bounds or from the element's
	 * handle bounds.
	 */
	private int boxWidth, boxHeight;
	private Rectangle2D bounds; // we keep around a reference to the bounds of the area change in case we need to refresh 

	public TextAnnotationEditor(Graph chart, InteractiveItem element, Rectangle2D bounds, ChangeRecord undoAction) {
		this.chart = chart;
		this.element = element;
		this.undoAction = null; // the given undo record is not kept
		this.bounds = bounds;
		this.boxWidth = (int)bounds.getWidth();
		this.boxHeight = (int)bounds.getHeight();
	}

	public TextAnnotationEditor(Graph chart, InteractiveItem element, ChangeRecord undoAction) {
		this.chart = chart;
		this.element = element;
		this.undoAction = undoAction;
		Rectangle2D r = element.getHandleBounds();
		boxWidth = (int)r.getWidth();
		boxHeight = (int)r.getHeight();
	}

	public final void show(Point2D dataPoint) {
		// Create editor box
		editor = new JTextPane();

		javax.swing.border.Border b1 = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.GRAY, Color.LIGHT_GRAY);
		javax.swing.border.Border b = BorderFactory.createCompoundBorder(b1, BorderFactory.createEmptyBorder(4, 4, 4, 4));
		editor.setBorder(b);
		Insets margins = editor.getInsets();
		// Width is the box plus the pane's border insets minus the element's margins. For example,
		// a 100-pixel box with 6-pixel insets on each side and 5-pixel margins gives 100 + 12 - 10
		// = 102.
		Dimension d = new Dimension(boxWidth+margins.left+margins.right, boxHeight+margins.top+margins.bottom);
		// If we are editing an actual figure, subtract out it's margins
		Insets mgs = element.getSelectionHandle().getMargins();
		if(mgs != null) {
			d.width -= mgs.left+mgs.right;
			d.height -= mgs.top+mgs.bottom;
		}
		editor.setPreferredSize(d);
		editor.setMinimumSize(d);
		editor.setSize(d);
		editor.setForeground(Color.BLACK);
		editor.setBackground(Color.WHITE);
		Font f = element.getSelectionHandle().getFont();
		editor.setFont(f);
		editor.setText(element.getTextSettings().getValue());
		fontMetrics = editor.getFontMetrics(f);

		Point p = new Point(0, 0);
		Rectangle2D fb = element.getBounds3();
		Rectangle2D b2 = element.getHandleBounds();
		// The pane is shifted by the gap between the handle bounds and the full bounds, pulled
		// back by its own insets and pushed in by the margins, so the typed text lines up with the
		// element's text. p is (0,0) and adds nothing.
		double dx = b2.getX()-fb.getX();
		double dy = b2.getY()-fb.getY(); 
		int x = (int)Math.round(p.x+dataPoint.getX()+dx-editor.getInsets().left);
		int y = (int)Math.round(p.y+dataPoint.getY()+dy-editor.getInsets().top);
		if(mgs != null) {
			x += mgs.left;
			y += mgs.top;
		}
		// Added with index -1, which appends it as the last child of the canvas, before it is
		// positioned and focused.
		chart.getSwingCanvas().add(editor, -1);
		editor.setLocation(x, y);
		editor.setVisible(true);
		editor.requestFocus();
		ChartWindow w = (ChartWindow)chart.getSwingCanvas().getTopLevelAncestor();
		editor.addFocusListener(new FocusLostListener(this, w));
		// The top-level ancestor is cast to ChartWindow, and only an embedded window gets the
		// click blocker.
		if(w.isEmbedded()) {
    		clickBlocker = new MouseReleaseListener(this);
    	}
		installBlockers();
		editor.addCaretListener(new CaretTracker(this));
		editor.addKeyListener(new EditorKeyHandler(this));
	}

	public final JTextPane getEditor() {
		return editor;
	}

	/** Marks the edit as ended by the user, so losing the focus commits it even when embedded. */
	final void setFinished(boolean b) { modified = b; }

	final void commit() {
		// Remove the click blockers from the graphs
		if(clickBlocker != null) {
			// Blockers come off every graph before the finished check, so this step runs even when
			// commit is called again.
			for(Graph c : chart.getSettings().getChart().getItems()) {
				c.getSwingCanvas().removeMouseListener(clickBlocker);
			}
			clickBlocker = null;
		}
		if (finished) return;
		// Blank text leaves the element unchanged, but the editor is still removed.
		if (!CommonUtils.isBlank(editor.getText())) {
			element.clearSelection();
			element.setToolTip(editor.getText());
			chart.onSettingsChanged();
			chart.updateFigure(element);
		}
		chart.getSwingCanvas().remove(editor);
		finished = true;
		// Only the bounds-based constructor sets bounds, so only that path refreshes the whole
		// graph.
		if(bounds != null) chart.refreshGraph();
		chart.resetEditing();
		// Reselect figure we were editing
		if(element != null) chart.selectFigure(element, true);
		if (undoAction != null) {
			undoAction.end();
			chart.getContext().applyEdit(undoAction);
		}
		// The window check is queued on the Swing event thread and runs after the current event
		// finishes.
		SwingUtilities.invokeLater(new ActiveWindowChecker(this));
	}
	
	private void installBlockers() {
		// A null blocker means the window is not embedded, so nothing is installed.
		if(clickBlocker == null) return; //not embedded
		for(Graph c : chart.getSettings().getChart().getItems()) {
			c.getSwingCanvas().addMouseListener(clickBlocker);
		}
	}

}
