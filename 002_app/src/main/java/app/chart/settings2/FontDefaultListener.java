/*
 * Forwards every change of the "use default" font check box to the owning panel, which then
 * refreshes the enabled state of all its pickers.
 */
package app.chart.settings2;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FontDefaultListener implements ChangeListener
{
	FontDefaultListener(ComponentFormatPanel owner)
	{
		this.owner = owner;
	}
	
	private ComponentFormatPanel owner;

	/**
	 * @see ChangeListener#stateChanged(ChangeEvent)
	 */
	@Override
	public final void stateChanged(ChangeEvent e)
	{
		owner.updateEnabledState();
	}
}
