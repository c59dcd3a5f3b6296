/*
 * Holds, as string constants, the server base address, the version-check and WebSocket addresses,
 * and the app's relative API paths. makeUrl appends a relative path to BASE_URL and passes the
 * result through server. server can redirect the scheme and authority to another host named by the
 * seven.server system property. Absolute constants such as the WebSocket addresses are not joined
 * by makeUrl, but they can be passed to server directly, because server rewrites http, https, ws
 * and wss prefixes.
 */
package com.obrinia.seven.http;

/**
 * HttpUrls
 * 管理请求类
 *
 */
public class HttpUrls {


    /**
     * Has no trailing slash while each relative path begins with one, so BASE_URL plus a path
     * gives exactly one slash between the authority and the path. Its explicit port is part of
     * what server replaces, so a seven.server value should carry its own port.
     */
    public static final String BASE_URL = "https://app-server.example:443";
    /**
     * App版本检测
     */
    public static final String APP_VERSION_URL = "http://version-server.example/version/newVersion.php";

    //貌似是 安全上传图片的接口
    public static final String UPLOAD_FILE_MORE = "/uploadMoreImage";
    /**
     * 发送短信
     */
    public static final String SEND_CODE = "/api/code/sendCode";
    /**
     * 获取验证码
     */
    public static final String AUTH_CODE = "/sendCode/authCode";
    /**
     * 注册
     */
    public static final String REGISTER = "/api/user/signIn";
    /**
     * 修改密码
     */
    public static final String UPDATE_PASS = "/api/user/updatePwd";
    /**
     * 忘记密码
     */
    public static final String RESET_PASS = "/api/user/forgetPwd";
    /**
     * 登录
     */
    public static final String LOGIN = "/api/user/login";
    /**
     * Sits under the same /api/user prefix as LOGIN and REGISTER, and like them it is joined to
     * BASE_URL by makeUrl.
     */
    public static final String CODE_LOGIN = "/api/user/telLogin";
    /**
     * Not final, unlike the relative paths, so it can be reassigned at runtime; it is a full
     * address with its own port rather than a path for makeUrl.
     */
    public static String WEB_SOCKET = "wss://app-server.example:8880/ws";
    /**
     * Also non-final and absolute; it ends with a slash, so anything appended to it goes directly
     * after that slash.
     */
    public static String WEB_SOCKET_URL = "wss://app-server.example:443/websocket/";
    /**
     * 查询用户信息
     */
    public static final String user_info = "/api/user/query";
    /**
     * 首页附加信息
     */
    public static final String HOME = "/api/index/index";
    /**
     * 首页列表
     */
    public static final String HOME_LIST = "/api/index/courseList";
    /**
     * 地址 分类
     */
    public static final String AREA_LOCATION = "/api/area/location";
    /**
     * 三大模块搜索查询
     */
    public static final String courseSeek = "/api/index/courseSeek";
    /**
     * 用户协议和会员须等
     */
    public static final String USER_AGREEMENT = "/api/index/userAgreement";
    /**
     * 会员介绍
     */
    public static final String INTRODUCE = "/api/article/introduce";
    /**
     * 文章详情
     */
    public static final String INTRODUCE_DETAILS = "/api/article/info";
    //云平台开课专区
    public static final String OPEN_CLASS = "/api/article/openClass";

