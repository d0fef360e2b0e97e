/*
 * Cordova plugin that links a web page's purchase requests to the in-app billing service and keeps
 * purchase records in Realm. execute dispatches three actions. "billing" binds the service and
 * sets up IabHelper; when setup finishes, AlreadyPurchaseItems consumes the owned purchases and
 * calls Buy, which launches the purchase screen with request code 1001. onActivityResult then
 * stores the returned purchase through setPurchase. Results reach the page as calls to its
 * onBuyItem function, passing a JSON object whose code is "buy" or "false". "checkpay" and
 * "loadpay" read and delete the stored records.
 */
package com.calrerix.filecast11.billing;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.calrerix.filecast11.billing.util.IabHelper;
import com.calrerix.filecast11.billing.util.IabResult;
import com.calrerix.filecast11.billing.util.Purchase;
import com.calrerix.filecast11.db.module.mRealm;
import com.calrerix.filecast11.db.object.ObjPay;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseService extends CordovaPlugin {

	/*
	 * ********** 변수 선언 ***********
	 */
	private final int IAB_VERSION = 3;	// 인앱버전(ver.3)
	/**
	 * Action names matched against the action string passed to execute.
	 */
	private static final String BILLING = "billing"; 
	private static final String CHECKPAY = "checkpay";
	private static final String LOADPAY = "loadpay";
	private static final String DBCHECK = "DBCHECK";
	
	/**
	 * Static so that the static sendJavascript can reach it. It is refreshed on every execute
	 * call, and messages are dropped until the first call sets it.
	 */
	private static CordovaWebView gWebView;
	Context rootContext;
	
	/**
	 * The SKU to buy, used by Buy and AlreadyPurchaseQuery.
	 */
	private String amount; // 아이템명(SKU)
	/**
	 * Passed to getBuyIntent as the developer payload, and also as the last argument of
	 * getPurchases. The payload later becomes the ObjPay KEY that checkpay searches for.
	 */
	private String purchaseKey; // 인앱 key

	// developer key (구글이 발행한 key)
	private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	// 상품요청, 응답 코드 및 요청 object key
	private String BUY_FLOW = "BUY_INTENT";
	/**
	 * Bundle keys of the billing service's request and response bundles.
	 */
	private String GET_LISTKEY = "DETAILS_LIST";
	private String PUT_LISTKEY = "ITEM_ID_LIST";
	private String GET_RESPONSE = "RESPONSE_CODE";
	/**
	 * Assigned inside the IabHelper setup callback; billing returns whatever value it holds at the
	 * moment it returns.
	 */
	private boolean billing_flag = false; // billing 확인용

	// 자원을 반환할 때 사용
	IInAppBillingService mService;
	/**
	 * Sets mService on connect and clears it on disconnect, so mService is non-null only while the
	 * service is bound and connected.
	 */
	ServiceConnection mServiceConn;
	IabHelper mHelper;
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
	private String SPLIT_UNIT = "filecast://";
	
	/*
	 * ********** 변수 선언 ***********
	 */

	public PurchaseService() {
		// ************* 서비스 연결*********** //

		// Create ServiceConnection
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
			}
		};

		// 구매 완료 시 결과 전송
		mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			// Turns a finished purchase into a stored record and a page message through
			// SendConsumeResult.
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				SendConsumeResult(purchase, result);
			}
		};

		// 소비 완료 시 결과 전송
		mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
			// Handles a finished consume the same way as a finished purchase, through
			// SendConsumeResult.
			@Override
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				SendConsumeResult(purchase, result);
			}
		};

	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// rootContext is set here, so checkpay and Inappcheck depend on execute having run before
		// them.
		gWebView = this.webView;
		rootContext = this.cordova.getActivity().getApplicationContext();

		Log.e("inapp", "args : " + args.toString());
		Log.e("inapp", "action : " + action.toString());

		boolean result = true;

		// 결제 요청
		if (BILLING.equals(action)) {
			Log.e("inapp", "amount : " + args.getString(0));
			Log.e("inapp","purchasekey : " + args.getString(1));

			// The billing path does not use callbackContext; the page hears the outcome through
			// onBuyItem calls instead.
			result = billing(args.getString(0), args.getString(1));
		}

		// 기존 결제 확인
		else if (CHECKPAY.equals(action)) {
			// Success means a matching record was found and deleted. Any other outcome is reported
			// to the page as the error "non".
			result = checkpay(args.getString(0));
			
			if(result){
				callbackContext.success();
			}else{
				callbackContext.error("non");
			}
		}

		// DB 확인 전송
		else if(LOADPAY.equals(action)){
			// Returns true without touching callbackContext; each stored purchase reaches the page
			// as its own onBuyItem call.
			Inappcheck();
		} else {
			// Returning false for an unknown action makes Cordova report it to the page as an
			// invalid action.
			result = false;
		}

		return result;
	}

    /**
     * Finds the first ObjPay whose KEY equals order_key and deletes it when the keys match, so
     * each stored purchase confirms only once. For example, with one record keyed "A1",
     * checkpay("A1") returns true the first time, and the record is then gone.
     */
    private boolean checkpay(String order_key) {
        String deletekey;
        ObjPay objPay = (ObjPay) mRealm.getInstance(rootContext).findequalToFirst(ObjPay.class, "KEY", order_key);
        deletekey = objPay.getKEY();
        Log.e(DBCHECK, "checkpay objPay : " + objPay);
        if (deletekey == order_key || deletekey.equals(order_key)) {
            Log.e(DBCHECK, "delete key result : " + deletekey);
            mRealm.getInstance(rootContext).deleteFromModel(objPay);
            return true;
        }
        return false;
    }

	@Override
	public void onDestroy() {
		Log.e("inapp", "onDestory");

		super.onDestroy();

		// 자원 반환
		if (mService != null) {
			cordova.getActivity().unbindService(mServiceConn);
        }

		if (mHelper != null) {
			mHelper.dispose();
        }

		mHelper = null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		int responseCode = 0;

		Log.e("inapp", "결제 끝 (실패든 완료든)");
		Log.e("inapp", "requestCode : " + requestCode);
		Log.e("inapp", "resultCode:" + resultCode);

		// 1001 is the request code Buy passes to startIntentSenderForResult. Results with any
		// other request code are reported to the page as a cancel.
		if (requestCode == 1001) {

			// IabHelper가 처리하지 않은 결과이면
			if (mHelper.handleActivityResult(requestCode, resultCode, data) == false) {

				Log.e("inapp", "handleActivityResult false");
				super.onActivityResult(requestCode, resultCode, data);

                // If the extra is absent, the default of 0 is read, and that takes the same path
                // as a successful response.
                responseCode = data.getIntExtra(GET_RESPONSE, 0);

				Log.e("inapp", "responseCode : " + responseCode);

				if (responseCode == 0) {

					String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
					String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

					Log.e("inapp", "purchaseData : " + purchaseData);
					Log.e("inapp", "dataSignature : " + dataSignature);

					// Response code 0 means success, so the purchase data and its signature are
					// stored and sent on to the page.
					setPurchase("inapp", purchaseData, dataSignature);
				}
			}
		} else {
			// 결제 중 취소
			PayCancle();
		}
	}

	/**
	 * Saves the SKU and payload, then starts the asynchronous service bind and the IabHelper
	 * setup. The purchase flow continues from the setup callback. The boolean returned is
	 * billing_flag as it stands when this method returns.
	 */
	public boolean billing(String amount, String purchaseKey) {

		// 아이템 이름
		this.amount = amount;
		this.purchaseKey = purchaseKey;

		Log.e("inapp", "start : " + this.amount + " / " + this.purchaseKey);

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");

		if (serviceIntent != null) {
			Log.e("inapp", "serviceIntent success");
		}else{
			Log.e("inapp", "serviceIntent null");
		}

		// Restricting the intent to the billing app's package makes it explicit, which bindService
		// requires on Android 5.0 and later.
		serviceIntent.setPackage("com.android.vending"); // 구글의 패키지명
		// The bind completes asynchronously; mService becomes usable only after onServiceConnected
		// runs.
		boolean activity = cordova.getActivity().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		Log.e("inapp", "activity : " + activity);

		Log.e("inapp", base64EncodedPublicKey);
		mHelper = new IabHelper(cordova.getActivity().getApplicationContext(), base64EncodedPublicKey);

		if (mHelper != null) {
			Log.e("inapp", "IabHelper success");
		}else{
			Log.e("inapp", "IabHelper null");
        }

		mHelper.enableDebugLogging(true);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			// 초기화 완료 후 호출된 콜백함수.
			@Override
			public void onIabSetupFinished(IabResult result) {
				// 초기화에 성공하지 못한 경우 처리
				if (!result.isSuccess()) {
					Log.e("inapp", "구매 오류");
					// A failed setup sends a cancel message to the page. The lines after this
					// check still run, whatever the result.
					PayCancle();
				}

				Log.e("inapp", "구매 준비");

				billing_flag = AlreadyPurchaseItems();
			}
		});

		return billing_flag;
	}

	/*
	 * 구매할 아이템의 정보를 가져오는 함수 크게 사용할 일은 없음.
	 */

	public boolean AlreadyPurchaseQuery() {
		// Queries details for the SKU held in amount and passes the productId of the last entry
		// returned to Buy. For two entries with ids "a" and "b", Buy("b") is called. On a non-zero
		// response, Buy receives the empty string.
		ArrayList<String> skuList = new ArrayList<String>();
		skuList.add(this.amount);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList(PUT_LISTKEY, skuList);
		String purchaseJson = "";

		try {
			Bundle skuDetails = mService.getSkuDetails(IAB_VERSION, cordova.getActivity().getPackageName(), "inapp", bundle);

			int response = skuDetails.getInt(GET_RESPONSE);

			if (response == 0) { // 응답 성공
				ArrayList<String> resultList = skuDetails.getStringArrayList(GET_LISTKEY);

				for (String thisResult : resultList) {
					JSONObject object = new JSONObject(thisResult);
					purchaseJson = object.getString("productId");
					object.getString("price");
				}
			}
			Buy(purchaseJson);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return true;
	}

	/**
	 * Lists the owned inapp items and consumes each one by its purchase token, so the same SKU can
	 * be bought again, then starts Buy for amount. A non-zero response sends a cancel instead. Any
	 * exception is only printed, and the method returns true on every path.
	 */
	public boolean AlreadyPurchaseItems() {
		try {
			Bundle bundle;

            Log.e("inapp", "응답 준비");
            Log.e("inapp", "1 : " + cordova.getActivity().getPackageName());
            Log.e("inapp", "2 : " + purchaseKey);
            // The support check is only logged; the getPurchases call below runs either way.
            if (mService.isBillingSupported(IAB_VERSION, cordova.getActivity().getPackageName(), "inapp") == 0) {
                Log.e("inapp", "isBillingSupported true");
            }else{
                Log.e("inapp", "isBillingSupported false");
            }
            bundle = mService.getPurchases(IAB_VERSION, cordova.getActivity().getPackageName(), "inapp", purchaseKey);
            if (bundle.isEmpty()) {
                Log.e("inapp", "Bundle 실패");
            } else {
                Log.e("inapp", "Bundle 완료");
            }
            Log.e("inapp", "size : " + bundle.size());
            int response = bundle.getInt(GET_RESPONSE);

			if (response == 0) {

				Log.e("inapp", "응답 확인");

				Log.e("inapp", "" + bundle.toString());

				ArrayList<String> resultList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				// wsTokens lines up index for index with resultList, one purchase token per
				// purchase.
				String[] wsTokens = new String[resultList.size()];
				Log.e("inapp", "" + resultList.size());
				for (int i = 0; i < resultList.size(); ++i) {
					String thisResult = resultList.get(i);
					JSONObject object = new JSONObject(thisResult);
					wsTokens[i] = object.getString("purchaseToken");
					Log.e("inapp", "token:" + wsTokens[i]);
					Log.e("inapp", "jsonpurchasedata:" + object.toString());

					// The response code from consumePurchase is not read, so the loop moves on
					// regardless of the outcome.
					mService.consumePurchase(IAB_VERSION, cordova.getActivity().getPackageName(), wsTokens[i]);
				}

				Buy(amount);

			} else {
				// network extra responsecode error!
				Log.e("inapp", "응답 실패");
				PayCancle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;

	}

	// 구매항목이 설정되면 호출할 함수
   
    public void Buy(String purchaseJson){
    	try {
    		// Asks the service for a purchase intent for the given SKU, carrying purchaseKey as
    		// the developer payload.
    		Bundle buyIntentBundle = mService.getBuyIntent(IAB_VERSION, cordova.getActivity().getPackageName(), purchaseJson, "inapp", purchaseKey);
    		
    		buyIntentBundle.getInt(GET_RESPONSE);

			PendingIntent pendingIntent = buyIntentBundle.getParcelable(BUY_FLOW);
			
			// A missing PendingIntent means no purchase screen can start, so the page is told the
			// payment was cancelled.
			if(pendingIntent!=null) { // cordova plugin 일때만 setActivityResultCallback 메소드가 있음.
		        // Registering this plugin routes the result of request 1001 back to its own
		        // onActivityResult.
		        cordova.setActivityResultCallback(this);
		        cordova.getActivity().startIntentSenderForResult(
		        		pendingIntent.getIntentSender(), 1001,
		        		new Intent(), 0, 0, 0
		        );
		    } else {
				PayCancle();
			}

        } catch (Exception e) {
			e.printStackTrace();
        }
    }
    
    /**
     * Parses the raw purchase data into a Purchase and writes it to an ObjPay row inside one Realm
     * transaction. It then sends code "buy" with the purchase info to the page and shows a
     * completion toast. The developer payload is stored as KEY, which is what checkpay looks up
     * later.
     */
    public void setPurchase (String itemType, String purchaseData, String dataSignature) {

    	try {
            JSONObject msgCode = new JSONObject().put("code", "buy");
            final Purchase purchase = new Purchase(itemType, purchaseData, dataSignature);
			Realm realm;
            // This uses Realm's default instance, opened here and closed once the write finishes,
            // unlike checkpay and Inappcheck, which go through mRealm.
            realm = Realm.getDefaultInstance();

            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    ObjPay objRes = new ObjPay();
                    objRes.setORDERID(purchase.getOrderId());
                    objRes.setPACKAGENAME(purchase.getPackageName());
                    objRes.setSKU(purchase.getSku());
                    objRes.setPURCHASETIME(String.valueOf(purchase.getPurchaseTime()));
                    objRes.setRESULT(String.valueOf(purchase.getPurchaseState()));
                    objRes.setKEY(purchase.getDeveloperPayload());
                    objRes.setTOKEN(purchase.getToken());
                    objRes.setORIGINALJSON(purchase.getOriginalJson());
                    objRes.setSIGNATURE(purchase.getSignature());

                    realm.insertOrUpdate(objRes);
                    Log.e(DBCHECK, "setPurchase - objRes : " + realm.where(ObjPay.class).findAll().toString());
                }
            });
            realm.close();
            msgCode.put("filecast", purchase.getSendPayInfo());
            sendJavascript(msgCode);

            MessageToast("결제가 완료되었습니다.");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void PayCancle(){

    	try {
            // The page receives {"code":"false","error":"cancle"} for every cancel or failure
            // path.
            JSONObject msgCode = new JSONObject().put("code", "false");

            msgCode.put("error", "cancle");

			sendJavascript(msgCode);

            MessageToast("결제가 취소되었습니다.");
        } catch (JSONException e){
            e.printStackTrace();
        }
    }
    
    /**
     * 성공 실패 여부를 전송하는 메소드
     * 
     * @param purchase
     * @param result
     */
	protected void SendConsumeResult(final Purchase purchase, IabResult result) {
    	// Writes and reports a purchase the same way as setPurchase, but starts from a Purchase
    	// object. When purchase is null, nothing is stored and no message or toast is sent.
    	try {
            JSONObject msgCode = new JSONObject().put("code", "buy");
			Realm realm;
            if (purchase != null) {
                realm = Realm.getDefaultInstance();

                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {

                        ObjPay objRes = new ObjPay();
                        objRes.setORDERID(purchase.getOrderId());
                        objRes.setPACKAGENAME(purchase.getPackageName());
                        objRes.setSKU(purchase.getSku());
                        objRes.setPURCHASETIME(String.valueOf(purchase.getPurchaseTime()));
                        objRes.setRESULT(String.valueOf(purchase.getPurchaseState()));
                        objRes.setKEY(purchase.getDeveloperPayload());
                        objRes.setTOKEN(purchase.getToken());
                        objRes.setORIGINALJSON(purchase.getOriginalJson());
                        objRes.setSIGNATURE(purchase.getSignature());

                        realm.insertOrUpdate(objRes);
                        Log.e(DBCHECK, "sendConsumeResult - objRes : " + realm.where(ObjPay.class).findAll().toString());
                    }
                });
                realm.close();
                msgCode.put("filecast", purchase.getSendPayInfo());
				sendJavascript(msgCode);

                MessageToast("결제가 완료되었습니다.");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void MessageToast(final String str)
    {
        Toast.makeText(cordova.getActivity(), str, Toast.LENGTH_SHORT).show();
    }
       
    public void Inappcheck(){
        // Sends each stored purchase's original JSON to the page as its own onBuyItem call, in the
        // order findAll returns them. An empty or null result sends nothing.
        RealmResults<ObjPay> payRes = mRealm.getInstance(rootContext).findAll(ObjPay.class);
        ArrayList<String> arrPayData = new ArrayList<>();

        Log.e(DBCHECK, "loadpay - inappcheck payRes = " + payRes.toString());
        if (!(payRes == null) && !(payRes.size() == 0)) {
            for (int i = 0; i < payRes.size(); ++i) {
                arrPayData.add(payRes.get(i).getORIGINALJSON());
            }
            for (int i = 0; i < arrPayData.size(); ++i) {
                sendPayInfo(arrPayData.get(i));
            }
        }
    }
 
    public void sendPayInfo(String payInfo) {
        try {
            // DB 전달
            JSONObject msgCode = new JSONObject().put("code", "buy");
            // The raw JSON string is placed under the "filecast" key, the same key used for live
            // purchases.
            msgCode.put("filecast", payInfo);

			sendJavascript(msgCode);

        } catch (JSONException e) {
            Log.e("inapp", e.toString());
        }
    }

    // 웹뷰 안의 자바스크립트를 실행시키기 위한 메소드
	public static void sendJavascript(JSONObject msgCode) {

		// 안드로이드에서 자바스크립트에 data를 전달할 때 onBuyItem 함수를 실행한다.
		String js = "javascript:onBuyItem(" + msgCode.toString() + ")";

		// The message is delivered as a javascript: call to the page's onBuyItem function. It is
		// silently dropped when no execute call has set gWebView yet.
		if(gWebView!=null)	gWebView.sendJavascript(js);
	}
}
