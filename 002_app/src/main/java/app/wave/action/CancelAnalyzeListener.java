/*
 * Cancel callback for the auto-analysis progress dialog; it only raises the action's cancelled
 * flag, which the task and decompose methods poll.
 */
package app.wave.action;

import com.melsanex.platform.ui.component.CancelCallback;

final class CancelAnalyzeListener implements CancelCallback
{
    private AutoAnalyzeAction action;

    CancelAnalyzeListener(final AutoAnalyzeAction action) {
        this.action = action;
    }

    @Override
    public final void onCancel() {
        this.action.cancelled = true;
    }
}
