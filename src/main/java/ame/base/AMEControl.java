package ame.base;

import ensdfparser.ensdf.SDS2XDX;

import java.util.LinkedHashMap;

/**
 * Settings shared by the viewer and the Q-value updater.
 */
public class AMEControl {
	// the ENSDF uncertainty limit used when rounding (35 by default)
	public static int errorLimit = 35;
	// when true, the limit is not widened for large uncertainties
	public static boolean forceErrorLimit = false;
	// new masses (NUCID -> mass excess in keV) of the nuclides on the updater's chart
	public static LinkedHashMap<String,SDS2XDX> nuclideNewMassMap = new LinkedHashMap<String,SDS2XDX>();
	// every new mass typed in so far, kept when the chart moves to another nuclide
	public static LinkedHashMap<String,SDS2XDX> allNuclideNewMassMap = new LinkedHashMap<String,SDS2XDX>();
}
