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
    String phoneNumber="";
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle intentExtras = intent.getExtras();
        if (intentExtras != null) {
            // "pdus" holds one raw PDU per message part; each part is handled separately here.
            Object[] sms = (Object[]) intentExtras.get(SMS_BUNDLE);
            String smsMessageStr = "";
            for (int i = 0; i < sms.length; ++i) {
                SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) sms[i]);

                String smsBody = smsMessage.getMessageBody().toString();
                String address = smsMessage.getOriginatingAddress();

                smsMessageStr += "SMS From: " + address + "\n";
                smsMessageStr += smsBody + "\n";
                smsText = smsBody;
                smstype = "";
                // Senders with addresses shorter than 9 characters are treated as short codes;
                // longer personal numbers are ignored.
                if ((smsBody.toLowerCase()).contains("transferred") && (smsBody.toLowerCase()).contains("ethio telecom") && address.length() < 9) {
                    smstype = "t";

                } else if ((smsBody.toLowerCase()).contains("call me back") && (smsBody.toLowerCase()).contains("ethio telecom") && address.length() < 9) {
                    smstype = "c";

                } else if ((smsBody.toLowerCase()).contains("recharged") && (smsBody.toLowerCase()).contains("balance") && address.length() < 9) {

                }
                // smstype is cleared for each message, so only a message of a known type launches the
                // screen.
                if (smstype != "") {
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
