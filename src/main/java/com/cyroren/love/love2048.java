/*
 * Runs the Cocos2d-x game activity and connects it to Umeng sharing and analytics, an ad manager,
 * and 360 SDK login and payment. Static fields hold the activity, the share controllers and a
 * main-looper handler, so the static entry points work only after onCreate has stored mActivity. A
 * payment starts in doSdkPay. Without cached user info it first goes through SDK login, an
 * authorization-code exchange, a token lookup and a user-info request, and each callback starts
 * the next step. onGotUserInfo then re-enters doSdkPay to open the pay screen. Failures in the
 * login chain and the final pay result are reported to native code through nativePayResult on the
 * GL thread.
 */
package com.cyroren.love;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cyroren.analytics.GameAnalytics;
import com.cyroren.analytics.IAnalytics;
import com.cyroren.analytics.PayChannels;
import com.cyroren.love.ads.AdManager;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sensor.controller.UMShakeService;
import com.umeng.socialize.sensor.controller.impl.UMShakeServiceFactory;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class love2048 extends Cocos2dxActivity implements IAnalytics {
    /**
     * Prefix for the user-info request; onGotTokenInfo appends the access token and the list of
     * requested fields.
     */
    public static final String USER360 = "https://openapi.360.cn/user/me.json?access_token=";
    /**
     * Prefix for exchanging the login authorization code; onGotAuthorizationCode appends the code
     * and parses the reply as TokenInfo.
     */
    public static final String BAOPIQIURL = "https://cn.game-server.example/api/2048-360key.php?id=demo&code=";
    public static final String BAOPIQIPAYURL = "http://www.game-server.example/api/360ok.php";
    protected static final String RESPONSE_TYPE_CODE = "code";
    /**
     * Key read from the data object of the login callback JSON to get the authorization code.
     */
    private static final String AUTH_CODE = "code";
    static {
        // Loads the native game library when the class initializes, before any native method such
        // as nativePayResult can be called.
        System.loadLibrary("cocos2dcpp");
    }

    /**
     * doSdkPay caches m_isLandScape, m_amount and m_productId so the pay can resume with the same
     * arguments after the login chain. m_productId is also sent back with every nativePayResult,
     * including the failure codes.
     */
    private boolean m_isLandScape;
    private int m_amount;
    private String m_productId;

    /**
     * SDK登陆接口调用完成回调
     */
    private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {
            Log.d(TAG, "mLoginCallback, data is " + data);
            // A null code from the parser takes the failure branch of onGotAuthorizationCode.
            // Otherwise the code starts the token request.
            String authorizationCode = parseAuthorizationCode(data);
            onGotAuthorizationCode(authorizationCode);
        }
    };
    /**
     * The pay callback writes this field and a GL-thread runnable reads it later, so the runnable
     * sees whatever value the field holds when it runs; it is -1 until a pay result arrives.
     */
    private int errorCode = -1;
    /**
     * SDK支付接口调用完成回调
     */
    private IDispatcherCallback mPayCallback = new IDispatcherCallback() {

        @Override
        public void onFinished(String data) {
            Log.d(TAG, "mPayCallback, data is " + data);
            try {
                JSONObject jsonRes = new JSONObject(data);
                // getInt throws when error_code is absent, and the catch below then skips both the
                // native report and the toast.
                errorCode = jsonRes.getInt("error_code");

                // Native game code is called from the GL thread, so the result is posted there
                // rather than called directly.
                mActivity.runOnGLThread(new Runnable()
                {
                    public void run()
                    {
                        Log.d(TAG, "mPayCallback, data is " + Integer.toString(errorCode));
                        nativePayResult(errorCode,m_productId);
                    }
                });

                // Read after the native result is posted, so a missing error_msg skips only the
                // toast and not the report.
                String errorMsg = jsonRes.getString("error_msg");

                // Formats the pay_callback_toast string resource with the numeric code and the
                // message as its arguments.
                String text = getString(R.string.pay_callback_toast,
                        errorCode, errorMsg);
                Toast.makeText(love2048.this, text, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // SDK http请求任务
    private SdkHttpTask mSdkHttpTask;

    // 360OAuth2.0授权获取的TokenInfo
    private TokenInfo mTokenInfo;

    // 360用户信息
    private QihooUserInfo mQihooUserInfo = null;
    private static final String TAG = love2048.class.getSimpleName();

    /**
     * openShare and requestAd each replace this handler, and every instance posts to the main
     * looper.
     */
    private static Handler mHandler = null;
    /**
     * Set in onCreate and used by every static method; calling those methods before onCreate
     * dereferences null.
     */
    private static Cocos2dxActivity mActivity = null;

    /**
     * Created in onCreate and reconfigured by openShare just before each share panel opens.
     */
    private static UMSocialService mController = null;
    private static UMShakeService mShakeController = null;

    public static String ANALYTICS_TAG = "友盟统计：";
    private static String SCREEN_SHOT = "screenshort";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored first so the static entry points and the two registrations below can use this
        // activity.
        mActivity = this;
        mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

        // 配置摇一摇截屏分享
        mShakeController = UMShakeServiceFactory.getShakeService("com.umeng.share");

        // AdManager and GameAnalytics both receive the activity here; GameAnalytics keeps it for
        // flush, onPause and onResume.
        AdManager.getInstance().register(mActivity);
        GameAnalytics.getInstance().register(mActivity);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The config chooser below requests 5-6-5 RGB with no alpha, a 16-bit depth buffer and an
        // 8-bit stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // love2048 should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    private void openShare(final String title, final UMImage img) {
        // Posts the work to the main looper with a 100 ms delay, so the panel always opens from
        // the main thread, whatever thread calls this. The SSO handlers, removed platforms and WX
        // platforms are set again on every call.
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null) {
                    // 添加QZone平台
                    mController.getConfig().setSsoHandler(new QZoneSsoHandler(mActivity));
                    mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
                    // 移除相应平台的分享，如人人网
                    mController.getConfig().removePlatform(SHARE_MEDIA.DOUBAN,SHARE_MEDIA.RENREN,SHARE_MEDIA.SMS,SHARE_MEDIA.EMAIL);
                    // 设置友盟社会化组件的初始分享内容
                    mController.setShareContent(title);
                    // The image built by openShareBoard is either an image file or the app icon.
                    mController.setShareMedia(img);
                    // The WX platforms are added right before the panel opens, so they appear in
                    // every share panel.
                    love2048.addWXPlatform();
                    // 从底部弹出的分享面板
                    mController.openShare(mActivity, false);
                }
            }
        }, 100);
    }

    /**
     * An empty imgPath shares the app icon drawable, and any other value is read as a file path.
     * The cast holds because onCreate stores this activity in mActivity.
     */
    static public void openShareBoard(String title, String imgPath) {
        Log.d("st img path:", imgPath);
        if (!imgPath.equals("")){
            ((love2048)mActivity).openShare(title, new UMImage(mActivity, new File(imgPath)));
        }else{
            ((love2048)mActivity).openShare(title,new UMImage(mActivity, R.drawable.icon));
        }
    }

    /**
     * Both WX platforms, friends and circle, get the same app id, link and title.
     */
    private static void addWXPlatform() {
        String appId = "YOUR_WX_APP_ID";
        String contentUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.cyroren.love&g_f=994442";
        // 添加微信好友平台
        mController.getConfig().supportWXPlatform(mActivity, appId, contentUrl).setWXTitle("在一起有多难");
        // 添加微信朋友圈
        mController.getConfig().supportWXCirclePlatform(mActivity, appId, contentUrl).setCircleTitle("在一起有多难");
    }

    private static void addQQPlatform() {
        mController.getConfig().supportQQPlatform(mActivity, false, "http://www.umeng.com");
    }

    public void requestAd(final int platform, final int type) {
        Log.d("请求广告平台：", Integer.toString(platform));
        Log.d("请求广告类型：", Integer.toString(type));

        // Uses the same 100 ms main-looper hop as openShare, so AdManager runs on the main thread
        // with platform and type passed through unchanged.
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mActivity != null) {
                AdManager.getInstance().requestAd(platform, type);
                }
            }
        }, 100);
    }

    /**
     * Opens url in whatever app handles ACTION_VIEW for it. startActivity throws
     * ActivityNotFoundException if no app does.
     */
    static public void openURL(String url) {

        Intent in = new Intent();
        in.setAction(Intent.ACTION_VIEW);
        in.setData(Uri.parse(url));
        mActivity.startActivity(in);
    }

    /**
     * 构造SDK登陆Activity
     *
     * @param isLandScape       是否是横屏
     * @param isBgTransparent   背景是否透明
     * @return                  Intent
     */
    private Intent getLoginIntent(boolean isLandScape, boolean isBgTransparent) {
        Log.w("getLoginIntent..", ".");
        // The login bundle carries function code 1, whereas doSdkPay adds code 2 to the pay
        // intent; both start ContainerActivity.
        Bundle bundle = new Bundle();
        bundle.putBoolean("screen_orientation", isLandScape);
        bundle.putString("response_type", RESPONSE_TYPE_CODE);
        // 登录功能码
        bundle.putInt("function_code", 1);

        // 启动360SDK登陆界面
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);

        return intent;
    }

    /**
     * 解析从360SDK获取的AuthorizationCode
     *
     * @param callbackResult 360SDK登陆回调data
     * @return               AuthorizationCode
     */
    private String parseAuthorizationCode(String callbackResult) {
        // Stays null for empty input, invalid JSON, or an errno other than 0, and a missing errno
        // reads as -1. For example, {'errno':0,'data':{'code':'x1'}} yields 'x1'.
        String authorizationCode = null;
        if (!TextUtils.isEmpty(callbackResult)) {
            try {
                JSONObject json = new JSONObject(callbackResult);
                int errNum = json.optInt("errno", -1);
                if (errNum == 0) {
                    JSONObject data = json.optJSONObject("data");
                    // If data has no code key, optString returns an empty string rather than null.
                    // The chain then goes on to the token request with an empty code.
                    authorizationCode = data.optString(AUTH_CODE);
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }

        Log.d(TAG, "parseAuthorizationCode=" + authorizationCode);
        return authorizationCode;
    }

    protected Intent
    getPayIntent(boolean isLandScape,boolean isBgTransparent, int amount,String productId) {
        // Needs mTokenInfo and mQihooUserInfo already set. doSdkPay calls this only when
        // mQihooUserInfo is non-null, and onGotTokenInfo sets mTokenInfo before requesting user
        // info. The amount arrives in yuan and is sent in fen, so 6 becomes '600'.
        Bundle bundle=new Bundle();
        // 界面相关参数，屏幕方向，true为横屏，false为竖屏
         bundle.putBoolean("screen_orientation", isLandScape);

        // 授权相关参数，登录成功后返回的access_token
        bundle.putString("access_token", mTokenInfo.getAccessToken());
        // 授权相关参数，用户的360帐号ID
        bundle.putString("qihoo_user_id", mQihooUserInfo.getId());

        // 支付相关参数，支付金额，单位为分，即100=1.00元
        bundle.putString("amount", amount * 100 + "");

        // 支付相关参数，兑换比例，如"10元宝=1元人民币"中的10
        bundle.putString("rate", "150");
        // 支付相关参数，产品名称
        bundle.putString("product_name", "gold apple");
        // 支付相关参数，产品id
        bundle.putString("product_id", productId + "");
        // 支付相关参数，支付结果由此地址回调返回
        bundle.putString("notify_uri", "http://www.game-server.example/api/360ok.php");

        // 支付相关参数，应用名称
        bundle.putString("app_name", "在一起有多难");
        // 支付相关参数，应用用户名称
        bundle.putString("app_user_name", mQihooUserInfo.getName());
        // 支付相关参数，应用用户id
        bundle.putString("app_user_id", mQihooUserInfo.getId());

        // 启动360SDK支付界面
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * HTTP请求360access_token
     *
     * @param authorizationCode   360AuthorizationCode
     */
    public void onGotAuthorizationCode(String authorizationCode) {
        // A null code means login gave no code, so native code receives result 6 and no request is
        // made.
        if (authorizationCode != null) {
            // mSdkHttpTask holds the running request and is cleared in both the response and
            // cancel callbacks.
            mSdkHttpTask = new SdkHttpTask(this);
            // 获取TokenInfo接口使用GET请求
            String tokenInfoUrl = BAOPIQIURL + authorizationCode;

            mSdkHttpTask.doGet(new SdkHttpListener() {

                /**
                 * 请求成功
                 *
                 */
                @Override
                public void onResponse(String httpResponse) {
                    Log.d(TAG, "onGotAuthorizationCode onResponse=" + httpResponse);
                    // Whatever parseJson returns is handed straight on, and onGotTokenInfo treats
                    // null as failure.
                    TokenInfo tokenInfo = TokenInfo.parseJson(httpResponse);
                    onGotTokenInfo(tokenInfo);
                    mSdkHttpTask = null;
                }

                /**
                 * 请求被取消
                 *
                 */
                @Override
                public void onCancelled() {
                    // 请求时失败，处理失败信息
                    onGotTokenInfo(null);
                    mSdkHttpTask = null;
                }
            }, tokenInfoUrl);
        }
        else{
            mActivity.runOnGLThread(new Runnable()
            {
                public void run()
                {
                    nativePayResult(6,m_productId);
                }
            });
        }
    }

    /**
     * HTTP请求360用户信息
     *
     * @param tokenInfo 360access_token
     */
    public void onGotTokenInfo(TokenInfo tokenInfo) {
        // A non-null token is kept for the later pay intent before user info is requested. A null
        // token reports result 4 to native code.
        if (tokenInfo != null) {
            mTokenInfo = tokenInfo;
            // The user-info URL is USER360, then the access token, then the fields id, name,
            // avatar, sex and area.
            mSdkHttpTask = new SdkHttpTask(this);
            // 获取用户资料接口使用GET请求
            String userInfoUrl = USER360 + tokenInfo.getAccessToken()
                    + "&fields=id,name,avatar,sex,area";

            mSdkHttpTask.doGet(new SdkHttpListener() {
                @Override
                public void onResponse(String httpResponse) {
                    Log.d(TAG, "onResponse=" + httpResponse);
                    QihooUserInfo userInfo = QihooUserInfo
                            .parseJson(httpResponse);
                    // onGotUserInfo also checks isValid, so a reply that parses but is invalid
                    // fails the same way as a cancelled request, with result 5.
                    onGotUserInfo(userInfo);
                    mSdkHttpTask = null;
                }

                @Override
                public void onCancelled() {
                    // 请求时失败，处理失败信息
                    onGotUserInfo(null);
                    mSdkHttpTask = null;
                }

            }, userInfoUrl);
        }
        else{
            mActivity.runOnGLThread(new Runnable()
            {
                public void run()
                {
                    nativePayResult(4,m_productId);
                }
            });
        }
    }

    /**
     * 拿到用户信息后的回调
     *
     * @param userInfo 360用户信息
     */
    public void onGotUserInfo(QihooUserInfo userInfo) {
        // On success the user info is cached, and the re-entered doSdkPay skips login and builds
        // the pay intent. Later pays reuse this user without logging in again.
        if (userInfo != null && userInfo.isValid()) {
            mQihooUserInfo = userInfo;
            // 调用360SDK支付接口
            doSdkPay(m_isLandScape, m_amount, m_productId, null);
        }else{
            mActivity.runOnGLThread(new Runnable()
            {
                public void run()
                {
                    nativePayResult(5,m_productId);
                }
            });
        }
    }

    /**
     * 执行360SDK登陆
     *
     * @param isLandScape       是否是横屏
     * @param isBgTransparent   登录界面背景是否透明
     */
    public void doSdkLogin(boolean isLandScape, boolean isBgTransparent) {
        Log.w("doSdkLogin..", ".");
        // Reached from doSdkPay when no user info is cached; the outcome returns through
        // mLoginCallback.
        Intent loginIntent = getLoginIntent(isLandScape, isBgTransparent);
        // 调用360SDK登陆界面
        Matrix.invokeActivity(this, loginIntent, mLoginCallback);
    }

    /**
     * 执行360SDK支付，未登录时先执行360SDK登陆
     *
     * @param isLandScape       是否是横屏
     * @param amount            支付金额，单位是元
     */
    public void doSdkPay(boolean isLandScape, int amount, String productId, String payUrl) {
        // 缓存当前参数，登录完成后继续支付
        m_amount = amount;
        // Cached before the branch because onGotUserInfo re-enters this method with these same
        // fields. For example, doSdkPay(false, 6, 'p1', null) without a user first logs in, then
        // runs again as doSdkPay(false, 6, 'p1', null).
        m_productId = productId;
        m_isLandScape = isLandScape;

        if (mQihooUserInfo != null) {
            // 调用360SDK支付接口
            Intent payIntent = getPayIntent(m_isLandScape, true, m_amount,m_productId);
            // 支付功能码
            payIntent.putExtra("function_code", 2);
            // The pay intent reuses the ContainerActivity bundle from getPayIntent and adds
            // function code 2 and the login background flag as extras.
            payIntent.putExtra("login_bg_transparent", false);
            // The result arrives in mPayCallback, which posts error_code and m_productId to native
            // code.
            Matrix.invokeActivity(mActivity, payIntent, mPayCallback);
        } else {
            doSdkLogin(m_isLandScape, true);
        }
    }
    // 360支付回调
    private static native void  nativePayResult(int errorCode,String productId);

    /******************************************友盟统计*********************************************/
    @Override
    public void analyticsStartLevel(String level) {
    	// Each analytics method logs under ANALYTICS_TAG and then forwards to the GameAnalytics
    	// singleton, which calls the Umeng game agent.
    	Log.d(ANALYTICS_TAG + "level start", level);
        GameAnalytics.getInstance().analyticsStartLevel(level);
    }
	public void analyticsFailLevel(String level) {
		Log.d(ANALYTICS_TAG + "level fail", level);
		GameAnalytics.getInstance().analyticsFailLevel(level);
	}
	public void analyticsFinishLevel(String level) {
        Log.d(ANALYTICS_TAG + "level finish", level);
        GameAnalytics.getInstance().analyticsFinishLevel(level);
	}
	public void analyticsPay(double money, double coin, int paySource) {
        Log.d(ANALYTICS_TAG + "支付兑换金币", Double.toString(money));
        GameAnalytics.getInstance().analyticsPay(money, coin, paySource);
	}
	public void analyticsPay(double money, String item, int number,double price, int paySource) {
        GameAnalytics.getInstance().analyticsPay(money, item, number, price, PayChannels.PAY_360);
        // The log joins the values with underscores. For example, money 6, item 'apple', number 1
        // and price 60 log as 6.0_apple_1_60.0_21.
        Log.d(ANALYTICS_TAG + "支付直接购买道具:", 
        	Double.toString(money) + "_" + 
        	item + "_" + 
        	Integer.toString(number) + "_" + 
        	Double.toString(price) + "_" + 
        	Integer.toString(PayChannels.PAY_360));
	}
	public void analyticsBuy(String item, int amount, double price) {
        Log.d(ANALYTICS_TAG + "使用金币购买道具", item);
        GameAnalytics.getInstance().analyticsBuy(item, amount, price);
	}
	public void analyticsUse(String item, int amount, double price) {
		Log.d(ANALYTICS_TAG + "使用道具", item);
		Log.d(ANALYTICS_TAG + "使用道具数量", Integer.toString(amount));
		Log.d(ANALYTICS_TAG + "道具价格", Double.toString(price));
		GameAnalytics.getInstance().analyticsUse(item, amount, price);
	}
	public void analyticsBonus(int coin, int bonusSource) {
        Log.d(ANALYTICS_TAG + "获得金币", Integer.toString(coin));
        GameAnalytics.getInstance().analyticsBonus(coin, bonusSource);
	}
	public void analyticsFlush() {
        // Flush is not logged; GameAnalytics passes the context stored at register to the agent.
        GameAnalytics.getInstance().analyticsFlush();
	}
    /**********************************************************************************************/

    @Override
    public void onResume() {
        super.onResume();
        // super runs first, then the resume goes to the analytics agent with the stored context.
        GameAnalytics.getInstance().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // super runs first, then the pause goes to the analytics agent with the stored context.
        GameAnalytics.getInstance().onPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down event of BACK opens the dialog. Repeats while the key is held are
        // ignored, so one press shows one dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            new AlertDialog.Builder(this).setTitle("确定退出游戏吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    finish();
                }
            }).show();
            // Consuming the event stops the default BACK handling from closing the activity; only
            // the confirm button calls finish.
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Returns the activity stored in onCreate, or null before onCreate has run.
     */
    public static Object getJavaActivity() {
        return mActivity;
    }
}
