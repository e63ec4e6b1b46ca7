/*
 * Asks the poller for account status, then records the current time as the poller's last live
 * request.
 */
package app.pridaria.protocol;

import task.AbstractTask;

final class NewsTimestampTask extends AbstractTask {

    private FxcmPoller poller;

    NewsTimestampTask(FxcmPoller poller) {
        this.poller = poller;
    }

    @Override
    public void execute() {
        poller.requestAccountStatus();
        poller.lastLiveRequest = System.currentTimeMillis();
    }

}
