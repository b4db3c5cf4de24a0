/*
 * Connects Unity to the payment SDK and reports outcomes back as JSON strings sent to the
 * OnInAppPaymentResult method of a Unity object. Unity calls startSdkPaymentByAuthority, which
 * records the target object and posts a PaymentLaunchTask to the UI thread. launchPayment starts
 * the SDK billing flow, and reportReceipt and sendResult build the JSON replies. The static
 * sUnityTarget is shared by every send, so whichever target was set last receives all later
 * messages.
 */
package com.alvato.chikoo.payment;

import android.app.Activity;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.zalrodor.ZalroDorBillingClient;
import com.zalrodor.billing.purchase.Purchase;
import com.zalrodor.billing.purchase.PurchaseType;
import com.zalrodor.provider.model.response.Receipt;

import flow.PaymentFlowCallback;

import org.json.JSONObject;

import tasks.PaymentLaunchTask;

import listeners.BillingEventListener;

public final class ZalrodorInAppPaymentBridge {
    private static final String DEFAULT_UNITY_TARGET = "ZalrodorAndroid";

    /**
     * Holds the Unity object name used for every message. It is replaced only by a non-empty
     * value, so a null or empty target keeps the previous one.
     */
    private static String sUnityTarget = DEFAULT_UNITY_TARGET;

    private ZalrodorInAppPaymentBridge() {
    }

    public static void launchPayment(Activity activity, String authority) {
        launchSdkPayment(activity, authority);
    }

    public static void reportReceipt(String fallbackAuthority, Receipt receipt) {
        sendReceiptResult(fallbackAuthority, receipt);
    }

    // Called from Unity: remembers the message target and starts the SDK flow on the UI thread.
    public static boolean startSdkPaymentByAuthority(String authority, String unityTarget) {
        // An empty authority is reported without an authority field, because sendResult drops
        // empty values.
        if (TextUtils.isEmpty(authority)) {
            sendResult("error", null, null, null, "authority_missing");
            return false;
        }

        // The target is updated before the activity check so the error below already goes to the
        // caller's object.
        if (!TextUtils.isEmpty(unityTarget)) {
            sUnityTarget = unityTarget;
        }

        Activity activity = UnityPlayer.currentActivity;
        if (activity == null) {
            sendResult("error", null, null, authority, "unity_activity_missing");
            return false;
        }

        try {
            // Returning true only means the task was handed to runOnUiThread, not that the payment
            // went through.
            activity.runOnUiThread(new PaymentLaunchTask(activity, authority));
            return true;
        } catch (Throwable e) {
            sendResult("error", null, null, authority, "sdk_launch_failed:" + e.getMessage());
            return false;
        }
    }

    private static void launchSdkPayment(Activity activity, String authority) {
        try {
            // Each call builds a fresh client, with a new listener and a PaymentFlowCallback
            // carrying the authority.
            ZalroDorBillingClient.newBuilder(activity)
                    .enableShowInvoice()
                    .setListener(new BillingEventListener())
                    .build()
                    .launchBillingFlow(
                            Purchase.newBuilder()
                                    .asAuthority(authority)
                                    .setType(PurchaseType.ALL)
                                    .build(),
                            new PaymentFlowCallback(authority)
                    );
        } catch (Throwable e) {
            // getMessage may be null, which yields "sdk_launch_failed:null".
            sendResult("error", null, null, authority, "sdk_launch_failed:" + e.getMessage());
        }
    }

    private static void sendReceiptResult(String fallbackAuthority, Receipt receipt) {
        try {
            JSONObject payload = new JSONObject();
            // The type and status are fixed at ok/OK; the SDK's own outcome travels in sdkStatus
            // and sdkIsSuccess.
            payload.put("type", "ok");
            payload.put("status", "OK");
            // The receipt's authority wins unless it is empty. For example, a receipt authority of
            // "" with fallback "abc" gives "abc", and both null gives "".
            payload.put(
                    "authority",
                    firstNonEmpty(receipt == null ? null : receipt.getAuthority(), fallbackAuthority));

            // A null receipt produces only type, status and authority.
            if (receipt != null) {
                payload.put("sdkStatus", nullToEmpty(receipt.getStatus()));
                payload.put("sdkProvider", nullToEmpty(receipt.getProvider()));
                payload.put("sdkAmount", receipt.getAmount());
                payload.put("sdkDescription", nullToEmpty(receipt.getDescription()));
                payload.put("sdkDate", nullToEmpty(receipt.getDate()));
                payload.put("sdkRedirectUrl", nullToEmpty(receipt.getRedirectURL()));
                payload.put("sdkTransactionId", nullToEmpty(receipt.getTransactionID()));
                payload.put("sdkIsSuccess", receipt.isSuccess());
            }

            // Any JSON or send exception is swallowed, so a failed report reaches Unity as nothing
            // at all.
            UnityPlayer.UnitySendMessage(sUnityTarget, "OnInAppPaymentResult", payload.toString());
        } catch (Exception ignored) {
        }
    }

    private static String firstNonEmpty(String preferred, String fallback) {
        return !TextUtils.isEmpty(preferred) ? preferred : nullToEmpty(fallback);
    }

    private static String nullToEmpty(String value) {
        return value != null ? value : "";
    }

    /**
     * Every argument is optional, and null or empty ones are omitted. For example,
     * sendResult("error", null, null, null, "authority_missing") sends
     * {"type":"error","message":"authority_missing"}.
     */
    public static void sendResult(String type, String url, String status, String authority, String message) {
        try {
            JSONObject payload = new JSONObject();
            if (!TextUtils.isEmpty(type)) {
                payload.put("type", type);
            }
            if (!TextUtils.isEmpty(url)) {
                payload.put("url", url);
            }
            if (!TextUtils.isEmpty(status)) {
                payload.put("status", status);
            }
            if (!TextUtils.isEmpty(authority)) {
                payload.put("authority", authority);
            }
            if (!TextUtils.isEmpty(message)) {
                payload.put("message", message);
            }

            UnityPlayer.UnitySendMessage(sUnityTarget, "OnInAppPaymentResult", payload.toString());
        } catch (Exception ignored) {
        }
    }
}
