/*
 * Keeps small per-install and per-user flags in the private "com.universalSDK.userInfo"
 * SharedPreferences store, with the saved account list handed off to UserInfoManager. Many of the
 * is... checks are one-shot: they read a key, write a marker when it is absent, and so report
 * "first time" on only one call. Sub-account and remote-login records are whole JSON objects keyed
 * by user name, stored under a single preference key. Each update reads that object, changes it
 * and writes it back with apply(). getInstance builds a shared instance from the SDK's context on
 * first use.
 */
package com.example.universalsdk.Utils.UserInfoManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.universalsdk.Common.CommonStatus;
import com.example.universalsdk.Mapper.StoreUserInfoMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONObject;

public class SaveInfoUtils {

    private final SharedPreferences settings;
    /**
     * Created lazily by getInstance. The public constructor can also build separate instances over
     * the same preference file.
     */
    private static SaveInfoUtils instance ;

    public static SaveInfoUtils getInstance() {
        if (instance == null) {
            instance = new SaveInfoUtils(CommonStatus.getInstance().getSdkResources().getUniversalContext());
        }
        return instance;
    }

    public SaveInfoUtils(Context context) {
        settings = context.getSharedPreferences("com.universalSDK.userInfo", Context.MODE_PRIVATE);
    }

    public void setAdNoticeDay(String value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("AdNoticeDay", value);
        editor.apply();
    }

    public String getAdNoticeDay() {
        return settings.getString("AdNoticeDay", "");
    }

    /**
     * Returns true only when the marker key is absent, and writes it at the same time. Every later
     * call returns false, including calls after an app restart.
     */
    public boolean isFirstPermission() {
        String s = settings.getString("isFirstPermission", null);
        if (s == null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("isFirstPermission", "1");
            editor.apply();
            return true;
        }
        return false;
    }

    public void setDeviceId(String value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("universalDeviceId", value);
        editor.apply();
    }

    /**
     * A stored empty string is reported as null, so callers only need a null check.
     */
    public String getDeviceId() {
        String result = settings.getString("universalDeviceId", null);
        if (result == null) {
            return null;
        } else if (result.isEmpty()) {
            return null;
        } else {
            return result;
        }

    }

    public String getHumeChannelId() {
        String result = settings.getString("HumeChannelId", null);
        if (result == null) {
            return null;
        } else if (result.isEmpty()) {
            return null;
        } else {
            return result;
        }
    }

