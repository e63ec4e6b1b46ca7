/*
 * Commits the text annotation editor's edit when the editor loses focus. The one exception is an
 * embedded window with unmodified text, where editing continues.
 */
package chart.tools;

import app.ui.ChartWindow;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusLostListener extends FocusAdapter
{
	private TextAnnotationEditor textEditor;
	private ChartWindow window;

	FocusLostListener(TextAnnotationEditor editor, ChartWindow window)
	{
		textEditor = editor;
		this.window = window;
	}

	@Override
	public final void focusLost(FocusEvent e)
	{
		// While embedded and unmodified, take the focus back instead of committing.
		if(window.isEmbedded() && !textEditor.modified)
		{
			textEditor.editor.requestFocus();
		}
		else textEditor.commit();
	}
}
