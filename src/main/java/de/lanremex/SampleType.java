package de.lanremex;

/**
 * Values are wrapped into an ObjectArray once, when the class loads.
 */
public enum SampleType
{
	DOWNLOAD, UPLOAD, UNKNOWN;

	static
	{
		ObjectArray.wrapAll(values());
	}
}
