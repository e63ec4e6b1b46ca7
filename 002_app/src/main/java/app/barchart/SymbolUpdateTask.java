/*
 * Re-downloads the symbol files with no listener, then rewrites the timestamp marker. It never
 * reloads the maps, and an exception skips the marker, so the next load queues another refresh.
 */
package app.barchart;

import com.melsanex.common.CommonUtils;
import task.AbstractTask;

import java.io.File;

final class SymbolUpdateTask extends AbstractTask {
	private SymbolDB db;
	private File date;
	SymbolUpdateTask(SymbolDB db, File date) {
		this.db = db;
		this.date = date;
	}
	
	@Override
	public final void execute() {
		try {
			db.downloadFiles2(null);
			CommonUtils.writeFile(date, CommonUtils.formatTimestamp(System.currentTimeMillis()));
		} 
		catch(Exception ex) {
			ex.printStackTrace();
		}			
	}
}
