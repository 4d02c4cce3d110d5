package com.ixdatra.net.interfaces

import com.ixdatra.net.NetworkType

/** The active network: its type and whether it runs over a VPN (null when unknown). */
interface NetworkStateProvider {
    fun getNetworkType(): NetworkType?
    fun isVpn(): Boolean?
}
