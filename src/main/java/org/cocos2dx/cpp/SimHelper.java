/*
 * Reads per-slot SIM details from the platform telephony service, mostly by calling
 * TelephonyManager methods by name through reflection, so one code path serves single-SIM and
 * dual-SIM devices. Public getters first try the plain single-SIM call when slot 0 is asked for
 * and the device reports at most one SIM. Otherwise they fall back to a reflective call keyed
 * either by slot index or by the subscription id that getSubidBySlotId resolves. A lazily filled
 * static map turns a five-character IMSI prefix into a short carrier label for getTelcoName.
 * getCurrentNetwork ties these together by matching the active mobile connection's subtype against
 * each slot's network type.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Sim卡工具类：
 */
public class SimHelper {

    private final static String TAG = SimHelper.class.getSimpleName();
    /**
     * Each string names a public TelephonyManager method that getSimByMethod looks up by name. It
     * must match the runtime class's method name and parameter list exactly, or the lookup fails
     * and the caller gets null.
     */
    private final static String SIM_STATE = "getSimState";            //可以过去指定sim卡的状态
    private final static String SIM_SUBSCRIBER_ID = "getSubscriberId";//指定sim卡的用户ID(IMSI)
    private final static String SIM_OPERATOR_NAME = "getSimOperatorName";//指定运营商的名字
    private final static String SIM_OPERATOR = "getSimOperator";//指定运营商的网络编号
    private final static String SIM_SERIAL_NUMBER = "getSimSerialNumber";//指定sim卡的序列号
    private final static String SIM_LINE_NUMBER = "getLine1Number";//指定sim卡的电话号码
    private final static String SIM_IMEI = "getImei";//设备的IMEI
    private final static String SIM_COUNT = "getSimCount";//获取sim卡的数量
    private final static String SIM_NETWORK_TYPE = "getNetworkType";//获取网络类型
    /**
     * Slot indexes start at 0, and slot 0 is the only one that takes the single-SIM shortcut in
     * the getters below.
     */
    private final static int SLOT_MAIN_ID = 0;//卡槽0
    private final static int SLOT_ASSISTANT_ID= 1;//卡槽1

    /**
     * Uses the current Cocos2dx activity as the context, so that activity must exist when this is
     * called.
     */
    public static int getSimCount() {
        return getSimCount(Cocos2dxHelper.getActivity());
    }

    public static int getSimCount(Context context) {
        // Calls getSimCount with no arguments through reflection; any lookup or call failure
        // yields null, which is reported here as 0 SIMs.
        Object tmp = getSimByMethod(context, SIM_COUNT);
        if (tmp == null) {
            return 0;
        } else {
            // The reflective call returns a boxed Integer, and this cast unboxes it.
            return (int) tmp;
        }
    }

