package io.draderia.sdk.identifier

/** Kind of a device identifier: the SDK's own random id per installation. */
internal enum class IdentifierType { INSTALLATION }
