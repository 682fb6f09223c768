package com.norvofen.library.component;

import android.support.v4.app.DialogFragment;

/**
 * The dialog shown, under the tag "dialog", while a Facebook login is pending; the news detail
 * screen dismisses it once the login has gone through.
 */
public class FacebookNotLoggedInDialog extends DialogFragment {
}
