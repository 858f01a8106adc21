/*
 * Splits a raw answer on ";" and keeps the text inside each field's braces.
 */
package unnamed;

/**
 * Alipay's answer string, "resultStatus={9000};memo={...};result={...}", split into its parts.
 */
public final class AlipayResult {
    public String resultStatus;
    public String result;
    public String memo;

    public AlipayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested before result because it also starts with "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    /**
     * Gives the text between "key={" and the last "}", so "memo={ok}" yields "ok"; a part without
     * that shape gives "". A field whose part is missing stays null.
     */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf("}");
        return part.startsWith(prefix) && end >= prefix.length() ? part.substring(prefix.length(), end) : "";
    }
}
