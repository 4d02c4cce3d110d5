package de.lanremex;

import org.velrolia.meteor.R;

/** Prepared status information from network operations.*/
public enum NetStatus implements Countable {
    /**
     * Each constant carries a string resource id, exposed directly as resId and through getResId.
     */
    NET_URL_FRMT(R.string.FXA_NET_URL_FRMT),
    NET_DNS_RES(R.string.FXA_NET_DNS_RES),
    NET_REACHABLE(R.string.FXA_NET_REACHABLE),
    NET_UPL_INIT(R.string.FXA_NET_UPL_INIT),
    NET_UPL_FILE(R.string.FXA_NET_UPL_FILE),
    NET_UPL_RESP(R.string.FXA_NET_UPL_RESP),
    NET_UPL_ERROR(R.string.FXA_NET_UPL_ERROR),
    NET_DLD_INIT(R.string.FXA_NET_DLD_INIT),
    NET_DLD_ERROR(R.string.FXA_NET_DLD_ERROR),
    /** Socket: writing failed. */
    NET_SOC_WRITE(R.string.FXA_NET_SOC_WRITE),
    /** Socket: writing timed out. */
    NET_SOC_TO_WRITE(R.string.FXA_NET_SOC_WRTTO),
    /** Socket: reading failed. */
    NET_SOC_READ(R.string.FXA_NET_SOC_READ),
    /** Socket: reading timed out. */
    NET_SOC_TO_READ(R.string.FXA_NET_SOC_REATO),
    ;

    NetStatus(final int resourceId) {
        this.resId = resourceId;
    }

    /**
     * Fixed at construction and shared by all users of the constant.
     */
    public final int resId;

    @Override
    public final int getResId() {
        return resId;
    }
}
