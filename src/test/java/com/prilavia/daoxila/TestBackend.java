package com.prilavia.daoxila;

import android.content.SharedPreferences;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.standin.BackendStandIn;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test rule: starts the backend stand-in on a data dir of its own, points the app at it through
 * the prilavia.server setting, and lets a test write the JSON that its job reads.
 * All tests run in one process, whose app statics outlive a test: each test starts signed out
 * with nothing stored, and the answers to its requests arrive within it, never in the next test.
 */
public class TestBackend extends ExternalResource {
    /** The app's requests not yet answered (the request queue lives as long as the process). */
    private static final Set<Request<?>> PENDING = ConcurrentHashMap.newKeySet();
    private static RequestQueue watched;

    private File dir;
    private BackendStandIn server;
    private String userId;

    /** Each test starts signed in as this user. */
    public TestBackend signedIn(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    protected void before() throws IOException {
        dir = Files.createTempDirectory("backend").toFile();
        server = BackendStandIn.start(dir, 0);
        System.setProperty("prilavia.server", server.address());
        RequestQueue queue = PrilaviaRequestManager.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        if (queue != watched) {
            watched = queue;
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    PENDING.add(request);
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    PENDING.remove(request);
                }
            });
        }
        PENDING.clear();
        // a tap of the last test is no double tap of this one (CommonUtils.isFastDoubleClick)
        set(CommonUtils.class, null, "lastClickTime", 0L);
        // SpUtil holds one store for the whole run, and an editor that may hold unapplied changes
        ((SharedPreferences) get(SpUtil.class, SpUtil.getInstance(), "prilaviaPreferences")).edit().clear().commit();
        set(SpUtil.class, SpUtil.getInstance(), "editor", null);
        PrilaviaApplication.setUserInfo(null);
        PrilaviaApplication.baihecheckversion = null;
        if (userId != null) {
            Screens.signIn(userId);
        }
    }

    @Override
    protected void after() {
        try {
            idleUntilAnswered();
        } finally {
            watched.cancelAll(request -> true);
            System.clearProperty("prilavia.server");
            server.stop();
        }
    }

    /** Sets a field of the app that no method resets (owner null for a static one). */
    public static void set(Class<?> type, Object owner, String name, Object value) {
        try {
            field(type, name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static Object get(Class<?> type, Object owner, String name) {
        try {
            return field(type, name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The backend's answer: {code 200, data {result}}. */
    public static String ok(String result) {
        return "{\"code\":\"200\",\"msg\":\"\",\"data\":{\"result\":" + result + "}}";
    }

    /** The backend's refusal, with the message the app may show. */
    public static String fail(String msg) {
        return "{\"code\":\"500\",\"msg\":\"" + msg + "\",\"data\":\"\"}";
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

    /** The JSON "params" part that a request carried in its multipart body. */
    public static JSONObject params(BackendStandIn.Request request) {
        try {
            return new JSONObject(request.body.substring(request.body.indexOf('{'), request.body.lastIndexOf('}') + 1));
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            throw new AssertionError("no params in " + request, e);
        }
    }

    /** The params last sent to the given URL. */
    public JSONObject sent(String url) {
        BackendStandIn.Request request = last(url);
        if (request == null) {
            throw new AssertionError("nothing sent to " + url);
        }
        return params(request);
    }

    /** Waits until the last request to url carried name=value. */
    public void awaitSent(String url, String name, String value) {
        idleUntil(() -> last(url) != null && value.equals(params(last(url)).optString(name, null)));
    }

    /** Runs the main looper until every request the app has sent is answered, at most 10 s. */
    public static void idleUntilAnswered() {
        idleUntil(PENDING::isEmpty);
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
