package privafen.main;

/**
 * The working folder of the keynumber checker, where the reports are written.
 */
public class Setup {
	/**
	 * Defaults to the working folder. Main's options and the window's folder field replace it.
	 */
	public static String outdir = System.getProperty("user.dir");
}
