package de.lanremex;

import java.util.regex.Pattern;

public abstract class StringUtils
{
	public static final int zero;

	/**
	 * Returns the absolute index of the first anyOf char at or after index, or -1 if str is null,
	 * index is out of range or nothing matches. Example: (2, "a,b;c", ",;") gives 3.
	 */
	public static int indexOfFrom(int index, String str, String anyOf)
	{
		if(str != null && index >= 0 && index < str.length())
		{
			int index2 = indexOfAny(str.substring(index), anyOf);
			if(index2 >= 0)
				return index + index2;
		}

		return -1;
	}
	
	/**
	 * A passed-in list is cleared and reused. Tokens are trimmed, and consecutive or trailing
	 * delimiters give empty tokens. Example: "a, b," with "," gives [a, b, ""]. A null or empty
	 * str gives an empty list.
	 */
	public static StringList splitInto(StringList list, String str, String delimiters)
	{
		if(list == null)
			list = new StringList();
		else
			list.clear(false);
		if(FileUtils.isNullOrEmpty(str))
			return list;
        int oldIndex = zero;
        int index;
        list.ensureCapacity(10_000);
        
		if(delimiters.length() == 1)
		{
			char delim = delimiters.charAt(0);
			
			index = str.indexOf(delim);
		    while(index >= zero)
		    {
		        list.add(str.substring(oldIndex, index).trim());
		        oldIndex = index + 1;
		        index = str.indexOf(delim, oldIndex);
		    }
		} else
		{
			index = indexOfAny(str, delimiters);
	        while(index >= zero)
	        {
	            list.add(str.substring(oldIndex, index).trim());
	            oldIndex = index + 1;
	        	index = indexOfFrom(oldIndex, str, delimiters);
	        }
		}
        
        if(oldIndex < str.length())
        	list.add(str.substring(oldIndex).trim());
        else if(delimiters.indexOf(str.charAt(str.length() - 1)) >= zero)
        	list.add("");
        
        return list;
	}

	/**
	 *  Not very efficient, scanning all characters instead to aborting early. Use with small char sets only.
	 */
	public static int indexOfAny(String str, String anyOf)
	{
		if(str != null)
		{
			int end = str.length();
			int index;

			for(int i = 0; i < anyOf.length(); ++i)
				if((index = str.indexOf(anyOf.charAt(i))) != -1 && index < end)
					end = index;
			
			if(end != str.length())
				return end;
		}
		
		return -1;
	}
	
	/**
	 * Parses a given string into tokens separated by any of the specified delimiter characters.
	 */

	public static StringTuple parseTokens(String args, String separators)
	{
		// Null or empty input returns the shared StringTuple.EMPTY instance rather than a new
		// tuple.
		if(FileUtils.isNullOrEmpty(args))
			return StringTuple.EMPTY;

		StringList tokens = splitInto(null, args, separators);
		return new StringTuple(tokens);
	}
	
	static
	{
		zero = 0;
		
		Pattern.compile("\"(?:\\\\.|[^\\\"])*\"");
		Pattern.compile("'(?:\\\\.|[^\\'])*'");
		Pattern.compile("//[ \t\\x0B\\f\\S]*");
		Pattern.compile("/\\*(.|[\\r\\n])*?\\*/");
		Pattern.compile("/\\*[ \t\\x0B\\f\\S]*");
	}
}
