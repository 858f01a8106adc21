/*
 * Anything that can supply request parameters as an ordered list of name/value pairs.
 */
package unnamed;

import java.util.List;

import org.apache.http.NameValuePair;

public interface ParamSource {

    List<NameValuePair> listParams();
}
