package ame.base;

import ensdfparser.ensdf.Nucleus;
import ensdfparser.ensdf.SDS2XDX;

/**
 * One Q value (QB, SN, SP, QA, ...) between a parent and a daughter, with the two masses it was
 * computed from and whether each mass is new or systematic in AME.
 */
public class QValueWrap {
	private String qvName;
	private SDS2XDX qv;
	private Nucleus pNuc = null;
	private Nucleus dNuc = null;
	private SDS2XDX pMass;
	private SDS2XDX dMass;
	private boolean isNewPMass;
	private boolean isSystPMass;
	private boolean isNewDMass;
	private boolean isSystDMass;

	public QValueWrap(String qvName, SDS2XDX qv, String pNUCID, String dNUCID, SDS2XDX pMass, boolean isNewPMass,
			boolean isSystPMass, SDS2XDX dMass, boolean isNewDMass, boolean isSystDMass) {
		this.qvName = qvName;
		this.qv = qv;
		this.pMass = pMass;
		this.isNewPMass = isNewPMass;
		this.isSystPMass = isSystPMass;
		this.dMass = dMass;
		this.isNewDMass = isNewDMass;
		this.isSystDMass = isSystDMass;
		// If either NUCID cannot be parsed, the trace is printed and that nucleus stays null. pNuc
		// may be set while dNuc is not, so callers of pNuc() and dNuc() must allow null.
		try {
			pNuc = new Nucleus(pNUCID);
			dNuc = new Nucleus(dNUCID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String qvName() { return qvName; }
	public SDS2XDX qv() { return qv; }
	public SDS2XDX massP() { return pMass; }
	public SDS2XDX massD() { return dMass; }
	public Nucleus pNuc() { return pNuc; }
	public Nucleus dNuc() { return dNuc; }
	public boolean isNewPMass() { return isNewPMass; }
	public boolean isNewDMass() { return isNewDMass; }

	// both masses new, or one new and the other measured (not systematic)
	public boolean isNewQV() {
		// A new parent mass with a systematic daughter mass gives false. A new parent mass with a
		// measured daughter mass gives true.
		return (isNewPMass && isNewDMass) || (isNewPMass && !isSystDMass) || (isNewDMass && !isSystPMass);
	}

	public boolean hasNewMass() {
		return isNewPMass || isNewDMass;
	}

	// a mass that is not new is systematic
	public boolean isSystQV() {
		// True when a mass still taken from AME is systematic. For example, a new parent mass with
		// a systematic daughter mass gives true here and false in isNewQV.
		return (!isNewPMass && isSystPMass) || (!isNewDMass && isSystDMass);
	}
}
