/*
 * Each run asks the poller for trade data and keeps no state besides that poller.
 */
package app.pridaria.protocol;

import task.AbstractTask;

final class PollTask extends AbstractTask {

    private FxcmPoller poller;

    PollTask(FxcmPoller poller) {
        this.poller = poller;
    }

    @Override
    public void execute() {
        poller.requestTradeData();
    }

}
