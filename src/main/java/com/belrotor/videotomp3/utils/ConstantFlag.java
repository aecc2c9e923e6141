package com.belrotor.videotomp3.utils;

/**
 * Preference keys of the ad settings that BaseActivity fetches at start.
 */
public class ConstantFlag {
    public static final String showrate = "showrate";
    public static final String forcetotap = "forcetotap";
    public static final String Priority = "priority";
    public static final String showpopup = "showpopup";
    public static final String extraparameter = "extraparameter";
}
