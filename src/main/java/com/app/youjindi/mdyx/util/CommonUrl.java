/*
 * Holds the request paths of the app's server interface as string fields of one class, grouped
 * loosely by feature: banners and courses, plans and orders, the shop, addresses, payment and
 * profile data. Most values are relative paths with no scheme or host, so a caller must join them
 * to a server address before sending a request. A few end in a query key waiting for an id, some
 * end in ".ashx" or start with "/api/", and one is a full absolute address. The class has no
 * methods and keeps no state besides these fields.
 */
package com.app.youjindi.mdyx.util;

/**
 * Every field is public static and not final, so any code can reassign a path at runtime and
 * change it for every later reader; values hold only from class loading until such a write.
 */
public class CommonUrl {

    /**
     * Paths in this first group have no leading slash, so they read as relative to whatever base
     * address a caller puts in front of them.
     */
    public static String getAdvBannerUrl = "index/get_banner";               /*首页轮播*/
    public static String requestHotGoodsListUrl = "special/get_cloumn_task"; /*最热任务，分页*/
    public static String getFindTypeUrl = "findClass/getFindClassInfoList";/*发现界面：获取所有用户*/
    public static String getFindTypeListUrl = "findDetails/getFindDetailsByClassId";/*发现界面：获取某一类型用户*/
    public static String addSlimmingShow = "slimmingShow/addSlimmingShow";          /*新增晒单*/
    public static String getSlimmingShowList = "slimmingShow/getSlimmingShowList";  /*获取晒单列表*/
    /**
     * Creates a combined order record; its sibling getOrderSumInfoById and the shop group's
     * orderSum paths use the same "orderSum/" prefix.
     */
    public static String addOrderSum = "orderSum/addOrderSum";
    public static String getSportsGoodsListUrl = "sportsGoods/getSportsGoodsList";
    public static String getSportsPlanList = "sportsPlan/getSportsPlanList";/*运动计划：分页+搜索*/
    /**
     * Holds the same string as getSportsPlanDetailsUrl further down, so either field name reaches
     * the same endpoint until one of them is reassigned.
     */
    public static String getSportsPlanInfoById = "sportsPlan/getSportsPlanInfoById";   /* 运动计划：单个*/
    public static String getDietPlanInfoById = "dietPlan/getDietPlanInfoById";/*饮食计划：单个*/

    /**
     * Like getSportsPlanList, the server side takes paging and a search term, so callers send
     * those with this request.
     */
    public static String getLoseWeightListUrl = "slimmingCamp/getSlimmingCampList";/*分页+搜索*/
    public static String addSlimmingOrder = "slimmingOrder/addSlimmingOrder";
    public static String getActivityList = "activity/getActivityList";/*分页*/
    public static String addOrderAcyivity = "orderActivity/addOrderActivity";/*活动报名*/
    public static String requestAddNewAppointPlanUrl = "appointPlan/addNewAppointPlan";/*预约运动计划*/
    /**
     * Duplicates getSportsPlanInfoById's value; changing one field leaves the other as it was.
     */
    public static String getSportsPlanDetailsUrl = "sportsPlan/getSportsPlanInfoById";
    public static String getHomeStudyCategoryListUrl = "special/get_grade_cate";
    public static String getHomeStudyListUrl = "special/get_special_list";
    public static String getSportsTypeListUrl = "index/get_recommend";          /*推荐列表*/

    
    /**
     * The "special/" paths here and in the course group above share one server area for course
     * lists, details and task videos.
     */
    public static String getMdStudyDetailListUrl = "special/get_course_list"; /*新三板*/
    public static String getMdStudyDetailUrl = "special/details"; /*新三板*/
    public static String requestStudyTaskVedioUrl = "special/getTaskInfo"; /*新三板单个教程视频*/
    public static String getNewsListUrl = "article/get_unifiend_list";
    /**
     * Ends in an open "id=" query key, lower case here unlike the "ID=" keys below, so a caller
     * appends the id directly, e.g. id 7 gives "article/details_h5?id=7".
     */
    public static String findInfoDetail = "article/details_h5?id=";       /*发现信息：详情*/
    public static String getSportsDetailsById = "sportsDetails/getSportsDetailsById";    /*发现运动：详情*/

    /**
     * The "?ID=" suffix expects the record id to be concatenated on: goods id 42 yields
     * "index/goodsInfo?ID=42"; the three detail paths below follow the same pattern.
     */
    public static String goodsInfoDetail = "index/goodsInfo?ID=";        /*发现商品：详情*/
    public static String activityInfoDetail = "index/activityInfo?ID="; /*发现活动：详情*/
    public static String slimmingInfoDetail = "index/slimmingInfo?ID=";
    public static String sportsGoodsDetail = "index/sportsGoods?ID=";

