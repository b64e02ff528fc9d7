package com.valdatia.mobile.ui;

/**
 * Marker interface for application screens.  BaseMIDlet checks for it when
 * a screen is shown.
 * 
 */
public interface Screen {

}
