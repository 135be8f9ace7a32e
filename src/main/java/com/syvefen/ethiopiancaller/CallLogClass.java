/*
 * Plain holder for one call-log entry: contact ID, display name, phone number, photo URI, a
 * preformatted time-and-duration string and an int call type. The constructor passes every value
 * through its setter. CallLogAdapter picks an icon by comparing the call type with the
 * CallLog.Calls types, and shows the number in place of a null display name.
 */
package com.syvefen.ethiopiancaller;

public class CallLogClass {
    private String contactID, displayName, phoneNumber, photoUri, timeAndDuration;
    /**
     * Call type taken from CallLog.Calls; any value other than outgoing, incoming or missed gets
     * no icon in CallLogAdapter.
     */
    private int callLogAction;

    public CallLogClass(String cId, String sDisplayName, String sPhoneNumber, String sPhotoUri, int logAction, String timeAndDuration) {
        setContactID(cId);
        setDisplayName(sDisplayName);
        setPhoneNumber(sPhoneNumber);
        setPhotoUri(sPhotoUri);
        setCallLogAction(logAction);
        setTimeAndDuration(timeAndDuration);
    }

    public String getContactID() {
        return contactID;
    }

    public void setContactID(String contactID) {
        this.contactID = contactID;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getTimeAndDuration() {
        return timeAndDuration;
    }

    public void setTimeAndDuration(String timeAndDuration) {
        this.timeAndDuration = timeAndDuration;
    }

    public int getCallLogAction() {
        return callLogAction;
    }

    public void setCallLogAction(int callLogAction) {
        this.callLogAction = callLogAction;
    }
}
