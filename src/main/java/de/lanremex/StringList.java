package de.lanremex;

public final class StringList extends ObjectArrayList
{
    public StringList()
    {
        super(String.class);
    }
    
    public StringList(int dummy)
    {
    }
    
    @Override
    public final ObjectArrayList trimToSize()
    {
        throw new NullPointerException();
    }
    
    @Override
    public final ObjectArrayList copy()
    {
        StringList copy = new StringList();
        // The copy is cleared and sized before size is set, so arraycopy has room for every
        // element.
        copy.clear(true);
        copy.ensureCapacity(size);
        
        copy.size = size;
        if(!isEmpty())
            System.arraycopy(elements, 0, copy.elements, 0, size);
        return copy;
    }

	@Override
	public final String toString()
	{
		StringBuilder sb = new StringBuilder(10000);
		sb.append('(');

		for(int i = 0; i < size; ++i)
		{
			if(i > 0)
				sb.append(',');
			// The cast requires a backing array created for String.class. Example: [a, b] prints
			// "(a,b)".
			sb.append(((String[])elements)[i]);
		}

		sb.append(')');
		return sb.toString();
	}
}
