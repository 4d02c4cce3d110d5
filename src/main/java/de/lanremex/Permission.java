package de.lanremex;

public enum Permission implements Sized {

    PHONE, LOCATION, CONTACTS, USAGE_STATS, BACKGROUND_LOCATION;

    // --

    static { ObjectArray.wrapAll( values() ); }

    @Override
    public int size() {
        return 0;
    }
}
