/*
 * Keeps a json-simple JSONObject together with a LinkedHashMap copy of the same entries, so that
 * key order can be controlled and written out. The put, putAll, clear and remove methods defined
 * here update both maps, and toJSONString serializes only the ordered copy. Reordering clears both
 * maps and puts the entries back in a new order, either following a preferred key list that
 * subclasses fill or following a comparator. Typed lookups go through one get method that converts
 * numbers and strings by a one-letter type code and returns defaults for missing keys.
 */
package prirefen.nsr;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MyJSONObject extends JSONObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Mirrors the entries in insertion order; toJSONString serializes this map and the sort
	 * methods rebuild it.
	 */
	protected LinkedHashMap<String, Object> sortedMap = new LinkedHashMap<String, Object>();
	/**
	 * Preferred key order for sortByOrderedKeys(); it is empty here, so that method returns at
	 * once unless a subclass fills the list.
	 */
	protected Vector<String> orderedKeys = new Vector<String>();

	public MyJSONObject() {
		super();
	}

	public MyJSONObject(JSONObject obj) {
		this();
		putAll(obj);
		sortByOrderedKeys();
	}

	/**
	 * Overloads HashMap.put rather than overriding it, so only calls with a String key pass
	 * through here and update sortedMap; exceptions are printed, not thrown.
	 */
	@SuppressWarnings("unchecked")
	public void put(String key, Object value) {
		try {
			super.put(key, value);
			sortedMap.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also an overload, so a LinkedHashMap argument is copied into sortedMap in its own iteration
	 * order.
	 */
	@SuppressWarnings("unchecked")
	public void putAll(HashMap<String, Object> dataMap) {
		try {
			super.putAll(dataMap);
			sortedMap.putAll(dataMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clear() {
		super.clear();
		sortedMap.clear();
	}

	/**
	 * Uses sortedMap rather than the inherited hash map, so the key order written follows
	 * sortedMap; any failure yields an empty string.
	 */
	@Override
	public String toJSONString() {
		try {
			return JSONValue.toJSONString(sortedMap);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Copies the value only when dataMap has the key, and then only if putIfNotEmpty accepts it;
	 * errors are ignored.
	 */
	public void setProperty(String key, HashMap<String, Object> dataMap) {
		try {
			if (dataMap.containsKey(key))
				putIfNotEmpty(key, dataMap.get(key));
		} catch (Exception e) {
		}
	}

	/**
	 * A missing key gives null, whose toString throws, so an absent property prints as an empty
	 * string.
	 */
	public String printProperty(String propertyName) {
		try {
			Object obj = get(propertyName);
			return obj.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Skips null, empty strings, empty maps (JSONObject included) and empty JSONArrays; numbers,
	 * booleans and other values are stored whatever they hold.
	 */
	public void putIfNotEmpty(String key, Object obj) {
		try {
			if (obj == null)
				return;

			if (obj instanceof String) {
				if (((String) obj).isEmpty())
					return;
			} else if (obj instanceof JSONObject) {
				if (((JSONObject) obj).isEmpty())
					return;
			} else if (obj instanceof Map) {
				if (((Map) obj).isEmpty())
					return;
			} else if (obj instanceof JSONArray) {
				if (((JSONArray) obj).isEmpty())
					return;
			}

			put(key, obj);
		} catch (Exception e) {
		}
	}

	public Object get(HashMap<String, Object> dataMap, String key, String returnType) {
		try {
			// Only the first letter of the code counts after upper-casing and trimming, so "s",
			// "String" and " str" all select S; a null code throws and the method returns null.
			String t = returnType.toUpperCase().trim();
			if (dataMap.containsKey(key)) {
				Object val = dataMap.get(key);
				// S turns an Integer, Double, Float or Long into text, e.g. 7 becomes "7", and
				// returns any other value unchanged.
				if (t.startsWith("S")) {
					if (val instanceof Integer || val instanceof Double || val instanceof Float || val instanceof Long)
						return String.valueOf(val);
					else
						return (val);
				}

				if (val instanceof Integer || val instanceof Double || val instanceof Float || val instanceof Long) {
					String s = String.valueOf(val);
					if (t.startsWith("D"))
						return Double.parseDouble(s);
					else if (t.startsWith("F"))
						return Float.parseFloat(s);
					else if (t.startsWith("I"))
						return (int) Double.parseDouble(s);
				} else if (val instanceof String) {
					// A string that doesn't parse, such as "abc" with D, throws
					// NumberFormatException and the catch returns null; B gives true only for
					// "true" in any case.
					String s = (String) val;
					if (t.startsWith("D"))
						return Double.parseDouble(s);
					else if (t.startsWith("F"))
						return Float.parseFloat(s);
					else if (t.startsWith("I"))
						return (int) Double.parseDouble(s);
					else if (t.startsWith("B"))
						return Boolean.parseBoolean(s);
				}
				// Any other pairing, such as a stored Boolean or a number with B, returns the
				// stored value unchanged.
				return dataMap.get(key);
			} else {

				// For an absent key, O or an empty code gives null, and S, B, I, F and D give "",
				// false, -1, -1.0f and -1.0; any other letter falls through to null.
				if (t.isEmpty() || t.startsWith("O")) {
					return dataMap.get(key);
				} else if (t.startsWith("S")) {
					return "";
				} else if (t.startsWith("B")) {
					return false;
				} else if (t.startsWith("I")) {
					return new Integer(-1);
				} else if (t.startsWith("F")) {
					return new Float(-1.0f);
				} else if (t.startsWith("D")) {
					return new Double(-1.0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	public Object get(HashMap<String, Object> dataMap, String key) {
		return get(dataMap, key, "");
	}

	@SuppressWarnings("unchecked")
	public Object get(String key, String returnType) {
		// Each call copies the inherited hash map into a new HashMap before the lookup.
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.putAll(this);
		return get(dataMap, key, returnType);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object remove(Object key) {
		super.remove(key);
		return sortedMap.remove(key);
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean remove(Object key, Object value) {
		super.remove(key, value);
		return sortedMap.remove(key, value);
	}

	/**
	 * sort keys by pre-defined order
	 */
	public void sortByOrderedKeys() {
		sortByOrderedKeys(orderedKeys);
	}

	/**
	 * The parameter shadows the field. Listed keys present in the map come first in list order,
	 * and the rest keep their previous sortedMap order, e.g. entries b, x, a with the list [a, b]
	 * become a, b, x.
	 */
	public void sortByOrderedKeys(Vector<String> orderedKeys) {
		if (orderedKeys.size() <= 0) {
			return;
		}

		LinkedHashMap<String, Object> tempMap = new LinkedHashMap<String, Object>();
		tempMap.putAll(sortedMap);
		// Clearing first is what resets the LinkedHashMap order, because putting an existing key
		// again would not move it.
		clear();

		for (String key : orderedKeys) {
			if (tempMap.containsKey(key)) {
				put(key, tempMap.get(key));
				tempMap.remove(key);
			}
		}
		putAll(tempMap);
	}

	/**
	 * sort all keys by the pre-defined order
	 */
	public void sortAll() {
		try {
			sortByOrderedKeys();
		} catch (Exception e) {
		}
	}

	/**
	 * String.compareTo orders by UTF-16 code unit, so uppercase keys come before lowercase ones,
	 * e.g. "Z" before "a".
	 */
	public void naturalSort() {
		try {
			Comparator<Map.Entry<String, Object>> comparator = new Comparator<Map.Entry<String, Object>>() {
				@Override
				public int compare(Map.Entry<String, Object> entry1, Map.Entry<String, Object> entry2) {
					String key1 = entry1.getKey();
					String key2 = entry2.getKey();
					return (key1.compareTo(key2));
				}
			};
			sortByComparator(comparator);
		} catch (Exception e) {
		}
	}

	public void sortByComparator(final Comparator<Map.Entry<String, Object>> comparator) {
		try {
			Set<Map.Entry<String, Object>> entries = this.entrySet();
			// The entries are copied into a list before clear(), so they can be put back in
			// comparator order afterwards.
			List<Map.Entry<String, Object>> listOfEntries = new ArrayList<Map.Entry<String, Object>>(entries);
			Collections.sort(listOfEntries, comparator);
			clear();
			for (Map.Entry<String, Object> entry : listOfEntries) {
				put(entry.getKey(), entry.getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sorts in place first, then returns the live sortedMap itself, not a copy.
	 */
	public LinkedHashMap<String, Object> getSortedMap(Comparator<Map.Entry<String, Object>> comparator) {
		sortByComparator(comparator);
		return sortedMap;
	}

	public LinkedHashMap<String, Object> getSortedMap() {
		return sortedMap;
	}

	public LinkedHashMap<String, Object> getNaturalSortedMap() {
		naturalSort();
		return sortedMap;
	}

	/**
	 * Returns null for an empty source or any failure; otherwise it returns a copy with its keys
	 * in natural order.
	 */
	public static MyJSONObject defaultSortAll(JSONObject obj) {
		try {
			MyJSONObject jsonObj = new MyJSONObject(obj);
			if (jsonObj.isEmpty())
				return null;
			jsonObj.naturalSort();
			return jsonObj;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * FileWriter uses the platform default encoding; the finally block flushes and closes the file
	 * even after a write error, which is printed.
	 */
	public void writeJSONFile(String outfilePath) {
		FileWriter file = null;
		try {
			file = new FileWriter(outfilePath);
			file.write(toJSONString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (file != null) {
					file.flush();
					file.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
