package chart.tools;

import java.awt.Window;

/**
 * Hands focus back to the chart, skipped while its top-level window is not active.
 */
final class ActiveWindowChecker implements Runnable
{
	private TextAnnotationEditor editor;

	ActiveWindowChecker(TextAnnotationEditor editor)
	{
		this.editor = editor;
	}

	@Override
	public final void run()
	{
		// Only refocus the chart while its window is active.
		Window tla = (Window)editor.chart.getSwingCanvas().getTopLevelAncestor();
		if(tla.isActive()) editor.chart.requestFocus();
	}
}
