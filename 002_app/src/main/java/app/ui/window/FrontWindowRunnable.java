/*
 * Brings the DOM frame held by a FrontWindowTask to the front. FrontWindowTask posts it to the
 * Swing event thread.
 */
package app.ui.window;

	final class FrontWindowRunnable implements Runnable
	{
		private FrontWindowTask task;
		FrontWindowRunnable(FrontWindowTask t)
		{
			this.task = t;
		}
		
		@Override
		public final void run()
		{
			task.window.toFront();
		}
	}
