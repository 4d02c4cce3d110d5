package sdk.data

/** Base of every sample stored as a measurement; it is stored as the JSON of its own class. */
abstract class SampleBase
