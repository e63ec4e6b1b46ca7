package app.instrument;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.component.ProgressDialog;

import task.AbstractTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

final class ImportTask2 extends AbstractTask {

	private ImportInstrumentsDialog dialog;
	private ProgressDialog progress;
	private List files;

	ImportTask2(ImportInstrumentsDialog d, ProgressDialog p, List f) {
		dialog = d;
		   progress = p;
	        files = f;
	}

	 @Override
	 public final void execute()
	  {
	    // A fresh list replaces any earlier result; callers read it through
	    // getImportedInstruments.
	    dialog.importedInstruments = new ArrayList();
	    for (File file : (List<File>)files)
	    {
	      try
	      {
	        CsvInstrumentReader.importFile(file, dialog.importedInstruments);
	      }
	      catch (Exception ex)
	      {
	        // A failing file shows an error and the loop moves on, so one bad file does not stop
	        // the others.
	        MOptionPane.showMessageDialog(dialog, Messages.getString("MSG_E_IMPORT_INSTRUMENTS", ex.getMessage()), Messages.getString("TITLE_E_IMPORT_INSTRUMENTS"), 0);
	      }
	    }

	    // Reached after the last file even when every file failed. Queued on the event thread, so an
	    // import that ends before the dialog is shown still closes it.
	    SwingUtilities.invokeLater(() -> {
	      progress.setVisible(false);
	      progress.dispose();
	    });
	  }
}
