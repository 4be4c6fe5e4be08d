/*
 * Hosts the cocos2d-x game and routes in-app purchases to one of three billing channels, chosen at
 * startup from the SIM card's ICCID prefix. s_buy records the item index in shared static fields
 * (buyId, mPayID, _price) and logs the charge request to TalkingData. order then takes one of
 * three paths: it rejects the purchase when the server switch closes payment, tries the SDkManager
 * payBlackWhite call, or posts a message to handler, which starts Wo, Egame or GameInterface
 * billing. Each result branch reports analytics, resets buyId to -1 so a new purchase is accepted,
 * and notifies DLCommunicationUtil on success. The static instance must be set by onCreate before
 * any purchase or exit call.
 */
package com.lantatra.dlzs.mi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.lantatra.dlutils.DLCommunicationUtil;
import com.lantatra.dlutils.DLVideoUtil;
import com.lantatra.dlutils.DataInfo;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

import net.qy.sdk.OnInitListener;
import net.qy.sdk.SDkManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {
    static {
        // Loads the native game library when the class is first loaded, before any Cocos2dx native
        // call can run.
        System.loadLibrary("cocos2dcpp");
    }

    /**
     * Set in onCreate and used by the static methods and SDK callbacks as their Activity and
     * Context; s_buy treats null as not ready.
     */
    public static AppActivity instance = null;

    /**
     * Index 0–23 of the purchase in progress, used to look up names and pay points; -1 means idle,
     * and s_buy refuses new purchases while it is 0 or more.
     */
    public static int buyId = -1;
    /**
     * Copy of the purchase index used for price, charge name and GameInterface billing code;
     * unlike buyId it is not reset after a result.
     */
    public static int mPayID = -1;
    /**
     * Price of the current item in hundredths of a yuan, taken from PiceType; s_buyRMB divides it
     * by 100, so 2900 is reported as 29.0 CNY.
     */
    public static int _price = -1;
    /**
     * Charge id built by s_buyRMB and reported again to TalkingData on success.
     */
    public static String orderId = "";
    /**
     * Payment switch derived from the server response; "2" makes order fail every purchase at
     * once, and any other value lets it proceed.
     */
    public static String ctrCanPay = "1";
    /**
     * Set by initYYSSDK from the ICCID prefix; order and handler choose the billing channel from
     * it.
     */
    public static String simId = "1"; // 1_basic 2_wo 3_egame
    /**
     * True once GameInterface.initializeApp has run; exitGame then ends the game through
     * GameInterface instead of exiting directly.
     */
    public static Boolean isJiDiInitBoolean = false;
    private static final String APPID = "k9"; // 与易玩吧渠道核对
    private static final String APPKEY = "62";// 与易玩吧渠道核对
    /**
     * Item names by purchase index, used in analytics event names and the charge request; an index
     * without an entry concatenates as the text "null".
     */
    private static final Map<Integer, String> CodeName = new HashMap<Integer, String>() {
        {
            put(0, "10000金币");
            put(1, "25000金币");
            put(2, "60000金币");
            put(3, "80000金币");
            put(4, "100000金币");
            put(5, "斗龙变身");
            put(6, "斗龙护盾");
            put(7, "一键满级");
            put(8, "加比纳召唤包");
            put(9, "森美拉召唤包");
            put(10, "吉亚多召唤包");
            put(11, "索里召唤包");
            put(12, "复活");
            put(13, "获得全部奖励");
            put(14, "VIP");
            put(15, "龙密令宝箱");
            put(16, "双龙核宝箱");
            put(17, "限时礼包");
            put(18, "体力礼包");
            put(19, "道具礼包");
            put(20, "金币礼包");
            put(21, "豪华礼包");
            put(22, "新手礼包");
            put(23, "体验礼包");
        }
    };
    /**
     * Egame tool aliases by purchase index, so index 3 sends "TOOL4".
     */
    public final static String[] EgamePoints = {"TOOL1", "TOOL2", "TOOL3",
            "TOOL4", "TOOL5", "TOOL6", "TOOL7", "TOOL8", "TOOL9", "TOOL10",
            "TOOL11", "TOOL12", "TOOL13", "TOOL14", "TOOL15", "TOOL16",
            "TOOL17", "TOOL18", "TOOL19", "TOOL20", "TOOL21", "TOOL22",
            "TOOL23", "TOOL24"};
    /**
     * Wo pay point codes by purchase index, passed to Utils pay.
     */
    public final static String[] WoPayPoints = {"001", "002", "003", "004",
            "005", "006", "007", "008", "009", "010", "011", "012", "013",
            "014", "015", "016", "017", "018", "019", "020", "021", "022",
            "023", "024",};
    private static final Map<Integer, String> MTCode = new HashMap<Integer, String>() {
        {
            put(0, "1");
            put(1, "2");
            put(2, "3");
            put(3, "4");
            put(4, "5");
            put(5, "6");
            put(6, "7");
            put(7, "8");
            put(8, "9");
            put(9, "10");
            put(10, "11");
            put(11, "12");
            put(12, "13");
            put(13, "14");
            put(14, "15");
            put(15, "16");
            put(16, "17");
            put(17, "18");
            put(18, "19");
            put(19, "20");
            put(20, "21");
            put(21, "22");
            put(22, "23");
            put(23, "24");
        }
    };
    /**
     * GameInterface billing codes by purchase index, used both in the SDkManager payBlackWhite map
     * and in doBilling; index 9 maps to "011" and index 10 to "010".
     */
    private static final Map<Integer, String> JDCode = new HashMap<Integer, String>() {
        {
            put(0, "001");
            put(1, "002");
            put(2, "003");
            put(3, "004");
            put(4, "005");
            put(5, "006");
            put(6, "007");
            put(7, "008");
            put(8, "009");
            put(9, "011");
            put(10, "010");
            put(11, "012");
            put(12, "013");
            put(13, "014");
            put(14, "015");
            put(15, "016");
            put(16, "017");
            put(17, "018");
            put(18, "019");
            put(19, "020");
            put(20, "021");
            put(21, "022");
            put(22, "023");
            put(23, "024");
        }
    };
    /**
     * Prices by purchase index in hundredths of a yuan; index 0 is 500, reported as 5.0 CNY.
     */
    private static final Map<Integer, Integer> PiceType = new HashMap<Integer, Integer>() {
        {
            put(0, 500);
            put(1, 1000);
            put(2, 2000);
            put(3, 2500);
            put(4, 2900);
            put(5, 1500);
            put(6, 1000);
            put(7, 2900);
            put(8, 1500);
            put(9, 2000);
            put(10, 2500);
            put(11, 2900);
            put(12, 600);
            put(13, 2000);
            put(14, 2000);
            put(15, 1500);
            put(16, 2000);
            put(17, 1800);
            put(18, 1800);
            put(19, 2500);
            put(20, 2900);
            put(21, 2900);
            put(22, 1000);
            put(23, 10);
        }
    };
    /**
     * Maps the first six ICCID digits to a channel id for simId; prefixes not listed fall back to
     * "1" in initYYSSDK.
     */
    private static final Map<String, String> YYSCode = new HashMap<String, String>() {
        {
            put("898600", "1");
            put("898601", "2");
            put("898602", "1");
            put("898603", "3");
            put("898606", "2");
            put("898609", "2");
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so payment SDK calls posted by
     * order run on the main Looper rather than on the caller's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A nonzero what (order sends 1) starts GameInterface billing; zero, which order sends
            // only when simId is "2" or "3", picks Wo or Egame.
            if (msg.what != 0) {
                Log.i("pay_state", "jidi pay start");
                // Pads the parameter with zeros to 16 characters: with price 500 the text
                // "1|k9|62|500|" has 12 characters, so four zeros give "1|k9|62|500|0000"; text
                // already 16 or longer gets no padding.
                String cpparam = "1|" + APPID + "|" + APPKEY + "|" + _price + "|";
                int _len = cpparam.length();
                for (int i = 0; i < 16 - _len; i++) {
                    cpparam += "0";
                }
                try {
                    GameInterface.doBilling(instance, true, 2,
                            JDCode.get(mPayID), cpparam, new GameInterface.IPayCallback() {

                                @Override
                                public void onResult(int resultCode,
                                                     String billingIndex, Object obj) {
                                    String result = "";
                                    // Result 1 is success, 2 is failure, and every other code is
                                    // treated as a cancel.
                                    switch (resultCode) {
                                        case 1:
                                            // buySucess reads buyId for the event name, so it must
                                            // run before buyId is reset.
                                            buySucess();
                                            // Resetting buyId releases the purchase lock checked
                                            // in s_buy; each result branch does this.
                                            buyId = -1;
                                            TDGAVirtualCurrency.onChargeSuccess(orderId);
                                            DLCommunicationUtil.paySuccess();
                                            Toast.makeText(instance, "支付成功",
                                                    Toast.LENGTH_SHORT).show();
                                            Log.i("pay_state", "jidi pay success");
                                            break;
                                        case 2:
                                            buyFail();
                                            buyId = -1;
                                            result = "支付失败";
                                            Toast.makeText(instance, result,
                                                    Toast.LENGTH_SHORT).show();
                                            Log.i("pay_state", "jidi pay fail");
                                            break;
                                        default:
                                            buyCancl();
                                            buyId = -1;
                                            result = "支付取消";
                                            Toast.makeText(instance, result,
                                                    Toast.LENGTH_SHORT).show();
                                            Log.i("pay_state", "jidi pay cancel");
                                            break;
                                    }
                                }
                            });
                } catch (Exception e) {
                    // If doBilling throws, no callback runs, so buyId keeps its value and s_buy
                    // keeps rejecting purchases.
                    e.printStackTrace();
                }
            } else {
                // Only simId "2" uses Wo; "3" and any other value reach Egame here.
                if (simId.equals("2")) {
                    Log.i("pay_state", "woshop pay start");
                    // Indexes WoPayPoints by buyId, so buyId must still hold the purchase index
                    // when the message is handled.
                    Utils.getInstances().pay(instance, WoPayPoints[buyId], new paylistener());
                } else {
                    Log.i("pay_state", "egame pay start");
                    HashMap<String, String> egamepayParams = new HashMap<String, String>();
                    egamepayParams.put("toolsAlias", EgamePoints[buyId]);
                    EgamePay.pay(instance, egamepayParams, new EgamePayListener() {

                        @Override
                        public void paySuccess(Map arg0) {
                            buySucess();
                            buyId = -1;
                            TDGAVirtualCurrency.onChargeSuccess(orderId);
                            DLCommunicationUtil.paySuccess();
                            Toast.makeText(instance, "支付成功", Toast.LENGTH_SHORT)
                                    .show();
                            Log.i("pay_state", "egame pay success");
                        }

                        @Override
                        public void payFailed(Map arg0, int arg1) {
                            buyFail();
                            buyId = -1;
                            String result = "支付失败";
                            Toast.makeText(instance, result, Toast.LENGTH_SHORT)
                                    .show();
                            // arg1 is the Egame failure code, kept in the log for diagnosis.
                            Log.i("pay_state", "egame pay fail ： " + arg1);
                        }

                        @Override
                        public void payCancel(Map arg0) {
                            buyCancl();
                            buyId = -1;
                            String result = "支付取消";
                            Toast.makeText(instance, result, Toast.LENGTH_SHORT)
                                    .show();
                            Log.i("pay_state", "egame pay cancel");
                        }
                    });
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the SDK calls below and before initYYSSDK, which all use instance.
        instance = this;
        DLCommunicationUtil.init(this);
        DLVideoUtil.initVideo(this);
        // DataInfo.getSeverRes is read after this call to derive ctrCanPay.
        DataInfo.getSeverRES(this, APPID, APPKEY);
        String deviceID = TalkingDataGA.getDeviceId(this);
        // Registers an anonymous TalkingData account keyed by the device id.
        TDGAAccount account = TDGAAccount.setAccount(deviceID);
        account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);

        // The init result is only logged; order checks isSDKLoaded before using SDkManager.
        SDkManager.getInstance().initSDK(getApplication(), new OnInitListener() {

            @Override
            public void onInit(boolean arg0, Exception arg1) {
                if (arg0) {
                    Log.e("YWB INIT RESULT", "YWB INIT RESULT SUCCESS");
                } else {
                    Log.e("YWB INIT RESULT", "YWB INIT RESULT FAIL");
                }
            }
        });
        initYYSSDK();
        ctrCanPay = DataInfo.getSeverRes;
        // The switch is the eighth character of the server response; a response of seven
        // characters or fewer leaves payment open with "1".
        if (DataInfo.getSeverRes.length() <= 7) {
            ctrCanPay = "1";
        } else {
            ctrCanPay = DataInfo.getSeverRes.substring(7, 8);
        }
        Log.i("ctrCanPay........", ctrCanPay);
    }

    public void initYYSSDK() {
        // A missing or short ICCID selects GameInterface; otherwise the first six digits select
        // the channel through YYSCode.
        String iccid = getIccid(instance);
        Log.i("iccid", "iccid : " + iccid);
        if (iccid == null || iccid.length() < 11) {
            simId = "1";
            GameInterface.initializeApp(instance);
            isJiDiInitBoolean = true;
        } else {
            // For example, an ICCID starting "898603" gives "3", so EgamePay is initialized and
            // purchases go to Egame.
            String yyscode = iccid.substring(0, 6);
            simId = YYSCode.get(yyscode);
            // 未知的运营商前缀按基础通道处理
            if (simId == null) {
                simId = "1";
            }
            if (simId.equals("3")) {
                EgamePay.init(instance);
            } else {
                // Channel "2" initializes nothing here; Wo payment is started directly from
                // handler.
                if (simId.equals("2")) {
                } else {
                    GameInterface.initializeApp(instance);
                    isJiDiInitBoolean = true;
                }
            }
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests a 5-6-5 RGB surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataGA.onResume(this);
        // When a DLVideoUtil video view exists on return to the activity, it is told the video has
        // finished.
        if (DLVideoUtil.getInstance().getView() != null) {
            DLVideoUtil.getInstance().onVideoFinish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataGA.onPause(this);
    }

    public void s_buy(int idx) {
        // Rejects the call before onCreate or while another purchase is in progress (buyId 0 or
        // more).
        if (instance == null || buyId >= 0) {
            Log.i("pay_state", "paying.......");
            return;
        }
        buyId = idx;
        mPayID = buyId;
        // idx must be 0–23: a missing price unboxes null and throws after buyId has already been
        // set.
        _price = PiceType.get(mPayID);
        // Logs the charge request and builds orderId before order chooses the channel.
        s_buyRMB(mPayID);
        instance.order(instance);

    }

    public static final String getIccid(Context ctx) {
        // 取出ICCID
        TelephonyManager mTelephonyMgr = (TelephonyManager) ctx
                .getSystemService(TELEPHONY_SERVICE);
        // Returns null when no SIM serial is available, and initYYSSDK treats null as the basic
        // channel.
        return mTelephonyMgr.getSimSerialNumber();
    }

    public void order(final Context context) {
        Log.i("AndroidLauncher", "order");
        // A server switch of "2" fails the purchase immediately and frees buyId without calling
        // any billing SDK.
        if (ctrCanPay.equals("2")) {
            buyId = -1;
            showTips("支付失败");
            Log.i("pay_state", "ctrCanPay == 2 pay is closed");
            return;
        }

        // Wo and Egame purchases go straight to handler with what 0; only channel "1" tries
        // SDkManager first.
        if (simId.equals("2") || simId.equals("3")) {
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
            return;
        }

        Log.i("AndroidLauncher", "order = 1");
        // Stays true unless SDkManager returns a result; in that case GameInterface billing is
        // skipped.
        boolean isCustomPay = true;
        // Same 16-character zero padding as in handler, here for the SDkManager request.
        String cpparam = "1|" + APPID + "|" + APPKEY + "|" + _price + "|";
        int _len = cpparam.length();
        for (int i = 0; i < 16 - _len; i++) {
            cpparam += "0";
        }
        Log.i("AndroidLauncher", "JDCode = " + JDCode.get(mPayID));
        Map<String, Object> payMap = new HashMap<String, Object>();
        payMap.put("tradeActivity", instance);
        payMap.put("billingIndex", JDCode.get(mPayID));
        payMap.put("cpparam", cpparam);
        payMap.put("propsType", "2");
        payMap.put("pipleId", "14714136609207184697301");
        payMap.put("isUseableProgress", true);
        // payBlackWhite returns its result directly: status "0" is success, any other status
        // fails, and a null result falls back to GameInterface billing.
        if (SDkManager.getInstance().isSDKLoaded()) {
            Map<String, String> result = SDkManager.getInstance().payBlackWhite(
                    payMap);
            Log.i("AndroidLauncher", "order = 3.5 = " + result);
            Log.i("YWB pay state ", "result init error");
            if (result == null) {
                Log.i("YWB result ", "result is null start self jidi pay");
            } else if ("0".equals(result.get("status"))) {
                isCustomPay = false;
                buySucess();
                buyId = -1;
                TDGAVirtualCurrency.onChargeSuccess(orderId);
                DLCommunicationUtil.paySuccess();
                showTips("支付成功");
                Log.i("YWB pay state ", "YWB pay success");
            } else {
                isCustomPay = false;
                buyFail();
                buyId = -1;
                showTips("支付失败");
                Log.i("YWB pay state ", "");
            }
        }
        // Posting what 1 makes handler run GameInterface doBilling with the same billing code and
        // price.
        if (isCustomPay) {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    }

    // 退出游戏前弹出确认框
    public static void exitGame() {
        Log.i("xxxxxxxxxxxxxxxxxxxxxxxxx", "exitGame()");
        // The dialog must be built on the UI thread, so the builder runs inside runOnUiThread.
        instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(
                        instance);
                mBuilder.setTitle("退出");
                mBuilder.setMessage("确定要退出游戏?");
                mBuilder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Without GameInterface initialized the process ends at once;
                                // otherwise GameInterface shows its own exit confirmation and ends
                                // the process only on confirm.
                                if (!isJiDiInitBoolean) {
                                    instance.finish();
                                    System.exit(0);
                                } else {
                                    GameInterface.exit(instance,
                                            new GameInterface.GameExitCallback() {

                                                @Override
                                                public void onConfirmExit() {
                                                    instance.finish();
                                                    System.exit(0);
                                                }

                                                @Override
                                                public void onCancelExit() {
                                                    Toast.makeText(instance,
                                                            "取消退出",
                                                            Toast.LENGTH_SHORT).show();
                                                }

                                            });
                                }
                            }
                        });
                mBuilder.setNegativeButton("取消退出",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                mBuilder.create().show();
            }
        });
    }

    public void buySucess() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Reads buyId, so callers must call this before resetting buyId to -1; an idle buyId gives
        // the name "null".
        TalkingDataGA.onEvent("pay_sucess_" + CodeName.get(buyId), map);
    }

    public void buyFail() {
        Map<String, Object> map = new HashMap<String, Object>();
        TalkingDataGA.onEvent("pay_fail_" + CodeName.get(buyId), map);
    }

    public void buyCancl() {
        Map<String, Object> map = new HashMap<String, Object>();
        TalkingDataGA.onEvent("pay_cancle_" + CodeName.get(buyId), map);
    }

    /**
     * Uses buyId for the event name but idx for the order id; s_buy sets both to the same index
     * before calling.
     */
    public static void s_buyRMB(int idx) {
        Map<String, Object> map = new HashMap<String, Object>();
        TalkingDataGA.onEvent("pay_start_" + CodeName.get(buyId), map);
        // The order id joins device id, current time in milliseconds and index, as in
        // "<device>_<millis>_3" for index 3.
        String stt = TalkingDataGA.getDeviceId(instance) + "_" + System.currentTimeMillis() + "_" + idx;
        orderId = stt;
        // Reports the price converted from hundredths, so 1800 becomes 18.0 CNY.
        TDGAVirtualCurrency.onChargeRequest(stt, CodeName.get(mPayID), _price / 100.0f, "CNY", 1, "短信");
    }

    public void showTips(final String stt) {
        // Posts the toast to the UI thread so order can show it from whichever thread calls it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, stt, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Receives Wo payment results: 1 is success, 2 failure, 3 cancel, and any other code is
     * reported as failure.
     */
    private class paylistener implements Utils.UnipayPayResultListener {
        public void PayResult(String paramString1, int paramInt1,
                              int paramInt2, String paramString2) {
            System.out.println("pay_ret_arg0:" + paramString1 + "   :"
                    + paramInt1 + "   :" + paramInt2 + "   :" + paramString2);
            switch (paramInt1) {
                case 1:
                    buySucess();
                    buyId = -1;
                    TDGAVirtualCurrency.onChargeSuccess(orderId);
                    DLCommunicationUtil.paySuccess();
                    Toast.makeText(instance, "支付成功",
                            Toast.LENGTH_SHORT).show();
                    Log.i("pay_state", "woshop pay success" + paramString2);
                    break;
                case 2:
                    buyFail();
                    buyId = -1;
                    Toast.makeText(instance, "支付失败",
                            Toast.LENGTH_SHORT).show();
                    Log.i("pay_state", "woshop pay fail" + paramString2);
                    break;
                case 3:
                    buyCancl();
                    buyId = -1;
                    Toast.makeText(instance, "支付取消",
                            Toast.LENGTH_SHORT).show();
                    Log.i("pay_state", "woshop pay cancle" + paramString2);
                    break;
                default:
                    // Unknown codes are handled like a failure, including freeing buyId.
                    buyFail();
                    buyId = -1;
                    Toast.makeText(instance, "支付失败",
                            Toast.LENGTH_SHORT).show();
                    Log.i("pay_state", "woshop pay default" + paramString2);
            }
        }
    }
}