    /**
     * Image upload path; the upload and report paths that follow read and write measurement data
     * kept per user.
     */
    public static String uploadImg = "fileUpload/GenerateImage";             /*上传图片*/
    public static String getUploadDataMorning = "uploadData/getUploadDataDay";  /*获取上传数据*/
    public static String addUploadData = "uploadData/addUploadData"; /*上传数据*/
    public static String healthReportList = "uploadHistory/getUploadHistoryList";
    public static String addUserInfo = "userInfo/addUserInfo"; /*新增个人信息*/
    public static String editUserInfo = "userInfo/editUserInfo"; /*编辑个人信息*/
    public static String getUserInfoById = "userInfo/getUserInfoById"; /*获取个人信息*/
    public static String getCurveList = "uploadHistory/getCurveList"; /*数据曲线*/
    /**
     * WeChat payment entry; the Alipay counterpart is alipayGoPay further down, and the refunds
     * for both sit in the shop group.
     */
    public static String payWeixin = "wxPay/payWeixin";
    public static String getOrderSumInfoById = "orderSum/getOrderSumInfoById";

    public static String healthReportDetail = "uploadData/getUploadDataInfoById";  /*评估报告*/
    public static String getFoodClassInfoList = "foodClass/getFoodClassInfoList"; /*获取饮食功能列表*/

    
    /**
     * Starts with "/api/", unlike most paths here, so it is not in the same relative form as its
     * neighbours and joins to a base address differently.
     */
    public static String getLoginDeviceIdUrl = "/api/login/check_flag";
    
    /**
     * Registration, verification code and login paths that share the "login/" and "auth_api/"
     * prefixes.
     */
    public static String requestRegisterInfoUrl = "login/register";
    public static String requestSendMsgCodeInfoUrl = "auth_api/code";
    public static String requestLoginInfoUrl = "login/check";     /*登录*/
    public static String requestPhoneHasExist = "";
    /**
     * The ".ashx" paths in this block and later have a different shape from the rest, using
     * capitalised folders such as "User/" and "Cust/" with a file extension.
     */
    public static String requestForgetPasswordUrl = "User/resetPassword.ashx";                                       //忘记密码

    public static String requestCustomerInformationUrl = "Cust/GetOneCustInfo.ashx";                                //获取客户详细信息

    public static String requestGetLoginMacIdUrl = "User/GetLoginMacId.ashx";                                        //获取登录保存的设备ID

    public static String requestJiaoYiListUrl = "Cust/GetCustJiaoYiList.ashx";                                       //交易列表

    /**
     * Appointment plan paths: add, list all, list for the current user, and later finish and the
     * new-list variant.
     */
    public static String addAppointPlan = "appointPlan/addAppointPlan";    /*新增预约计划*/

    public static String addDietPlan = "dietPlan/addDietPlan";    /*新增饮食计划*/
    public static String getDietPlanListByUserId = "dietPlan/getDietPlanListByUserId";    /*获取自己饮食计划*/

    public static String getAppointPlanList = "appointPlan/getAppointPlanList";    /*获取计划预约列表*/
    public static String getUserAppointPlanList = "appointPlan/getUserAppointPlanList";    /*获得当前用户的预约计划列表*/
    public static String requestGetYuyueListUrl = "Cust/GetYuyueList.ashx";                                         //获取预约列表
    public static String requestGetOneYuyueDetailsUrl = "Cust/GetSmallYuyueDetail.ashx";                             //获取单独的预约详情
    public static String requestGetCustomerProjectsUrl = "Cust/GetCustProjects.ashx";                                //获取折扣优惠券列表
    public static String requestGetAreaListUrl = "GetAreaList.ashx";                                                 //获取地区列表
    public static String requestShopUserListUrl = "user/getUserListByShop";                                                  //获取当前店铺用户
    /**
     * Another "?ID=" path: news id 5 becomes "index/news?ID=5" once the caller appends it.
     */
    public static String requestNewsDetailsUrl = "index/news?ID=";                                                              //获取资讯详情
    public static String requestGetWeighingNewsUrl = "news/getWeighingNews";                                            //获取预约页新闻
    public static String requestGtHomeNewsUrl = "news/getHomeNews";                                            //获取首页新闻
    
    

    /**
     * Checks a phone number against the ".ashx" user service rather than the "user/" paths below.
     */
    public static String requestGetUserIDByPhoneUrl = "User/GetUserIDByPhone.ashx";                                 //检测手机号是否存在
    public static String requestMyGradeListUrl = "special/get_my_grade_list";                                                              //我的等级
    public static String requestInviteListUrl = "user/getInviteList";                                                            //分享好友列表
    public static String requestLoginMesUrl = "user/loginByPhoneCode";                                                           //用户数据,商家后台使用
    public static String requestEditUserInformationUrl = "user/updateUser";                                                    //编辑用户信息
    public static String requestEditPasswordUrl = "user/forgetUserPassword";                                                     //修改密码

    public static String requestSubordinateUserListUrl = "user/getSubordinateUserList";                                                 //获取下级用户列表
    public static String requestUserDeleteUrl = "user/deleteById";                                                           //删除用户
    public static String requestSecondUserListUrl = "user/getSecondUserList";                                                    //获取二级用户列表
    public static String requestAppointUserListUrl = "user/getAppointUserList";                                                  //获取预约计划的所有用户列表
    public static String requestAllCustomerListUrl = "user/getAllCustomerList";                                                  //获取所有的用户列表

