package com.ixdatra.products

/**
 * An SDK built on the Ixdatra core. The app names each one in its manifest by a meta-data entry
 * whose name is the class of a Kotlin object extending this and whose value is "ixdatra-product".
 */
open class ProductSdk(val name: String, val version: String)

/** The bravovia product, which the app bundles. */
object Bravovia : ProductSdk("Bravovia", com.ixdatra.Ixdatra.getVersionName())
