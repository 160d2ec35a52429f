/*
 * Stand-in for the org.nanohttpd webserver (org.nanohttpd.webserver.SimpleWebServer): hands on to
 * NanoHTTPD 2.3.1's fi.iki.elonen.SimpleWebServer. main(args) takes the same arguments
 * (--host, --port, --dir, --quiet) and serves the folder in the background; unlike the command
 * line runner it does not wait for input on System.in, so it returns once the server listens.
 */
package org.nanohttpd.webserver;

import android.util.Log;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimpleWebServer extends fi.iki.elonen.SimpleWebServer {

    private static final String TAG = "SimpleWebServer";

    public SimpleWebServer() {
        this(null, 8080, new File(".").getAbsoluteFile(), true);
    }

    public SimpleWebServer(String host, int port, File wwwroot, boolean quiet) {
        super(host, port, wwwroot, quiet);
    }

    public SimpleWebServer(String host, int port, List<File> wwwroots, boolean quiet) {
        super(host, port, wwwroots, quiet);
    }

    public static void main(String[] args) {
        String host = null;
        int port = 8080;
        boolean quiet = false;
        List<File> roots = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (("-h".equals(arg) || "--host".equals(arg)) && i + 1 < args.length) {
                host = args[++i];
            } else if (("-p".equals(arg) || "--port".equals(arg)) && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if (("-d".equals(arg) || "--dir".equals(arg)) && i + 1 < args.length) {
                roots.add(new File(args[++i]).getAbsoluteFile());
            } else if ("-q".equals(arg) || "--quiet".equals(arg)) {
                quiet = true;
            }
        }
        if (roots.isEmpty()) {
            roots.add(new File(".").getAbsoluteFile());
        }
        if (host != null && host.isEmpty()) {
            host = null;
        }
        SimpleWebServer server = new SimpleWebServer(host, port, roots, quiet);
        try {
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            Log.i(TAG, "serving " + roots + " on " + (host == null ? "*" : host) + ":" + server.getListeningPort());
        } catch (IOException e) {
            Log.w(TAG, "could not start the server on port " + port, e);
        }
    }
}