    public static int getAvailableSimCardCount() {
        return getAvailableSimCardCount(Cocos2dxHelper.getActivity());
    }
    /**
     * Counts the slots that hold an active subscription. Below API 22 the loop is skipped and 0 is
     * returned.
     */
    public static int getAvailableSimCardCount(Context context) {
        int count = 0;
        //LOLLIPOP_MR1:22
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP_MR1) { //API 22
            try {
                SubscriptionManager sm = SubscriptionManager.from(context);
                // getSimCount is re-evaluated by reflection on every iteration. For example, with
                // 2 slots and only slot 1 active, the result is 1.
                for (int index = 0; index < getSimCount(context); index++) {
                    SubscriptionInfo sir =
                            sm.getActiveSubscriptionInfoForSimSlotIndex(index);
                    if (sir != null) {
                        ++count;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // An exception in the middle of the loop returns the slots counted so far instead
                // of failing.
                return count;
            }
        }
        return count;
    }

    /*-------------------------------
    获取当前SIM运营商的名字
     */
    private static Map<String, String[]> m_telcoList = new HashMap<String, String[]>();
    /**
     * Fills the static map that getTelcoName reads. Each key is compared with the first five
     * characters of an IMSI. Each value is a two-element array: element 1 is the label returned,
     * and element 0 is never read in this class. Clearing first makes a repeat call rebuild the
     * map rather than merge into it. The extra keys are added only while
     * DummyAppActivity.isDebug() is true at the time of the call.
     */
    protected static void initTelcoList()
    {
        m_telcoList.clear();
        m_telcoList.put("52005", new String [] {"TH","dtac"});
        m_telcoList.put("52018", new String [] {"TH","dtac"});
        m_telcoList.put("52001", new String [] {"TH","ais"});
        m_telcoList.put("52003", new String [] {"TH","ais"});
        m_telcoList.put("52023", new String [] {"TH","ais"});
        m_telcoList.put("52004", new String [] {"TH","true"});
        m_telcoList.put("52025", new String [] {"TH","true"});
        m_telcoList.put("52099", new String [] {"TH","true"});
        m_telcoList.put("52000", new String [] {"TH","true"});
        m_telcoList.put("52002", new String [] {"TH","true"});

        if (DummyAppActivity.isDebug()) {
            m_telcoList.put("46000", new String [] {"CN","true"});
            m_telcoList.put("46002", new String [] {"CN","true"});
            m_telcoList.put("46007", new String [] {"CN","true"});
            m_telcoList.put("46020", new String [] {"CN","true"});
            m_telcoList.put("45412", new String [] {"CN","true"});

            m_telcoList.put("46003", new String [] {"CN","ais"});
            m_telcoList.put("46004", new String [] {"CN","ais"});
            m_telcoList.put("46005", new String [] {"CN","ais"});
            m_telcoList.put("46011", new String [] {"CN","ais"});
            m_telcoList.put("46001", new String [] {"CN","dtac"});
            m_telcoList.put("46006", new String [] {"CN","dtac"});
            m_telcoList.put("46009", new String [] {"CN","dtac"});
        }
    }

    /**
     * Returns an empty string below API 22 without reading the SIM; the Context overload has no
     * such version check.
     */
    public static String getTelcoName(int slotId) {
        Activity activity = Cocos2dxHelper.getActivity();
        if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.LOLLIPOP_MR1) { //API 22
            return getTelcoName(activity, slotId);
        }
        else{
            return "";
        }
    }
    public static String getTelcoName(Context context, int slotId) {
        String telcoName = "";
        try {
            // The map is filled on first use and, being static, is reused by later calls until it
            // is cleared.
            if (m_telcoList.size() == 0) {
                initTelcoList();
            }

            // A null or empty IMSI (no SIM, no permission, or a lookup failure) gives an empty
            // label.
            String IMSI = getSimSubscriberId(context, slotId);
            if (IMSI == null || IMSI.length() == 0) return "";
            //中国移动：460-00/02/07
            //中国联通：460-01/06/09
            if (m_telcoList.containsKey(IMSI.substring(0,5)) == false) return "";
            String[] telcoInfo = m_telcoList.get(IMSI.substring(0,5));
            telcoName = telcoInfo[1];
        }catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return telcoName;
    }

    /**
     * 获取当前Sim号码
     */
    public static String getSimPhonenumber(Context context, int slotId) {
        // Single-SIM shortcut: slot 0 on a device reporting at most one SIM uses the
        // default-subscription call. If that call throws, control falls through to the reflective
        // per-subscription path.
        if (slotId == SLOT_MAIN_ID && getSimCount(context) <= 1) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                return tm.getLine1Number();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (getSimStateByslotId(context, slotId)) {
            // getLine1Number is called with the subscription id from getSubidBySlotId, not the
            // slot index. The method returns null when the SIM state check fails.
            return (String)getSimByMethod(context, SIM_LINE_NUMBER, getSubidBySlotId(context, slotId));
        }
        return null;
    }

    public static String getSimImei(Context context, int slotId) {
        // Unlike the other getters, this passes the slot index itself and skips the SIM state
        // check. It returns null on any reflective failure.
        return (String) getSimByMethod(context, SIM_IMEI, slotId);
    }

    /**
     * Returns 0 when the slot has no usable SIM or the reflective call fails; getNetworkName maps
     * 0 to UNKNOWN.
     */
    public static int getSimNetworkType(Context context, int slotId) {
        if (getSimStateByslotId(context, slotId)) {
            Object tmp = getSimByMethod(context, SIM_NETWORK_TYPE, getSubidBySlotId(context, slotId));
            if (tmp != null) {
                return (int) tmp;
            }
        }
        return 0;
    }

