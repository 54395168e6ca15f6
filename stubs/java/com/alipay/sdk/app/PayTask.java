/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), written for this project from how
 * its code uses the SDK. Not the SDK's code. It ALWAYS ANSWERS UNPAID: every payment comes back as
 * cancelled by the user (resultStatus 6001); nothing is ever charged or paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Runs an Alipay order for an activity. */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers {resultStatus:"6001", memo:"用户取消", result:""} for any order: unpaid.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }
}
