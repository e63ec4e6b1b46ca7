/*
 * Task scheduled by SettingsStore.save that writes its content to one file, then clears the
 * store's pending-write handle.
 */
package app.license2;

import task.AbstractTask;

import java.io.File;

final class WriteTask extends AbstractTask {

	private File file;
	private String content;

	WriteTask(File file, String content) {
		this.file = file;
		this.content = content;
	}

	@Override
	public void execute() {
		SettingsStore.writeFile(file, content);
		SettingsStore.clearPendingWrite(null);
	}

}
