package com.ixdatra.consent.iab.interfaces

/**
 * An IAB TCF item (vendor, special feature) named by its id.
 */
interface TcfIdentifiable {
    val id: Int
    val version: Int
}
