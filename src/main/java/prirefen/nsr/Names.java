/*
 * Holds the JSON field names that NSRJSONObject reads and orders by. The strings are
 * case-sensitive keys, so changing one changes which field is looked up and where it sorts.
 */
package prirefen.nsr;

public class Names {
	/**
	 * The leading underscore is part of the key; this key comes first in NSRJSONObject's order.
	 */
	public static final String ID_STRING = "_id";
	public static final String KEY_NUMBER_STRING = "keyNumber";
	public static final String PUBLICATION_YEAR = "publicationYear";
	public static final String ENTRY_TYPE_STRING = "entryType";
	public static final String ENTRY_DATE_STRING = "entryDate";
	public static final String MODIFICATION_DATE_STRING = "modificationDate";
	public static final String CODEN_TEXT_STRING = "codenText";
	public static final String REFERENCE_TYPE_STRING = "referenceType";
	public static final String JOURNAL_CODE_STRING = "journalCode";
	public static final String INDEX_INFORMATION_STRING = "indexInformation";
	public static final String REFERENCE_TEXT_STRING = "referenceText";
	public static final String AUTHORS_ARRAY = "authors";
	/**
	 * This name through LAST_NAME_STRING is absent from NSRJSONObject's key order, so a top-level
	 * field with one of these keys sorts after the listed ones.
	 */
	public static final String TYPE_STRING = "type";
	public static final String TEXT_STRING = "text";
	public static final String INITIALS_ARRAY = "initials";
	public static final String LAST_NAME_STRING = "lastName";
	public static final String EXCHANGE_TITLE_STRING = "exchangeTitle";
	public static final String PLAIN_TEXT_TITLE_STRING = "plainTextTitle";
	public static final String DOI_STRING = "doi";
	public static final String SENTENCE_GROUPS_ARRAY = "sentenceGroups";
	/**
	 * TOPIC_STRING through PRIMARY_TYPE_STRING are also outside that key order.
	 */
	public static final String TOPIC_STRING = "topic";
	public static final String IS_INDEXED = "indexed";
	public static final String PHRASES_ARRAY = "phrases";
	public static final String PRIMARY_TYPE_STRING = "primaryType";
	public static final String PLAIN_TEXT_KEYWORDS_STRING = "plainTextKeywords";
	public static final String SELECTOR_GROUPS_ARRAY = "selectorGroups";
	public static final String NUCLIDE_SELECTORS_ARRAY = "nuclideSelectors";
	/**
	 * SUB_TYPE_STRING through ELEMENT_SYMBOL_STRING, and CODE_STRING below, are outside the key
	 * order as well.
	 */
	public static final String SUB_TYPE_STRING = "subType";
	public static final String Z = "z";
	public static final String N = "n";
	public static final String A = "a";
	public static final String ELEMENT_NAME_STRING = "elementName";
	public static final String ELEMENT_SYMBOL_STRING = "elementSymbol";
	public static final String REACTION_SELECTORS_ARRAY = "reactionSelectors";
	public static final String SUBJECT_SELECTORS_ARRAY = "subjectSelectors";
	public static final String CODE_STRING = "code";
	public static final String ATOMIC_NUMBER_SELECTORS_ARRAY = "atomicNumberSelectors";
	public static final String ATOMIC_MASS_SELECTORS_ARRAY = "atomicMassSelectors";
	public static final String IS_PRIMARY = "isPrimary";
	/**
	 * Unlike IS_PRIMARY, this value and the next drop the "is" prefix, as IS_INDEXED does, so code
	 * must use the constants rather than keys guessed from their names.
	 */
	public static final String IS_PDF_AVAILABLE = "pdfAvailable";
	public static final String IS_XUNDL_AVAILABLE = "xundlAvailable";
	public static final String EXFOR_KEYS_ARRAY = "exforKeys";
}
