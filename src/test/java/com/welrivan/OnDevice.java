/*
 * Base class for Robolectric tests that run the game the same way the script driver does. Before
 * each test it clears ShadowHoyoSdk.received, starts StandInServer once with a temporary
 * directory, and builds a fresh Device pointed at that server with the network on. Subclasses then
 * drive the game with act and check the results with received and logged.
 */
package com.welrivan;

import com.sun.net.httpserver.HttpServer;
import com.welrivan.GameLauncher.Device;
import com.welrivan.stub.StandInServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.lib.ShadowHoyoSdk;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Tests start the game as the start does, against an in-process stand-in server serving {@link #files}. */
@RunWith(RobolectricTestRunner.class)
public abstract class OnDevice {
    protected static File files;
    private static HttpServer server;
    protected Device device;

    @Before
    public void startGame() throws Exception {
        ShadowHoyoSdk.received.clear();
        if (server == null) {
            files = Files.createTempDirectory("files").toFile();
            // Port 0 lets the system pick a free port, and url reads the chosen port back.
            server = StandInServer.start(0, files);
        }
        device = new Device(url(""), true);
    }

    /**
     * path is appended unchanged, so it should start with "/".
     */
    protected static String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    protected void act(String... lines) throws Exception {
        for (String line : lines) {
            device.act(line);
        }
    }

    protected static List<String> received() {
        return ShadowHoyoSdk.received;
    }

    /**
     * Matches a substring of any message logged under that tag.
     */
    protected static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }
}
