package com.syvefen.ethiopiancaller;

import android.provider.CallLog;

public class ConstantValues {
    public static final int OUT_GOING_CALL = 1;
    public static final int IN_COMING_CALL = CallLog.Calls.INCOMING_TYPE;
    /**
     * Holds the same value as IN_COMING_CALL.
     */
    public static final int MISSED_CALL = CallLog.Calls.INCOMING_TYPE;

}
