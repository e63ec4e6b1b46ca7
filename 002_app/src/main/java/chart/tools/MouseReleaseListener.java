/*
 * Mouse listener that, on any button release, marks the text annotation editor finished and then
 * commits its edit.
 */
package chart.tools;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class MouseReleaseListener extends MouseAdapter
{
	private TextAnnotationEditor editor;

	MouseReleaseListener(TextAnnotationEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void mouseReleased(MouseEvent e)
	{
		editor.setFinished(true);
		editor.commit();
	}
}
