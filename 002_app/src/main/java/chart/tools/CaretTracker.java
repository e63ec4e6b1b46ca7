package chart.tools;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

final class CaretTracker implements CaretListener
{
	private TextAnnotationEditor editor;

	CaretTracker(TextAnnotationEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void caretUpdate(CaretEvent e)
	{
		int y = 0;
		
		// If the mark cannot be mapped to a view position, y stays 0 and the first line is
		// assumed.
		try
		{
			y = editor.editor.modelToView(e.getMark()).y;
		}
		catch(Exception ignored){}

		// Integer division: with 15 px lines, y=40 gives 40/15=2, so line 3, needing 45 px.
		int line = (int)Math.floor(y/editor.fontMetrics.getHeight()) + 1;
		// Adjust the height of the text editor if the caret is beyond the current size of the editor
		if(line*editor.fontMetrics.getHeight() > editor.editor.getSize().height) {
			editor.editor.setSize(editor.editor.getWidth(), editor.editor.getHeight()+editor.fontMetrics.getHeight());
		}
	}
}
