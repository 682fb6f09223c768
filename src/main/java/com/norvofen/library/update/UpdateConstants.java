package com.norvofen.library.update;

/**
 * The UI-refresh broadcast: the sender's and the receiver's names carry the same strings.
 */
public class UpdateConstants {
    public static final String UI_REFRESH_REQUIRED = "com.norvofen.library.UI_REFRESH_REQUIRED";
    public static final String UI_REFRESH_REQUIRED_PARAM = "UI_REFRESH_REQUIRED_PARAM";
    public static final String UPDATE_ACTION = UI_REFRESH_REQUIRED;
    public static final String UPDATE_KEY = UI_REFRESH_REQUIRED_PARAM;
}
