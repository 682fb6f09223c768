/*
 * Holds one user's profile as plain strings plus a celeb flag. The fields are filled through
 * setters or copied from another instance, and the class is Serializable so instances can be
 * written with Java serialization.
 */
package com.norvofen.library.facebook.model;

import java.io.Serializable;

public class FacebookUserModel implements Serializable {
    private String fid;
    private String name;
    private String birthday;
    private String email;
    private String referrer;
    private String picture;
    private boolean isCeleb;

    public FacebookUserModel() {

    }

    /**
     * Copies the six string fields from user. isCeleb is not copied, so the new instance starts
     * with false. A null user throws NullPointerException.
     */
    public FacebookUserModel(FacebookUserModel user) {
        fid = user.getFid();
        name = user.getName();
        birthday = user.getBirthday();
        email = user.getEmail();
        referrer = user.getReferrer();
        picture = user.getPicture();
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public String getReferrer() {
        return referrer;
    }

    public boolean isCeleb() {
        return isCeleb;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCeleb(boolean celeb) {
        isCeleb = celeb;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public String toString() {
        // Builds five newline-separated "Label:value" lines, for example "ID:42\nName:Ann\n...".
        // Picture and isCeleb are left out, and unset fields print as "null".
        return "ID:" + fid + "\n" + "Name:" + name + "\n" + "Birthday:" + birthday + "\n" + "Email:" + email + "\n" + "Referrer:" + referrer;
    }
}
