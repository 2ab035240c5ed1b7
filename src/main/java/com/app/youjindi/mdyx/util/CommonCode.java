/*
 * Holds app-wide shared state together with integer codes and fixed label lists. A lazily created
 * instance carries the province list, the last map location, an order payment result and the click
 * timestamp used by isFastDoubleClick. Every caller that goes through getInstance sees these same
 * objects. Static arrays supply tab and filter titles, and static int constants name screen
 * request codes and request identifiers, grouped by numeric range. getBankNameList builds a fresh
 * list of bank names.
 */
package com.app.youjindi.mdyx.util;

import com.amap.api.location.AMapLocation;
import com.app.youjindi.mdyx.homeManager.model.CityListModel;
import com.app.youjindi.mdyx.mainManager.model.OrderPayBackModel;

import java.util.ArrayList;
import java.util.List;

public class CommonCode {

    /**
     * Assigned only by getInstance in this class, on its first call.
     */
    public static CommonCode code;

    /**
     * Returns true for a call made within 5000 ms of the last accepted one, and does not move the
     * stamp in that case. The window therefore counts from the accepted click, not from later
     * repeated taps. With a click accepted at t=0, calls at 3000 and 4999 return true, while a
     * call at 5000 returns false and restarts the window. A negative difference, as after the
     * clock moves back, counts as not fast and resets the stamp.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeDis = time - lastClickTime;
        if (0 <= timeDis && timeDis < 5000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CommonCode getInstance() {
        if (code == null) {
            code = new CommonCode();
        }
        return code;
    }

    /**
     * Mutable list that starts empty and is shared by every holder of the instance.
     */
    public List<CityListModel.DataBean> listProvince = new ArrayList<>();
    /**
     * Null until assigned.
     */
    public AMapLocation aMapLocation;
    public OrderPayBackModel orderPayModel;
    /**
     * Four titles each for the shop and customer order lists, and three for the deal records.
     * These arrays are static, so reading them needs no instance.
     */
    public static String[] tittleOrderShop = {"待接单", "进行中", "已完成", "售后"};
    public static String[] tittleOrderCustomer = {"待服务", "服务中", "已服务", "已取消"};
    public static String[] tittleDeal = {"全部", "消费", "充值"};
    /**
     * Starts at zero, so the first isFastDoubleClick call sees a large difference and returns
     * false.
     */
    private long lastClickTime;


    /**
     * Codes in the 4000 range, each named after a screen.
     */
    public static final int REQUESTCODE_Login = 4001;
    public static final int REQUESTCODE_Register = 4002;
    public static final int REQUESTCODE_MesLogin = 4003;
    public static final int REQUESTCODE_PwdReset = 4004;
    public static final int REQUESTCODE_Setting = 4005;
    public static final int REQUESTCODE_Personal = 4006;
    public static final int REQUESTCODE_Nick_Name = 4007;
    public static final int REQUESTCODE_City_Choose = 4008;
    public static final int REQUESTCODE_Notice_Details = 4010;
    public static final int REQUESTCODE_Goods_Details = 4011;
    public static final int REQUESTCODE_Buy_Order = 4012;
    public static final int REQUESTCODE_Order_Payment = 4013;
    public static final int REQUESTCODE_Buy_Result = 4014;
    public static final int REQUESTCODE_Order_Details = 4015;
    public static final int REQUESTCODE_Order_Evaluation = 4016;

    /**
     * Address and bank screen codes in the 4020s.
     */
    public static final int REQUESTCODE_Address_List = 4021;
    public static final int REQUESTCODE_Address_Edit = 4022;
    public static final int REQUESTCODE_Bank_List = 4023;
    public static final int REQUESTCODE_Bank_Add = 4024;
    public static final int REQUESTCODE_Bank_Details = 4025;
    public static final int REQUESTCODE_Withdrawal = 4025;

    /**
     * Weight and member screen codes in the 4030s.
     */
    public static final int REQUESTCODE_Weight_Set = 4031;
    public static final int REQUESTCODE_Weight_Target = 4032;
    public static final int REQUESTCODE_Weight_Time = 4033;
    public static final int REQUESTCODE_Member_Add = 4035;

    /**
     * Small codes 11 and 12, named after location-source and application-details settings.
     */
    public static final int SETTINGS_LOCATION_SOURCE = 11;
    public static final int SETTINGS_APPLICATION_DETAILS = 12;

