/*
 * Passes the order table model's refresh callbacks on to the panel's update listeners. Both start
 * and stop call updated on every registered UpdateListener, except when the service runs in test
 * mode.
 */
package com.melsanex.platform.ui.console;

import app.columns.Refreshable;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.service.ServiceHome;

import java.util.Collection;
import java.util.List;

final class ModelUpdateListener implements Refreshable {
    private OrderTablePanel panel;

    ModelUpdateListener(OrderTablePanel panel) { this.panel = panel; }

    @Override
    public final void stop() {
        // The panel's list is read on each call, so listeners added after construction are still
        // notified; the loop is skipped when the list is empty.
        if(!ServiceHome.isTestMode() && !CommonUtils.isEmpty((Collection) panel.listeners))
            for(UpdateListener l:(List<UpdateListener>) panel.listeners) l.updated();
    }

    @Override
    public final void start() {
        if(!ServiceHome.isTestMode() && !CommonUtils.isEmpty((Collection) panel.listeners))
            for(UpdateListener l:(List<UpdateListener>) panel.listeners) l.updated();
    }
}
