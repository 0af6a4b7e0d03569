/*
 * Parses host:port once, then connect opens the TCP socket on a daemon thread so the caller never
 * waits. The volatile socket field is the only state: that thread sets it, and the other methods
 * read or clear it.
 */
package org.soltetec.torquefree;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The link to a Wi-Fi OBD-II adapter: a TCP connection to host:port, opened in the background.
 */
public class ObdConnection {
    private final String host;
    private final int port;
    private volatile Socket socket;

    public ObdConnection(String address) {
        // Splits at the last colon, so "localhost:35000" gives host localhost and port 35000; with
        // no colon substring throws, and a non-numeric port throws NumberFormatException.
        int colon = address.lastIndexOf(':');
        host = address.substring(0, colon);
        port = Integer.parseInt(address.substring(colon + 1));
    }

    public void connect() {
        Thread thread = new Thread(() -> {
            try {
                socket = new Socket(host, port);
            } catch (IOException e) {
                // Not connected: isConnected() stays false.
            }
        }, "obd-connect");
        thread.setDaemon(true);
        thread.start();
    }

    public boolean isConnected() {
        return socket != null;
    }

    /**
     * Writes the command as ASCII. On an IOException the link is closed and the exception thrown.
     */
    public void sendCommand(String command) throws IOException {
        try {
            OutputStream out = socket.getOutputStream();
            // Sends exactly these bytes with nothing added, so the caller supplies any terminator,
            // as in "0103\r".
            out.write(command.getBytes(StandardCharsets.US_ASCII));
            out.flush();
        } catch (IOException e) {
            close();
            throw e;
        }
    }

    public void close() {
        Socket current = socket;
        // Cleared before the socket is closed, so isConnected turns false at once; a second close
        // finds null and does nothing.
        socket = null;
        if (current != null) {
            try {
                current.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
    }
}