    /**
     * Camera and gallery codes, 161 and 160.
     */
    public static final int REQUEST_CODE_CAMERA = 161;
    public static final int REQUEST_CODE_GALLERY = 160;

    /**
     * Request identifiers named after server calls, with 1915 first and the rest in the 1000 to
     * 1083 range.
     */
    public static final int REQUEST_DEVEICE_CODE = 1915;
    public static final int REQUEST_IS_REGISTER = 1001;
    public static final int REQUEST_SEND_CODE = 1002;
    public static final int REQUEST_REGISTER = 1003;
    public static final int REQUEST_LOGIN = 1004;
    public static final int REQUEST_LOGIN_MES = 1005;
    public static final int REQUEST_EDIT_HEAD_PHOTO = 1006;
    public static final int REQUEST_PERSONAL_GET = 1007;
    public static final int REQUEST_NICK_NAME = 1008;
    public static final int REQUEST_EDIT_PWD = 1009;
    public static final int REQUEST_USER_DELETE = 1011;
    public static final int REQUEST_USER_INFORMATION = 1012;

    public static final int REQUEST_UPDATE_CODE = 1015;
    public static final int REQUEST_CITY_LIST = 1016;
    public static final int REQUEST_AREA_LIST = 1020;
    public static final int REQUEST_NOTICE_LIST = 1020;
    public static final int REQUEST_ORDER_INFO = 1021;
    public static final int REQUEST_ADV_INFO = 1022;
    public static final int REQUEST_BANNER_INFO = 1021;
    public static final int REQUEST_TYPE_LIST = 1023;
    public static final int REQUEST_ADD_ORDER = 1023;
    public static final int REQUEST_GOODS_LIST = 1026;
    public static final int REQUEST_MEMBER_LIST = 1027;
    public static final int REQUEST_MEMBER_ALL = 1028;
    public static final int REQUEST_SHOP_EVALUATE = 1029;
    public static final int REQUEST_RECORD_LIST = 1029;
    public static final int REQUEST_PROJECT_LIST = 1029;
    public static final int REQUEST_PLAN_LIST = 1024;
    public static final int REQUEST_ADDRESS_LIST = 1021;
    public static final int REQUEST_ADDRESS_ADD = 1022;
    public static final int REQUEST_ADDRESS_EDIT = 1023;
    public static final int REQUEST_ADDRESS_DELETE = 1024;
    public static final int REQUEST_BANK_LIST = 1025;
    public static final int REQUEST_BANK_EXIST = 1026;
    public static final int REQUEST_BANK_ADD = 1027;
    public static final int REQUEST_BANK_EDIT = 1028;
    public static final int REQUEST_BANK_DELETE = 1029;
    public static final int REQUEST_BANK_TOP = 1030;
    public static final int REQUEST_WEIGHT_INFORMATION = 1030;
    public static final int REQUEST_ADD_WITHDRAWAL = 1065;
    public static final int REQUEST_ALIPAY_KEY = 1063;
    public static final int REQUEST_BALANCE_RECORD = 1063;
    public static final int REQUEST_MY_BALANCE = 1062;
    public static final int REQUEST_INTEGRAL_RECORD = 1061;

    public static final int REQUEST_ORDER_LIST = 1061;
    public static final int REQUEST_ORDER_DETAILS = 1062;
    public static final int REQUEST_WXCHAT_KEY = 1062;
    public static final int REQUEST_ORDER_CANCEL = 1063;
    public static final int REQUEST_ORDER_ARRIVE = 1064;
    public static final int REQUEST_ORDER_REFUND = 1064;
    public static final int REQUEST_ORDER_FINISH = 1065;
    public static final int REQUEST_WITHDRAWAL_SETTING = 1064;
    public static final int REQUEST_SHOW_LIST = 1031;
    public static final int REQUEST_RELEASE_SHOW = 1031;
    public static final int REQUEST_ORDER_EVALUATION = 1066;
    public static final int REQUEST_RECORD_WITHDRAWAL = 1066;
    public static final int REQUEST_ORDER_SIGN = 1067;
    public static final int REQUEST_SHOP_BALANCE = 1067;
    public static final int REQUEST_ORDER_DELETE = 1068;
    public static final int REQUEST_SHOP_BALANCE_RECORD = 1068;
    public static final int REQUEST_ORDER_LOGISTICS = 1069;
    public static final int REQUEST_SHOP_WITHDRAWAL = 1069;
    public static final int REQUEST_SHOP_RECORD_WITHDRAWAL = 1070;
    public static final int REQUEST_ORDER_EVALUATION_LIST = 1071;
    public static final int REQUEST_ORDER_EVALUATION_DELETE = 1072;
    public static final int REQUEST_ORDER_CANCEL_WEIXIN = 1083;

