/*
 * Runs the game activity that loads the "game" native library and exposes static entry points for
 * login, login state and payment through the Matrix SDK. Quit, login and pay each build an Intent
 * for ContainerActivity carrying a "function_code" and options. They launch it with
 * Matrix.invokeActivity and get the result as a JSON string in a matching callback. Login stores
 * its authorization code in the instance field code, which the static query methods read through
 * self. The static methods therefore need onCreate to have run, and Matrix calls are bracketed by
 * the init in onCreate and the destroy in onDestroy.
 */
package com.obtetix.pocketfootball;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.obtetix.lib.Cocos2dxActivityEx;
import com.obtetix.lib.LocalNotificationReceiver;
import com.obtetix.lib.PlatformFunc;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class football extends Cocos2dxActivityEx {

	private static final String TAG = "football";
	/**
	 * Runs once when the class is first initialised, so the native library is loaded before any
	 * instance or native call exists.
	 */
	static
        {
        System.loadLibrary("game");
        }

	/**
	 * Holds the most recently created instance. Every static OP method dereferences it, so they
	 * depend on onCreate having assigned it.
	 */
	public static football self = null;
	protected static final String RESPONSE_TYPE_CODE = "code";
	/**
	 * 授权码
	 */
	protected String code = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		PlatformFunc.init(this, this, LocalNotificationReceiver.class);
		
		// Matrix is initialised on every create, a recreation too, as onDestroy destroys it.
		Matrix.init(this, false, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
				Log.d(TAG, "matrix startup callback,result is " + data);
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		Matrix.destroy(this);
	}



	/**
	 * Back is consumed, returning true, and opens the SDK's portrait quit screen instead of
	 * closing the activity. Any other key goes to the superclass.
	 */
	@Override
	public boolean onKeyUp(int a_KeyCode, KeyEvent keyEvent) {
		if (a_KeyCode == KeyEvent.KEYCODE_BACK) {
			doSdkQuit(false);
		} else {
			return super.onKeyUp(a_KeyCode, keyEvent);
		}
		return true;
	}

	protected void doSdkQuit(boolean isLandScape) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation",
				isLandScape);
		bundle.putInt("function_code",
				9);
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(bundle);
		Matrix.invokeActivity(this, intent, mQuitCallback);
	}

	/**
	 * Only a "which" of 0 keeps the game running. Any other value, including a missing key that
	 * defaults to -1, finishes the activity and ends the process. For example, {} gives -1 and
	 * exits. Unparsable data is only logged, and the game continues.
	 */
	private IDispatcherCallback mQuitCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mQuitCallback, data is " + data);
			try {
				JSONObject jsonRes = new JSONObject(data);
				int which = jsonRes.optInt("which", -1);
				switch (which) {
				case 0:
					// 继续游戏
					break;
				default:
					football.this.finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	public void  doSdkLogin(boolean isLandScape, boolean isBgTransparent){
		Intent intent = getLoginIntent(isLandScape, isBgTransparent);
		Matrix.invokeActivity(this, intent, mLoginCallback);
	}
	
	/**
	 * 生成调用360SDK登录接口的Intent
	 * 
	 * @param isLandScape
	 *            是否横屏
	 * @param isBgTransparent
	 *            背景是否透明
	 * @return Intent
	 */
	private Intent getLoginIntent(boolean isLandScape, boolean isBgTransparent) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation",
				isLandScape);
		bundle.putBoolean("login_bg_transparent",
				isBgTransparent);
		// 使用Code模式进行登录授权
		bundle.putString("response_type", RESPONSE_TYPE_CODE);
		bundle.putInt("function_code",
				1);
		Intent intent = new Intent(this, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Overwrites code on every login result, so a failed login after a successful one sets it back
	 * to null and the OP query methods then report logged out.
	 */
	private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			Log.d(TAG, "mLoginCallback, data is " + data);
			String authorizationCode = parseAuthorizationCode(data);
			code = authorizationCode;
		}
	};


	
	
	/**
	 * 从登陆回调消息中，解析授权码。
	 * 
	 * @param data
	 *            登陆回调参数
	 * @return 授权码
	 */
	private String parseAuthorizationCode(String data) {
		// Empty or null data returns null with no toast. Otherwise the toast appears unless errno
		// is 0 and data.code exists. For example, {"errno":0,"data":{"code":"abc"}} returns "abc",
		// while {"errno":5} or a missing "code", which throws and is caught, returns null with the
		// toast.
		String authorizationCode = null;
		if (!TextUtils.isEmpty(data)) {
			boolean isCallbackParseOk = false;
			try {
				JSONObject json = new JSONObject(data);
				int errCode = json.getInt("errno");
				if (errCode == 0) {
					JSONObject content = json
							.getJSONObject("data");
					if (content != null) {
						authorizationCode = content
								.getString("code");
						isCallbackParseOk = true;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!isCallbackParseOk) {
				Toast.makeText(this, "登录返回数据格式错误", Toast.LENGTH_LONG).show();
			}
		}
		Log.d(TAG, "parseAuthorizationCode="+authorizationCode);
		return authorizationCode;
	}
	
    protected  Intent getPayIntent(String token, String userid, 
    		String amount, String productname,String pid,
    		String notifyuri,String appusername,String appext1) {
	    // Orientation is fixed to portrait here, and userid fills both qihoo_user_id and
	    // app_user_id.
	    Bundle bundle = new Bundle();
	    bundle.putBoolean("screen_orientation", false);
	    bundle.putString("access_token", token);
	    bundle.putString("qihoo_user_id", userid);
	    bundle.putString("amount", amount);
	    bundle.putString("rate", "10");//兑换比例
	    bundle.putString("product_name", productname);
	    bundle.putString("product_id", pid);
	    bundle.putString("notify_uri", notifyuri);
	    bundle.putString("app_name", "天天爱足球");
	    bundle.putString("app_user_name", appusername);
	    bundle.putString("app_user_id", userid);
	    bundle.putString("app_ext_1", appext1);
	    bundle.putString("app_ext_2", "null");
	    Intent intent = new Intent(this, ContainerActivity.class);
	    intent.putExtras(bundle);
	    return intent;
    }

    /**
     * Adds the function code and background flag on top of getPayIntent's bundle. The result
     * arrives in mPayCallback.
     */
    protected void  doSdkPay(String token, String userid, 
    		String amount, String productname,String pid,
    		String notifyuri,String appusername,String appext1){
    	Intent intent = getPayIntent(token,userid,amount,productname,pid,notifyuri,appusername,appext1);
    	intent.putExtra("function_code", 2);
    	intent.putExtra("login_bg_transparent", true);
    	Matrix.invokeActivity(this, intent, mPayCallback);
    }
    
    
    /**
     * Error codes 1, 0, -1 and -2 show error_msg in a dialog whose OK button only dismisses it.
     * Any other code leaves isCallbackParseOk false, as does a JSON failure, so {"error_code":3},
     * or code 0 without "error_msg", ends in the format-error toast.
     */
    protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {
            Log.d(TAG, "mPayCallback, data is " + data);
            JSONObject jsonRes;
            boolean isCallbackParseOk = false;
            try {
                jsonRes = new JSONObject(data);
                int errorCode = jsonRes.getInt("error_code");
                switch (errorCode) {
                case 1:
                case 0:
                case -1:
                case -2:
                    String errorMsg = jsonRes.getString("error_msg");
                    AlertDialog dia = new AlertDialog.Builder(football.this)
                            .create();
                    dia.setTitle("温馨提示");	
                    dia.setMessage(errorMsg);
                    dia.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dia.show();
                    isCallbackParseOk = true;
                    break;
                default:
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!isCallbackParseOk) {
                Toast.makeText(football.this, "支付数据格式异常",
                        Toast.LENGTH_LONG).show();
            }
        }

    };
    
    public static void OPLoginJava(){        
    	self.doSdkLogin(false,true);    	
    }
    
    /**
     * TextUtils.isEmpty is already true for null, so this is true only for a non-empty code.
     */
    public static boolean OPIsLoginJava(){
    	return (self.code != null && !TextUtils.isEmpty(self.code));
    }
    
    /**
     * Maps a null code to "", so callers always receive a string.
     */
    public static String OPGetCheckCodeJava(){ 
    	String sResult=null ;    	
    	if (self.code==null)
    		sResult = "";
    	else 
    		sResult = self.code;
    	return sResult;
    }
    
    /**
     * Passes all arguments through unchanged to the current instance's payment flow.
     */
    public static void OPPayFor360Java(String token, String userid, 
    		String amount, String productname,String pid,
    		String notifyuri,String appusername,String appext1){
    	self.doSdkPay(token, userid, amount, productname, pid, notifyuri, appusername, appext1);
    }
    
}
