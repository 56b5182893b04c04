/*
 * Holds the server endpoint URLs as static string constants, each built once when the class loads.
 * Most are BASE_URL plus a query that names a controller c and an action a, so callers add further
 * parameters with '&'. The payment pages hang directly off URL, and the mall links hang off
 * SHOP_URL. Some constants end in an open parameter such as token=, p_id= or order=, and the
 * caller appends the value directly.
 */
package com.frame.jkf.miluo.network;

public class UrlManager {
	/**
	 * 服务器地址，可由系统属性 miluo.server 指定（启动命令和测试指向本机的替代服务器）
	 */
	public static final String URL = System.getProperty("miluo.server", "https://portal.example");

	/**
	 * URL comes from System.getProperty, so it and every constant built from it are not
	 * compile-time constants. They are fixed only when this class initializes, which means the
	 * property must be set before the class is first used. Ending BASE_URL in "/?" lets each
	 * constant append its query directly: login becomes the server followed by /?c=users&a=login.
	 * A server value that ends in '/' yields "//?".
	 */
	public static final String BASE_URL = URL + "/?";

	/**
	 * A bare file name, not joined to any host.
	 */
	public static final String APKNAME = "update.apk";

	/**
	 * 登录
	 */
	public static final String login = BASE_URL + "c=users&a=login";

	/**
	 * 短信发送
	 */
	public static final String sendmsg = BASE_URL + "c=api&a=sendmsg";

	/**
	 * 上传图片
	 */
	public static final String upload = BASE_URL + "c=api&a=upload";

	/**
	 * 获取分类
	 */
	public static final String getFenLei = BASE_URL + "a=types";

	/**
	 * 获取应用启动图
	 */
	public static final String advertisement = BASE_URL + "a=ads";

	/**
	 * 位置信息上传
	 */
	public static final String location = BASE_URL + "a=location";

	/**
	 * APP下载
	 */
	public static final String appupdata = BASE_URL + "a=down";

	/**
	 * 获取首页数据
	 */
	public static final String mains = BASE_URL + "a=mains";

	/**
	 * 获取商品区域
	 */
	public static final String getarea = BASE_URL + "c=shop&a=area";

	/**
	 * 获取商品分类
	 */
	public static final String gettype = BASE_URL + "c=shop&a=type";

	/**
	 * 商品搜索
	 */
	public static final String search = BASE_URL + "a=search";

	/**
	 * 商品列表
	 */
	public static final String productList = BASE_URL
			+ "c=shop&a=product";

	/**
	 * 商品详情
	 */
	public static final String productDetail = BASE_URL + "c=shop&a=product";

	public static final String bindphone = BASE_URL
			+ "c=users&a=editBindPhone";

	/**
	 * 商品收藏
	 */
	public static final String collection = BASE_URL + "c=shop&a=collection";

	/**
	 * 商品评论
	 */
	public static final String comment = BASE_URL + "c=shop&a=comment";

	/**
	 * 意见反馈
	 */
	public static final String opinion = BASE_URL + "c=help&a=comment";

	/**
	 * 获取个人中心界面的数据
	 */
	public static final String personalCenter = BASE_URL + "c=users&a=me";

	/**
	 * 收藏列表
	 */
	public static final String getcollection = BASE_URL +
			"c=users&a=collection";

	/**
	 * 删除收藏
	 */
	public static final String deletecollection = BASE_URL
			+ "c=users&a=collection_del";

	/**
	 * 修改个人信息
	 */
	public static final String modifypersonal = BASE_URL
			+ "c=users&a=personal_edit";

	/**
	 * 修改提现密码
	 */
	public static final String modifypaypass = BASE_URL
			+ "c=users&a=editPaypass";

	/**
	 * 获取佣金流水
	 */
	public static final String commisionFlow = BASE_URL
			+ "c=users&a=pay_money_log";

	/**
	 * 获取资金流水
	 */
	public static final String moneyflow = BASE_URL
			+ "c=users&a=money_log";

	/**
	 * 我的佣金
	 */
	public static final String commision = BASE_URL + "c=users&a=pay_money";

	/**
	 * 会员升级
	 */
	public static final String becomevip = BASE_URL + "c=users&a=vip";

	/**
	 * 提现
	 */
	public static final String takeoutMoney = BASE_URL + "c=users&a=tx";

	/**
	 * 线上支付宝充值
	 */
	public static final String alipay = URL
			+ "/include/alipay/index.php";

	/**
	 * 线上微信支付
	 */
	public static final String wxpay = URL
			+ "/include/weixin/weixinpay.php";

	/**
	 * 绑定支付宝
	 */
	public static final String bindAlipay = BASE_URL
			+ "c=users&a=bind_card";

	/**
	 * 会员升级支付后的回调
	 */
	public static final String paybecomevip = BASE_URL
			+ "c=users&a=vip_pay";

	/**
	 * 线下支付宝充值
	 */
	public static final String normalalipay = URL
			+ "/include/alipay/direct_charge.php";

