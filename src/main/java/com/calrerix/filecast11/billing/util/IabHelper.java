/*
 * Binds Google Play's in-app billing service and reports whether it supports in-app billing
 * version 3. startSetup creates a ServiceConnection and binds it. If binding fails, the listener
 * is told at once. Otherwise the answer comes later from onServiceConnected, which asks
 * isBillingSupported and passes an IabResult through finishSetup. mService, mBound and mDisposed
 * are the state shared between the callbacks and dispose, which unbinds and clears the connection.
 */
package com.calrerix.filecast11.billing.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

/**
 * Connects to Google Play's in-app billing service and checks that in-app billing version 3 is
 * supported.
 */
public class IabHelper {

	/**
	 * 0 and 3 are the service's own codes, as compared against isBillingSupported; -1001 is this
	 * helper's code for a RemoteException, kept negative and apart from them.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;

	public static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * The billing API version passed to isBillingSupported.
	 */
	private static final int API_VERSION = 3;

	private Context mContext;
	// the app's public key, for the signatures of purchases
	private String mSignatureBase64;
	private boolean mDebugLog = false;
	private String mDebugTag = "IabHelper";

	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	private boolean mBound = false;
	/**
	 * Set by dispose; a connection that arrives after it is ignored.
	 */
	private boolean mDisposed = false;

	public IabHelper(Context ctx, String base64PublicKey) {
		// The application context is held so the binding is not tied to one activity.
		mContext = ctx.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Binds Google Play's billing service and tells the listener whether in-app billing version 3
	 * is supported.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		// Kept in a field because unbindService in dispose needs this same connection instance.
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				logDebug("Billing service disconnected.");
				// mService stays null until onServiceConnected runs again on a reconnect.
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (mDisposed) return;
				logDebug("Billing service connected.");
				// A null from asInterface is reported as billing unavailable (3).
				mService = IInAppBillingService.Stub.asInterface(service);
				if (mService == null) {
					finishSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
					return;
				}
				try {
					// Any code other than 0 is handed to the listener unchanged, e.g. 3 when
					// billing is unavailable for this package.
					int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					if (response != BILLING_RESPONSE_RESULT_OK) {
						finishSetup(listener, new IabResult(response, "Error checking for billing v3 support."));
					} else {
						finishSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
					}
				} catch (RemoteException e) {
					// The remote call failed, so the listener gets -1001 rather than a service
					// code.
					finishSetup(listener, new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
				}
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the intent explicit, which bindService requires on Android 5.0
		// and later.
		serviceIntent.setPackage("com.android.vending");
		try {
			// bindService returns false when no service matches; a SecurityException is handled
			// the same way.
			mBound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			mBound = false;
		}
		// Only a failed bind reports here; a successful bind reports later from
		// onServiceConnected.
		if (!mBound) {
			finishSetup(listener, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	private void finishSetup(OnIabSetupFinishedListener listener, IabResult result) {
		logDebug("Setup finished : " + result.getResponse() + " " + result.getMessage());
		if (listener != null) {
			listener.onIabSetupFinished(result);
		}
	}

	/**
	 * Handles an activity result of a purchase flow this helper launched. This helper launches
	 * none, so every result is left to the caller (false).
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		logDebug("handleActivityResult " + requestCode + " : not a purchase flow of this helper");
		return false;
	}

	/**
	 * Unbinds the billing service; the helper is not used afterwards.
	 */
	public void dispose() {
		logDebug("Disposing.");
		// mContext is null after a first dispose, so a second call does not unbind again.
		if (mBound && mContext != null) {
			mContext.unbindService(mServiceConn);
		}
		mBound = false;
		mDisposed = true;
		mService = null;
		mServiceConn = null;
		mContext = null;
	}

	private void logDebug(String msg) {
		if (mDebugLog) Log.d(mDebugTag, msg);
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}
}
