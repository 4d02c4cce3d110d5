/*
 * Fixed set of error kinds. Each is tied at construction to a string resource id in R.string that
 * holds its message text, and getResId hands that id to code working through the Countable
 * interface.
 */
package de.lanremex;

import org.velrolia.meteor.R;

public enum ErrorCode implements Countable {
    ERR_UNKNOWNERROR(R.string.FXA_ERR_UNKNOWNERROR),
    ERR_THROWABLE(R.string.FXA_ERR_THROWABLE),
    ERR_INTERRUPTED(R.string.FXA_ERR_INTERRUPTED),
    ERR_MALLOC(R.string.FXA_ERR_MALLOC),
    ERR_BUFFSZ(R.string.FXA_ERR_BUFFSZ),
    ERR_ARG(R.string.FXA_ERR_ARG),
    ERR_EXECCMD(R.string.FXA_ERR_EXECCMD),
    ERR_CONFIG_TOKEN(R.string.FXA_ERR_CONFIG_TOKEN),
    ERR_CONFIG_VALUE(R.string.FXA_ERR_CONFIG_VALUE),
    ERR_DATAFORMAT(R.string.FXA_ERR_DATAFORMAT),
    ERR_FILECREAT(R.string.FXA_ERR_FILECREAT),
    ERR_FILEOPEN(R.string.FXA_ERR_FILEOPEN),
    ERR_FILEEXT(R.string.FXA_ERR_FILEEXT),
    ERR_FILEFRMT(R.string.FXA_ERR_FILEFRMT),
    ERR_FILELOAD(R.string.FXA_ERR_FILELOAD),
    ERR_FILESAVE(R.string.FXA_ERR_FILESAVE),
    ERR_FILEWRITE(R.string.FXA_ERR_FILEWRITE),
    ERR_FILESAVETYPE(R.string.FXA_ERR_FILESAVETYPE),
    ERR_FILEEXPORT(R.string.FXA_ERR_FILEEXPORT),
    ERR_FILESUPPORT(R.string.FXA_ERR_FILESUPPORT),
    ERR_CERTLOAD(R.string.FXA_ERR_CERTLOAD);
    
    /**
     * An Android string resource id that must be resolved to text through resources; it is not a
     * numeric error code.
     */
    public final int resId;

    @Override // de.lanremex.Countable
    public final int getResId() {
        return resId;
    }

    ErrorCode(int i) {
        resId = i;
    }
}
