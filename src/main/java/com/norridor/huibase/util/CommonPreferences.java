/*
 * Persists login, profile, location and flag values for the app in Android SharedPreferences, one
 * key per value. Instance methods read and write the default preferences file obtained in the
 * constructor. The static putString/getString pair uses the file named by PREFERENCE_NAME, and
 * saveMlmmUserModel/getMlmmUserModel use whichever file the caller names, so a key written through
 * one group is not visible through another. Objects are stored by Java-serializing them and
 * Base64-encoding the bytes into a string. Every write goes through commit(), so it reaches disk
 * before the method returns.
 */
package com.norridor.huibase.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.norridor.huibase.BaseModel.MlmmUserModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * <b>功能描述:</b>&nbsp;&nbsp;公共存储
 */
public class CommonPreferences {

    /**
     * Preferences file used only by the static string helpers; it is public and non-final, so
     * reassigning it changes which file those helpers use.
     */
    public static String PREFERENCE_NAME = "pyb_Pref_Common";

    /**
     * Default preferences for the context, backing every instance getter and setter; it stays null
     * when the constructor receives a null context, so instance accessors need a non-null context.
     */
    private SharedPreferences sharePrefs = null;
    private Context mContext = null;

    public CommonPreferences(Context context) {
        if (context != null) {
            this.mContext = context;
            // The default preferences file is the same for every caller in the app, so several
            // instances of this class see the same values.
            this.sharePrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    /**
     * 保存用户信息
     */
    public void saveMlmmUserModel(Context context, String preferencesName, String Key, MlmmUserModel userModel) throws Exception {
        // Rejects a model that is not Serializable before anything is written.
        if (!(userModel instanceof Serializable)) {
            throw new Exception("User must implements Serializable");
        }
        // Uses the caller-named file in private mode rather than sharePrefs, so getMlmmUserModel
        // must be given the same file name and key to find the value.
        SharedPreferences sp = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos;
            oos = new ObjectOutputStream(baos);
            oos.writeObject(userModel);
            // Base64 turns the serialized bytes into text because preferences hold strings;
            // DEFAULT mode inserts line breaks, which Base64.decode accepts.
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            editor.putString(Key, objectVal);
            // commit() writes synchronously and its boolean result is ignored; on IOException
            // nothing is stored and only a stack trace is printed.
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取用户信息
     */
    public MlmmUserModel getMlmmUserModel(Context context, String preferencesName, String Key) {
        SharedPreferences sp = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        // A missing key yields an empty string, which decodes to zero bytes; the ObjectInputStream
        // constructor then throws EOFException and the method returns null.
        String keyValue = sp.getString(Key, "");
        byte[] buffer = Base64.decode(keyValue.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        ObjectInputStream ois;
        try {
            ois = new ObjectInputStream(bais);
            // A ClassNotFoundException or stream error during reading falls through to the null
            // return below.
            return (MlmmUserModel) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
        }
        return null;
    }

    //保存用户基本身体信息
    public void saveUserWeightAndHeightInfo(String Age, String Height, String Sex) {
        // Writes the same AGE, HEIGHT and SEX keys as saveUserAgeHeightSexInfo and
        // saveUserLoginInfo, so whichever runs last wins.
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("AGE", Age);
        editor.putString("HEIGHT", Height);
        editor.putString("SEX", Sex);
        editor.commit();
    }

    //获取用户年龄
    public String getUserAge() {
        // Instance string getters return an empty string when the key was never written.
        return sharePrefs.getString("AGE", "");
    }

    //获取用户身高
    public String getUserHeight() {
        return sharePrefs.getString("HEIGHT", "");
    }

    //获取用户性别
    public String getUserSex() {
        return sharePrefs.getString("SEX", "");
    }

    //记录第一次登陆标记
    public void setFirstLogin(boolean isFirst) {
        Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_FIRST_LOGIN", isFirst);
        editor.commit();
    }

    //获取第一次登陆标记
    public boolean getFistLoginTag() {
        // Defaults to true, so a fresh install reports a first login until setFirstLogin(false) is
        // stored.
        return sharePrefs.getBoolean("IS_FIRST_LOGIN", true);
    }

    //记录是否阅读
    public void setIsAgreement(boolean isFirst) {
        Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_AGREE", isFirst);
        editor.commit();
    }

    //获取是否阅读
    public boolean getIsAgreement() {
        // Defaults to false until setIsAgreement(true) is stored.
        return sharePrefs.getBoolean("IS_AGREE", false);
    }

    /**
     * 获取是否填写推荐
     */
    public String getReferalCodeInfo() {
        // Reads the referralCode key that saveUserLoginInfo writes.
        return sharePrefs.getString("referralCode", "");
    }

    /**
     * 保存用户信息
     */
    public void saveUserLoginInfo(String userId, String loginName,
                                  String nickName, String UserImg, String userRoleId, String InviteCode, String stewardUserId,
                                  String shopId, String Age, String Height, String Sex, String referralCode) {
        // All fields go into one editor and one commit, so they are applied together; USER_GENDER
        // and SHOP_NAME are reset to empty here, and the IS_LOGIN flag set true is what
        // getIsLoginTag reads.
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_LOGIN", true);
        editor.putString("USER_ID", userId);
        editor.putString("USER_LOGIN_NAME", loginName);
        editor.putString("USER_NICK", nickName);
        editor.putString("USER_ICON", UserImg);
        editor.putString("USER_GENDER", "");
        editor.putString("USER_ROLE_ID", userRoleId);
        editor.putString("INVITE_CODE", InviteCode);
        editor.putString("STEWARD_ID", stewardUserId);
        editor.putString("SHOP_ID", shopId);
        editor.putString("SHOP_NAME", "");
        editor.putString("AGE", Age);
        editor.putString("HEIGHT", Height);
        editor.putString("SEX", Sex);
        editor.putString("referralCode", referralCode);
        editor.commit();
    }

    /**
     * Sets IS_LOGIN and the four identity keys but leaves role, shop, body data and referral code
     * as they were.
     */
    public void saveUserLoginInfoMd(String userId, String loginName,
                                    String nickName, String UserImg) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_LOGIN", true);
        editor.putString("USER_ID", userId);
        editor.putString("USER_LOGIN_NAME", loginName);
        editor.putString("USER_NICK", nickName);
        editor.putString("USER_ICON", UserImg);
        editor.commit();
    }

    //保存用户id
    public void saveUserId(String userId) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_ID", userId);
        editor.commit();
    }

    //保存用户登录账号
    public void saveUserLoginName(String loginName) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_LOGIN_NAME", loginName);
        editor.commit();
    }

    //保存用户登录密码
    public void saveUserLoginPwd(String loginPwd) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_LOGIN_PWD", loginPwd);
        editor.commit();
    }

