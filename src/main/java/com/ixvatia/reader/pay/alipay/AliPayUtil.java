/*
 * Runs an Alipay payment off the main thread and reports the outcome as a toast. pay starts a new
 * thread that calls PayTask.payV2 with the order string, which blocks until the payment flow
 * finishes. It then sends the result map to MyHandler as an SDK_PAY_FLAG message. MyHandler runs
 * on the looper of the thread that built this object, wraps the map in PayResult and picks one of
 * three toasts from resultStatus.
 */
package com.ixvatia.reader.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AliPayUtil {
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    private MyHandler mHandler;
    private Context mContext;

    /**
     * Build this on the main thread, because MyHandler uses Handler's no-argument constructor,
     * which binds to the calling thread's looper, and the toasts are shown there. The context must
     * be an Activity, because pay casts it for PayTask.
     */
    public AliPayUtil(Context context) {
        this.mContext = context;
        mHandler = new MyHandler(mContext);
    }

    public void pay(final String orderInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Static, and it holds the context only weakly, so a message still in the queue cannot keep a
     * finished Activity alive. If the context has been collected, the message is dropped with no
     * toast.
     */
    private static class MyHandler extends Handler {
        WeakReference<Context> mWeakReference;

        MyHandler(Context context) {
            mWeakReference = new WeakReference<>(context);
        }

        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            final Context context = mWeakReference.get();
            if (context != null) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            // "8000"代表支付结果确认中
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                        break;
                    }
                    case SDK_CHECK_FLAG: {
                        Toast.makeText(context, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    }
}
