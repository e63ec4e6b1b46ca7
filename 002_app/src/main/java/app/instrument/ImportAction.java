/*
 * Handles the Import button. It gathers the listed paths that exist on disk, shows a progress
 * dialog and queues an ImportTask2 to read those files in the background. Whether setup succeeds
 * or throws, the dialog is then hidden and disposed, with the movable flag set to false so that
 * isCancelled reports false.
 */
package app.instrument;

import app.api.ImageCache;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.component.ProgressDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class ImportAction implements ActionListener {

	private ImportInstrumentsDialog dialog;

 ImportAction(ImportInstrumentsDialog d) {
	  dialog = d;
	    }
@Override
public final void actionPerformed(ActionEvent e)
{
	try
    {
      List files = new ArrayList();
      for (int i = 0; i < dialog.fileList.getModel().getSize(); i++)
      {
        String filename = CommonUtils.asText(dialog.fileList.getModel().getElementAt(i));
        File f;
        // Missing files are only logged and skipped, so the import goes on with whatever exists,
        // which may be nothing.
        if (!(f = new File(filename)).exists())
        {
          CommonUtils.AppLogger.warning("ImportInstrumentsDialog::doImport() file does not exist: " + filename);
        }
        else
        {
          files.add(f);
        }
      }

      // The progress range is ten units per file; for example, 3 existing files give a maximum of
      // 30.
      ProgressDialog progress = new ProgressDialog(dialog, files.size() * 10);
      progress.setTitle(Messages.getString("TITLE_IMPORTING_INSTRUMENTS"));
      progress.setIconImage(ImageCache.loadBufferedImage("images/icons/action/import.png"));

      UiUtil.centerOnWindow(dialog, progress);

      // The task is queued before the progress dialog is shown, and the task itself hides and
      // disposes that progress dialog when it finishes.
      Context.getTaskQueue().submit(new ImportTask2(dialog, progress, files));
      progress.setVisible(true);
    }
    catch (Exception ex)
    {
    	MOptionPane.showMessageDialog(dialog, Messages.getString("MSG_E_IMPORT_INSTRUMENTS", ex.getMessage()), Messages.getString("TITLE_E_IMPORT_INSTRUMENTS"), 0);
      ex.printStackTrace();
    }

	  // Runs after both the normal path and the error path, so the dialog closes either way.
	  ImportInstrumentsDialog.setMovable(dialog, false);
	    dialog.setVisible(false);
	  dialog.dispose();
	}
}
