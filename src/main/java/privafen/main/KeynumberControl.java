package privafen.main;

import ensdfparser.base.BaseControl;

public class KeynumberControl extends BaseControl {
	public final static String version = "11/11/2025";
	public final static String title = "Java program for checking keynumbers (update 11/11/2025)";
	public final static String name = "KeynumberCheck";
	
	//errorLimit is inherited from BaseControl
	static {
		errorLimit = 35;
	}
	public static boolean isNewOutpath = true;
	public static boolean isUseInputKeynumberList = false;
	public static boolean isInputMassChain = false;
	public static boolean printDetails = false;
	
	/* if true, it is to use existing NSR files; otherwise, an online NSR search will be conducted */
	public static boolean useNSRfiles = true;
}