    //保存用户真实姓名
    public void saveUserRealName(String realName) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_REAL_NAME", realName);
        editor.commit();
    }

    //保存用户身份证号码
    public void saveUserIdentityCode(String identityCode) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_IDENTITY_CODE", identityCode);
        editor.commit();
    }

    //保存用户昵称
    public void saveNickName(String nickName) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_NICK", nickName);
        editor.commit();
    }

    //保存用户性别
    public void saveUserGender(String Gender) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_GENDER", Gender);
        editor.commit();
    }

    //保存用户头像图片url
    public void saveUserHeaderImg(String userImg) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_ICON", userImg);
        editor.commit();
    }

    //保存用户手机号
    public void saveMobile(String userMobile) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_MOBILES", userMobile);
        editor.commit();
    }

    //保存用户邀请码
    public void saveInviteCode(String userInviteCode) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("INVITE_CODE", userInviteCode);
        editor.commit();
    }

    //保存用户角色id
    public void saveUserType(String userRoleId) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_ROLE_ID", userRoleId);
        editor.commit();
    }

    //退出登录 不在保留用户信息，为了方便 只销毁了一些
    public void userLogoutApp() {
        // Only IS_LOGIN, USER_ID, STEWARD_ID and SHOP_ID are reset; login name, nickname, icon,
        // password and the other keys survive logout, so their getters keep returning the old
        // values.
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_LOGIN", false);
        editor.putString("USER_ID", "");
        editor.putString("STEWARD_ID", "");
        editor.putString("SHOP_ID", "");
        editor.commit();
    }

    /**
     * 获取到的用户信息
     */
    //获取登录跳转标记
    public boolean getIsLoginTag() {
        // False before any login save and after userLogoutApp.
        return sharePrefs.getBoolean("IS_LOGIN", false);
    }

    //获取用户id
    public String getUserId() {
        return sharePrefs.getString("USER_ID", "");
    }

    //获取用户登录账号
    public String getUserLoginName() {
        return sharePrefs.getString("USER_LOGIN_NAME", "");
    }

    //获取用户登录密码
    public String getUserLoginPwd() {
        return sharePrefs.getString("USER_LOGIN_PWD", "");
    }

    //获取用户真实姓名
    public String getUserRealName() {
        return sharePrefs.getString("USER_REAL_NAME", "");
    }

    //获取用户身份证号码
    public String getUserIdentityCode() {
        return sharePrefs.getString("USER_IDENTITY_CODE", "");
    }

    //获取用户头像图片url
    public String getUserHeaderImg() {
        return sharePrefs.getString("USER_ICON", "");
    }

    //获取用户昵称
    public String getUserNickName() {
        return sharePrefs.getString("USER_NICK", "");
    }

    //获取用户性别
    public String getUserGender() {
        return sharePrefs.getString("USER_GENDER", "");
    }

    //获取用户手机号
    public String getMobile() {
        return sharePrefs.getString("USER_MOBILES", "");
    }

    //获取用户邀请码
    public String getInviteCode() {
        return sharePrefs.getString("INVITE_CODE", "");
    }

    //获取用户角色id
    public String getUserType() {
        return sharePrefs.getString("USER_ROLE_ID", "");
    }

    //获取门店id
    public String getShopId() {
        return sharePrefs.getString("SHOP_ID", "");
    }

    //获取门店名称
    public String getShopName() {
        return sharePrefs.getString("SHOP_Name", "");
    }

    //获取用户注册地址
    public String getUserRegisterAddress() {
        return sharePrefs.getString("REGISTER_ADDRESS", "");
    }

    /**
     * 保存判断标记
     */
    //记录密码是否记住标记
    public void saveRememberPassword(boolean isRemember) {
        Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_REMEMBER_PASSWORD", isRemember);
        editor.commit();
    }

    //获取密码是否记住标记
    public boolean getRememberPasswordTag() {
        // Defaults to true when never saved.
        return sharePrefs.getBoolean("IS_REMEMBER_PASSWORD", true);
    }

    //记录年龄、身高、性别信息
    public void saveUserAgeHeightSexInfo(String age, String height, String sex) {
        // Same keys as saveUserWeightAndHeightInfo; either method overwrites the other's values.
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("AGE", age);
        editor.putString("HEIGHT", height);
        editor.putString("SEX", sex);
        editor.commit();
    }

    //记录禁食时间
    public void saveNoFoodTime(String time) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("NOFOODTIME", time);
        editor.commit();
    }

    //获取禁食时间
    public String getNoFoodTime() {
        return sharePrefs.getString("NOFOODTIME", "");
    }

    //记录Android设备的唯一值
    public void saveAndroidDeviceId(String deviceId) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("DEVICE_ID", deviceId);
        editor.commit();
    }

    //获取Android设备的唯一值
    public String getAndroidDeviceId() {
        return sharePrefs.getString("DEVICE_ID", "");
    }

    //记录是否在其他设备登录
    public void saveIsOtherDeviceLogin(boolean isLogin) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putBoolean("IS_OTHER_LOGIN", isLogin);
        editor.commit();
    }

    //获取是否在其他设备登录
    public boolean getIsOtherDeviceLogin() {
        // Defaults to false when never saved.
        return sharePrefs.getBoolean("IS_OTHER_LOGIN", false);
    }

    //设置后台应用时，是否提示用户去设置允许后台运行
    public void isAlertSetBackGround(boolean flag) {
        Editor editor = sharePrefs.edit();
        editor.putBoolean("SET_BACK_GROUND", flag);
        editor.commit();
    }

    //获取后台应用时，是否提示用户去设置允许后台运行
    public boolean getIsAlertSetBackGround() {
        return sharePrefs.getBoolean("SET_BACK_GROUND", false);
    }

    //记录用户id
    public void saveBeautyUserId(String id) {
        // Kept under its own key, separate from USER_ID, so userLogoutApp does not clear it.
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("USER_ID_BEAUTY", id);
        editor.commit();
    }

    //获取用户id
    public String getBeautyUserId() {
        return sharePrefs.getString("USER_ID_BEAUTY", "");
    }

    //记录门店id
    public void saveBeautyShopId(String id) {
        // Separate from SHOP_ID, so userLogoutApp leaves this value in place.
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("SHOP_ID_BEAUTY", id);
        editor.commit();
    }

    //获取门店id
    public String getBeautyShopId() {
        return sharePrefs.getString("SHOP_ID_BEAUTY", "");
    }

    /**
     * 保存地址信息
     */
    //记录经度、纬度和地点名称
    public void saveMapLocationPoint(double longitude, double latitude, String poiName) {
        SharedPreferences.Editor editor = sharePrefs.edit();
        // MAP_LOCATION marks that coordinates exist; the doubles are stored as strings by
        // concatenation, e.g. 116.4 becomes "116.4".
        editor.putBoolean("MAP_LOCATION", true);
        editor.putString("MAP_LONGITUDE", "" + longitude);
        editor.putString("MAP_LATITUDE", "" + latitude);
        editor.putString("MAP_POINAME", poiName);
        editor.commit();
    }

    //获取是否已记录位置
    public boolean getLocationTag() {
        return sharePrefs.getBoolean("MAP_LOCATION", false);
    }

    //获取经度
    public double getMapLongitude() {
        // Parses the stored string back; with nothing saved the default "0" gives 0.0, so check
        // getLocationTag to tell a real zero from no location.
        return Double.parseDouble(sharePrefs.getString("MAP_LONGITUDE", "0"));
    }

    //获取纬度
    public double getMapLatitude() {
        return Double.parseDouble(sharePrefs.getString("MAP_LATITUDE", "0"));
    }

    //获取详细地址
    public String getMapPoiName() {
        return sharePrefs.getString("MAP_POINAME", "");
    }

    //清空地址
    public void clearMapLocationPoint() {
        SharedPreferences.Editor editor = sharePrefs.edit();
        // Restores the never-saved state: flag false, coordinates "0", name empty.
        editor.putBoolean("MAP_LOCATION", false);
        editor.putString("MAP_LONGITUDE", "0");
        editor.putString("MAP_LATITUDE", "0");
        editor.putString("MAP_POINAME", "");
        editor.commit();
    }

    //记录省份、城市、区域
    public void saveMapLocationNames(String province, String city, String area) {
        // Province, city and area use keys apart from the coordinates, so clearMapLocationPoint
        // leaves them and clearMapLocationNames must be called as well.
        SharedPreferences.Editor editor = sharePrefs.edit();
        editor.putString("MAP_PROVINCE", province);
        editor.putString("MAP_CITY", city);
        editor.putString("MAP_AREA", area);
        editor.commit();
    }

    //获取省份
    public String getMapProvinceName() {
        return sharePrefs.getString("MAP_PROVINCE", "");
    }

    //获取城市
    public String getMapCityName() {
        return sharePrefs.getString("MAP_CITY", "");
    }

    //获取区域
    public String getMapAreaName() {
        return sharePrefs.getString("MAP_AREA", "");
    }

    //清空省份、城市、区域
    public void clearMapLocationNames() {
        SharedPreferences.Editor editor = sharePrefs.edit();
        // Writes empty strings rather than removing keys, so the getters return the same empty
        // default either way.
        editor.putString("MAP_PROVINCE", "");
        editor.putString("MAP_CITY", "");
        editor.putString("MAP_AREA", "");
        editor.commit();
    }

    //保存字符串
    public static boolean putString(Context context, String key, String values) {
        // Opens the PREFERENCE_NAME file, not the default one used by instance methods, and
        // returns commit's success flag.
        Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, values);
        return (editor.commit());
    }

    //获取字符串
    public static String getString(Context context, String key) {
        // Unlike the instance getters, this defaults to null when the key is absent.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    public void saveCommonBean(String Key, Object obj) {
        // Throws IllegalArgumentException for a non-Serializable object before touching storage.
        if (!(obj instanceof Serializable)) {
            throw new IllegalArgumentException("the obj must implement Serializble");
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            // Same serialize-then-Base64 encoding as saveMlmmUserModel, but stored in the default
            // preferences under the given key.
            String logB64 = new String(Base64.encode(byteArrayOutputStream
                    .toByteArray(), Base64.DEFAULT));
            Editor editor = sharePrefs.edit();
            editor.putString(Key, logB64).commit();

        } catch (IOException e) {
            // On IOException the value is not written and the caller is not told.
            e.printStackTrace();
        }

    }

    /**
     * Returns null for a missing or empty key, or when decoding or deserialization throws;
     * otherwise the caller must cast the returned object.
     */
    public Object getCommonBean(String key) {
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectInputStream objectInputStream = null;
        Object obj = null;
        try {
            String value = sharePrefs.getString(key, "");
            if (value.equals("")) {
                return null;
            }

            byte[] b64AsBytes = Base64.decode(value.getBytes(),
                    Base64.NO_PADDING);
            byteArrayInputStream = new ByteArrayInputStream(b64AsBytes);
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            obj = objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

}
