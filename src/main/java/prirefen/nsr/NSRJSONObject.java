/*
 * Specializes the ordered JSON object for NSR records by filling the preferred key list, so that
 * copying a record in and calling sortByOrderedKeys puts the known fields first in a fixed order.
 * Objects can be built empty, from a parsed JSONObject or from a JSON string. Typed getters read
 * fields through MyJSONObject.get with a one-letter type code, which gives "" for missing strings,
 * false for missing flags and -1 for a missing year. Array getters return null for a missing
 * field.
 */
package prirefen.nsr;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class NSRJSONObject extends MyJSONObject {
	private static final long serialVersionUID = 1L;
	public NSRJSONObject() {
		super();
		clear();
		// These 27 keys set the output order, and unlisted keys follow them in their previous
		// order; adding a field here changes where it appears in toJSONString.
		orderedKeys.clear();
		orderedKeys.add(Names.ID_STRING);
		orderedKeys.add(Names.KEY_NUMBER_STRING);
		orderedKeys.add(Names.PUBLICATION_YEAR);
		orderedKeys.add(Names.ENTRY_TYPE_STRING);
		orderedKeys.add(Names.ENTRY_DATE_STRING);
		orderedKeys.add(Names.MODIFICATION_DATE_STRING);
		orderedKeys.add(Names.CODEN_TEXT_STRING);
		orderedKeys.add(Names.REFERENCE_TYPE_STRING);
		orderedKeys.add(Names.JOURNAL_CODE_STRING);
		orderedKeys.add(Names.INDEX_INFORMATION_STRING);
		orderedKeys.add(Names.REFERENCE_TEXT_STRING);
		orderedKeys.add(Names.AUTHORS_ARRAY);
		orderedKeys.add(Names.EXCHANGE_TITLE_STRING);
		orderedKeys.add(Names.PLAIN_TEXT_TITLE_STRING);
		orderedKeys.add(Names.DOI_STRING);
		orderedKeys.add(Names.SENTENCE_GROUPS_ARRAY);
		orderedKeys.add(Names.PLAIN_TEXT_KEYWORDS_STRING);
		orderedKeys.add(Names.SELECTOR_GROUPS_ARRAY);
		orderedKeys.add(Names.NUCLIDE_SELECTORS_ARRAY);
		orderedKeys.add(Names.REACTION_SELECTORS_ARRAY);
		orderedKeys.add(Names.SUBJECT_SELECTORS_ARRAY);
		orderedKeys.add(Names.ATOMIC_NUMBER_SELECTORS_ARRAY);
		orderedKeys.add(Names.ATOMIC_MASS_SELECTORS_ARRAY);
		orderedKeys.add(Names.IS_PRIMARY);
		orderedKeys.add(Names.IS_PDF_AVAILABLE);
		orderedKeys.add(Names.IS_XUNDL_AVAILABLE);
		orderedKeys.add(Names.EXFOR_KEYS_ARRAY);
	}

	public NSRJSONObject(JSONObject jsonObject) {
		this();
		setObject(jsonObject);
	}

	/**
	 * The string is parsed into a second object whose entries are copied in; if parsing fails,
	 * setObject receives null and this object stays empty.
	 */
	public NSRJSONObject(String jsonString) {
		this();
		NSRJSONObject obj = parseNSRJsonString(jsonString);
		setObject(obj);
	}

	/**
	 * Null is ignored; otherwise the entries are added to any already present, and the whole map
	 * is then reordered.
	 */
	public void setObject(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				this.putAll(jsonObject);
				sortByOrderedKeys();
			}
		} catch (Exception e) {
		}
	}

	public static NSRJSONObject parseNSRJsonString(String jsonString) {
		try {
			// Prints the raw input to standard output before parsing; a parse error or a top-level
			// value that is not an object is printed and gives null.
			System.out.println(jsonString);
			JSONParser parser = new JSONParser();
			JSONObject jsonObject = (JSONObject) parser.parse(jsonString);
			return new NSRJSONObject(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public String get_id() {
		return (String) this.get(Names.ID_STRING, "S");
	}

	public String getKeyNumber() {
		return (String) this.get(Names.KEY_NUMBER_STRING, "S");
	}

	/**
	 * A missing year gives -1, and "1999" or 1999.0 gives 1999; a value that doesn't parse makes
	 * get return null, and unboxing that null throws NullPointerException.
	 */
	public int getPublicationYear() {
		return (Integer) this.get(Names.PUBLICATION_YEAR, "I");
	}

	public String getEntryType() {
		return (String) this.get(Names.ENTRY_TYPE_STRING, "S");
	}

	public String getEntryDate() {
		return (String) this.get(Names.ENTRY_DATE_STRING, "S");
	}

	public String getModificationDate() {
		return (String) this.get(Names.MODIFICATION_DATE_STRING, "S");
	}

	public String getCodenText() {
		return (String) this.get(Names.CODEN_TEXT_STRING, "S");
	}

	public String getReferenceType() {
		return (String) this.get(Names.REFERENCE_TYPE_STRING, "S");
	}

	public String getJournalCode() {
		return (String) this.get(Names.JOURNAL_CODE_STRING, "S");
	}

	public String getIndexInformation() {
		return (String) this.get(Names.INDEX_INFORMATION_STRING, "S");
	}

	public String getReferenceText() {
		return (String) this.get(Names.REFERENCE_TEXT_STRING, "S");
	}

	/**
	 * Array getters use the inherited one-argument get, so no conversion is applied and a missing
	 * field gives null.
	 */
	public JSONArray getAuthors() {
		return (JSONArray) this.get(Names.AUTHORS_ARRAY);
	}

	public String getExchangeTitle() {
		return (String) this.get(Names.EXCHANGE_TITLE_STRING, "S");
	}

	public String getPlainTextTitle() {
		return (String) this.get(Names.PLAIN_TEXT_TITLE_STRING, "S");
	}

	public String getDoi() {
		return (String) this.get(Names.DOI_STRING, "S");
	}

	public JSONArray getSentenceGroups() {
		return (JSONArray) this.get(Names.SENTENCE_GROUPS_ARRAY);
	}

	public String getPlainTextKeywords() {
		return (String) this.get(Names.PLAIN_TEXT_KEYWORDS_STRING, "S");
	}

	public JSONArray getSelectorGroups() {
		return (JSONArray) this.get(Names.SELECTOR_GROUPS_ARRAY);
	}

	public JSONArray getNuclideSelectors() {
		return (JSONArray) this.get(Names.NUCLIDE_SELECTORS_ARRAY);
	}

	public JSONArray getReactionSelectors() {
		return (JSONArray) this.get(Names.REACTION_SELECTORS_ARRAY);
	}

	public JSONArray getSubjectSelectors() {
		return (JSONArray) this.get(Names.SUBJECT_SELECTORS_ARRAY);
	}

	public JSONArray getAtomicNumberSelectors() {
		return (JSONArray) this.get(Names.ATOMIC_NUMBER_SELECTORS_ARRAY);
	}

	public JSONArray getAtomicMassSelectors() {
		return (JSONArray) this.get(Names.ATOMIC_MASS_SELECTORS_ARRAY);
	}

	/**
	 * A missing flag gives false; a stored string is parsed, so only "true" in any case gives
	 * true.
	 */
	public boolean getIsPrimary() {
		return (Boolean) this.get(Names.IS_PRIMARY, "B");
	}

	public boolean getIsPdfAvailable() {
		return (Boolean) this.get(Names.IS_PDF_AVAILABLE, "B");
	}

	public boolean getIsXundlAvailable() {
		return (Boolean) this.get(Names.IS_XUNDL_AVAILABLE, "B");
	}

	public JSONArray getExforKeys() {
		return (JSONArray) this.get(Names.EXFOR_KEYS_ARRAY);
	}

	/**
	 * Reorders by the 27-key list and ignores errors, as the inherited version does.
	 */
	@Override
	public void sortAll() {
		try {
			sortByOrderedKeys();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when the source has no entries or copying fails; the constructor has already
	 * reordered, so sortAll applies the same order again.
	 */
	public static NSRJSONObject sortAll(JSONObject obj) {
		try {
			NSRJSONObject myObj = new NSRJSONObject(obj);
			if (myObj.isEmpty())
				return null;
			myObj.sortAll();
			return myObj;
		} catch (Exception e) {
			return null;
		}
	}
}
