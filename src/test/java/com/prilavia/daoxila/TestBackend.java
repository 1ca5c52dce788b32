package com.prilavia.daoxila;

import android.os.Looper;

import com.prilavia.standin.BackendStandIn;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test rule: starts the backend stand-in on a data dir of its own, points the app at it through
 * the prilavia.server setting, and lets a test write the JSON that its job reads.
 */
public class TestBackend extends ExternalResource {
    private File dir;
    private BackendStandIn server;

    @Override
    protected void before() throws IOException {
        dir = Files.createTempDirectory("backend").toFile();
        server = BackendStandIn.start(dir, 0);
        System.setProperty("prilavia.server", server.address());
    }

    @Override
    protected void after() {
        System.clearProperty("prilavia.server");
        server.stop();
    }

    /** Serves json for the given app URL (https://host/path, any query ignored). */
    public TestBackend json(String url, String json) {
        return bytes(url, json.getBytes(StandardCharsets.UTF_8));
    }

    /** Serves these bytes (a zip, a picture) for the given app URL. */
    public TestBackend bytes(String url, byte[] bytes) {
        URI uri = URI.create(url);
        File file = new File(dir, uri.getHost() + uri.getPath() + ".json");
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), bytes);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return this;
    }

    /** The requests received so far. */
    public List<BackendStandIn.Request> requests() {
        return server.requests();
    }

    /** The last request whose path ends with the given URL's path, or null. */
    public BackendStandIn.Request last(String url) {
        URI uri = URI.create(url);
        String path = "/" + uri.getHost() + uri.getPath();
        List<BackendStandIn.Request> all = server.requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (answers come back on it), at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