	/**
	 * 线下微信支付
	 */
	public static final String normalweixin = URL
			+ "/include/weixin/direct_charge.php";

	/**
	 * The mall host is read from the miluo.mall system property, with a built-in default,
	 * independently of URL. Like URL, it is fixed once the class has loaded.
	 */
	public static final String SHOP_URL = System.getProperty("miluo.mall", "https://mall.example");

	/**
	 * Ends in token=, so the session token is appended as-is to form the mall login link.
	 */
	public static final String shopAddress = SHOP_URL
			+ "/index.php?m=default&c=mapi&a=login&token=";

	/**
	 * A complete link to the mall order list with no open parameter, unlike shopAddress.
	 */
	public static final String shopcomplete = SHOP_URL
			+ "/index.php?m=default&c=user&a=order_list";

	/**
	 * 我的消息
	 */
	public static final String messageList = BASE_URL
			+ "c=message&a=lists&token=";

	/**
	 * 申请入驻
	 */
	public static final String applyJoin = BASE_URL + "c=shop&a=apply";

	/**
	 * 收藏的商品
	 */
	public static final String collectProduct = BASE_URL
			+ "c=shop&a=collection_p";

	/**
	 * 使用协议
	 */
	public static final String useragreement = BASE_URL
			+ "c=help&a=show&id=1";

	/**
	 * 关于我们
	 */
	public static final String aboutus = BASE_URL + "a=about";

	/**
	 * 浏览记录
	 */
	public static final String browseRecord = BASE_URL + "c=users&a=record";

	/**
	 * 删除浏览记录
	 */
	public static final String deletebrowseRecord = BASE_URL
			+ "c=users&a=record_del";

	/**
	 * 删除订单
	 */
	public static final String delOrder = BASE_URL + "c=wallet&a=order_del";

	/**
	 * 客服热线
	 */
	public static final String customerService = BASE_URL
			+ "c=help&a=index&type=4";

	/**
	 * 获取二维码
	 */
	public static final String qrcode = BASE_URL + "c=shop&a=qrcode";

	public static final String shopInfo = BASE_URL + "c=mseller&a=index";
	/**
	 * Ends in p_id=, so the caller appends the product id; a request without it ends in an empty
	 * p_id.
	 */
	public static final String productContent = BASE_URL
			+ "c=shop&a=shop_p_view&p_id=";

	public static final String toShop = SHOP_URL
			+ "/index.php?m=default&c=mapi&a=state";

	/**
	 * Ends in order=, so the caller appends the order identifier; shopwxpay below follows the same
	 * pattern.
	 */
	public static final String shopalipay = SHOP_URL
			+ "/api/alipay/direct_charge.php?order=";

	public static final String shopwxpay = SHOP_URL
			+ "/api/weixin/direct_charge.php?order=";

	public static final String topay = BASE_URL + "c=wallet&a=topay";

	/**
	 * The same string as mywalle. Both point to the wallet controller's index action, so changing
	 * one does not change the other.
	 */
	public static final String myOrder = BASE_URL + "c=wallet&a=index";

	public static final String orderInf = BASE_URL + "c=shop&a=orderview";

	public static final String mywalle = BASE_URL + "c=wallet&a=index";

	public static final String orderHeXiao = BASE_URL + "c=mseller&a=code";

	public static final String pay = BASE_URL + "c=shop&a=pay";

	public static final String paySure = BASE_URL + "c=shop&a=pay_confirm";

	/**
	 * Identical to commision, since both use the users controller's pay_money action.
	 */
	public static final String myRecommmend=BASE_URL+"c=users&a=pay_money";

	public static final String refund=BASE_URL+"c=wallet&a=refund";

	public static final String getDealList=BASE_URL+"c=users&a=deal_list";

	public static final String getposter=BASE_URL+"c=share&a=share_pic";


	public static final String day=BASE_URL+"c=shop&a=day";

	public static final String day_list=BASE_URL+"c=shop&a=day_list";

	public static final String getCoupon=BASE_URL+"c=wallet&a=coupon";

	public static final String shop_list=BASE_URL+"a=shop_list";

	public static final String shop_view=BASE_URL+"c=shop&a=shop_view";

	public static final String shop_pic_list=BASE_URL+"c=shop&a=shop_pic_list";

	public static final String shop_comment_list=BASE_URL+"c=shop&a=shop_comment_list";

	public static final String notice_list=BASE_URL+"c=shop&a=notice_list";

	public static final String myCoupon=BASE_URL+"c=users&a=coupon";

	/**
	 * Uses the same help-page form as useragreement, selecting page id 2 instead of 1.
	 */
	public static final String shouldknow =BASE_URL+"c=help&a=show&id=2";

	/**
	 * 坐标转换（地图服务），地址可由系统属性 miluo.map 指定；%s 为 "x,y"
	 */
	public static final String geoconv = System.getProperty("miluo.map", "http://api.map.baidu.com")
			+ "/geoconv/v1/?coords=%s&from=3&to=5&ak=YOUR_BAIDU_AK";

}
