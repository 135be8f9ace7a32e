/*
 * Gives the CallLog.Calls outgoing, incoming and missed call-type codes app-level constant names.
 */
package com.syvefen.ethiopiancaller;

import android.provider.CallLog;

public class ConstantValues {
    public static final int OUT_GOING_CALL = CallLog.Calls.OUTGOING_TYPE;
    public static final int IN_COMING_CALL = CallLog.Calls.INCOMING_TYPE;
    public static final int MISSED_CALL = CallLog.Calls.MISSED_TYPE;

}
