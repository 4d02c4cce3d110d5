/*
 * Keys for string settings; each carries the string resource id that getResId returns, as
 * Countable requires.
 */
package de.lanremex;

import org.velrolia.meteor.R;

public enum ConfigStringKey implements Countable {
    CNF_STR_REG(R.string.FXA_CNF_STR_REG),
    CNF_STR_EMP(R.string.FXA_CNF_STR_EMP),
    CNF_NUM_LIM(R.string.FXA_CNF_NUM_LIM),
    CNF_FILE_NEX(R.string.FXA_CNF_FILE_NEX),
    CNF_FILE_CRD(R.string.FXA_CNF_FILE_CRD);

    public final int resId;

    private ConfigStringKey(int resId) {
        this.resId = resId;
    }

    @Override
    public final int getResId() {
        return resId;
    }
}
