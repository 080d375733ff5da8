/*
 * Builds a query string by chaining queryParam calls, passing each key and value to
 * StringUtil.build with an = between them and an & before every pair after the first.
 */
package in.fortytwo42.enterprise.extension.utils;

public class QueryGenerator {

    private static final String EQUAL_SIGN = "=";
    private static final String AND_SIGN = "&";
    private StringBuilder query;

    public QueryGenerator queryParam(final String key, final String value) {
        if (key == null || value == null) {
            // throw null raises a NullPointerException, so a null key or value stops the chain
            // before anything is appended.
            throw null;
        }
        if (query == null) {
            query = new StringBuilder();
            query.append(StringUtil.build(key, EQUAL_SIGN, value));
        } else {
            query.append(StringUtil.build(AND_SIGN, key, EQUAL_SIGN, value));
        }
        return this;
    }

    public String build() {
        // Returns null rather than an empty string when no parameter was added.
        return query == null ? null : query.toString();
    }
}
