/*
 * Stand-in for the org.nanohttpd webserver (org.nanohttpd.webserver.SimpleWebServer): hands on to
 * NanoHTTPD 2.3.1's fi.iki.elonen.SimpleWebServer. main(args) takes --host, --port and --dir and
 * serves the folder in the background; unlike the command line runner it does not wait for input
 * on System.in, so it returns once the server listens.
 */
package org.nanohttpd.webserver;

import android.util.Log;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.IOException;

public class SimpleWebServer extends fi.iki.elonen.SimpleWebServer {

    private static final String TAG = "SimpleWebServer";

    public SimpleWebServer() {
        this(null, 8080, new File(".").getAbsoluteFile());
    }

    private SimpleWebServer(String host, int port, File wwwroot) {
        super(host, port, wwwroot, false);
    }

    public static void main(String[] args) {
        String host = null;
        int port = 8080;
        File root = new File(".").getAbsoluteFile();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--host".equals(args[i])) {
                host = args[i + 1];
            } else if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("--dir".equals(args[i])) {
                root = new File(args[i + 1]).getAbsoluteFile();
            }
        }
        if ("".equals(host)) {
            // no address known: listen on all of them
            host = null;
        }
        SimpleWebServer server = new SimpleWebServer(host, port, root);
        try {
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            Log.i(TAG, "serving " + root + " on " + host + ":" + server.getListeningPort());
        } catch (IOException e) {
            Log.w(TAG, "could not start the server on port " + port, e);
        }
    }
}
