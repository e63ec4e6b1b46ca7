/*
 * Key listener for the text annotation editor. Escape and plain Enter both commit the edit, while
 * Enter with Control, Shift or Meta inserts a line break at the caret instead.
 */
package chart.tools;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EditorKeyHandler extends KeyAdapter
{
	private TextAnnotationEditor editor;

	EditorKeyHandler(TextAnnotationEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void keyPressed(KeyEvent e)
	{
		if(e.getKeyCode()==KeyEvent.VK_ESCAPE)
		{
			editor.commit();
			e.consume();
		}
		else if(e.getKeyCode()==KeyEvent.VK_ENTER)
		{
			if(e.isControlDown() || e.isShiftDown() || e.isMetaDown())
			{
				try
				{
					editor.editor.getDocument().insertString(editor.editor.getCaretPosition(), "\n", null);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}
			else editor.commit();
			// Both Enter branches consume the event, so the text component's own Enter handling
			// does not run after this listener.
			e.consume();
		}
	}
}
