package com.belrolio.model;

/**
 * A dismissable message shown on the home page.
 */
public class AppWallMessageData {
}
