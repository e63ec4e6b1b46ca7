/*
 * Rebuilds the file list without the selected paths, then clears the selection and refreshes the
 * button states. For example, a, b, c with b selected become a, c.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

final class RemoveFilesAction implements ActionListener {

	private ImportInstrumentsDialog dialog;

 RemoveFilesAction(ImportInstrumentsDialog d) {
	  dialog = d;
	    }
@Override
public final void actionPerformed(ActionEvent e)
{   List files = new ArrayList();
    for (int i = 0; i < dialog.fileList.getModel().getSize(); i++)
    {
      files.add(dialog.fileList.getModel().getElementAt(i));
    }
    for (Object file : dialog.fileList.getSelectedValuesList()) {
      // Removes only the first equal entry, which is enough because AddFilesAction never lists a
      // path twice.
      files.remove(file);
    }
    dialog.fileList.setSelectedIndices(new int[0]);
    dialog.fileList.setListData(files.toArray());
    dialog.updateButtonStates();
  }
}
