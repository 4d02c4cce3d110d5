package de.lanremex;

import android.content.SharedPreferences;

/**
 * Binds a BooleanFlag to a preference key. The default is the flag's value at construction.
 */
public final class PrefBooleanSetting extends PreferenceItem
{
	public final BooleanFlag target;
	public final boolean defaultValue;

	@Override
	public final void saveTo(SharedPreferences.Editor prefs)
	{
		final boolean value = target.value;
		prefs.putBoolean(key, value);
	}

	@Override
	public final void loadFrom(SharedPreferences prefs)
	{
		final boolean defaultValue = this.defaultValue;
		final BooleanFlag target = this.target;

		try
		{
			// Any failure while reading, such as a value stored under another type, falls back to
			// the default.
			target.value = prefs.getBoolean(key, defaultValue);
		} catch(Throwable e)
		{
			target.value = defaultValue;
		}
	}

	@Override
	public final void parseFrom(String text) throws MessageException
	{
		final boolean oldState = target.value;
		target.d(text);
	}

	@Override
	public final com.google.android.gms.internal.measurement.f1 getValueType()
	{
		return target;
	}

	public PrefBooleanSetting(BooleanFlag target, ConfigKey app,
		ConfigBase configNode)
	{
		super(configNode, app, target);
		this.target = target;
		defaultValue = target.value;
	}
}
