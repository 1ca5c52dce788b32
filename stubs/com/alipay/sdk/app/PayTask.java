package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay client SDK's PayTask: a billing service that can't run here, so it takes
 * no payment. Every payV2 answers resultStatus "6001" (not paid), unless a test's own call to
 * answerNextPayForTest set the answer for the next payment.
 */
public class PayTask {
    private static final String NOT_PAID = "6001";
    private static String nextAnswer = NOT_PAID;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        synchronized (PayTask.class) {
            result.put("resultStatus", nextAnswer);
            nextAnswer = NOT_PAID;
        }
        result.put("result", "");
        result.put("memo", "");
        return result;
    }

    /** For tests only: the answer (resultStatus) of the next payV2 call. */
    public static synchronized void answerNextPayForTest(String resultStatus) {
        nextAnswer = resultStatus;
    }
}