    //user
    public static final int REQUESTMEMBERINFO = 8001;
    /**
     * User and member request identifiers starting at 8001.
     */
    public static final int ADDMEMBERINFO = 8002;
    public static final int FIXMEMBERINFO = 8003;
    public static final int REQUESTMEMBERLIST = 8004;
    public static final int POSTUSERCALLFAT = 8005;

    //sport
    public static final int REQUEST_REPORT_LIST = 8006;
    /**
     * Sport, health, plan, shop goods and diet identifiers that continue the 8000 range.
     */
    public static final int REQUEST_ACTIVITY_LIST = 8007;
    public static final int REQUEST_SPORT_LIST = 8008;
    public static final int REQUEST_MY_SPORT_LIST = 8009;
    public static final int REQUEST_SPORT_DETAIL = 8010;
    public static final int REQUEST_SPORT_CLASS_DETAIL = 8011;
    public static final int ADD_SPORT_TO_USER = 8012;
    public static final int SIGN_UP_LOSE_WEIGHT = 8013;
    public static final int SIGN_UP_ACTIVITY = 8014;
    public static final int REQUEST_HEALTH = 8015;
    public static final int POST_HEALTH = 8016;
    public static final int FIX_HEALTH = 8017;
    public static final int REQUEST_APPOINT_PLAN = 8018;
    public static final int FINISH_APPOINT_PLAN = 8019;
    public static final int BLUTER_PUBLIC_PLAN = 8020;
    public static final int MANAGER_PUBLIC_PLAN = 8021;
    public static final int REQUEST_BLUTER_LIST = 8022;
    public static final int REQUEST_CUSTOMER_LIST = 8023;
    public static final int REQUEST_INVIT_CUSTOMER_LIST = 8024;
    public static final int REQUEST_PROFITS_RECORD = 8025;
    public static final int REQUEST_SHOP_GOODS = 8025;
    public static final int UP_SHOP_GOODS = 8026;
    public static final int DOWN_SHOP_GOODS = 8027;
    public static final int POST_RELEASE_IMG = 8028;
    public static final int REQUEST_THIN_LIST = 8029;
    public static final int REQUEST_YINSHI_CATEGORY = 8030;
    public static final int ADD_YINSHI_CATEGORY = 8031;
    public static final int REQUEST_MY_YINSHI = 8032;
    public static final int REQUEST_MY_YINSHI_DETAIL = 8033;
    public static final int REQUEST_ADD_SPORT_ORDER = 8034;
    public static final int REQUEST_HEALTH_LINE_DATA = 8035;
    public static final int POST_ADDRESS = 8035;
    public static final int REQUEST_USER_APPOINT_PLAN = 8035;

    public static final int REQUESTCODE_ADDRESS_YANZHENG = 8033;

    //银行列表
    public static ArrayList<String> getBankNameList() {
        // Builds a new list on each call, so a caller can change its copy without affecting later
        // calls. It holds 18 bank names in a fixed order, so an index into it matches the same
        // name only while this order stays the same.
        ArrayList<String> bankNameList = new ArrayList<>();
        bankNameList.add("中国银行");
        bankNameList.add("建设银行");
        bankNameList.add("交通银行");
        bankNameList.add("农业银行");
        bankNameList.add("邮政银行");
        bankNameList.add("招商银行");
        bankNameList.add("工商银行");
        bankNameList.add("华夏银行");
        bankNameList.add("民生银行");
        bankNameList.add("兴业银行");
        bankNameList.add("平安银行");
        bankNameList.add("浦发银行");
        bankNameList.add("青岛银行");
        bankNameList.add("北京银行");
        bankNameList.add("上海银行");
        bankNameList.add("广州银行");
        bankNameList.add("光大银行");
        bankNameList.add("中信银行");
        return bankNameList;
    }

}
