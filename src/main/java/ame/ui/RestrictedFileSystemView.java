/*
 * Answers the file chooser's file-system questions using java.io.File calls alone: roots, home,
 * parents, listings and folder creation.
 */
package ame.ui;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * A file-system view built on plain java.io.File only, for the file chooser when the platform's
 * own view cannot be made.
 */
public class RestrictedFileSystemView extends FileSystemView {

	@Override
	public File createNewFolder(File containingDir) throws IOException {
		// Tries NewFolder, then NewFolder1, NewFolder2 and so on, and takes the first name that
		// does not exist yet.
		File folder = new File(containingDir, "NewFolder");
		for (int i = 1; folder.exists(); i++)
			folder = new File(containingDir, "NewFolder" + i);
		// A failed mkdir becomes an IOException, so the chooser reports the error instead of
		// returning a folder that was never made.
		if (!folder.mkdir())
			throw new IOException("Cannot create folder " + folder);
		return folder;
	}

	@Override
	public File[] getRoots() {
		return File.listRoots();
	}

	@Override
	public File getHomeDirectory() {
		return new File(System.getProperty("user.home"));
	}

	@Override
	public File getDefaultDirectory() {
		return getHomeDirectory();
	}

	@Override
	public File getParentDirectory(File dir) {
		// The path is made absolute first so a relative name still has a parent; a null directory
		// gives null.
		return dir == null ? null : dir.getAbsoluteFile().getParentFile();
	}

	@Override
	public File[] getFiles(File dir, boolean useFileHiding) {
		// When hiding is off, every entry passes the filter.
		File[] files = dir.listFiles(f -> !useFileHiding || !f.isHidden());
		// listFiles gives null when dir is not a readable folder; an empty array is returned
		// instead.
		return files == null ? new File[0] : files;
	}

	@Override
	public boolean isRoot(File f) {
		// A file is a root when its absolute path has no parent.
		return f != null && f.getAbsoluteFile().getParentFile() == null;
	}
}
