/*
 * Tests the request class that screens send their calls with. send builds a request whose listener
 * writes one line per outcome into outcome, queues it through the request manager, and idles until
 * a line appears. Each test first registers the raw {code, msg, data} text the URL answers with,
 * then reads what was sent through backend.last and TestBackend.params and which callback ran.
 * Because each line holds the callback's values, one assertEquals checks both the branch taken and
 * what it received.
 */
package com.prilavia.daoxila.foundation;

import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.standin.BackendStandIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The request every screen uses: the URL goes to the stand-in, the params travel as one
 * multipart "params" part with the app's fields merged in, and the {code, msg, data} envelope
 * decides between onSuccess and onFailure.
 */
@RunWith(RobolectricTestRunner.class)
public class PrilaviaStringRequestTest {

    private static final String URL = "https://api.service.example/outer/test/echo";

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Lines from the callbacks in the order they run: "success " plus data, "failure " plus code
     * and message, or "error" on a transport error. Each test reads only the first.
     */
    private final List<String> outcome = new ArrayList<>();

    private void send(JSONObject params) {
        PrilaviaStringRequest request = new PrilaviaStringRequest(URL, params, new ResponseListener() {
            @Override
            public void onSuccess(String url, PrilaviaBaseResult result) {
                outcome.add("success " + result.getData());
            }

            @Override
            public void onFailure(String url, PrilaviaBaseResult result) {
                outcome.add("failure " + result.getCode() + " " + result.getMsg());
            }
        }, error -> outcome.add("error"));
        // The test instance is the tag the request is queued under.
        PrilaviaRequestManager.getInstance(RuntimeEnvironment.getApplication()).addRequest(request, this);
        // Delivery happens on the main looper, so the test idles until a callback has written its
        // line.
        TestBackend.idleUntil(() -> !outcome.isEmpty());
    }

    @Test
    public void paramsGoAsOneMultipartPartWithTheAppFields() throws Exception {
        backend.json(URL, "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"result\":{\"id\":\"7\"}}}");
        send(new JSONObject().put("sid", "42").put("userid", "u1"));

        BackendStandIn.Request sent = backend.last(URL);
        assertNotNull(sent);
        assertEquals("POST", sent.method);
        // The common trace and system IDs travel in the query string, not inside the multipart
        // part.
        assertEquals("traceID=1&systemID=2", sent.query);
        assertTrue(sent.body.contains("name=\"params\""));
        // TestBackend.params parses the JSON carried in the params part of the recorded body.
        JSONObject params = TestBackend.params(sent);
        assertEquals("42", params.getString("sid"));
        assertEquals("u1", params.getString("userid"));
        // appId, apver and cityCode were not in the sent JSON; the request merged them in before
        // sending.
        assertEquals("8", params.getString("appId"));
        assertTrue(params.has("apver"));
        assertTrue(params.has("cityCode"));
        // On success only the data object reaches onSuccess, printed back as JSON text.
        assertEquals("success {\"result\":{\"id\":\"7\"}}", outcome.get(0));
    }

    @Test
    public void codeOtherThan200IsAFailureWithTheMessage() throws Exception {
        backend.json(URL, "{\"code\":\"500\",\"msg\":\"busy\",\"data\":{}}");
        send(new JSONObject());
        // A code other than 200 goes to onFailure with the code and message, even though data is
        // present.
        assertEquals("failure 500 busy", outcome.get(0));
    }

    @Test
    public void code200WithoutDataIsAFailure() throws Exception {
        backend.json(URL, "{\"code\":\"200\",\"msg\":\"empty\"}");
        send(new JSONObject());
        // Code 200 alone is not enough: with no data field the result still goes to onFailure.
        assertEquals("failure 200 empty", outcome.get(0));
    }
}