    public void setHumeChannelId(String value) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("HumeChannelId", value);
        editor.apply();
    }

    /**
     * The entry is overwritten with "" rather than removed. getDefaultSubAccount then returns null
     * for that user, because it treats an empty value as unset.
     */
    public void removeDefaultSubAccount(String userName) {
        String result = settings.getString("defaultSubAccount", null);
        // With no stored object there is nothing to clear, and no new object is created.
        if (result == null) {
            return;
        } else if (result.isEmpty()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject.put(userName, "");
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("defaultSubAccount", jsonObject.toString());
            editor.apply();
        } catch (Exception ignored) {
            return;
        }

    }

    /**
     * Adds or replaces the user's entry in one JSON object mapping user name to password. With a
     * missing or empty store, a new object holding only this entry is written.
     */
    public void setDefaultSubAccount(String userName, String passWord) {
        String result = settings.getString("defaultSubAccount", null);
        try {
            if (result == null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(userName, passWord);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("defaultSubAccount", jsonObject.toString());
                editor.apply();
            } else if (result.isEmpty()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(userName, passWord);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("defaultSubAccount", jsonObject.toString());
                editor.apply();
            } else {
                JSONObject jsonObject = new JSONObject(result);
                jsonObject.put(userName, passWord);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("defaultSubAccount", jsonObject.toString());
                editor.apply();
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * A missing key makes getString throw, and the catch turns that into null. An empty value, for
     * example one left by removeDefaultSubAccount, also returns null.
     */
    public String getDefaultSubAccount(String userName) {
        String result = settings.getString("defaultSubAccount", null);
        if (result == null) {
            return null;
        } else if (result.isEmpty()) {
            return null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String value = jsonObject.getString(userName);
                if (value == null | value.isEmpty()) {
                    return null;
                }
                return value;
            } catch (Exception ignored) {
                return null;
            }
        }
    }


    /**
     * Returns false on the first call and whenever the stored value is anything other than "true",
     * rewriting it to "true" in both cases. So a call returns true only after an earlier call has
     * stored "true".
     */
    public Boolean isActive() {
        String s = settings.getString("isActive", null);
        if (s == null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("isActive", "true");
            editor.apply();
            return false;
        }
        if (!s.equals("true")) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("isActive", "true");
            editor.apply();
            return false;
        }

        return true;

    }

    /**
     * Compares today's date as dd/MM/yyyy with the last stored one. For example, stored
     * "03/05/2024" against today "04/05/2024" stores the new day and returns true, and a second
     * call that same day returns false.
     */
    public Boolean isTodayShowCorner() {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        String format = formatter.format(new Date());
        String day = settings.getString("todayForCorner", null);

        if (day == null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("todayForCorner", format);
            editor.apply();
            return true;
        }
        if (!day.equals(format)) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("todayForCorner", format);
            editor.apply();
            return true;
        }

        return false;
    }

    public Boolean isUserFirstPay(String userName) {
        // The per-user key is the name with "+pay" appended, for example "alice+pay". Only the
        // first call for that name returns true.
        String isPayed = settings.getString(userName + "+pay", null);
        if (isPayed == null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(userName + "+pay", "11");
            editor.apply();
            return true;
        }
        return false;


    }

    /**
     * A missing key is marked "false" and reported as a first open. A stored value other than
     * "false" also returns true but is not rewritten, so it keeps returning true.
     */
    public Boolean isFirstOpenApp() {
        String pf = settings.getString("AppFirst", null);

        System.out.println("是否第一次打开app");
        System.out.println(pf);

        if (pf == null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("AppFirst", "false");
            editor.apply();
            return true;
        }


        if (pf.equals("false")) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("AppFirst", "false");
            editor.apply();
            return false;
        }

        return true;
    }

    /**
     * Returns false only when the user's entry in the "userFirst" object equals "11", which
     * SaveRemoteLogin writes. A missing store, a missing user key (get throws) or unreadable JSON
     * all give true.
     */
    public Boolean isRemoteLogin(String userName) {

        JSONObject jsonObject;
        try {
            String mes = settings.getString("userFirst", null);

            System.out.println(mes);
            if (mes == null) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(mes);
                System.out.println(jsonObject);

            }

            return !jsonObject.get(userName).equals("11");
        } catch (Exception e) {
            return true;
        }

    }

    /**
     * Marks the user with "11" in the "userFirst" JSON object, creating the object when none is
     * stored. Invalid stored JSON aborts the call without writing.
     */
    public void SaveRemoteLogin(String userName) {
        JSONObject jsonObject;
        try {
            String mes = settings.getString("userFirst", null);
            System.out.println(mes);
            if (mes == null) {
                System.out.println(1);
                jsonObject = new JSONObject();
            } else {
                System.out.println(2);
                jsonObject = new JSONObject(mes);
            }

            jsonObject.put(userName, "11");
            System.out.println(jsonObject.toString());
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("userFirst", jsonObject.toString());
            editor.apply();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return;
        }

    }

    /**
     * Only the account and password are passed on, and the other four fields are sent as empty
     * strings.
     */
    public void SaveAccountInfo(String account , String password ){
        UserInfoManager.getInstance().addNormalUserInfo(account,password,"","","","");
    }
    public void removeUserInfo(String account){
        UserInfoManager.getInstance().deleteUserInfo(account);
    }

    /**
     * Records with a null or empty username are dropped from the list before it is returned. A
     * null result from UserInfoManager is returned as null.
     */
    public ArrayList<StoreUserInfoMapper> getUserInfo(){
        ArrayList<StoreUserInfoMapper> allUserInfo = UserInfoManager.getInstance().getAllUserInfo();
        // 删除 username 为空的记录
        if (allUserInfo != null) {
            Iterator<StoreUserInfoMapper> iterator = allUserInfo.iterator();
            while (iterator.hasNext()) {
                StoreUserInfoMapper userInfo = iterator.next();
                if (TextUtils.isEmpty(userInfo.username)) {
                    iterator.remove();
                }
            }
// 对剩余记录排序
            Collections.sort(allUserInfo, new Comparator<StoreUserInfoMapper>() {
                @Override
                public int compare(StoreUserInfoMapper info1, StoreUserInfoMapper info2) {
                    return info1.compareTo(info2);
                }
            });

        }
        return allUserInfo;
    }


}