    public static String getSimNetworkName(Context context, int slotId) {
        return getNetworkName(getSimNetworkType(context, slotId));
    }

    /**
     * 获取当前SIM运营商的名字
     */
    public static String getSimOperatorName(Context context, int slotId) {
        // This shortcut has no try/catch, so an exception from the telephony service reaches the
        // caller.
        if (slotId == SLOT_MAIN_ID && getSimCount(context) <= 1) {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
        }
        if (getSimStateByslotId(context, slotId)) {
            return (String)getSimByMethod(context, SIM_OPERATOR_NAME, getSubidBySlotId(context, slotId));
        }
        return null;
    }

    /**
     * Follows the same two-path pattern as getSimPhonenumber; its result feeds getTelcoName's
     * prefix lookup.
     */
    public static String getSimSubscriberId(Context context, int slotId) {
        if (slotId == SLOT_MAIN_ID && getSimCount(context) <= 1) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return tm.getSubscriberId();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (getSimStateByslotId(context, slotId)) {
            return (String)getSimByMethod(context, SIM_SUBSCRIBER_ID, getSubidBySlotId(context, slotId));
        }
        return null;
    }

    /* 该方法参数必须是卡槽ID slotId不能是subId
	 * 需要根据卡槽id 转换 subId的，请使用当前方法getSubidBySlotId
	 */
    public static boolean getSimStateByslotId(Context context, int slotId) {
        // Only ABSENT and UNKNOWN count as no SIM. Any other state, such as a locked or not-ready
        // card, returns true.
        if (slotId == SLOT_MAIN_ID && getSimCount(context) <= 1) {
            int simState = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState();
            return !(simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN);
        }
        // The reflective getSimState takes the slot index directly, and its boxed result is parsed
        // through toString.
        Object tmp = getSimByMethod(context, SIM_STATE, slotId);
        if (tmp != null) {
            int state = Integer.parseInt(tmp.toString());
            return !(state == TelephonyManager.SIM_STATE_ABSENT || state == TelephonyManager.SIM_STATE_UNKNOWN);
        }

        // A reflective failure is treated the same as having no SIM.
        return false;
    }

    public static Object getSimByMethod(Context context, String methodName) {
        Object obj = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Resolves the runtime class of the service object, so public methods on a
            // device-specific subclass are found too. getMethod sees public methods only.
            Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
            Method method = telephonyClass.getMethod(methodName);

            obj = method.invoke(telephony);

            if (obj != null) {
                return obj;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any failure, including a null service from getSystemService, ends in the null return
            // below.
            e.printStackTrace();
        }

        // Null here means either that the method was missing or failed, or that it returned null;
        // callers can't tell these apart.
        return null;
    }

