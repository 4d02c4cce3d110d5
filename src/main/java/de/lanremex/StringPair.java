package de.lanremex;

public final class StringPair
{
	public String first, second;

	@Override
	public final String toString()
	{
		// Example: first "x" and second null render as "(x | null)".
		return new StringBuilder(100).append('(').append(first).append(" | ")
			.append(second != null ? (Object)second : "null").append(')').toString();
	}
}
