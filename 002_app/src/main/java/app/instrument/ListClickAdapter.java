/*
 * Treats any click on an empty file list as a press of Add; once files are listed, clicks here do
 * nothing.
 */
package app.instrument;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ListClickAdapter extends MouseAdapter
{
	private ImportInstrumentsDialog dialog;

	ListClickAdapter(ImportInstrumentsDialog d)
	  {
	    dialog = d;
	  }

	  @Override
	  public final void mouseClicked(MouseEvent e)
	  {
		    if (dialog.fileList.getModel().getSize() == 0)
		        dialog.addButton.doClick();
	  }

}