    public static String requestGetNewAppointPlanList = "appointPlan/getNewAppointPlanList";                                     //获取新的预约列表

    /**
     * -----------------------商城-------------------------------------
     */
    public static String requestAllGoodsListUrl = "goodsCollect/getGoodsCollectAllListByShopId";            /*获取所有商品*/
    /**
     * Refunds are split by payment channel, so the caller picks this path or the WeChat one
     * according to how the order was paid.
     */
    public static String requestOrderCancelUrl = "alipay/refundOrder";                                    /*订单退款(支付宝)*/
    public static String requestOrderCanceWeiXinlUrl = "wxPay/refundOrder";                                    /*订单退款(微信)*/
    public static String requestOrderDeleteUrl = "orderSum/deleteOrderSum";                                  /*删除订单*/
    public static String requestOrderFinishUrl = "orderSum/confirmReceipt";                                 /*确认收货*/
    /**
     * Fetches the signed-in user's combined orders under the same prefix as the cancel, delete and
     * receipt paths above.
     */
    public static String orderSumMyOrderSum = "orderSum/myOrderSum";

    /**
     * One more ".ashx" path, for the notice list.
     */
    public static String getNoticeListUrl = "Article/GetNoticeList.ashx";                                                //获取公告列表

    /**
     * Unlike all other fields, this value is a complete absolute address with scheme and host, so
     * it is used as it stands and needs no base address.
     */
    public static String requestShareLoadUrl = "http://download.example/xiazai_new.html";

    /**
     * Address read and write go through "login/" paths, while deletion uses the "userAddress/"
     * prefix on the next line.
     */
    public static String requestAddressUrl = "login/check_user_info";
    public static String postAddressUrl = "login/up_user_info";
    public static String deletAddressUrl = "userAddress/deleteUserAddress";


    /**
     * addUserAddress
     */
    public static String addUserAddress = "userAddress/addUserAddress";
    /**
     * Edit and per-user list for saved addresses, alongside the add path above.
     */
    public static String editUserAddress = "userAddress/editUserAddress";
    public static String getUserAddressListByUserId = "userAddress/getUserAddressListByUserId";


    public static String alipayGoPay = "alipay/goPay";


    /**
     * Another "/api/" path with a leading slash; it serves the app-update check.
     */
    public static String updateAndroidVersionCodeUrl = "/api/appversion/getinfo"; /*更新操作*/
    /**
     * Agreement pages served under "index/", like the detail pages earlier.
     */
    public static String mlmmYinSi = "index/xieyi";/*隐私协议*/
    public static String mlmmxieyiUrl = "index/mlmmxieyi";/*魔鲁合一协议*/


    /**
     * Subscribes to a sports plan; mySportsPlan below reads back the same "orderPlanSum/" records.
     */
    public static String addOrderPlanSum = "orderPlanSum/addOrderPlanSum"; /*订阅运动计划*/

    public static String getUserInfoListByUserId = "userInfo/getUserInfoListByUserId"; /*获取个人信息列表*/
    public static String mySportsPlan = "orderPlanSum/mySportsPlan"; /*获取自己的运动计划*/
    public static String finishAppointPlan = "appointPlan/finishAppointPlan"; /*完成预约计划*/
    /**
     * The healthyDetails and integralDetails paths read points records by user id, and
     * addHealthyDetails and editHealthyDetails write them.
     */
    public static String getHealthyDetailsByUserId = "healthyDetails/getHealthyDetailsByUserId"; /*积分信息：用户列表*/
    public static String getIntegralDetailsByUserId = "integralDetails/getIntegralDetailsByUserId"; /*积分信息：用户详情*/
    public static String addHealthyDetails = "healthyDetails/addHealthyDetails";/*新增积分详情*/

    /**
     * Start and stop toggle a favourite; getGoodsCollectList reads the result, and the shop group
     * reads all favourites by shop.
     */
    public static String startGoodsCollect = "goodsCollect/startGoodsCollect";      /*收藏商品*/
    public static String stopGoodsCollect = "goodsCollect/stopGoodsCollect";        /*取消收藏*/
    public static String getGoodsCollectList = "goodsCollect/getGoodsCollectList";  /*商品收藏列表*/

    /**
     * Health categories come in two levels, so the second-level request follows a choice made from
     * the first list.
     */
    public static String getHealthyClassInfoList = "healthyClass/getHealthyClassInfoList";  /*获取健康一级分类*/
    public static String getHealthyClassTwoList = "healthyClass/getHealthyClassTwoList";  /*获取健康二级分类*/
    public static String editHealthyDetails = "healthyDetails/editHealthyDetails";  /*编辑积分详情*/
    /**
     * Looks up profile data by user id, unlike getUserInfoById above, which uses the record's own
     * id.
     */
    public static String getUserInfoByUserId = "userInfo/getUserInfoByUserId";  /*获取个人信息（userId）*/
}
