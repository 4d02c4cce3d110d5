package de.lanremex;

/** An item which is modified by a set of selectable values/options.
 * This class ensures that the selected index is never negative or out of range.*/
public final class SelectionField extends com.google.android.gms.internal.measurement.f1 {

    public final ObjectArray options;
    public int selectedIndex;

    /** Creates a new instance with the given options selectable. */
    public SelectionField(final ObjectArray options) {
        this.options=options;
        // Index 0 means getSelected and toString need at least one option.
        this.selectedIndex=0; // default is the first entry!
    }

    @Override
    public final void d(String resource) throws MessageException {
        try {
            // Text that is not a number fails with PARSE_ENUMI. A number that is out of range
            // silently selects index 0.
            final int index=Integer.parseInt(resource);
            setSelectedIndex(index);
        } catch (NumberFormatException ex) {
            throw new MessageException(ParseType.PARSE_ENUMI,ex);
        }
    }

    @Override
    public final void f(String value) {
        // The scan runs backwards, so with duplicate keys the highest index wins. An unknown or
        // null key falls back to index 0.
        for (int index=options.size()-1;index>=0;index--) {
            final OptionItem option=(OptionItem)options.items[index];
            if (option.getKey().equals(value)) {
                selectedIndex=index;
                return;
            }
        }
        selectedIndex=0;
    }

    /** Changes the index of the selected item in a valid value range.*/
    public final void setSelectedIndex(final int value) {
        // Out-of-range values reset to 0 rather than being clamped. For example, with 3 options, 5
        // gives 0.
        if (value<0 || value>=options.size()) selectedIndex=0;
        else selectedIndex=value;
    }

    /** Returns the options item that is currently selected.
     * @return an object with the option settings, or null if there are no options. */
    public final OptionItem getSelected() {
        if (options==null) return null;
        else return (OptionItem)options.items[selectedIndex];
    }

    @Override
    public final String toString() {
        final OptionItem selected=(OptionItem)options.items[selectedIndex];
        return selected.getValueLabel();
    }

    @Override
    public final String e() {
        return getSelected().getKey();
    }

    @Override
    public final String b() {
        // The index is written as decimal text, which d parses back.
        return Integer.toString(selectedIndex);        
    }

}