    /**
     * 直播课
     */
    public static final String CATALOG = "/pai/videoStage/course";
    /**
     * 微课
     */
    public static final String ONLINE_OR = "/api/videoContent/courseList";
    /**
     * 点播增加阅读数
     */
    public static final String VIEW_ADD = "/api/videoContent/addTotalView";
    /**
     * Shares the /api/creditsOrder prefix with the record, exchange and freight paths below.
     */
    public static final String CREDITS_ORDER = "/api/creditsOrder/info";
    /**
     * 积分兑换
     */
    public static final String EXCHANGE_LIST = "/api/creditsOrder/forRecord";
    /**
     * 积分兑换
     */
    public static final String INTEGRAL_EXCHANGE = "/api/creditsOrder/exchange";
    /**
     * 支付运费
     */
    public static final String PAY_FREIGHT = "/api/creditsOrder/payFreight";
    /**
     * 地址列表
     */
    public static final String ADDRESS_LIST = "/api/address/addressList";
    /**
     * 设置默认地址
     */
    public static final String ADDR_DEFAULT = "/api/address/useDefault";
    /**
     * 编辑/新增地址
     */
    public static final String UPDATE_ADDR = "/api/address/addOrUpdate";
    /**
     * 删除地址
     */
    public static final String ADDR_DETELE = "/api/address/del";
    /**
     * 收藏与取消收藏
     */
    public static final String COLLECTION = "/api/enshrine/enshrine";
    /**
     * 取消收藏
     */
    public static final String UN_COLLECTION = "/api/enshrine/cancel";
    /**
     * 收藏
     */
    public static final String COLLECTION_LIST = "/api/enshrine/myEnshrine";
    /**
     * 积分明细
     */
    public static final String INTEGRA_LIST = "/api/credits/integralList";
    /**
     * 首页积分展示
     */
    public static final String MY_JIFEN = "/api/goodsIntegral/integral";
    /**
     * 首页积分info
     */
    public static final String INTEGRA_INFO = "/api/goodsIntegral/info";
    /**
     * 加入购物车
     */
    public static final String ADD_CART = "/api/goodsCart/addCart";
    /**
     * 修改购物车数量
     */
    public static final String CART_LIST_NUM_UPDATE = "/api/goodsCart/updCartGoodsNum";
    /**
     * 获取购物车数量
     */
    public static final String CART_NUM = "/api/goodsCart/getCartNum";
    /**
     * 获取购物车列表
     */
    public static final String SHOP_CART_LIST = "/api/goodsCart/getPageCart";
    /**
     * 购物车结算
     */
    public static final String GO_BALANCE = "/api/goodsCart/newGoBalance";
    /**
     * 删除购物车
     */
    public static final String CART_DETELE = "/api/goodsCart/delCartGoods";
    /**
     * 我的购物车
     */
    public static final String SHOP_CART = "/api/goodsCart/myCart";
    /**
     * 商品搜索
     */
    public static final String GOODS_SEEK = "/api/goods/goodsSeek";
    /**
     * 收藏与分享
     */
    public static final String CIRCLE_BACK = "/api/circleback/back";
    /**
     * 是否已签到
     */
    public static final String IS_SIGN = "/api/credits/isCheckIn";
    /**
     * 签到
     */
    public static final String SIGN = "/api/credits/checkIn";
    /**
     * 猜你喜欢
     */
    public static final String SHOP_HOT = "/api/goods/isHot";
    /**
     * 商城首页
     */
    public static final String SHOPMALL = "/api/goods/shopMall";
    /**
     * 商品详情
     */
    public static final String SHOPING_DETAILS = "/api/goods/info";
    /**
     * 商品详情分享
     */
    public static final String GOODS_SHARE = "/api/share/goodsShare";
    /**
     * 货站/美图/学员区 分享
     */
    public static final String SALES_SHARE = "/api/share/salesShare";
    /**
     * 课程 分享
     */
    public static final String COURSE_SHARE = "/api/share/courseShare";
    /**
     * 圈子点赞
     */
    public static final String CIRCLE_LIKE = "/api/circleLike/like";
    /**
     * 圈子取消点赞
     */
    public static final String CIRCLE_LIKE_CANCEL = "/api/circleLike/cancel";
    /**
     * 商品规格
     */
    public static final String GOODSNORMS = "/api/goodsNorms/goodsNorms";
    /**
     * 商品评价
     */
    public static final String EVALUATE_LIST = "/api/goodsEvaluate/evaluate";
    /**
     * 微课评价
     */
    public static final String EVALUATE_VIDEO = "/api/videoEvaluate/evaluate";
    /**
     * 直播课评价
     */
    public static final String COURSE_COMMENT_LIST = "/api/videoEvaluate/course";
    /**
     * 商品提交订单
     */
    public static final String SUBMIT_ORDER = "/api/order/goodsSubmitOrder";
    /**
     * 拼团提交订单
     */
    public static final String GOOD_GROUP_SHOP = "/api/orderItem/goodsGroupShop";
    /**
     * 购物车提交订单
     */
    public static final String CART_COMMIT = "/api/order/newCartCommit";
    /**
     * 拼团商品提交订单
     */
    public static final String GOODS_GROUP_CONFIRM_ORDER = "/api/order/goodsGroupSubmitOrder";
    /**
     * 支付订单
     */
    public static final String GOODS_PAY = "/api/order/goodsGroupPay";
    /**
     * 立即购买商品
     */
    public static final String NOW_BUY_GOODS = "/api/orderItem/nowBuyGoods";
    /**
     * 立即购买商品
     */
    public static final String NEW_BUY_NOW = "/api/orderItem/nowBuyGoods";
    /**
     * 我的订单列表
     */
    public static final String MY_ORDER_LIST = "/api/order/myOrder";
    /**
     * 订单详情
     */
    public static final String ORDER_DETAILS = "/api/order/orderInfo";
    /**
     * 提现记录
     */
    public static final String DRAW_LIST = "/api/withdraw/drawList";
    /**
     * 申请提现
     */
    public static final String APPLY_DRAW = "/api/withdraw/applyDraw";
    /**
     * 删除订单
     */
    public static final String DELETE_ORDER = "/api/order/del";
    /**
     * 确认收货
     */
    public static final String CONFIRM_ORDER = "/api/order/confirmTake";
    /**
     * 去评价
     */
    public static final String EVALUATE_ORDER = "/api/order/evaluate";
    /**
     * 物流
     */
    public static final String LOGISTICS = "/api/order/logistics";
    /**
     * 意见反馈
     */
    public static final String FEEDBACK = "/api/feedback/add";
    /**
     * 我的志愿者
     */
    public static final String MY_VOLUNTEER = "/api/volunteer/myvolunteer";
    /**
     * 志愿者介绍
     */
    public static final String VOLUNTEER_INFO = "/api/volunteer/info";
    /**
     * 修改昵称
     */
    public static final String UPDATE_NICKNAME = "/api/user/nickname";
    /**
     * 修改头像
     */
    public static final String UPDATE_HEAD = "/api/user/header";
    /**
     * app分享圈子动态
     */
    public static final String ADD_DYNAMIC = "/api/circleDynamic/addDynamic";
    /**
     * app我的圈子动态
     */
    public static final String MY_CIRCLE_LIST = "/api/circleDynamic/myCircle";
    /**
     * 我的物理列表
     */
    public static final String PLICECOURSE_LIST = "/api/videoPlace/placeCourse";
    /**
     * 我的物理详情
     */
    public static final String PLICE_DETAILS = "/api/videoPlace/info";