    /**
     * Works like the overload above but looks up a method taking one int. That int is a slot index
     * or a subscription id, depending on which method is named.
     */
    public static Object getSimByMethod(Context context, String methodName, int slotId) {
        Object obj = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> telephonyClass = Class.forName(telephony.getClass().getName());
            // The int.class parameter type must match exactly, so a method declared with a long or
            // Integer parameter is not found and null results.
            Method method = telephonyClass.getMethod(methodName, int.class);

            obj = method.invoke(telephony, slotId);

            if (obj != null) {
                return obj;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /*
     * 判断当前网络并返回数据实体
     */
    public static CurrentNetwork getCurrentNetwork(Context context) {
        // The fields stay null unless the active network is mobile and its subtype matches a slot
        // with a usable SIM.
        CurrentNetwork currentNetwork = new CurrentNetwork();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        Log.d(TAG, "state:"+tm.getSimState());
        // A Wi-Fi connection, no connection, or any other network type skips the matching
        // entirely.
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) { // 数据网络(2G/3G/4G)
            activeNetInfo.isConnected();
            int networkType_One = getSimNetworkType(context, 0);
            int networkType_two = getSimNetworkType(context, 1);
            // Slot 0 is tested first, so when both slots report the same network type the result
            // names slot 0. The labels 卡1 and 卡2 are one-based.
            if (activeNetInfo.getSubtype() == networkType_One) {//1卡
                if (getSimStateByslotId(context, 0)) {//有卡
                    currentNetwork.netWorkName = getNetworkName(networkType_One);
                    currentNetwork.operateName = getSimOperatorName(context, 0);
                    currentNetwork.whichSim = "卡1";
                }
            } else if (activeNetInfo.getSubtype() == networkType_two) {//当前网络2卡
                if (getSimStateByslotId(context, 1)) {//有卡
                    currentNetwork.netWorkName = getNetworkName(networkType_two);
                    currentNetwork.operateName = getSimOperatorName(context, 1);
                    currentNetwork.whichSim = "卡2";
                }
            }
        }
        return currentNetwork;
    }

    /*
     * 参数 slotId从0开始
     * 找不到时返回-1,否则返回subId
     */
    public static int getSubidBySlotId(Context context, int slotId) {
        try {
            //LOLLIPOP_MR1:22
            int ver = Build.VERSION.SDK_INT;
            // A null context can't reach SubscriptionManager.from, so it takes the reflective
            // static path used on older API levels.
            if(ver < Build.VERSION_CODES.LOLLIPOP_MR1 //API 22
                    || context == null) {
                Class<?> subscriptionManagerClass = null;
                Object object = null;
                try {
                    subscriptionManagerClass = Class.forName("android.telephony.SubscriptionManager");
                    Method method = subscriptionManagerClass.getDeclaredMethod("getSubId",int.class);
                    // Calls a static method, hence the null receiver. On API 21 the result is a
                    // long array and on other levels an int array; the first element is taken. For
                    // example, an int array {3} for slot 1 returns 3.
                    object = method.invoke(null, slotId);
                    if (object != null) {
                        if ( Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP   ) {
                            long subId = ((long[])object)[0];
                            return (int)subId;
                        }
                        else {
                            int subId = ((int[])object)[0];
                            return subId;
                        }
                    }
                    // A null array falls back to using the slot index itself as the id.
                    return slotId;
                } catch (Exception e) {
                    // A missing class or method, or an empty array, lands here and ends in -1.
                    e.printStackTrace();
                }
            } else {
                SubscriptionManager sm = SubscriptionManager.from(context.getApplicationContext());
                List<SubscriptionInfo> subscriptionInfos = null;
                if (sm != null) {
                    // This call can throw SecurityException without phone-state permission; the
                    // catch below turns that into -1.
                    subscriptionInfos = sm.getActiveSubscriptionInfoList();
                }
                if ( subscriptionInfos != null ) {
                    for ( SubscriptionInfo info : subscriptionInfos ) {
                        // The first active subscription whose slot matches wins; if none matches,
                        // the method returns -1.
                        if ( info.getSimSlotIndex() == slotId ) {
                            return info.getSubscriptionId();
                        }
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Buckets a TelephonyManager network type into a generation label. Only LTE counts as 4G; 0
     * and any type not listed, including newer ones, give UNKNOWN.
     */
    public static String getNetworkName(int networkClass) {//2g 3g 4g
        switch (networkClass) {
            case TelephonyManager.NETWORK_TYPE_GPRS:    //1
            case TelephonyManager.NETWORK_TYPE_EDGE:    //2
            case TelephonyManager.NETWORK_TYPE_CDMA:    //4
            case TelephonyManager.NETWORK_TYPE_1xRTT:   //7
            case TelephonyManager.NETWORK_TYPE_IDEN:    //11
                return "2G";

            case TelephonyManager.NETWORK_TYPE_UMTS:    //3
            case TelephonyManager.NETWORK_TYPE_EVDO_0:  //5
            case TelephonyManager.NETWORK_TYPE_EVDO_A:  //6
            case TelephonyManager.NETWORK_TYPE_HSDPA:   //8
            case TelephonyManager.NETWORK_TYPE_HSUPA:   //9
            case TelephonyManager.NETWORK_TYPE_HSPA:    //10
            case TelephonyManager.NETWORK_TYPE_EVDO_B:  //12
            case TelephonyManager.NETWORK_TYPE_EHRPD:   //14
            case TelephonyManager.NETWORK_TYPE_HSPAP:   //15
                return "3G";

            case TelephonyManager.NETWORK_TYPE_LTE:     //13
                return "4G";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Plain result holder filled by getCurrentNetwork; any of its fields may be null.
     */
    public static class CurrentNetwork {
        public String netWorkName;
        public String operateName;
        public String whichSim;
    }
}
