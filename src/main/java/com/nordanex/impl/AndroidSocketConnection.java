package com.nordanex.impl;

import java.io.IOException;
import java.net.Socket;

import javax.microedition.io.Connection;

/** A "socket://host:port" connection over a java.net.Socket. */
public class AndroidSocketConnection implements Connection {
    private Socket socket;

    public AndroidSocketConnection(String name, int mode, boolean timeouts) throws IOException {
        String address = name.substring("socket://".length());
        int colon = address.lastIndexOf(':');
        socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
        if (timeouts) {
            // This timeout bounds each read at 10 seconds; the connect in the constructor is not
            // bounded by it.
            socket.setSoTimeout(10000);
        }
    }

    public void close() throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
