/*
 * Callback with one method that receives a LocationSnapshot.
 */
package sdk.network;

import sdk.data.model.location.LocationSnapshot;

public interface LocationListener2 {
    void onLocationSnapshot(LocationSnapshot snapshot);
}
