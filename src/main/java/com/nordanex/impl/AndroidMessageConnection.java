/*
 * Keeps only the destination part of an sms: name; close drops it.
 */
package com.nordanex.impl;

import javax.microedition.io.Connection;

/** An "sms:" connection: it holds the address that messages go to. */
public class AndroidMessageConnection implements Connection {
    private String address;

    public AndroidMessageConnection(String name) {
        address = name.substring("sms:".length());
        if (address.startsWith("//")) {
            address = address.substring(2);
        }
    }

    public void close() {
        address = null;
    }
}
