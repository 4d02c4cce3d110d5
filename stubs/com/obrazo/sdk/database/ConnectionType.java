// Stand-in for the obrazo SDK (not in the tree nor served): the connection kinds its measurements tell apart.
package com.obrazo.sdk.database;

public enum ConnectionType {
    WIFI,
    MOBILE,
    NONE
}
