/*
 * Generates Java source lines that name the keys of NSR JSON output. A hand-written character scan
 * records the keys of the top level, and of each nested object under the key holding it, in
 * first-seen order, merging repeats across records. makeNames then walks the records as parsed by
 * NSR into JSONObjects, visiting keys in that recorded order. It emits one constant declaration
 * per new key and fills a key-to-constant map. The two public drivers download one record, run
 * both steps and use the map to print orderedKeys.add and getter lines. Each method catches all
 * exceptions, returning partial maps, empty strings or nothing.
 */
package prirefen.nsr;

import ensdfparser.nds.util.Str;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class JsonUtil {
  
  /**
   * Returns a map from object name to ordered keys, for either a JSON array of objects or a single
   * object; any other input gives an empty map. For a single object, the result of
   * parseOrderedKeys is returned unchanged.
   */
  public static LinkedHashMap<String, Vector<String>> getObjNameOrderedKeysMap(String jsonString) {
    LinkedHashMap<String, Vector<String>> map = new LinkedHashMap<String, Vector<String>>();
    
    try {
      String s = jsonString.trim();
      String name = "top";
      
      if (s.startsWith("[{") && s.endsWith("}]")) {
        Vector<String> objSV = new Vector<String>();
        int nb = 0;
        String tempS = "";
        boolean add = false;
        // Splits the array body into top-level objects by counting braces: text from a '{' until
        // the depth returns to zero is one object. Commas and spaces between objects are dropped
        // because add is false there. Example: [{"a":1},{"b":{"c":2}}] yields {"a":1} and
        // {"b":{"c":2}}.
        for (int i=1; i < s.length()-1; i++) {
          char c = s.charAt(i);
          if (c == '{') {
            ++nb;
            add = true;
          }
          else if (c == '}')
            --nb;
         
          if (add)
            tempS += c;
          
          if (nb == 0 && tempS.length() > 0) {
            objSV.add(tempS);
            tempS = "";
            add = false;
          }
        }
        
        LinkedHashMap<String, Vector<String>> tempMap = new LinkedHashMap<String, Vector<String>>();
        
        // Merges each object's map: a new name with a non-empty list is added, and an existing
        // name gains only keys it lacks. For the example above, top becomes [a,b] and b becomes
        // [c].
        for (String objS: objSV) {
          tempMap = parseOrderedKeys(name, objS);
          for (String tempKey: tempMap.keySet()) {
            if (!map.containsKey(tempKey)) {
              Vector<String> tempV = tempMap.get(tempKey);
              if (tempV != null && !tempV.isEmpty())
                map.put(tempKey, tempV);
            }
            else {
              Vector<String> keysV1 = map.get(tempKey);
              Vector<String> tempV = tempMap.get(tempKey);
              if (tempV != null && !tempV.isEmpty()) {
                if (keysV1 == null) // should never happen
                  map.put(tempKey, tempV);
                else if (keysV1.isEmpty()) {
                  keysV1.addAll(tempV);
                }
                else {
                  for (String key : tempV) {
                    if (!keysV1.contains(key))
                      keysV1.add(key);
                  }
                }
              }
            }
          }
        }
        
        return map;
      }
      else if (s.startsWith("{")) {        
        map = parseOrderedKeys(name, s);
        
      }
    }
    catch (Exception e) {}
    
    return map;
  }
  
  /**
   * Scans one object string; its own keys are stored under name with quotes removed. Each nested
   * object whose text contains a colon is parsed recursively, using the key text collected before
   * it as its name.
   */
  public static LinkedHashMap<String, Vector<String>> parseOrderedKeys(String name, String jsonString) {
    LinkedHashMap<String, Vector<String>> map = new LinkedHashMap<String, Vector<String>>();
    
    try {
      String s = jsonString.trim();
      
      if (s.startsWith("{") && s.endsWith("}")) {
        // nb1 and nb2 track brace and bracket depth inside the object; n1..n2 is the current
        // entry's span, and tempName gathers key characters until the next ':'.
        int nb1=0, nb2=0; // the bracket counters
        int n1=1, n2=0; // indexes for start and end of an expression of name: value
        boolean scanName = true;
        boolean toParse = false;
        String tempName = "";
        
        Vector<String> keysV = new Vector<String>();
        
        name = name.replace("\"", "");
        
        for (int i=1; i < s.length()-1; i++) {
          char c = s.charAt(i);
          
          // Looks ahead for the matching '}' by counting; when the loop stops, j is one past that
          // brace, which is why the check reads j-1.
          if (c == '{') {
            nb1++;
            int tempNB = 1;
            int j;
            for (j=i+1; tempNB > 0 && j < s.length()-1; j++) {
              char c1 = s.charAt(j);
              if (c1 == '{')
                tempNB++;
              else if (c1 == '}')
                tempNB--;
            }
            
            // fully contained object
            if (tempNB == 0 && s.charAt(j-1) == '}' && s.substring(i, j).contains(":")) {
              String s1 = s.substring(i, j);
              
              // tempName holds the characters after the last top-level comma, up to ':'. Nested
              // maps are merged with the same rules as in getObjNameOrderedKeysMap.
              LinkedHashMap<String, Vector<String>> tempMap = parseOrderedKeys(tempName, s1);
              for (String tempKey: tempMap.keySet()) {
                if (!map.containsKey(tempKey)) {
                  Vector<String> tempV = tempMap.get(tempKey);
                  if (tempV != null && !tempV.isEmpty())
                    map.put(tempKey, tempV);
                }
                else {
                  Vector<String> keysV1 = map.get(tempKey);
                  Vector<String> tempV = tempMap.get(tempKey);
                  if (tempV != null && !tempV.isEmpty()) {
                    if (keysV1 == null) // should never happen
                      map.put(tempKey, tempV);
                    else if (keysV1.isEmpty()) {
                      keysV1.addAll(tempV);
                    }
                    else {
                      for (String key : tempV) {
                        if (!keysV1.contains(key))
                          keysV1.add(key);
                      }
                    }
                  }
                }
              }
              
              // After i++ the scan lands on the nested object's closing '}', whose branch
              // decrements nb1 and undoes the nb1++ above. The object's inner characters are never
              // added to tempName.
              i = j-2;
              continue;
            }            
          }
          else if (c == '}')
            nb1--;
          else if (c == '[')
            nb2++;
          else if (c == ']')
            nb2--;
          else if (c == ',') {
            // Only commas at depth zero end an entry; commas inside nested objects or arrays
            // belong to the value.
            if (nb1 == 0 && nb2 == 0) {
              tempName = "";
              scanName = true;
              toParse = true;
              n2 = i;
            }
          }
          else if (c == ':')
            scanName = false;
          
          if (scanName && c != ',')
            tempName += c;
          
          // The final entry has no trailing comma, so the character before the closing brace ends
          // it; n2 = i+1 includes that character.
          if (i == s.length()-2 && nb1==0 && nb2==0) {
            toParse = true;
            n2 = i+1;
          }
          
          // Cuts the entry at its first colon, and the trimmed, unquoted part before it becomes
          // the key, kept once. Then n1 moves past the comma. Example: {"a":1,"b":[1,2]} yields
          // keys a and b.
          if (toParse) {
            if (n1 >= 0 && n2 > n1) {
              String entry = s.substring(n1, n2).trim();
              
              int n = entry.indexOf(":");
              if (n > 0) {
                String key = entry.substring(0, n).trim();
                key = key.replace("\"", "");
                if (!keysV.contains(key)) {
                  keysV.add(key);
                }
              }
            }
            
            toParse = false;
            n1 = n2+1;
          }
        }
        
        // The own keys are put after the nested results, so nested names come earlier in the
        // LinkedHashMap unless this name was already added by a nested object.
        if (keysV.size() > 0) {
          if (map.containsKey(name)) {
            Vector<String> tempV = map.get(name);
            for (String key : keysV) {
              if (!tempV.contains(key)) {
                tempV.add(key);
              }
            }
          }
          else
            map.put(name, keysV);
        }
          
      }
    }
    catch (Exception e) {}
    
    return map;
  }
  
  /**
   * Performs the same top-level key scan as parseOrderedKeys but without recursion or name
   * tracking. Keys are only trimmed, so their quotes remain.
   */
  public static Vector<String> getOrderedKeys0(String jsonString) {
    Vector<String> keysV = new Vector<String>();
    
    try {
      String s = jsonString.trim();
      
      if (s.startsWith("{") && s.endsWith("}")) {
        int nb1=0, nb2=0; // the bracket counters
        int n1=1, n2=0;
        boolean toParse = false;
        
        for (int i=1; i < s.length()-1; i++) {
          char c = s.charAt(i);
          if (c == '{')
            nb1++;
          else if (c == '}')
            nb1--;
          else if (c == '[')
            nb2++;
          else if (c == ']')
            nb2--;
          else if (c == ',') {
            if (nb1 == 0 && nb2 == 0) {
              toParse = true;
              n2 = i;
            }
          }
          
          if (i == s.length()-2 && nb1==0 && nb2==0) {
            toParse = true;
            n2 = i+1;
          }
          
          if (toParse) {
            if (n1 >= 0 && n2 > n1) {
              String entry = s.substring(n1, n2).trim();
              
              int n = entry.indexOf(":");
              if (n > 0) {
                String key = entry.substring(0, n).trim();
                if (!keysV.contains(key))
                  keysV.add(key);
              }
            }
            
            toParse = false;
            n1 = n2+1;
          }
        }
      }
    }
    catch (Exception e) {}
    
    return keysV;
  }
  
  /**
   * A leading underscore is dropped. An underscore is inserted before every character that
   * upper-casing leaves unchanged: capitals, digits and underscores. Example: pubYear with type
   * string gives PUB_YEAR_STRING; Abc gives _ABC.
   */
  public static String makeName(String jsonKey, String type) {
    try {
      type = type.toUpperCase().trim();
      
      String s = jsonKey.trim();
      if (s.startsWith("_"))
        s = s.substring(1).trim();
      
      String s1 = s.toUpperCase();
      String name = "";
      for (int i=0; i < s.length(); i++) {
        char c = s.charAt(i);
        char c1 = s1.charAt(i);
        
        if (c == c1)
          name += "_";
        
        name += c1;
      }
      
      if (name.length() > 0 && type.length() > 0)
        name += "_" + type;
      
      return name;
    }
    catch (Exception e) {}
    
    return "";
  }
  
  /**
   * Concatenates the declarations for object and nested-array elements; scalar elements add
   * nothing. Both overloads share keyVarNameMap, so a key declared anywhere earlier is not
   * declared again.
   */
  public static String makeNames(JSONArray array, HashMap<String, String> keyVarNameMap, Vector<String> allOrderedNamesV) {
    try {
      String s = "";
      
      for (int i = 0; i < array.size(); i++) {
        Object valObj = array.get(i);
        
        if (valObj instanceof JSONObject) {
          s += makeNames((JSONObject)valObj, keyVarNameMap, allOrderedNamesV);
        }
        else if (valObj instanceof JSONArray) {           
          s += makeNames((JSONArray)valObj, keyVarNameMap, allOrderedNamesV);
        }
      }
      
      return s;
    }
    catch (Exception e) {}
    
    return "";
  }
  
  /**
   * makeNames(JSONObject obj) takes a JSONObject and makes constant declarations 
   * for its keys in the order given by allOrderedNamesV, recursing into nested 
   * objects and arrays.
   */
  public static String makeNames(JSONObject obj, HashMap<String, String> keyVarNameMap, Vector<String> allOrderedNamesV) {
    try {
      String s = "";
      
      // The copy lets handled keys be removed, so that the loop below can stop once this object
      // has no keys left.
      HashMap<String, Object> tempMap = new HashMap<String, Object>();
      for (Object keyObj : obj.keySet()) {
        String key = (String) keyObj;
        
        Object valObj = obj.get(key);
        
        tempMap.put(key, valObj);
      }
      
      // Follows the global order rather than the object's own order. Keys missing from
      // allOrderedNamesV are never declared, and a repeated name finds nothing left to handle and
      // is skipped.
      for (String key: allOrderedNamesV) {
        String type = "";
        String prefix = "";
        String otherS = "";
        
        Object valObj = tempMap.get(key);
        
        if (valObj == null)
          continue;
                
        // Child declarations are built first but appended after this key's own line; a blank line
        // separates the group from earlier output.
        if (valObj instanceof JSONArray) {
          type = "ARRAY";
          JSONArray array = (JSONArray) valObj;
          
          otherS = makeNames(array, keyVarNameMap, allOrderedNamesV);
          if (!s.isEmpty())
            s = Str.rtrim(s)+"\n\n";
        }
        else if (valObj instanceof JSONObject) {          
          otherS = makeNames((JSONObject)valObj, keyVarNameMap, allOrderedNamesV);
          type = "OBJ";
          if (!s.isEmpty())
            s = Str.rtrim(s)+"\n\n";
        }
        else if (valObj instanceof String) {
          type = "STRING";          
        }
        else if (valObj instanceof Boolean) {
          // Booleans get an IS_ prefix and no type suffix, while integers and other values get
          // neither. Example: a boolean key hidden becomes IS_HIDDEN, and isNew stays IS_NEW
          // without a doubled prefix.
          prefix = "IS_";
        }
        else if (valObj instanceof Integer) {
        }
        
        String s1 = JsonUtil.makeName(key, type);

        if (s1.length() > 0 && prefix.length() > 0 && !s1.startsWith(prefix))
          s1 = prefix + s1;
        
        // Only the first object that reaches a key declares it, and the constant's value is the
        // raw key, e.g. public static final String PUB_YEAR_STRING="pubYear";.
        if (!keyVarNameMap.containsKey(key)) {
          keyVarNameMap.put(key, s1);
          String line = "public static final String "+s1+"="+"\""+key+"\"" + ";";
          s += line+"\n";
        }
        
        if (otherS.length() > 0)
          s += otherS;
        
        tempMap.remove(key);
        if (tempMap.isEmpty())
          break;
      }
      
      return s;
    }
    catch (Exception e) {}
    
    return "";
  }
  
  /**
   * Adds every JSONObject found in the array, including those inside nested arrays, to
   * objsVToProcess; scalars are ignored.
   */
  static void checkArray(JSONArray array, Vector<JSONObject> objsVToProcess) {
    try {
      for (int i = 0; i < array.size(); i++) {
        Object valObj = array.get(i);
        if (valObj instanceof JSONObject) {
          objsVToProcess.add((JSONObject)valObj);
        }
        else if (valObj instanceof JSONArray) {           
          checkArray((JSONArray)valObj, objsVToProcess);
        }
      }
      
    }
    catch (Exception e) {}
  }
  
  /**
   * Names keys in the object's own order and queues nested objects, then recurses on the first
   * queued object. namesV deduplicates by generated name, and only bare names are emitted, one per
   * line.
   */
  static String makeNames_old(JSONObject obj, Vector<JSONObject> objsVToProcess, Vector<String> namesV) {
    try {
      String s = "";
      
      for (Object keyObj : obj.keySet()) {
        String key = (String) keyObj;
        String type = "";
        String prefix = "";
        
        Object valObj = obj.get(key);
        if (valObj instanceof JSONArray) {
          type = "ARRAY";
          JSONArray array = (JSONArray) valObj;
          
          checkArray(array, objsVToProcess);
        }
        else if (valObj instanceof JSONObject) {          
          objsVToProcess.add((JSONObject)valObj);
          type = "OBJ";
        }
        else if (valObj instanceof String) {
          type = "STRING";          
        }
        else if (valObj instanceof Boolean) {
          prefix = "IS_";
        }
        else if (valObj instanceof Integer) {
        }
        
        String s1 = JsonUtil.makeName(key, type);

        if (s1.length() > 0 && prefix.length() > 0 && !s1.startsWith(prefix))
          s1 = prefix + s1;
        
        if (!namesV.contains(s1)) {
          namesV.add(s1);
          s += s1+"\n";
        }
      }
      
      objsVToProcess.remove(obj);
      if (objsVToProcess.size() > 0) {
        obj = objsVToProcess.get(0);
        objsVToProcess.remove(obj);
        s += makeNames_old(obj, objsVToProcess, namesV);        
      }
      
      return s;
    }
    catch (Exception e) {}
    
    return "";
  }
  
  
  /**
   * Downloads one record as JSON and builds three blocks: constant declarations, orderedKeys.add
   * lines grouped by object name, and typed getter lines. It prints them and returns them joined
   * by separator lines.
   */
  public static String makeNamesForNSRJsonKeys() {
    try {
      Vector<String> keynosV = new Vector<String>();
      keynosV.add("2022TR03");
      
      String s = NSR.downloadNSROutputStringByKeynumbersV(keynosV, "json");
      
      LinkedHashMap<String, Vector<String>> objNameOrderedKeysVMap = JsonUtil.getObjNameOrderedKeysMap(s);
      
      // Flattens every name's key list in map order; duplicates across names remain in the list.
      Vector<String> allOrderedNamesV = new Vector<String>();
      for (String objName : objNameOrderedKeysVMap.keySet()) {
        Vector<String> orderedKeysV = objNameOrderedKeysVMap.get(objName);
        
        allOrderedNamesV.addAll(orderedKeysV);
      }
      
      String out = "";
      String s1="", s2="", s3="";
      HashMap<String, String> keyVarNameMap = new HashMap<String, String>();
      
      // Make names
      Vector<NSRJSONObject> objV = NSR.parseNSRJsonOutputs(s);
      // The keyVarNameMap filled here is what the loops below look up; keys that never received a
      // constant are skipped there.
      for (NSRJSONObject obj: objV) {
        s1 += makeNames(obj, keyVarNameMap, allOrderedNamesV);
      }
      
      for (String objName : objNameOrderedKeysVMap.keySet()) {
        Vector<String> orderedKeysV = objNameOrderedKeysVMap.get(objName);
        
        s2 += "\n##### "+objName+"  "+orderedKeysV.size()+"\n";
        s3 += "\n##### "+objName+"  "+orderedKeysV.size()+"\n";
        
        for (String key : orderedKeysV) {
          String varName = keyVarNameMap.get(key);
          if (varName == null)
            continue;
          
          String line  = "orderedKeys.add(Names."+varName+");";
          s2 += line+"\n";
          
          // Only the first character is upper-cased, so year becomes Year and yields getYear().
          String key1 = key.toUpperCase();
          key1 = key1.charAt(0) + key.substring(1);
          
          // The getter type comes from the constant name. IS_ means boolean, and Is is prefixed to
          // the method name unless the key already starts with is in any case. Keys that are
          // substrings of "z,n,a", or names ending in YEAR, mean int. Names ending in ARRAY mean
          // JSONArray with the one-argument get. Anything else is String. Example: hidden gives
          // public boolean getIsHidden() {return (boolean) get(Names.IS_HIDDEN,"B");}.
          String type="S", typeName="String";
          if (varName.startsWith("IS_")) {
            type="B";
            typeName="boolean";
            if (!key1.toUpperCase().startsWith("IS"))
              key1 = "Is" + key1;
          }
          else if ("z,n,a".contains(key) || varName.endsWith("YEAR")) {
            type="I";
            typeName="int";
          }
          else if (varName.endsWith("ARRAY")) {
            type="";
            typeName="JSONArray";
          }
          
          if (type.isEmpty())
            line = "public " + typeName + " get" + key1 + "() {return ("+typeName+") get(Names."+varName+");}";
          else
            line = "public " + typeName + " get" + key1 + "() {return ("+typeName+") get(Names."+varName+",\""+type+"\");}";
          
          s3 += line+"\n";
        }
      }
      
      String sepLine = "-----------------------------\n\n";
      
      System.out.println(s1);
      
      System.out.println(sepLine);
      System.out.println(s2);
      
      System.out.println(sepLine);
      System.out.println(s3);
      
      out = s1 + "\n";
      out += sepLine;
      out += s2+"\n";
      out += sepLine;
      out += s3;
      
      return out;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
    return "";
  }
  
  /**
   * Performs the same download and naming as above, but for the first parsed record only, and
   * prints only the orderedKeys.add lines. The returned string joins them without separators. An
   * empty parse result makes get(0) throw, which is printed and turns into an empty string.
   */
  public static String printOrderedKeys() {
    try {
      Vector<String> keynosV = new Vector<String>();
      keynosV.add("2022TR03");
      
      String s = NSR.downloadNSROutputStringByKeynumbersV(keynosV, "json");
      
      String out = "";
      
      LinkedHashMap<String, Vector<String>> objNameOrderedKeysVMap = JsonUtil.getObjNameOrderedKeysMap(s);
      
      Vector<String> allOrderedNamesV = new Vector<String>();
      for (String objName : objNameOrderedKeysVMap.keySet()) {
        Vector<String> orderedKeysV = objNameOrderedKeysVMap.get(objName);
        
        allOrderedNamesV.addAll(orderedKeysV);
      }
      
      Vector<NSRJSONObject> objV = NSR.parseNSRJsonOutputs(s);
      NSRJSONObject obj = objV.get(0);
      HashMap<String, String> keyVarNameMap = new HashMap<String, String>();
      makeNames(obj, keyVarNameMap, allOrderedNamesV);
      
      for (String objName : objNameOrderedKeysVMap.keySet()) {
        Vector<String> orderedKeysV = objNameOrderedKeysVMap.get(objName);
        
        System.out.println("\n##### "+objName+"  "+orderedKeysV.size());
        
        for (String key : orderedKeysV) {
          String varName = keyVarNameMap.get(key);
          if (varName == null)
            continue;
          
          String line  = "orderedKeys.add(Names."+varName+");";
          out += line;
          System.out.println(line);
        }
        allOrderedNamesV.addAll(orderedKeysV);
      }
      
      return out;
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
    return "";
  }

}
