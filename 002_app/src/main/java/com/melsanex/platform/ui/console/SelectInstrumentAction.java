/*
 * Task that, when executed, puts the stored instrument into the stored dock panel. Both are
 * captured at construction, so the instrument applied is the one chosen then, not at execute time.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.console.dock.DockableInstrumentPanel;
import task.AbstractTask;

final class SelectInstrumentAction extends AbstractTask
{
    private DockableInstrumentPanel dockPanel;
    private MWInstrument instrument;
    
    SelectInstrumentAction(final DockableConsoleFrame console, final DockableInstrumentPanel dockPanel, final MWInstrument instrument) {
        this.dockPanel = dockPanel;
        this.instrument = instrument;
    }
    
    @Override
    public final void execute() {
        this.dockPanel.setInstrument(this.instrument);
    }
}
