/*
 * Calls refreshFields on the position dialog when run on the event thread.
 */
package app.instrument;

final class RefreshPositionTask implements Runnable
{

	private InstrumentChangeListener2 owner;

	RefreshPositionTask(InstrumentChangeListener2 owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		owner.owner.refreshFields();
	}

}
