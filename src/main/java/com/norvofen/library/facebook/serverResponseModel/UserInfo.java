/*
 * Server reply that carries an error string and a user model; both fields start null and are
 * filled only through the setters.
 */
package com.norvofen.library.facebook.serverResponseModel;

import com.norvofen.library.facebook.model.FacebookUserModel;

public class UserInfo {
    private String error;
    private FacebookUserModel user;

    public String getError() {
        return error;
    }

    public FacebookUserModel getUser() {
        return user;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setUser(FacebookUserModel user) {
        this.user = user;
    }
}
