/*
 * Background task that calls markLastCheck only when an update is available and unpackPackage
 * succeeds, then calls checkUnpackedStatus. Any error is logged at severe level and not rethrown.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

import task.AbstractTask;

final class DownloadUpdateTask extends AbstractTask {

    @Override
    public final void execute() {
        try {
            if (UpdateManager.isUpdateAvailable() && UpdateManager.unpackPackage()) {
                UpdateManager.markLastCheck();
            }

            UpdateManager.checkUnpackedStatus();
        } catch (Throwable e) {
            CommonUtils.AppLogger.severe(Messages.getStringUS("LOG_UPDATE_ERROR_DOWNLOADING", e.getMessage()));
        }
    }
}
