/*
 * Queued task that runs the symbol update with a progress dialog as its listener.
 */
package pelnebex;

import com.melsanex.platform.ui.component.ProgressDialog;
import task.AbstractTask;

final class SymbolUpdateTask extends AbstractTask {
  private ProgressDialog dialog;
  private EldeRioSymbolDB owner;

  SymbolUpdateTask(EldeRioSymbolDB mSSymbolUtil, ProgressDialog progressDialog) {
    this.owner = mSSymbolUtil;
    this.dialog = progressDialog;
  }

  @Override
	public final void execute() {
    try {
      owner.updateSymbolFiles(dialog);
    } finally {
      // In finally, so loading is cleared even when the update throws.
      owner.loading = false;
    }
  }
}
