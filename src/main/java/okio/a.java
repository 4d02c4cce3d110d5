/*
 * At class load, stores in a the a_3 field that n.c returns for the standard Base64 alphabet.
 */
package okio;

public abstract class a {
    public static final byte[] a;

    static {
        o.Companion.getClass();
        a = n.c("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").a_3;
        n.c("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
