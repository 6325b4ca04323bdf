package com.elderex.app.core;

/**
 * Keys used throughout the codebase
 */
public class MyConstants {

  public static final String APP_NAME = "elderex";
  // Display name of the app
  public static final String APP_DISPLAY_NAME = "eldeRex";
 public static final String SUPPORT_EMAIL = "support@company.example";
 /**
  * Process name of the separate privonor process, the app package plus ":privonor".
  */
 public static final String PROCESS_NAME_PRIVONOR = "com.elderex.app:privonor";
}
