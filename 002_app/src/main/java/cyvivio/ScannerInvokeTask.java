package cyvivio;

import app.action.ChartActions;
import com.melsanex.platform.ui.scanner.ScannerPage;

/**
 * Queued by ScannerFrameAction on the event thread after a new scanner page opens.
 */
final class ScannerInvokeTask implements Runnable
{
	private ScannerPage frame;

	ScannerInvokeTask(ScannerFrameAction action, ScannerPage page)
	{
		this.frame = page;
	}

	// Runs the page's new-scan action once the frame is showing
	@Override
	public final void run()
	{
		ScannerPage page;
		(page = this.frame).lookup(ChartActions.NEW_SCAN).isSelected2();
	}
}
