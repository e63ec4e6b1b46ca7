/*
 * Rebuilds the running services for the dialog's workspace. UpdateButtonListener posts it to the
 * event thread after a workspace update.
 */
package workspace;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.Console;

/**
 * Task that reloads the services on the event dispatch thread.
 */
final class ServiceReloadTask implements Runnable {
    private Console console;
    private WorkspaceDialog dialog;
    
    ServiceReloadTask(WorkspaceDialog dialog, Console console) {
        this.dialog = dialog;
        this.console = console;
    }
    
    @Override
    public final void run() {
        try {
            // The closing flag is raised only around the reset. The finally clears it even if
            // reset throws, and a failed reset is printed while the reload still goes on.
            Console.setClosing(true);
            ServiceHome.reset();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Console.setClosing(false);
        }
        ServiceHome.initServices(this.dialog.workspace);
        // Side panels are laid out for the new services before tickers register. Windows, menus
        // and toolbars are refreshed last.
        this.console.layoutSidePanels();
        ServiceHome.beginUpdates();
        Ticker.registerAll();
        ServiceHome.endUpdates();
        ComponentFactory.refreshOpenWindows();
        ComponentFactory.refreshMenus();
        ComponentFactory.refreshToolbars();
    }
}
