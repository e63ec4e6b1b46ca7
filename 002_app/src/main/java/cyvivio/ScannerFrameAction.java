/*
 * Opens a new scanner frame. It registers a scanner-type frame record, builds a ScannerPage from
 * it, centres the page on the current window and shows it, then marks the record open and updates
 * it. When any scans exist, it queues a ScannerInvokeTask that runs the page's new-scan action.
 */
package cyvivio;

import actions.BaseAction;
import app.action.ChartActions;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.ui.scanner.ScannerPage;

import java.util.Collection;

import javax.swing.SwingUtilities;

public final class ScannerFrameAction extends BaseAction
{
	public ScannerFrameAction(Object owner)
	{
		super(owner, ChartActions.NEW_SCAN_FRAME);
	}

	@Override
	public final void reset()
	{
		if (!Entitlements.hasScan())
			return;
		MFrameInfo frameInfo = new MFrameInfo(Enums.FrameType.SCANNER);
		// The record is registered before the page is built from it.
		MFrameInfo.register(frameInfo);
		ScannerPage page;
		(page = new ScannerPage(frameInfo)).initDockables();
		UiUtil.centerOnWindow(getWindow2(), page);
		page.setVisible(true);
		frameInfo.setOpen(true);
		frameInfo.update();
		// invokeLater runs the new-scan lookup after the current event finishes, so the page is
		// already showing. With no scans, nothing is queued.
		if (CommonUtils.hasItems((Collection)ScanInfo.getScans()))
			SwingUtilities.invokeLater(new ScannerInvokeTask(this, page));
	}
}
