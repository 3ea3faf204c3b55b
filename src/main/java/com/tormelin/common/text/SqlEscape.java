package com.tormelin.common.text;

/**
 * The SQL quoting of {@link com.tormelin.common.data.SqlEscape} under the package its callers
 * import.
 */
public class SqlEscape extends com.tormelin.common.data.SqlEscape {
}
