package com.nordanex.impl.sms;

/** Receives incoming SMS for AndroidSystem; nothing in this program sends it any yet. */
public interface SMSRecvListener {
}
