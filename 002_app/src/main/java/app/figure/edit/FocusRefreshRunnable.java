/*
 * After a delete, gives the chart's main graph keyboard focus, unless its component already has
 * focus.
 */
package app.figure.edit;

	final class FocusRefreshRunnable implements Runnable
	{
		private DeleteTask task;
		FocusRefreshRunnable(DeleteTask t)
		{
			this.task = t;
		}

		@Override
		public final void run()
		{
			if (task.model.getMainGraph().getComponent().hasFocus()) return;
			task.model.getMainGraph().requestFocus();
		}
	}
