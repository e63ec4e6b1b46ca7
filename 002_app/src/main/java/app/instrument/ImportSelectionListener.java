/*
 * Updates Remove on every change of the file list selection, enabling it only when something is
 * selected. Import is not touched, because selection does not change the list size.
 */
package app.instrument;

import com.melsanex.common.CommonUtils;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ImportSelectionListener
  implements ListSelectionListener
{

	private ImportInstrumentsDialog dialog;

	ImportSelectionListener(ImportInstrumentsDialog d) {
		dialog = d;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e)
	  {
	      dialog.removeButton.setEnabled(!CommonUtils.isEmpty(dialog.fileList.getSelectedValuesList()));
	  }
}
