// Stand-in for Google Play's billing service (the service of package "com.android.vending" that answers
// "com.android.vending.billing.InAppBillingService.BIND"), in-app billing version 3. It answers unpaid:
// billing is supported, it lists no products, nothing is owned, and a buy request is answered as
// cancelled by the user, with no buy intent. Each answer comes from a protected method; owned items
// are kept in ownedPurchases and consumed from there.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingService extends Service {

    public static final int API_VERSION = 3;
    public static final String ITEM_TYPE_INAPP = "inapp";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String DETAILS_LIST = "DETAILS_LIST";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";

    private static final String TAG = "InAppBillingService";

    /** Purchase data (JSON) of the items owned and not consumed yet. */
    protected final ArrayList<String> ownedPurchases = new ArrayList<String>();

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return InAppBillingService.this.isBillingSupported(apiVersion, packageName, type);
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            return InAppBillingService.this.getSkuDetails(apiVersion, packageName, type, skusBundle);
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            return InAppBillingService.this.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            return InAppBillingService.this.getPurchases(apiVersion, packageName, type, continuationToken);
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return InAppBillingService.this.consumePurchase(apiVersion, packageName, purchaseToken);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    protected int isBillingSupported(int apiVersion, String packageName, String type) {
        boolean supported = apiVersion == API_VERSION && ITEM_TYPE_INAPP.equals(type);
        Log.i(TAG, "isBillingSupported " + apiVersion + " " + packageName + " " + type + " : " + supported);
        return supported ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }

    /** This stand-in sells no products: the details list is empty. */
    protected Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle result = new Bundle();
        result.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        result.putStringArrayList(DETAILS_LIST, new ArrayList<String>());
        return result;
    }

    /** There is no one here to pay: the request ends as cancelled by the user, with no buy intent. */
    protected Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Log.i(TAG, "getBuyIntent " + sku + " " + developerPayload + " : cancelled");
        Bundle result = new Bundle();
        result.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
        return result;
    }

    protected Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        synchronized (ownedPurchases) {
            result.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<String>(ownedPurchases));
        }
        return result;
    }

    /** Removes the owned item with that purchase token; ITEM_NOT_OWNED when there is none. */
    protected int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        synchronized (ownedPurchases) {
            for (int i = 0; i < ownedPurchases.size(); i++) {
                try {
                    JSONObject purchase = new JSONObject(ownedPurchases.get(i));
                    if (purchase.optString("purchaseToken").equals(purchaseToken)) {
                        ownedPurchases.remove(i);
                        Log.i(TAG, "consumePurchase " + purchaseToken + " : consumed");
                        return BILLING_RESPONSE_RESULT_OK;
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "bad purchase data " + ownedPurchases.get(i));
                }
            }
        }
        Log.i(TAG, "consumePurchase " + purchaseToken + " : not owned");
        return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }
}
