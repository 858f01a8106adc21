/*
 * Maps HTML entity names to characters, loading property resources that sit next to the class when
 * the class is first used. Three files fill a name-to-character map and its reverse, and a fourth
 * fills a separate map of names accepted without a trailing semicolon. Each property value
 * contributes only its first character. Lookups try the exact name, then the lower-cased name, and
 * report -1 when both miss.
 */
package unnamed;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

public class HtmlEntities {
    private static HashMap<String, Character> nameToChar = new HashMap<>();
    private static HashMap<Character, String> charToName = new HashMap<>();
    private static HashMap<String, Character> noSemicolonNameToChar = new HashMap<>();

    static {
        // Load order matters: when two files share a name or map to the same character, the later
        // file's entry overwrites the earlier one.
        HtmlEntities.loadEntities("htmllat1.properties");
        HtmlEntities.loadEntities("htmlspecial.properties");
        HtmlEntities.loadEntities("htmlsymbol.properties");
        HtmlEntities.loadEntitiesNoSemicolon("htmlnosemicolon.properties");
    }

    public static int getCharacter(String name) {
        // Lookup tries the exact name first, then the lower-cased name; a miss gives -1.
        Character c = nameToChar.get(name);
        if (c == null) {
            c = nameToChar.get(name.toLowerCase());
        }
        return c == null ? -1 : c.charValue();
    }

    /**
     * Only the no-semicolon map is searched, so names loaded from the other three files are not
     * found here.
     */
    public static int getCharacterNoSemicolon(String name) {
        Character c = noSemicolonNameToChar.get(name);
        if (c == null) {
            c = noSemicolonNameToChar.get(name.toLowerCase());
        }
        return c == null ? -1 : c.charValue();
    }

    private static void loadEntities(String propsFileName) {
        try {
            Properties props = new Properties();
            // A resource name without a leading slash resolves relative to this class's package.
            InputStream inputStream = HtmlEntities.class.getResourceAsStream(propsFileName);
            try {
                props.load(inputStream);
            }
            finally {
                inputStream.close();
            }
            Iterator<Object> iter = props.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String)iter.next();
                String value = props.getProperty(key);
                // Only the first character of each value is kept; an empty value throws and stops
                // the loop, and entries added before it remain.
                nameToChar.put(key, Character.valueOf(value.charAt(0)));
                charToName.put(Character.valueOf(value.charAt(0)), key);
            }
        }
        catch (Exception ex) {
            // Failures are logged and swallowed, so the class still initializes with whatever
            // entries were loaded.
            LogUtils.logErrorWithThrowable(HtmlEntities.class.getSimpleName(), "load resource error : " + propsFileName, ex);
        }
    }

    private static void loadEntitiesNoSemicolon(String propsFileName) {
        try {
            Properties props = new Properties();
            InputStream inputStream = HtmlEntities.class.getResourceAsStream(propsFileName);
            try {
                props.load(inputStream);
            }
            finally {
                inputStream.close();
            }
            // Clearing first leaves this map holding only the entries from the file being loaded.
            noSemicolonNameToChar.clear();
            Iterator<Object> iter = props.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String)iter.next();
                String value = props.getProperty(key);
                noSemicolonNameToChar.put(key, Character.valueOf(value.charAt(0)));
            }
        }
        catch (Exception ex) {
            LogUtils.logErrorWithThrowable(HtmlEntities.class.getSimpleName(), "load resource error : " + propsFileName, ex);
        }
    }
}
