/*
 * Builds a pricing-rule request from the SIM card's ICCID and stores the server's reply in the
 * static getSeverRes field. getSeverRES reads the ICCID and sets a default reply. Then, on the
 * Cocos2d-x GL thread, it maps the ICCID prefix to a SIM id and a slice of the ICCID digits to a
 * province id through four lookup tables, and issues an HTTP GET. Readers such as
 * DLCommunicationUtil.sendSeverID see the default until the reply arrives.
 */
package com.lantatra.dlutils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressWarnings("serial")
public class DataInfo {
    /**
     * Keyed by the first six ICCID characters; the value picks the province table and SDK id, and
     * any unlisted prefix falls back to "1".
     */
    private static final HashMap<String, String> YYSCode = new HashMap<String, String>() {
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
     * Province table for SIM id "1" and unknown prefixes, keyed by the two ICCID characters at
     * indexes 8 and 9.
     */
    private static final HashMap<String, String> JDServer = new HashMap<String, String>() {
        {
            put("01", "1");
            put("02", "3");
            put("03", "8");
            put("04", "23");
            put("05", "10");
            put("06", "7");
            put("07", "6");
            put("08", "5");
            put("09", "2");
            put("10", "21");
            put("11", "20");
            put("12", "24");
            put("13", "22");
            put("14", "19");
            put("15", "25");
            put("16", "9");
            put("17", "15");
            put("18", "16");
            put("19", "17");
            put("20", "18");
            put("21", "31");
            put("22", "26");
            put("23", "27");
            put("24", "29");
            put("25", "13");
            put("26", "30");
            put("27", "12");
            put("28", "28");
            put("29", "14");
            put("30", "11");
            put("31", "4");
        }
    };

    /**
     * Province table for SIM id "2", keyed by the two ICCID characters at indexes 9 and 10; many
     * keys share one province value.
     */
    private static final HashMap<String, String> LTServer = new HashMap<String, String>() {
        {
            put("10", "10");
            put("11", "1");
            put("13", "3");
            put("15", "25");
            put("16", "25");
            put("17", "25");
            put("18", "8");
            put("19", "23");
            put("20", "23");
            put("30", "24");
            put("31", "2");
            put("33", "21");
            put("34", "21");
            put("35", "21");
            put("36", "20");
            put("37", "20");
            put("38", "22");
            put("39", "22");
            put("43", "21");
            put("44", "21");
            put("45", "21");
            put("47", "20");
            put("48", "22");
            put("50", "31");
            put("51", "17");
            put("52", "17");
            put("53", "17");
            put("54", "17");
            put("55", "17");
            put("56", "17");
            put("57", "17");
            put("59", "18");
            put("62", "17");
            put("63", "25");
            put("67", "17");
            put("70", "28");
            put("71", "15");
            put("72", "15");
            put("73", "29");
            put("74", "16");
            put("75", "19");
            put("76", "9");
            put("77", "9");
            put("78", "27");
            put("79", "16");
            put("81", "26");
            put("82", "26");
            put("83", "4");
            put("84", "30");
            put("85", "27");
            put("86", "29");
            put("87", "12");
            put("88", "14");
            put("89", "11");
            put("90", "6");
            put("91", "7");
            put("92", "7");
            put("94", "7");
            put("95", "11");
            put("97", "5");
            put("98", "5");
            put("99", "5");

        }
    };

    /**
     * Province table for SIM id "3", keyed by the three ICCID characters at indexes 10 to 12.
     */
    private static final HashMap<String, String> DXServer = new HashMap<String, String>() {
        {
            put("010", "1");
            put("020", "17");
            put("021", "2");
            put("022", "3");
            put("023", "4");
            put("024", "7");
            put("025", "21");
            put("027", "15");
            put("028", "26");
            put("029", "30");
            put("031", "8");
            put("033", "8");
            put("034", "23");
            put("035", "23");
            put("037", "9");
            put("039", "9");
            put("041", "7");
            put("042", "7");
            put("043", "6");
            put("044", "6");
            put("045", "5");
            put("046", "5");
            put("047", "10");
            put("048", "10");
            put("051", "21");
            put("052", "21");
            put("053", "25");
            put("054", "25");
            put("055", "24");
            put("056", "24");
            put("056", "24");
            put("057", "20");
            put("058", "20");
            put("059", "22");
            put("063", "25");
            put("063", "25");
            put("066", "17");
            put("069", "29");
            put("070", "19");
            put("071", "15");
            put("072", "15");
            put("073", "16");
            put("074", "16");
            put("075", "17");
            put("076", "17");
            put("077", "18");
            put("079", "19");
            put("081", "26");
            put("082", "26");
            put("083", "26");
            put("085", "27");
            put("087", "29");
            put("088", "29");
            put("089", "29");
            put("898", "31");
            put("090", "11");
            put("091", "30");
            put("093", "12");
            put("094", "12");
            put("095", "14");
            put("097", "28");
            put("099", "11");

        }
    };

    /**
     * Static so the GL-thread task reads what getSeverRES set; that task then overwrites SDKId for
     * its SIM branch.
     */
    static String iccid = "";
    static String SDKId = "";

    /**
     * Empty until getSeverRES runs. After that it holds "1|1|1" until a reply body replaces it.
     */
    public static String getSeverRes = ""; // 对方服务器返回的计费点

    /**
     *
     * 获取动态计费信息
     *
     * @param mActivity
     *
     * @param appId
     *
     * @param appKey
     */
    public static void getSeverRES(Cocos2dxActivity mActivity, final String appId, final String appKey) {

        // 获取运营商标记iccid

        iccid = getIccid(mActivity);

        // 默认SDKId

        SDKId = "sdk011";

        // Set before the task is queued, so readers get a usable value while the request is
        // pending or after it fails.
        getSeverRes = "1|1|1";

        // 在GL线程中执行获取服务器连接逻辑

        mActivity.runOnGLThread(new Runnable() {

            // Queued to run later on the GL thread, so getSeverRES returns before any network
            // traffic happens.
            @Override
            public void run() {

                StringBuffer resbs = new StringBuffer();

                Log.i("iccid", "iccid : " + iccid);

                // A null ICCID, which getSimSerialNumber may return, skips the request and keeps
                // the default reply.
                if (iccid != null) {
                    int length = iccid.length();

                    try {

                        // Shorter ICCIDs also keep the default; 11 characters cover the prefix and
                        // the slices read by the SIM id "1" and "2" branches.
                        if (length >= 11) {

                            String yyscode = iccid.substring(0, 6); // 运营商

                            String simid = "";

                            String areacode = "";

                            // Example: ICCID 8986011234567890 has prefix 898601, which gives simId
                            // "2". Its characters at indexes 9 and 10 are "45", which LTServer
                            // maps to "21", and SDKId becomes sdk004.
                            simid = YYSCode.getOrDefault(yyscode, "1");

                            // 联通

                            if (simid.equals("2")) {

                                areacode = iccid.substring(9, 11);
                                areacode = LTServer.get(areacode);

                                SDKId = "sdk004";
                            } else if (simid.equals("3")) {

                                // 电信

                                areacode = iccid.substring(10, 13);

                                // Reads the three-character slice that matches the three-character
                                // keys of DXServer.
                                areacode = DXServer.get(areacode);

                                SDKId = "sdk019";
                            } else {

                                // 默认走金道

                                areacode = iccid.substring(8, 10);

                                // Example: ICCID 8986001205... has prefix 898600, which gives
                                // simId "1". Its characters at indexes 8 and 9 are "05", which
                                // JDServer maps to "10".
                                areacode = JDServer.get(areacode);

                                SDKId = "sdk011";

                            }

                            // 省区不在查找表中时使用默认省区

                            if (areacode == null) {

                                // get returns null for a slice not in its table, so the province
                                // falls back to "1" and the URL never carries "null".
                                areacode = "1";
                            }
                            // The host comes from the rule.server system property when it is set,
                            // otherwise a built-in default.
                            String _url = "http://" + System.getProperty("rule.server", "203.0.113.10:10051") + "/gamePay2/common/interface/timing_rule_show.php?gameId=" + appId + "&qudaoId=" + appKey + "&simId=" + simid + "&sdkId=" + SDKId + "&provinceId="
                                    + areacode;

                            Log.i("_url:", "*************" + _url);

                            URL url = new URL(_url);
                            HttpURLConnection urlcon = (HttpURLConnection) url
                                    .openConnection();

                            // A failed connection, or an error HTTP status raised by
                            // getInputStream, throws IOException and keeps the default reply.
                            urlcon.connect();

                            InputStream is = urlcon.getInputStream();

                            String line = "";

                            BufferedReader buffer = new BufferedReader(
                                    new InputStreamReader(is));

                            // readLine strips line endings, so a multi-line body is stored as one
                            // string with its lines run together.
                            while ((line = buffer.readLine()) != null)
                                resbs.append(line);

                            System.out.println(resbs.toString());
                            getSeverRes = resbs.toString();

                            Log.i("iccid", "*************" + getSeverRes);
                            Log.i("iccid", "*************" + getSeverRes);
                        }
                    } catch (IOException e) {
                        // The exception is only printed; getSeverRes keeps "1|1|1".
                        System.out.println(e);

                    }

                }
            }
        });

    }

    /**
     * 获取iccid
     */
    public static final String getIccid(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM serial number serves as the ICCID for getSeverRES.
        return tm.getSimSerialNumber();
    }

}
