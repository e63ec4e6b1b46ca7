/*
 * JavaFX text area shown over a chart to edit an item's text. On commit, non-empty text becomes
 * the item's tooltip and the item is added to the chart. The constructor takes a minimum size from
 * a given rectangle, or from the item's handle bounds plus padding, and captures the focused stage
 * as host. showAtCoordinates builds the text area, grows it to fit the text and shows it. Focus
 * loss, Enter and Escape all lead to commit, which does its work once.
 */
package chart.tools;

import app.api.InteractiveItem;
import app.chart.Graph;
import app.layout.UiUtil;
import app.ui.OverlayStage;

import com.melsanex.common.CommonUtils;

import flagM.ChangeRecord;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public final class InPlaceTextEditor
{
	private Graph chart;
	private InteractiveItem line;
	private TextArea textArea;
	/**
	 * commit is reachable from both the focus listener and the key filter, and this flag makes
	 * every call after the first return at once.
	 */
	private boolean committed = false;
	private ChangeRecord onFinish;
	/**
	 * Minimum size of the text area in pixels. showAtCoordinates raises these to fit the starting
	 * text.
	 */
	private int width, height;
	private OverlayStage editorHost;

	public InPlaceTextEditor(Graph chart, InteractiveItem line, Rectangle2D handleBnds, ChangeRecord onFinish)
	{
		this.chart = chart;
		this.line = line;
		this.onFinish = onFinish;
		if(handleBnds != null)
		{
			width = (int)handleBnds.getWidth();
			height = (int)handleBnds.getHeight();
		}
		// The stage focused at construction hosts the text area, and the cast fails unless it is
		// an OverlayStage.
		editorHost = (OverlayStage)UiUtil.getFocusedStage();
	}

	public InPlaceTextEditor(Graph chart, InteractiveItem line, ChangeRecord onFinish)
	{
		this(chart, line, null, onFinish);
		// Runs after the delegated constructor, which set no size. The size becomes the item's
		// handle bounds plus 20 and 15 scaled pixels.
		Rectangle2D handleBnds = line.getHandleBounds();
		width = (int)handleBnds.getWidth() + UiUtil.scale(20);
		height = (int)handleBnds.getHeight() + UiUtil.scale(15);
	}

	public final void showAtPoint(Point2D point)
	{
		final javafx.geometry.Point2D focusPnt = chart.getFxCanvas().localToScreen(point.getX(), point.getY());
		showAtCoordinates(focusPnt.getX(), focusPnt.getY());
	}

	public final void showAtCoordinates(double x, double y)
	{
		x = x + UiUtil.scale(2);
		y = y + UiUtil.scale(6);

		textArea = new TextArea();
		textArea.setFont(UiUtil.toFxFont(line.getSelectionHandle().getFont()));
		String text = line.getTextSettings().getValue();
		// For example, text whose longest line is 80 pixels wide gives w = 80 + scale(20), and
		// width takes it only if larger.
		int w = (int)UiUtil.maxLineWidth(text, textArea.getFont()) + UiUtil.scale(20);
		if(w > width) width = w;
		int h = (int)UiUtil.textHeight(text, textArea.getFont()) + UiUtil.scale(20);
		if(h > height) height = h;

		textArea.setPrefSize(width, height);
		textArea.setText(text);

		textArea.focusedProperty().addListener((val, o, n) -> {
			if(!n) commit();
		});

		// A filter, so Enter is taken before the text area puts its own line break in.
		textArea.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
			// Plain Enter commits, Alt+Enter inserts CRLF at the caret, and Escape also commits.
			if(!event.isAltDown() && event.getCode() == KeyCode.ENTER)	{
				event.consume();
				commit();
			}
			if(event.isAltDown() && event.getCode() == KeyCode.ENTER)	{
				textArea.insertText(textArea.getCaretPosition(), "\r\n");
				event.consume();
			}
			if(event.getCode() == KeyCode.ESCAPE) commit();
		});

		textArea.textProperty().addListener((ov, oldValue, newValue) -> {
			// While typing, only text larger than the opening size changes the preferred size,
			// using 10 scaled pixels of vertical padding here against 20 at opening.
			float txtH = UiUtil.textHeight(newValue, textArea.getFont()) + UiUtil.scale(10);
			float lineW = UiUtil.maxLineWidth(newValue, textArea.getFont()) + UiUtil.scale(20);

			if(txtH > height) textArea.setPrefHeight(txtH);
			if(lineW > width) textArea.setPrefWidth(lineW);
		});
		editorHost.showNodeAt(textArea, Math.rint(x), Math.rint(y));
		textArea.requestFocus();
	}

	private void commit()
	{
		if(committed) return;
		String txt = textArea.getText();

		// Empty text leaves the item off the chart, but the overlay is still cleared and the item
		// still selected.
		if(!CommonUtils.isEmpty(txt))
		{
			line.clearSelection();
			line.setToolTip(txt);
			chart.onSettingsChanged();
			chart.addFigure(line);
		}
		editorHost.clearOverlay();
		committed = true;
		chart.repaintAll();
		chart.clearOverlay();
		if(line != null) chart.selectFigure(line, false);
		// A change record, when given, is ended and applied through the chart context only after
		// the figure has been added.
		if(onFinish != null) {
			onFinish.end();
			chart.getContext().applyEdit(onFinish);
		}
		chart.requestFocus();
	}
}
