/*
 * Ordered list of name/value request parameters that request classes read through listParams.
 * Every typed addParam overload turns its value into text with String.valueOf before storing it;
 * for example, true is stored as "true".
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseParams implements ParamSource {

    /**
     * Insertion order is kept and duplicate keys are not merged, so adding the same key twice
     * yields two pairs.
     */
    protected List<NameValuePair> params = new ArrayList<NameValuePair>();

    public void addParam(String key, double value) {
        params.add(new BasicNameValuePair(key, String.valueOf(value)));
    }

    public void addParam(String key, String value) {
        params.add(new BasicNameValuePair(key, value));
    }

    public void addParam(String key, long value) {
        addParam(key, String.valueOf(value));
    }

    public void addParam(String key, int value) {
        addParam(key, String.valueOf(value));
    }

    public void addParam(String key, boolean value) {
        addParam(key, String.valueOf(value));
    }

    @Override
    public List<NameValuePair> listParams() {
        // Returns the live list rather than a copy, so a caller that changes it changes this
        // object's parameters.
        return params;
    }

    @Override
    public String toString() {
        // Debug form with one "name = value" line per pair, inside square brackets.
        StringBuilder b = new StringBuilder();
        b.append("[\n");
        for (NameValuePair p : params) {
            b.append(p.getName() + " = " + p.getValue() + "\n");
        }
        b.append("]\n");
        return b.toString();
    }
}
