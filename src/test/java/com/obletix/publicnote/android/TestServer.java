package com.obletix.publicnote.android;

import com.obletix.publicnote.server.NoteServerStub;

import java.io.IOException;

/**
 * Test support: the server stand-in on a free port of this machine, reached through the JVM's proxy settings.
 */
public final class TestServer {

    public static NoteServerStub start() throws IOException {
        NoteServerStub server = NoteServerStub.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }
}
