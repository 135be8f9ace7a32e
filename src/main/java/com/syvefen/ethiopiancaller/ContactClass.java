package com.syvefen.ethiopiancaller;

/**
 * One contact phone row; displayName and phoneNumber may hold the search highlight as HTML.
 */
public class ContactClass {
    private String contactID, displayName, phoneNumber, photoUri;

    public ContactClass(String contactID, String displayName, String phoneNumber, String photoUri) {
        this.contactID = contactID;
        this.displayName = displayName;
        this.phoneNumber = phoneNumber;
        this.photoUri = photoUri;
    }

    public String getContactID() {
        return contactID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhotoUri() {
        return photoUri;
    }
}
