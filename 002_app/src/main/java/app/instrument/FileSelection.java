package app.instrument;

import java.io.File;

final class FileSelection {

	// -- constructor
	FileSelection(File f) {
		file = f;
	}

	@Override
	public final String toString() {
		String ret = file.getPath();
		// Archives and EldeRio folders get a " (EldeRio)" suffix; plain files show only the
		// path.
		if (archive || eldeRioDir) ret += " (EldeRio)";
		return ret;
	}

	File file;
	boolean archive = false;
	boolean eldeRioDir = false;
	boolean plainFile = false;
}
