/*
 * Runnable that makes one FxcmUtil.consumeDataRequests call per run, so that step can be handed to
 * a thread or executor.
 */
package app.pridaria.protocol;

final class ServiceRefreshTask implements Runnable {
    @Override
    public void run() {
        FxcmUtil.consumeDataRequests();
    }
}
