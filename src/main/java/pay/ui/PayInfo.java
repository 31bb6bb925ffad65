/*
 * Mutable holder for a key and a value string, both starting empty rather than null.
 */
package pay.ui;

public final class PayInfo {

    public String key = "";
    public String value = "";
}
