package de.lanremex;

public enum LogLevel implements OptionItem
{
	/**
	 * Declared from least to most severe. Key and label are both the constant name.
	 */
	DEBUG, INFO, WARNING, ERROR, CRITICAL, NONE;

	public static final ObjectArray levels;

	@Override
	public final String getKey()
	{
		return name();
	}


	@Override
	public final String getValueLabel()
	{
		return name();
	}
	
	
	static
	{
		levels = new ObjectArray(LogLevel.values());
	}
}
