package app.ui;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Messages;

import java.awt.Container;

/**
 * Confirmation shown before template studies are overwritten. Its title and text come from message
 * keys.
 */
public final class OverwriteTemplatesDialog extends ConfirmDialog
{

	public OverwriteTemplatesDialog(Container container)
	{
		super(container, Messages.getString("TITLE_TPL_OVERWRITE_STUDIES"), Messages.getString("MSG_TPL_OVERWRITE_STUDIES"), 30, ChartDefaults.isShowTitle(), true);
	}

	protected final void onHideWarning()
	{
		ChartDefaults.setShowFooter(false);
	}

	/** True unless Yes or No was pressed: movable holds the cancelled flag. */
	public final boolean isCancelled()
	{
		return movable;
	}

	/** Whether the template's study properties replace the chart's (Yes). */
	public final boolean shouldOverwrite()
	{
		return isAccepted();
	}
}