    /**
     * 领取微课
     */
    public static final String COURSE_BUY = "/api/orderItem/courseBuy";
    /**
     * 领取拼团
     */
    public static final String COURSE_GROUP_BUY = "/api/orderItem/courseGroupBuy";
    /**
     * 确认支付
     */
    public static final String COURSE_FIRMPAY = "/api/order/courseAffirmPay";
    /**
     * 课程详情
     */
    public static final String COURSE_DETAILS = "/api/videoCourse/info";
    /**
     * 课程详情
     */
    public static final String videoCourse = "/api/videoCourse/info";
    /**
     * Grouped under /api/videoPlace with PLICECOURSE_LIST and PLICE_DETAILS above.
     */
    public static final String MY_DIS = "/api/videoPlace/myPlice";
    /**
     * 获取开学印章
     */
    public static final String GET_PTG = "/api/user/getBodhiFruit";
    /**
     * 我的优惠券
     */
    public static final String MINE_OFFLINE_COUPON = "/api/couponUser/getAllUserCoupon";
    /**
     * 优惠券
     */
    public static final String OFFLINE_COUPON = "/api/couponUser/getOfflineCouponList";
    /**
     * 领取优惠券
     */
    public static final String getUserCoupon = "/api/couponUser/getUserCoupon";
    /**
     * 兑换
     */
    public static final String USE_OFFLINE_COUPON = "/api/couponUser/useOfflineCoupon";
    /**
     * 优惠券兑换
     */
    public static final String REDEEM_COUPONS = "/api/couponUser/redeemCoupons";
    /**
     * 提交作业
     */
    public static final String UPLOAD_HOMEWORK = "/api/homework/uploadMyHomework";
    /**
     * 我的作业
     */
    public static final String MY_HOME_WOEK = "/api/homework/myHomework";
    /**
     * 我的课程列表
     */
    public static final String MY_CURRICULUM_LIST = "/api/videoMe/myCourse";
    /**
     * Under /api/videoMe with MY_CURRICULUM_LIST and myFreeCourse; the lower-case constants from
     * here on are relative paths, used the same way as the upper-case ones.
     */
    public static final String retreat = "/api/videoMe/retreat";
    /**
     * The only path here under /api/config.
     */
    public static final String distribution = "/api/config/distribution";
    /**
     * 我的免费课程列表
     */
    public static final String myFreeCourse = "/api/videoMe/myFreeCourse";
    /**
     * 购物车结算
     */
    public static final String goBalance = "/api/goodsCart/newGoBalance";
    /**
     * The only constant under the /api/generalize prefix.
     */
    public static final String myGeneralize = "/api/generalize/myGeneralize";
    /**
     * 提交免费课程作业
     */
    public static final String uploadMyFreeHomework = "/api/homework/uploadMyFreeHomework";
    /**
     * 独立的取消收藏
     */
    public static final String callOff = "/api/enshrine/callOff";
    /**
     * Under /api/index with HOME, HOME_LIST, courseSeek and USER_AGREEMENT.
     */
    public static final String freeCourseList = "/api/index/freeCourseList";

    /**
     * 用于拼接http请求地址
     *
     * @param url
     * @return
     */
    /**
     * 系统属性 seven.server（host:port）设置时，把服务器地址指到那台机器；未设置时地址不变
     */
    public static String server(String url) {
        // Read on every call, so setting or clearing the property takes effect for URLs built
        // afterwards.
        String host = System.getProperty("seven.server");
        // An unset or empty property, or a null url, leaves the input unchanged, so without the
        // property makeUrl returns BASE_URL plus the path as it is.
        if (host == null || host.isEmpty() || url == null) {
            return url;
        }
        // The pattern matches the scheme and everything up to the first slash after it, and the
        // replacement keeps only the scheme without its trailing s. For example, with seven.server
        // set to devbox:8080, makeUrl(LOGIN) has its https scheme and original authority replaced
        // by http and devbox:8080, and keeps the /api/user/login path. A wss address likewise
        // becomes ws. A url that starts with none of the four schemes is returned unchanged.
        return url.replaceFirst("^(http|ws)s?://[^/]+", "$1://" + host);
    }

    /**
     * Builds a full request address from a relative path such as LOGIN; StringBuilder appends a
     * null path as the text null, so the result is never null.
     */
    public static String makeUrl(String url) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(BASE_URL).append(url);
        // Because server is applied after joining, the override also replaces BASE_URL's host and
        // port.
        return server(stringBuilder.toString());
    }
}
