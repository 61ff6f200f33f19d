package testsupport;

import nsrstandin.NSRStandIn;

/**
 * Starts the NSR stand-in on a free loopback port once for all tests and points nsr.url at it.
 */
public class NSRServer {
	private static NSRStandIn standIn = null;

	/**
	 * synchronized, so concurrent first calls create only one server. Port 0 lets the system pick
	 * a free port. Later calls only reset nsr.url, which undoes pointAtNothing().
	 */
	public static synchronized void start() throws Exception {
		if (standIn == null)
			standIn = new NSRStandIn(0, NSRStandIn.sampleLines());
		System.setProperty("nsr.url", "http://127.0.0.1:" + standIn.port() + "/nsr/");
	}

	/** Points nsr.url at a loopback port where nothing answers. */
	public static void pointAtNothing() throws Exception {
		// The port was just free and nothing listens on it after stop(), so requests fail at once.
		NSRStandIn stopped = new NSRStandIn(0, NSRStandIn.sampleLines());
		stopped.stop();
		System.setProperty("nsr.url", "http://127.0.0.1:" + stopped.port() + "/nsr/");
	}
}
