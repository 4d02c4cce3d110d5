/*
 * Function1 callback taking a Boolean grant result. When true it calls requester.invoke with TRUE
 * and either ACCESS_FINE_LOCATION or READ_PHONE_STATE, chosen by kind; a false result calls
 * nothing, and Unit is returned either way.
 */
package sdk.network;

import com.ixdatra.managers.PermissionRequester;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PermissionResultHandler implements Function1 {
    // 0: location permission, otherwise: phone state permission
    public final int kind;
    public final PermissionRequester requester;

    public PermissionResultHandler(PermissionRequester requester, int kind) {
        this.kind = kind;
        this.requester = requester;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (kind) {
            case 0:
                // Unboxing throws NullPointerException for a null argument and the cast throws
                // ClassCastException for a non-Boolean, both before the requester is touched.
                boolean granted = ((Boolean) p0).booleanValue();
                PermissionRequester permissionRequester = this.requester;
                if (granted) {
                    permissionRequester.invoke(Permission.ACCESS_FINE_LOCATION, Boolean.TRUE);
                }
                return Unit.INSTANCE;
            default:
                boolean granted2 = ((Boolean) p0).booleanValue();
                PermissionRequester permissionRequester2 = this.requester;
                if (granted2) {
                    permissionRequester2.invoke(Permission.READ_PHONE_STATE, Boolean.TRUE);
                }
                return Unit.INSTANCE;
        }
    }
}
