/*
 * Tests the in-app purchase plugin against a fake billing service that stands where the Play store
 * service would be bound. bind() starts the app and routes the billing bind intent to the given
 * service's binder, so the plugin's bindService reaches it. buy() drives a paid purchase: an exec
 * of "billing", the buy screen caught as an activity started for result, the paid() answer
 * delivered back, then an idle so the follow-up work runs. The tests check the cancel path, the
 * stored row, the resend through "loadpay", and the one-time deletion through "checkpay".
 */
package com.calrerix.filecast11.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;
import com.calrerix.filecast11.AppTest;
import com.calrerix.filecast11.db.module.mRealm;
import com.calrerix.filecast11.db.object.ObjPay;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class PurchaseServiceTest extends AppTest {

    /** Google Play with a user who pays: a buy request opens the buy screen, whose answer is paid(). */
    public static class PaidBilling extends InAppBillingService {
        /**
         * Set by getBuyIntent and read by paid(). paid() therefore has to come after a buy
         * request, or it echoes nulls.
         */
        private String sku, payload;

        @Override
        protected Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            this.sku = sku;
            this.payload = developerPayload;
            Bundle result = new Bundle();
            // Answers OK with a BUY_INTENT PendingIntent, so the plugin opens the buy screen
            // instead of reporting a cancel.
            result.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(this, 0,
                    new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }

        /**
         * Builds the result the buy screen returns for a paid order, with RESPONSE_CODE 0 and
         * purchaseState 0. The JSON carries back the sku and payload captured from the request.
         */
        Intent paid() throws Exception {
            String json = new JSONObject().put("orderId", "GPA.1").put("packageName", getPackageName())
                    .put("productId", sku).put("purchaseTime", 1700000000000L).put("purchaseState", 0)
                    .put("developerPayload", payload).put("purchaseToken", "tok1").toString();
            return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json)
                    .putExtra("INAPP_DATA_SIGNATURE", "sig");
        }
    }

    private void bind(InAppBillingService service) throws Exception {
        start();
        // Only a bind intent with this action and package reaches the fake, through the component
        // and binder registered below.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), service.onBind(bind));
    }

    private static String onBuyItem(JSONObject message) {
        // The JavaScript call expected on the page, with the message inserted as JSON text.
        return "javascript:onBuyItem(" + message + ")";
    }

    private static ObjPay row(String key) {
        // Returns the first ObjPay whose KEY equals the key, or null when there is none, as
        // checkpayDeletesThePurchaseOnce relies on.
        return (ObjPay) mRealm.getInstance(app()).findequalToFirst(ObjPay.class, "KEY", key);
    }

    /** Buys sku_1000 for order-1 as the page does, pays on the buy screen; returns the purchase JSON. */
    private String buy() throws Exception {
        // setupService creates the service, so onBind works in bind().
        PaidBilling play = Robolectric.setupService(PaidBilling.class);
        bind(play);
        // The second argument, "order-1", reaches getBuyIntent as the developer payload and later
        // becomes the row key.
        exec("PurchaseService", "billing", "[\"sku_1000\",\"order-1\"]");
        ShadowActivity.IntentForResult buyScreen = shadowOf(main).getNextStartedActivityForResult();
        // 1001 is the request code the plugin uses for the buy screen, so its result reaches the
        // plugin.
        assertEquals(1001, buyScreen.requestCode);
        Intent paid = play.paid();
        // Hands RESULT_OK and the paid intent to the activity as the answer to the buy-screen
        // intent.
        shadowOf(main).receiveResult(buyScreen.intent, Activity.RESULT_OK, paid);
        idle();
        return paid.getStringExtra("INAPP_PURCHASE_DATA");
    }

    @Test
    public void billingUnpaidIsCancelled() throws Exception {
        // The base service's buy answer does not lead to a buy screen, so the plugin answers at
        // once. exec returns the cancel message, "cancle" included.
        bind(new InAppBillingService());
        assertEquals(onBuyItem(new JSONObject().put("code", "false").put("error", "cancle")),
                exec("PurchaseService", "billing", "[\"sku_1000\",\"order-1\"]"));
        assertEquals("결제가 취소되었습니다.", ShadowToast.getTextOfLatestToast());
        // A cancelled purchase leaves no ObjPay row.
        assertEquals(0, mRealm.getInstance(app()).findAll(ObjPay.class).size());
    }

    @Test
    public void paidPurchaseIsStoredAndSentToThePage() throws Exception {
        String json = buy();
        // The page receives code "buy" with the purchase JSON, unchanged, under "filecast".
        assertEquals(onBuyItem(new JSONObject().put("code", "buy").put("filecast", json)), lastJs());
        assertEquals("결제가 완료되었습니다.", ShadowToast.getTextOfLatestToast());
        // The row is keyed by the order id, not by the Google order id "GPA.1", which is stored in
        // ORDERID.
        ObjPay pay = row("order-1");
        assertEquals("GPA.1", pay.getORDERID());
        assertEquals("sku_1000", pay.getSKU());
        assertEquals("tok1", pay.getTOKEN());
        assertEquals(json, pay.getORIGINALJSON());
        assertEquals("sig", pay.getSIGNATURE());
    }

    @Test
    public void loadpaySendsStoredPurchasesAgain() throws Exception {
        String json = buy();
        // The purchase survives a restart and is sent again, in the same onBuyItem form.
        restart();
        assertEquals(onBuyItem(new JSONObject().put("code", "buy").put("filecast", json)),
                exec("PurchaseService", "loadpay", "[]"));
    }

    @Test
    public void checkpayDeletesThePurchaseOnce() throws Exception {
        buy();
        String js = exec("PurchaseService", "checkpay", "[\"order-1\"]");
        // The first check succeeds with ["OK"] and keepCallback false, then deletes the row.
        assertEquals("cordova.callbackFromNative('" + lastCallback() + "',true,1,[\"OK\"],false);", js);
        assertNull(row("order-1"));
        js = exec("PurchaseService", "checkpay", "[\"order-1\"]");
        // A second check finds no row and reports an error status, false, to the same callback.
        assertTrue(js, js.startsWith("cordova.callbackFromNative('" + lastCallback() + "',false,"));
    }
}
