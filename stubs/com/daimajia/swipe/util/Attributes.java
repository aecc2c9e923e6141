// Stand-in for the swipe library's modes, which the registry does not serve.
package com.daimajia.swipe.util;

public class Attributes {

    /**
     * Single keeps one row open at a time; Multiple lets any number stay open.
     */
    public enum Mode {
        Single, Multiple
    }
}
