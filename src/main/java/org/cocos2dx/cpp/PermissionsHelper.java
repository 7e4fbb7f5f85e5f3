/*
 * Maps small integer indices from native code to Android permissions, requests them, and reports
 * the results back to native code. Each index selects a PermissionType holding the manifest
 * permission and its app-op name. The int overload checks one index and the String overload a
 * pipe-separated list. Both return 0, 1 or 2, where 1 means a system dialog was opened. The
 * dialog's answer must be routed to onRequestPermissionsResult, which encodes it and calls
 * nativeOnPermissionsResult.
 */
package org.cocos2dx.cpp;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PermissionsHelper {

    private static PermissionsHelper mInstance = null;

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static PermissionsHelper getInstance()
    {
        if (mInstance == null ) mInstance = new PermissionsHelper();
        return mInstance;
    }

    /**
     * A permission's position in this list is the index callers pass, so entries must not be
     * reordered or removed. Index 0 is a blank placeholder so real entries start at 1; for
     * example, 22 is READ_EXTERNAL_STORAGE and 24 is READ_MEDIA_IMAGES.
     */
    private static List<PermissionType> mPermissionList = new ArrayList<PermissionType>(){{
        add(new PermissionType("","")); // index 0 is not used
        add(new PermissionType("android.permission.READ_CALENDAR","android:read_calendar"));
        add(new PermissionType("android.permission.WRITE_CALENDAR","android:write_calendar"));
        add(new PermissionType("android.permission.CAMERA","android:camera"));
        add(new PermissionType("android.permission.READ_CONTACTS","android:read_contacts"));
        add(new PermissionType("android.permission.WRITE_CONTACTS","android:write_contacts"));
        add(new PermissionType("android.permission.ACCESS_FINE_LOCATION","android:fine_location"));
        add(new PermissionType("android.permission.ACCESS_COARSE_LOCATION","android:coarse_location"));
        add(new PermissionType("android.permission.RECORD_AUDIO","android:record_audio"));
        add(new PermissionType("android.permission.READ_PHONE_STATE","android:read_phone_state"));
        add(new PermissionType("android.permission.CALL_PHONE","android:call_phone"));
        add(new PermissionType("android.permission.READ_CALL_LOG","android:read_call_log"));
        add(new PermissionType("android.permission.WRITE_CALL_LOG","android:write_call_log"));
        add(new PermissionType("com.android.voicemail.permission.ADD_VOICEMAIL","android:add_voicemail"));
        add(new PermissionType("android.permission.USE_SIP","android:use_sip"));
        add(new PermissionType("android.permission.PROCESS_OUTGOING_CALLS","android:process_outgoing_calls"));
        add(new PermissionType("android.permission.BODY_SENSORS","android:body_sensors"));
        add(new PermissionType("android.permission.SEND_SMS","android:send_sms"));
        add(new PermissionType("android.permission.RECEIVE_SMS","android:receive_sms"));
        add(new PermissionType("android.permission.READ_SMS","android:read_sms"));
        add(new PermissionType("android.permission.RECEIVE_WAP_PUSH","android:receive_wap_push"));
        add(new PermissionType("android.permission.RECEIVE_MMS","android:receive_mms"));
        add(new PermissionType("android.permission.READ_EXTERNAL_STORAGE","android:read_external_storage"));
        add(new PermissionType("android.permission.WRITE_EXTERNAL_STORAGE","android:write_external_storage"));
        add(new PermissionType("android.permission.READ_MEDIA_IMAGES","android:read_media_images"));
        add(new PermissionType("android.permission.READ_MEDIA_AUDIO","android:read_media_audio"));
        add(new PermissionType("android.permission.READ_MEDIA_VIDEO","android:read_media_video"));
    }};

    /**
     * Pairs the manifest name, used for runtime checks and requests, with the app-op name that
     * AppOpsManager.checkOp expects.
     */
    public static class PermissionType{
        String ManifestString;
        String AppOpsManagerString;
        PermissionType(String manifestString,String appOpsManagerString){
            ManifestString = manifestString;
            AppOpsManagerString = appOpsManagerString;
        }
    }

    /**
     * Ordinals start at 0 with READ_CALENDAR, one below the matching mPermissionList index.
     */
    public enum Permissions
    {
        READ_CALENDAR,
        WRITE_CALENDAR,
        CAMERA,
        READ_CONTACTS,
        WRITE_CONTACTS,
        ACCESS_FINE_LOCATION,
        ACCESS_COARSE_LOCATION,
        RECORD_AUDIO,
        READ_PHONE_STATE,
        CALL_PHONE,
        READ_CALL_LOG,
        WRITE_CALL_LOG,
        ADD_VOICEMAIL,
        USE_SIP,
        PROCESS_OUTGOING_CALLS,
        BODY_SENSORS,
        SEND_SMS,
        RECEIVE_SMS,
        READ_SMS,
        RECEIVE_WAP_PUSH,
        RECEIVE_MMS,
        READ_EXTERNAL_STORAGE,
        WRITE_EXTERNAL_STORAGE,
        READ_MEDIA_IMAGES,
        READ_MEDIA_AUDIO,
        READ_MEDIA_VIDEO
    }

    /**
     * Tags requests made here; onRequestPermissionsResult ignores results that carry any other
     * code.
     */
    private static final int requestPermissionsCode = 1001;

    /**
     * Returns 1 when a system dialog was just opened and 0 when the app op is not allowed. It
     * returns 2 when the permission is usable or nothing could be checked, as below Android 4.4.
     * An index outside the list throws inside the try, gets printed, and leaves 2.
     */
    public int requestPermissions(int perm){

        Log.d("requestPermissions", "-1-(" + Integer.toString(perm) + ")");
        int result = 2;
        // on API 33+ index 22 is replaced by 24, as in the list method
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && perm == 22) perm = 24;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            try{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String permission = mPermissionList.get(perm).AppOpsManagerString;

                    AppOpsManager appOps = (AppOpsManager) Cocos2dxHelper.getActivity().getSystemService(Context.APP_OPS_SERVICE);
                    // checkOp reports the app-op setting, which can differ from the runtime grant
                    // checked below.
                    int checkOP = appOps.checkOp(permission, android.os.Process.myUid(),Cocos2dxHelper.getActivity().getPackageName() );
                    Log.d( "requestPermissions", "AppOpsManager checkOp:" + Integer.toString(checkOP));

                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        Log.d("requestPermissions", "-2-");
                        int hasPerm = ContextCompat.checkSelfPermission(Cocos2dxHelper.getActivity(),mPermissionList.get(perm).ManifestString);
                        if ( hasPerm != PackageManager.PERMISSION_GRANTED)
                        {
                            Log.d("requestPermissions", "-3-");
                            Log.d("requestPermissions", "-4-");
                            // The request runs asynchronously, so the return value reflects only
                            // the state before the dialog: 0 if the op is ignored, otherwise 1.
                            ActivityCompat.requestPermissions(Cocos2dxHelper.getActivity(), new String[]{mPermissionList.get(perm).ManifestString }, requestPermissionsCode);

                            if ( checkOP == AppOpsManager.MODE_IGNORED) return 0;
                            return 1;

                        }else{
                            Log.d("requestPermissions", "-5-");

                            // A permission granted at runtime whose op is not allowed yields 0;
                            // otherwise result stays 2.
                            if ( checkOP != AppOpsManager.MODE_ALLOWED)
                            {
                                Log.d("requestPermissions", "-6-");

                                // app can take permission from setting
                                result = 0;
                            }
                            Log.d("requestPermissions", "-7-");
                        }

                    }
                    else if ( checkOP != AppOpsManager.MODE_ALLOWED)
                    {
                        // Before Android 6.0 there is no runtime grant, so only the app op
                        // decides.
                        return 0;
                    }
                }

            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        Log.d("requestPermissions", "-9-");
        return result;
    }

    /**
     * Takes indices joined by "|", for example "3|8". Returns 1 if any permission was missing,
     * after one dialog has been opened for all of them. Returns 2 if all are granted or the device
     * is below Android 6.0. Returns 0 if parsing or lookup fails, as with an empty string, a
     * non-number, or an index past the list.
     */
    public int requestPermissions(String permissionlist){

        Log.d("requestPermissions", "-1-("+permissionlist+")");
        int result = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                String[] list = permissionlist.split("\\|");

                ArrayList<String> operationlist = new ArrayList<String>();
                // on API 33+ index 22 is replaced by 24 and index 23 is dropped
                for(String permission : list){
                    // On Android 13 and later, "3|22|23" becomes "3" and "24"; 23 gets no
                    // replacement and is left out.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        System.out.println("permission is ->" + permission);
                        if(permission.equals("22")){
                            operationlist.add("24");
                        } else if(permission.equals("23")){
                            // not support
                        } else {
                            operationlist.add(permission);
                        }
                    } else {
                        operationlist.add(permission);
                    }
                }
                list = operationlist.toArray(new String[operationlist.size()]);

                ArrayList<String> arrlist = new ArrayList<String>();
                ArrayList<Integer> permlist = new ArrayList<Integer>();
                boolean needRequest = false;

                for(String value : list){
                    int index = Integer.parseInt(value);
                    String permission = mPermissionList.get(index).ManifestString;
                    permlist.add(index);
                    arrlist.add(permission);

                    int hasPerm = ContextCompat.checkSelfPermission(Cocos2dxHelper.getActivity(),permission);
                    if ( hasPerm != PackageManager.PERMISSION_GRANTED) needRequest = true;
                }
                String[] manifestlist = new String[arrlist.size()];
                for(int i=0;i<arrlist.size();i++){
                    manifestlist[i] = arrlist.get(i);
                }

                // The whole list, granted entries included, goes into one request.
                if ( needRequest )
                {
                    ActivityCompat.requestPermissions(Cocos2dxHelper.getActivity(), manifestlist, requestPermissionsCode);
                    return 1; // waiting for call onRequestPermissionsResult
                }
                else // all have permission
                {
                    // check any permission is deny in set
                    AppOpsManager appOps = (AppOpsManager) Cocos2dxHelper.getActivity().getSystemService(Context.APP_OPS_SERVICE);
                    int uid = android.os.Process.myUid();
                    String name = Cocos2dxHelper.getActivity().getPackageName();

                    // This loop only logs each app-op state and does not change the result of 2.
                    for(int i = 0; i<permlist.size();i++){
                        int index = permlist.get(i);
                        String perm = mPermissionList.get(index).AppOpsManagerString;
                        Log.d("requestPermissions test" + perm, " index:" + Integer.toString(index));

                        int hasPerm = appOps.checkOp(perm, uid, name);
                        Log.d("requestPermissions", "-6- checkOP:" + Integer.toString(hasPerm));
                    }
                    Log.d("requestPermissions", "-8-");
                    result = 2;
                }
            }catch (Exception e) {
                Log.e("requestPermissions",e.toString());
            }
        } else {
            result = 2;
        }
        Log.d("requestPermissions", "-9-");
        return result;
    }

    /**
     * Builds "index:flag" pairs joined by "|", with 1 for granted and 0 otherwise, and calls
     * native code whenever the request code matches. For example, CAMERA granted and RECORD_AUDIO
     * denied gives "3:1|8:0", and an empty result array gives "".
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        String result="";
        if (requestCode == requestPermissionsCode){

            Log.d("requestPermissions", "onRequestPermissionsResult 1");
            for (int i = 0; i < grantResults.length; i++) {

                Log.d("requestPermissions", "onRequestPermissionsResult 2");

                for ( int j = 0 ; j < mPermissionList.size(); j++)
                {
                    if ( mPermissionList.get(j).ManifestString.equals(permissions[i]))
                    {
                        result += String.valueOf(j) + ":" + (grantResults[i]==PackageManager.PERMISSION_GRANTED?1:0);
                        break;
                    }
                }


                // The separator is added even when the permission was not found in the list and
                // added no pair, giving for example "3:1|".
                if ( i != grantResults.length-1 )
                    result += "|";
            }
            nativeOnPermissionsResult(result);
        }
    }

    /**
     * Implemented outside Java, in the app's native library.
     */
    public static native void nativeOnPermissionsResult(String result);

}
