package com.ixvevio.data.numerics;

/**
 * An enumeration which specifies how when searching for indexes or items inside an array, 
 * the binary search algorithm will behave when the exact value cannot be found.
 */
public enum SearchMode {
    /**
     * The int values run from 1 to 4 in declaration order and are read through getIntValue rather
     * than ordinal.
     */
    Exact(1),
    Nearest(2),
    RoundDown(3),
    RoundUp(4);

    private final int searchMode;

    private SearchMode(int searchMode) {
        this.searchMode = searchMode;
    }

    public final int getIntValue() {
        return this.searchMode;
    }
}
