/*
 * Shows a dialog-styled list of payment methods for one chosen charge package and starts the
 * matching payment flow. onCreate reads the package index and a semicolon-separated popup list
 * from the launching intent, builds the rows from resource arrays, and binds the Play billing
 * service. A row click routes to PayPal, Alipay or Google in-app billing, sometimes after a notice
 * dialog. PayPal and Alipay hand off to other activities. A Google purchase comes back through
 * onActivityResult, where it is signature-checked and consumed, then reported to the server by
 * AsyncInsertGooglePayJson. The callbacks share state through fields such as STR_SKU_Name,
 * STR_OrderNumber and AlertDialog.
 */
package com.Dradedex.Mobile.Seoul.Music.Awards2016.Charge;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Dradedex.Mobile.Seoul.Music.Awards2016.Base64Des;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomAlertDialog;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.CustomProgress;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface.onGeneriClickListener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Interface.onNextDefinitionListener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.Listener;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.LogMessage;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.NetworkError;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.util.IabHelper;
import com.Dradedex.Mobile.Seoul.Music.Awards2016.util.IabResult;
import com.Dradedex.Mobile.Seoul.Music.Awards2016s.China.R;
import com.android.vending.billing.IInAppBillingService;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the Activity and as the onGeneriClickListener passed to Listener in onCreate.
 */
public class ActivityChargeList extends Activity implements onGeneriClickListener{
	/**
	 * Shows one row for each payment type that setContent enabled.
	 */
	private ListView			listCustomAlert			= null;
	
	private Listener			listener				= null;
	private NetworkError		network					= null;
	private AQuery 				AjaxQuery 				= null;
	private CustomProgress		progress 				= null;
	private CustomAlertDialog	AlertDialog 			= null;
	
	/**
	 * Play billing proxy. It stays null until onServiceConnected runs and becomes null again on
	 * disconnect, so Buy and AlreadyPurchaseItems rely on the bind having finished.
	 */
	private IInAppBillingService mService 				= null;
	private IabHelper 			mHelper 				= null;

	
	/**
	 * Request code for the PayPal and Mobilians activities; any result carrying it closes this
	 * list in onActivityResult.
	 */
	private static final int	FRAGMENT_PAY_CAHRGE_REQUEST_CODE	= 9088;

	
	/**
	 * Result and message from the last server reply in AsyncInsertGooglePayJson; only the message
	 * decides success.
	 */
	private int					INT_Result 				= 0;
	private String 				STR_Message 			= null;
	private String 				STR_UserInfoSeq 		= null;
	/**
	 * Order id, product id and purchase token from the last verified Google purchase. They are
	 * kept in fields so a reconnect retry sends the same values again.
	 */
	private String 				STR_OrderNumber 		= null;
	private String 				STR_SKU 				= null;
	private String 				STR_Token 				= null;
	private String 				STR_SKU_Name 			= null;
	private String 				STR_SKU_Price 			= null;
	private String 				STR_SKU_Product_ID 		= null;
	private String 				STR_ARI_SKU_Price 		= null;
	/**
	 * Parallel resource arrays; onCreate reads all four at the same SKU_POSITION.
	 */
	private String[] 			ArraySKUName 			= null;
	private String[] 			ArraySKUPrice 			= null;
	private String[] 			ArraySKUProductId 		= null;
	private String[] 			ArrayARISKUPrice 		= null;
	/**
	 * One entry per payment type, split from SKU_POPUP_LIST. "0" hides the type, "Empty" means no
	 * notice, and any other text is an HTML notice shown before paying.
	 */
	private String[] 			ArraySKUInfo 			= null;
	
	private ArrayList<ChargeListColumn> ArrayCharge		= null;
	
	private AdapterChargeList 	adapter 				= null;
	
	private SharedPreferences 	pref 					= null;

