/*
 * Action listener for the search button: instead of searching inside the handler, it queues a task
 * that runs the panel's search.
 */
package veltalia;

import com.melsanex.common.Context;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchButtonListener implements ActionListener {
	final VeltaLiaPanel owner;

	SearchButtonListener(VeltaLiaPanel panel) {
		owner = panel;
	}

	public final void actionPerformed(ActionEvent event) {
		Context.getTaskQueue().submit(new SearchButtonTask(this));
	}
}
