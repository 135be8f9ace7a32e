package com.syvefen.ethiopiancaller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class  SmsBroadcastReceiver extends BroadcastReceiver {
    public static final String SMS_BUNDLE = "pdus";
    String smstype="";
    String smsText;
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle intentExtras = intent.getExtras();
        if (intentExtras != null) {
            // "pdus" holds one raw PDU per part of one message; the parts' text is joined and
            // handled once the last part is read.
            Object[] sms = (Object[]) intentExtras.get(SMS_BUNDLE);
            for (int i = 0; i < sms.length; ++i) {
                SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) sms[i]);

                String smsBody = smsMessage.getMessageBody();
                String address = smsMessage.getOriginatingAddress();

                smsText = i == 0 ? smsBody : smsText + smsBody;
                smstype = "";
                // Senders with addresses shorter than 9 characters are treated as short codes;
                // longer personal numbers are ignored.
                if ((smsText.toLowerCase()).contains("transferred") && (smsText.toLowerCase()).contains("ethio telecom") && address.length() < 9) {
                    smstype = "t";

                } else if ((smsText.toLowerCase()).contains("call me back") && (smsText.toLowerCase()).contains("ethio telecom") && address.length() < 9) {
                    smstype = "c";

                } else if ((smsText.toLowerCase()).contains("recharged") && (smsText.toLowerCase()).contains("balance") && address.length() < 9) {

                }
                // smstype is cleared for each part, so only a whole message of a known type launches
                // the screen.
                if (!smstype.isEmpty() && i == sms.length - 1) {
                    Intent intent1 = new Intent(context, Notification.class);
                    // A receiver has no activity task, so NEW_TASK is needed to start an activity
                    // from it.
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent1.putExtra("type", smstype);
                    intent1.putExtra("text", smsText);
                    context.startActivity(intent1);
                }
            }
        }
    }
}
