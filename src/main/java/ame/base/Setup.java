package ame.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The folders the viewer remembers between runs: where ENSDF files were last opened (filedir,
 * null until one is chosen) and where outputs go (outdir). Both are kept in a properties file in
 * the user's home and read back when this class loads; outdir falls back to user.dir.
 */
public class Setup {
	public static String filedir = null;
	public static String outdir = System.getProperty("user.dir");

	private static final File settingsFile = new File(System.getProperty("user.home"), ".ame_viewer.properties");

	static {
		Properties p = new Properties();
		// A missing or unreadable file leaves both defaults in place. The exception is swallowed
		// so that loading this class never fails.
		try (InputStream in = new FileInputStream(settingsFile)) {
			p.load(in);
			filedir = p.getProperty("filedir");
			// When the key is absent, outdir keeps its user.dir default.
			outdir = p.getProperty("outdir", outdir);
		} catch (Exception e) {
		}
	}

	public static void save() {
		Properties p = new Properties();
		// Properties cannot hold null values, so a folder not yet chosen is left out of the file.
		if (filedir != null)
			p.setProperty("filedir", filedir);
		if (outdir != null)
			p.setProperty("outdir", outdir);
		try (OutputStream out = new FileOutputStream(settingsFile)) {
			p.store(out, "AME viewer folders");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
