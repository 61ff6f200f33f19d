package privafen.main;

import java.util.Vector;

/**
 * Starts the keynumber checker as Run.usage() describes it: with an ENSDF file on the command
 * line it checks that file and writes the reports; without one it opens the window.
 */
public class Main {

	public static void main(String[] args) {
		// Any argument that does not start with "-" is taken as a path and switches to command
		// mode. Only options, or none, open the window.
		for (String arg : args) {
			if (!arg.startsWith("-")) {
				runByCommand(args);
				return;
			}
		}
		// Options are applied before the window reads them. -help and -usage print the usage and
		// open no window.
		if (setOptions(args, new Run()))
			new KeynumberCheckFrame().setVisible(true);
	}

	/**
	 * PATH_TO_ENSDF_FILE [OUTFILE_PATH] [-OPTIONS]: checks the file against NSR and writes the
	 * reports into the working folder.
	 */
	static void runByCommand(String[] args) {
		Run run = new Run();
		Vector<String> paths = new Vector<String>();
		for (String arg : args)
			if (!arg.startsWith("-"))
				paths.add(arg);
		// Options are set before loading, so -WORKDIR decides where the reports go.
		if (!setOptions(args, run))
			return;
		if (paths.isEmpty()) {
			System.out.println(run.usage());
			return;
		}
		// the command line has no keynumber list: keynumbers are searched for in NSR
		KeynumberControl.isUseInputKeynumberList = false;
		// Only the first two paths are used; any others are ignored.
		run.setInfilePath(paths.get(0));
		if (paths.size() > 1)
			run.setOutfilePath(paths.get(1));
		if (!run.loadENSDFFile(paths.get(0)))
			return;
		run.startCheck();
		run.writeOutputs();
	}

	/** Applies the options of Run.usage(), in any case; false after -help or -usage, which print the usage. */
	static boolean setOptions(String[] args, Run run) {
		// These two are reset on every call, so flags never carry over. Setup.outdir keeps its
		// value unless an option sets it.
		KeynumberControl.isInputMassChain = false;
		KeynumberControl.useNSRfiles = false;
		for (String arg : args) {
			// Upper-cased only for matching. The -WORKDIR path is cut from the original argument,
			// so its case is kept.
			String option = arg.toUpperCase();
			if (option.equals("-MASSCHAIN") || option.equals("-CHAIN"))
				KeynumberControl.isInputMassChain = true;
			else if (option.equals("-USENSRFILE") || option.equals("-NSRFILE"))
				KeynumberControl.useNSRfiles = true;
			else if (option.startsWith("-WORKDIR="))
				Setup.outdir = arg.substring("-WORKDIR=".length());
			else if (option.equals("-CURRDIR"))
				Setup.outdir = System.getProperty("user.dir");
			else if (option.equals("-HELP") || option.equals("-USAGE")) {
				System.out.println(run.usage());
				return false;
			}
		}
		return true;
	}
}