	// 결제 리스트 클릭 이벤트
	AdapterView.OnItemClickListener mItemClickListener 	= new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int _Position, long id) {
			Intent intent = null;
			// The clicked row's payment name picks the flow; a name matching none of the three
			// leaves intent null, so the click does nothing.
			if(ActivityChargeList.this.adapter.getItem(_Position).STR_Payment_Name.equals("Paypal"))
			{
				// PayPal uses entry 3. With "Empty", ActivityPayment starts for a result, so
				// returning closes this list. Otherwise a notice appears, and its OK opens
				// ActivityPayment without a result.
				if(ArraySKUInfo[3].equals("Empty"))
				{
					intent = new Intent(ActivityChargeList.this, ActivityPayment.class);
					intent.putExtra("payment_name", STR_SKU_Name);
					intent.putExtra("payment_price", STR_SKU_Price);
				}
				else
				{
					AlertDialog = new CustomAlertDialog(ActivityChargeList.this,
																	getString(R.string.txt_custom_alert_title),
																	Html.fromHtml(ArraySKUInfo[3]).toString(),
																	getString(R.string.btn_custom_alert_ok), 
																	mSKUClickListner2);
					if( !AlertDialog.isShowing() )
					{
						AlertDialog.show();
					}
				}
				
			}
			else if(ActivityChargeList.this.adapter.getItem(_Position).STR_Payment_Name.equals("Alipay"))
			{
				// Alipay uses entry 4. With no notice, a fixed warning with OK and cancel is
				// shown. In both branches, OK leads to mAlipayClickListener.
				if(ArraySKUInfo[4].equals("Empty"))
				{
					AlertDialog = new CustomAlertDialog(ActivityChargeList.this,
															"警告",
														"支付宝结算需进行至最后的确认步骤，才计入充值成功（比现有的支付宝结算，或多一个步骤）。", 
														getString(R.string.btn_custom_alert_ok), 
														getString(R.string.btn_custom_alert_cancel),
														mAlipayClickListener, 
														listener.mOKClickListener);
					listener.setCustomAlert(AlertDialog);
					if( !AlertDialog.isShowing() )
					{
						AlertDialog.show();
					}
				}
				else
				{
					AlertDialog = new CustomAlertDialog(ActivityChargeList.this,
																	getString(R.string.txt_custom_alert_title),
																	Html.fromHtml(ArraySKUInfo[4]).toString(),
																	getString(R.string.btn_custom_alert_ok), 
																	mAlipayClickListener);
					if( !AlertDialog.isShowing() )
					{
						AlertDialog.show();
					}
				}
			}
			else if(ActivityChargeList.this.adapter.getItem(_Position).STR_Payment_Name.equals("Google In-App"))
			{
				// Google uses entry 5. Owned items are consumed first so an earlier purchase of
				// the same consumable product does not block buying it again.
				if(ArraySKUInfo[5].equals("Empty"))
				{
					AlreadyPurchaseItems();
					Buy(STR_SKU_Product_ID);
				}
				else
				{
					AlertDialog = new CustomAlertDialog(ActivityChargeList.this,
																	getString(R.string.txt_custom_alert_title),
																	Html.fromHtml(ArraySKUInfo[5]).toString(),
																	getString(R.string.btn_custom_alert_ok), 
																	mSKUClickListner3);
					if( !AlertDialog.isShowing() )
					{
						AlertDialog.show();
					}
				}
			}
			
			if (intent!=null)
			{
				startActivityForResult(intent, FRAGMENT_PAY_CAHRGE_REQUEST_CODE);
			}
		}
	};
	
	// 결제 알리바바 창 열기
	View.OnClickListener mAlipayClickListener			= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			AlertDialog.dismiss();
			
			// Sends the price from arrays_alipay_payment_sku_price instead of the general price.
			// The activity starts without a result, so this list stays open when Alipay returns.
			Intent intent = new Intent(ActivityChargeList.this, ActivityPaymentAlipay.class);
			intent.putExtra("payment_name", STR_SKU_Name);
			intent.putExtra("payment_price", STR_ARI_SKU_Price);
			startActivity(intent);
		}
	};
	
	// 재접속시
	onNextDefinitionListener nextListener							= new onNextDefinitionListener() {
		
		@Override
		public void setReconnectNextListener() {
			AsyncInsertGooglePayJson();
		}
	};
	
	// 결제 패이팔 창 열기
	View.OnClickListener mSKUClickListner				= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			// Same hand-off as a PayPal row with no notice; the result code makes the return close
			// this list.
			Intent intent = new Intent(ActivityChargeList.this, ActivityPayment.class);
			intent.putExtra("payment_name", STR_SKU_Name);
			intent.putExtra("payment_price", STR_SKU_Price);
			startActivityForResult(intent, FRAGMENT_PAY_CAHRGE_REQUEST_CODE);
		}
	};
	
		
	View.OnClickListener mSKUClickListner1				= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			// Like mSKUClickListner but opens ActivityPaymentMobilians; the result code makes the
			// return close this list.
			Intent intent = new Intent(ActivityChargeList.this, ActivityPaymentMobilians.class);
			intent.putExtra("payment_name", STR_SKU_Name);
			intent.putExtra("payment_price", STR_SKU_Price);
			startActivityForResult(intent, FRAGMENT_PAY_CAHRGE_REQUEST_CODE);
		}
	};
	
	View.OnClickListener mSKUClickListner2				= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			AlertDialog.dismiss();
			Intent intent = new Intent(ActivityChargeList.this, ActivityPayment.class);
			intent.putExtra("payment_name", STR_SKU_Name);
			intent.putExtra("payment_price", STR_SKU_Price);
			// Started without a result, so this list stays open after PayPal returns.
			startActivity(intent);
		}
	};
	
	View.OnClickListener mSKUClickListner3				= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Same steps as a Google row with no notice: consume owned items, then open the buy
			// flow.
			AlertDialog.dismiss();
			AlreadyPurchaseItems();
			Buy(STR_SKU_Product_ID);
		}
	};
	
	View.OnClickListener mSKUClickListner4				= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AlertDialog.dismiss();
			AlreadyPurchaseItems();
			Buy(STR_SKU_Product_ID);
		}
	};
	
	// 지불 사업자와 bind 한다. .
	ServiceConnection mServiceConn 						= new ServiceConnection() {
	   @Override
	   public void onServiceDisconnected(ComponentName name) {
	       mService = null;
	   }

	   @Override
	   public void onServiceConnected(ComponentName name, 
	      IBinder service) {

		   // From here on, billing calls go through this proxy until onServiceDisconnected clears
		   // it.
		   mService = IInAppBillingService.Stub.asInterface(service);
	   }
	};
	
	IabHelper.OnIabSetupFinishedListener mIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
		
		@Override
		public void onIabSetupFinished(IabResult result)
		{
			if (!result.isSuccess())
			{
				// On setup failure, drops the last row, which is the last enabled payment type in
				// setContent order, and tells the user in-app billing is unavailable.
				if (ArrayCharge!=null && ArrayCharge.size()>0)
				{
					ArrayCharge.remove(ArrayCharge.size()-1);
					adapter.notifyDataSetChanged();
				}
				LogMessage.ToastMessageShort(ActivityChargeList.this, "", "구매오류 : 인앱을 이용하실 수 없습니다.");
				LogMessage.LogDebug("nh", "result : "+result);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.custom_alert_list_view);
		
		// 20dp in pixels, for example 60px at density 3.0, set as the fraction of the width that
		// horizontalMargin takes. The transparent background lets the list show as a floating dialog.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
		            		getResources().getDisplayMetrics());
		getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
		getWindow().getAttributes().height = LayoutParams.WRAP_CONTENT;
		getWindow().getAttributes().horizontalMargin = (float) margin / getResources().getDisplayMetrics().widthPixels;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		listCustomAlert = (ListView)findViewById(R.id.listCustomAlert);
		
		// User sequence falls back to "0" when none is stored.
		pref = getSharedPreferences(getString(R.string.SHARED_PREFERENCES_SETTING), Context.MODE_PRIVATE);
		STR_UserInfoSeq = pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_USER_SEQ_INFO), "0");
		
		// Position defaults to 0, the first package, when the extra is missing.
		final int SKU_POSITION = getIntent().getIntExtra("SKU_POSITION", 0);
		final String SKU_POPUP_LIST = getIntent().getStringExtra("SKU_POPUP_LIST");

		
		ArraySKUName 								= getResources().getStringArray(R.array.arrays_payment_sku_name);
		ArraySKUPrice 								= getResources().getStringArray(R.array.arrays_payment_sku_price);
		ArraySKUProductId 							= getResources().getStringArray(R.array.arrays_payment_sku_product_id);
		ArrayARISKUPrice 							= getResources().getStringArray(R.array.arrays_alipay_payment_sku_price);
	
		STR_SKU_Name 								= ArraySKUName[SKU_POSITION];
		STR_SKU_Price 								= ArraySKUPrice[SKU_POSITION];
		STR_SKU_Product_ID 							= ArraySKUProductId[SKU_POSITION];
		STR_ARI_SKU_Price 							= ArrayARISKUPrice[SKU_POSITION];

		// String.split drops trailing empty strings. The popup list therefore needs a non-empty
		// entry for every index of arrays_payment_type and for indices 3 to 5 used on click.
		ArraySKUInfo 								= SKU_POPUP_LIST.split(";");
		Log.d("ArraySKUInfo",ArraySKUInfo.toString());
		listener 									= new Listener(ActivityChargeList.this, ActivityChargeList.this, null);
		network 									= new NetworkError(ActivityChargeList.this);
		progress 									= new CustomProgress(ActivityChargeList.this);
		
		AjaxQuery									= new AQuery(ActivityChargeList.this);
		
		ArrayCharge									= new ArrayList<ChargeListColumn>();
		// The adapter wraps ArrayCharge itself, so adding to that list and calling
		// notifyDataSetChanged updates the rows.
		adapter 									= new AdapterChargeList(ActivityChargeList.this, R.layout.spinner_dropdown_item, ArrayCharge);
		
		// setContent needs ArraySKUInfo, ArrayCharge and adapter, so it must run after they are
		// set.
		setContent();
		network.setNextReconnectListener(nextListener);
		
		// Setting the package limits the bind to the Play Store billing service. The bind is
		// asynchronous, so mService is filled in later by mServiceConn.
		Intent serviceIntent 						= new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);
		
		String STR_Base64EncodedPublicKey 			= getString(R.string.BASE64_ENCODED_PUBLIC_KEY);
		
		listCustomAlert.setAdapter(adapter);
		listCustomAlert.setOnItemClickListener(mItemClickListener);
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// mServiceConn is set at construction, so this check always passes and the bind from
		// onCreate is released.
		if( mServiceConn != null )
		{
			unbindService(mServiceConn);
		}
	}

	@Override
	public void setGenericClickListener(int _GenericType, int _GenericPosition) {
	}
	
	private void setContent()
	{
		String[] ArrayItem 					= getResources().getStringArray(R.array.arrays_payment_type);

		
		for(int I = 0; I < ArrayItem.length; I++)
		{
			// Rows keep resource order. For example, if the second entry of the popup list is "0",
			// the second payment name is skipped and the rest shift up one row.
			if( !ArraySKUInfo[I].equals("0") )
			{				
				ArrayCharge.add(new ChargeListColumn(
						
						ArrayItem[I]
						
						));
			}
		}
		adapter.notifyDataSetChanged();
	}

	// JSON -> 암호화
	public String postData(JSONObject JsonValue)
	{
		String					returnEnc		= null;
		
		try
		{
			
			// An empty JSON object skips encryption. Both that case and any exception from EncDes
			// end up returning "".
			if( JsonValue.length() > 0 )
			{
				returnEnc						= Base64Des.EncDes(this, JsonValue.toString());
			}
		}
		catch(Exception e)
		{
			
		}
		
		if( returnEnc == null )
		{
			returnEnc							="";
		}
		
		return returnEnc;
	}

	// 구글 결제 정보 보냄 : 캐쉬 충전
	public void AsyncInsertGooglePayJson()
	{
		try
		{
			JSONObject jsonValue 				= new JSONObject();
			
			jsonValue.put("UserInfoSeq", 		STR_UserInfoSeq);
			jsonValue.put("OrderNumber", 		STR_OrderNumber);
			jsonValue.put("SKU", 				STR_SKU);
			jsonValue.put("Token", 				STR_Token);
			
			String Service_Address 				= pref.getString(getString(R.string.SHARED_PREFERENCES_SETTING_CONNECT_ADDRESS), null);
			
			String url 							= Service_Address + getString(R.string.Function_InsertGooglePay);
			String enc 							= postData(jsonValue);
			
			Map<String, String> sendData 		= new HashMap<String, String>();
			
			// The server gets only the encrypted JSON, under the single field "enc".
			sendData.put("enc", 				enc);
			
			LogMessage.LogDebug("nh", "enc : " + enc);
			// The progress started here is ended first thing in the callback, whatever the reply.
			progress.setStartProgress();

			AjaxQuery.ajax(url, sendData, JSONObject.class, new AjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status) {
					
					progress.setEndProgress();
					
					// A null json means no parsable reply. Error code 0 goes to NetworkError,
					// whose reconnect path calls nextListener and so this method again.
					if( json != null )
					{
						final JSONObject	jo 	= json;
						
						try
						{
							INT_Result 			= jo.getInt("Result");
							STR_Message 		= jo.getString("Message");
						}
						catch(JSONException e)
						{
							LogMessage.LogDebug("ActivityIntro", "JSONException : " + e.toString());
						}
							// Only the exact message "Success" counts. Any other message is shown
							// as plain text from its HTML, and the list stays open.
							if( !STR_Message.equals("Success") )
							{
								AlertDialog = new CustomAlertDialog(ActivityChargeList.this,
										getString(R.string.txt_custom_alert_title),
										Html.fromHtml(STR_Message).toString(),
										getString(R.string.btn_custom_alert_ok), 
										listener.mOKClickListener);
								listener.setCustomAlert(AlertDialog);
								if( !AlertDialog.isShowing() )
								{
									AlertDialog.show();
								}
							}
							else
							{
								// On success, toasts and closes the list.
								LogMessage.ToastMessageShort(ActivityChargeList.this, "", getString(R.string.txt_biling_success));
								ActivityChargeList.this.finish();
							}
					}
					else
					{
						network.setNetworkErrorCode(0);
					}
				}
			});
		}
		catch (JSONException e)
		{
			LogMessage.LogDebug("ActivityIntro", "JSONException : " + e.toString());
		}
	}
		
	// 구매이력 확인
	private void AlreadyPurchaseItems()
	{
		try
		{
			// Billing API version 3, type "inapp", with a null continuation token, so only the
			// first page of owned items is read.
			Bundle ownedItems					= mService.getPurchases(3, getPackageName(), "inapp", null);
			int response 						= ownedItems.getInt("RESPONSE_CODE");
			
			if (response == 0)
			{
				ArrayList<String> purchaseDataList 	= ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				
				String[] tokens 					= new String[purchaseDataList.size()];
				
				for (int i = 0; i < purchaseDataList.size(); ++i)
				{
					String purchaseData 		= purchaseDataList.get(i);
				
					JSONObject jo 				= new JSONObject(purchaseData);
					// Each owned item's token is read from its purchase JSON and consumed at once.
					// Any failure, including mService still being null, is caught and logged.
					tokens[i] 					= jo.getString("purchaseToken");
					
					mService.consumePurchase(3, getPackageName(), tokens[i]);
				}
			}
		}
		catch (Exception e)
		{
			LogMessage.LogDebug("FragmentPayCharge", "AlreadyPurchaseItems Exception : " + e.toString());
			e.printStackTrace();
		}
	}
	
	// 구글 지불창 열기
	private void Buy(String PRODUCT_ID)
	{
		try
		{
			// Requests a buy intent for the product through billing API 3 with a null developer
			// payload.
			Bundle buyIntentBundle 				= mService.getBuyIntent(3, getPackageName(), PRODUCT_ID, "inapp", null);
			PendingIntent pendingIntent 		= buyIntentBundle.getParcelable("BUY_INTENT");
			
			// If Play returns no BUY_INTENT, no purchase screen is shown and nothing else happens.
			if( pendingIntent != null )
			{
				// Request code 1001 routes the outcome to onActivityResult. The three zeros are
				// the fill-in flags mask, flag values and extra flags.
				startIntentSenderForResult(
						pendingIntent.getIntentSender(), 1001, new Intent(), 
							Integer.valueOf(0), 
							Integer.valueOf(0), 
							Integer.valueOf(0));
				
				LogMessage.LogDebug("FragmentPayCharge", "pendingIntent : "+pendingIntent);
			}
		}
		catch (Exception e)
		{
			LogMessage.LogDebug("FragmentPayCharge", "Exception : " + e.toString());
		}
	}
	
	// 구글 결제 창 닫기 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 is the code Buy uses for the Play purchase screen.
		if (requestCode == 1001)
		{
			Log.d("nh", "resultCode : " + resultCode + " RESULT_OK : " + RESULT_OK);
			
			// mHelper is never set up here, so the purchase result is handled directly
			if (resultCode == RESULT_OK && (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)))
			{
			
				int responseCode 				= data.getIntExtra("RESPONSE_CODE", 0);
				String purchaseData 			= data.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature 			= data.getStringExtra("INAPP_DATA_SIGNATURE");
				// Data whose signature does not verify stops here, without being consumed or
				// reported.
				if (!isValidPurchase(purchaseData, dataSignature))
				{
					LogMessage.LogDebug("FragmentPayCharge", "Purchase signature verification failed");
					return;
				}
				try
				{
					JSONObject jo 				= new JSONObject(purchaseData);
					String purchaseToken 		= jo.getString("purchaseToken");
					String orderId 				= jo.getString("orderId");
					String productId 			= jo.getString("productId");
	
					// The purchase is consumed before it is reported. If the report fails, the
					// reconnect retry reuses the stored token instead of buying again.
					mService.consumePurchase(3, getPackageName(), purchaseToken);
					
					STR_OrderNumber 			= orderId;
					STR_SKU 					= productId;
					STR_Token 					= purchaseToken;
					AsyncInsertGooglePayJson();
				}
				catch (RemoteException e)
				{
					LogMessage.LogDebug("FragmentPayCharge", "RemoteException : " + e.toString());
				}
				catch (JSONException e)
				{
					LogMessage.LogDebug("FragmentPayCharge", "JSONException : " + e.toString());
				}
			}
		}

		// Any return from the PayPal or Mobilians activity closes this list, whatever its
		// resultCode.
		if( requestCode == FRAGMENT_PAY_CAHRGE_REQUEST_CODE)
		{
			
			finish();
		}
	}

	// 구매 서명 확인
	private boolean isValidPurchase(String signedData, String signature)
	{
		// Missing data or an empty signature is treated as not verified.
		if (signedData == null || signature == null || signature.length() == 0)
		{
			return false;
		}
		try
		{
			// The resource key is decoded as an X.509 public key. The signature is checked with
			// SHA1withRSA over the exact UTF-8 bytes of the purchase JSON, and any exception
			// counts as failure.
			String base64Key 					= getString(R.string.BASE64_ENCODED_PUBLIC_KEY);
			PublicKey publicKey 				= KeyFactory.getInstance("RSA").generatePublic(
													new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT)));
			Signature sig 						= Signature.getInstance("SHA1withRSA");
			sig.initVerify(publicKey);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			LogMessage.LogDebug("FragmentPayCharge", "Signature Exception : " + e.toString());
			return false;
		}
	}

}
