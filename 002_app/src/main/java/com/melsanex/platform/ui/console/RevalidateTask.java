/*
 * Runnable that invalidates the console frame and then revalidates it, so Swing lays it out again.
 */
package com.melsanex.platform.ui.console;

final class RevalidateTask implements Runnable
{
    private DockableConsoleFrame console;
    
    RevalidateTask(final DockableConsoleFrame console) {
        this.console = console;
    }
    
    @Override
    public final void run() {
        this.console.invalidate();
        this.console.revalidate();
    }
}
