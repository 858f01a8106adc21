package unnamed;

import org.apache.http.NameValuePair;

/**
 * Holds a name and a value copied from an Apache NameValuePair, read through static getters.
 */
public class ParamPair {
    private String name;
    private String value;

    public static String getName(ParamPair paramPair) {
        return paramPair.name;
    }

    public static String getValue(ParamPair paramPair) {
        return paramPair.value;
    }

    public ParamPair(NameValuePair nameValuePair) {
        this.name = nameValuePair.getName();
        this.value = nameValuePair.getValue();
    }

    /**
     * Leaves both name and value null.
     */
    public ParamPair() {
    }
}
