package com.ellezo.remotesign;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import stub.remotesign.RemoteSignServer;

/** The module's tests against the remote-sign server stand-in: set up as RemoteSignTestEnv says, a fresh server each test. */
public abstract class WithRemoteSignServer {
    protected RemoteSignServer server;

    @BeforeClass
    public static void beforeClass() {
        RemoteSignTestEnv.beforeClass();
    }

    @AfterClass
    public static void afterClass() {
        RemoteSignTestEnv.afterClass();
    }

    @Before
    public void setUp() throws Exception {
        server = RemoteSignTestEnv.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }
}
