/*
 * Holds the server endpoint URLs as static constants, each made by appending an action path to the
 * private base address, so any activity extending this class through BaseActivity can name an
 * endpoint directly. Because ip and every endpoint are compile-time constant strings, javac folds
 * the concatenations and copies the finished values into each class that reads them, so changing
 * the base means rebuilding those classes as well. A static dialog slot for subclasses is also
 * kept here.
 */
package com.sylarex.base.http;

import com.sylarex.base.util.BaseUtil;
import com.sylarex.base.util.CustomDialog;

public class HttpJson extends BaseUtil {
	/**
	 * Base address that every endpoint below is appended to; it is private, so callers see only
	 * the finished URLs.
	 */
	private static final String ip = "http://www.ddpt-server.example/";
	public static final String ipImages = ip + "ddptImage//";// ******图片上下载地址***************
	public static final String GET_PROVINCE = ip+"/ddpt/com.dazzp.hat/hat_province!getListQueryResult";
	public static final String GET_CITY = ip+"/ddpt/com.dazzp.hat/hat_city!getListQueryResult";
	/**
	 * Not final and static, so one dialog reference is shared by every subclass instance, and
	 * whichever activity assigns it last wins.
	 */
	public static CustomDialog dialog;
	public static final String province_Ip = ip+"ddpt/com.dazzp.hat/hat_province!getListQueryResult";// 省份
	/**
	 * Target of Error.sendError, which posts its exception report form here.
	 */
	public static final String saveException_Ip=ip+"ddpt/com.sylarex.back.exception/exception!saveException";//异常回传
	public static final String city_IP = ip+"ddpt/com.dazzp.hat/hat_city!getListQueryResult";// 城市
	public static final String industry_ip = ip+"ddpt/com.sylarex.client.type/type!getTypeIndustry";// 查询类型父类

	/**
	 * Whole-list form of the issue-module query whose single-query action is ddptSeeQuery_Ip
	 * below.
	 */
	public static final String DDPTSEEQUERY_IP_ALL = ip + "/ddpt/com.sylarex.client.issue/issue!ddptSeeQueryList";
	public static final String ddptSeeQuery_Ip = ip + "ddpt/com.sylarex.client.issue/issue!ddptSeeQuery";

	public static final String COUNT_DOWN_FINISH = ip+"/ddpt/com.sylarex.client.issue/issue!updateAdvertisingdj";

	public static final String UpdateUserpsd_Ip = ip+"ddpt/com.sylarex.client.user/client_user!updateUserPasswordData";// 修改密码

	/**
	 * Price types per industry for posting, in the same type module as industry_ip and
	 * SELECT_RELEASE_PRICE.
	 */
	public static final String GET_INDUSTRY_POST_MONEY_TYPE = ip+"/ddpt/com.sylarex.client.type/type!getIndustrPriceTypeAdvert";// 发布类型以及金额

	public static final String ALTER_ADV_GENERALIZE = ip+"/ddpt/com.sylarex.client.issue/issue!ddptSpreadServiceUpdate";//修改推广信息
	public static final String CouponMake=ip+"ddpt/com.sylarex.client.issue/issue!issueExchangeCouponsDataById";//优惠券兑换
	public static final String QeureyCouponRecord_ip=ip+"ddpt/com.sylarex.client.issue/issue!issueSelectAdvertisingRecordDataByUserId";//广告记录
	public static final String FeekBack_Ip = ip+"ddpt/com.sylarex.back.system/systemFeedback!systemFeedbackInsertFeedbackData";
	//查询银行类型
	public static final String QUERY_PUTMONEY=ip+"ddpt/com.sylarex.back.backaccount/bank_code!getBankCode";
	/**
	 * Account-module bank query, next to the bank-code lookup in the back-office module above it.
	 */
	public static final String  Queryback_ip=ip+"ddpt/com.sylarex.client.account/account!accountQueryDdptBank";

	public static final String ADV_SPREAD=ip+"/ddpt/com.sylarex.client.issue/issue!ddptSpreadServiceInsert";//广告推广
	
	/**
	 * User-module updates for profile data and for the safety question and answer, followed by the
	 * matching safety query.
	 */
	public static final String UpdateUser_Ip = ip+"ddpt/com.sylarex.client.user/client_user!updateUserInformationData";//修改个人信息
	public static final String Updatesafety_Ip = ip+"ddpt/com.sylarex.client.user/client_userSafety!client_userUpdateSafety";//修改安全设置问题和答案
	public static final String Querysafety_Ip = ip+"ddpt/com.sylarex.client.user/client_userSafety!client_userSelectSafety";//查询安全设置问题和答案
	
	public static final String Queryinformation_ip=ip+"ddpt/com.sylarex.client.notice/notice!noticeQuery";//显示通知信息

	public static final String ADV_PUT_LOG=ip+"/ddpt/com.sylarex.client.roll/roll!rollDdptdetailusercodeQuery";//广告投入日志
	
	/**
	 * Account-module actions from here to back_ip cover extraction, pay-password query, insert and
	 * update, bank and recharge-log queries, bank types and adding a bank entry.
	 */
	public static final String GetMoney_Ip=ip+"ddpt/com.sylarex.client.account/account!accountRechargeExtraction";//提现
	public static final String QUERY_PAY_PWD=ip+"/ddpt/com.sylarex.client.account/account!accountDdptPassaccountQuery";//查询支付密码
	public static final String SetPayPassword_Ip=ip+"ddpt/com.sylarex.client.account/account!accountDdptPassaccountInsert";//添加支付密码
	public static final String UpdatePayPassword_Ip=ip+"ddpt/com.sylarex.client.account/account!accountDdptPassaccountUpdate";//修改支付密码
	public static final String QeureyGetMoneyRecord_ip=ip+"ddpt/com.sylarex.client.account/account!ddptAccountBankQuery";
	public static final String QUERY_PAY_LOGS=ip+"/ddpt/com.sylarex.client.account/account!ddptAccountBankQueryCz";//查询支付日志
	public static final String backType_ip=ip+"ddpt/com.sylarex.client.account/account!accountQueryBankType";//银行类型
	public static final String back_ip=ip+"ddpt/com.sylarex.client.account/account!accountDdptBankInsert";
	/**
	 * User-module detail query, registration and login; img_Ip posts to the user-detail update
	 * action.
	 */
	public static final String QueryUser_Ip=ip+"ddpt/com.sylarex.client.user/client_user!ddptDetailQuery";
	public static final String Register_Ip=ip+"ddpt/com.sylarex.client.user/client_user!DdptuserRegister";
	public static final String login_Ip=ip+"ddpt/com.sylarex.client.user/client_user!DdptuserLogin";
	public static final String img_Ip=ip+"/ddpt/com.sylarex.client.user/client_userDetail!doPostDetailUpdate";
	
	//广告的图片上传
	public static final String UPLOADING_ADV_IMG = ip+"/ddpt/com.sylarex.client.issue/issue!doPostaddAdvertisingUpload";
	//广告类型type/type!getTypeMoney
	public static final String SELECT_RELEASE_PRICE=ip+"/ddpt/com.sylarex.client.type/type!getTypeMoney";
	//发布广告
	public static final String RELEASE_ADV=ip+"/ddpt/com.sylarex.client.issue/issue!addAdvertising";
	//分页查询发布的广告
	public static final String QUERY_RELEASSE_ADV=ip+"/ddpt/com.sylarex.client.issue/issue!issuePagerSelectAdvertisings";
	/**
	 * The wallet query sits in the account module, while the coupon queries next to it use the
	 * issue and roll modules.
	 */
	public static final String WalletMoney_ip=ip+"ddpt/com.sylarex.client.account/account!accountQueryAccount";
	public static final String QeureyCouponexist_ip=ip+"ddpt/com.sylarex.client.issue/issue!issueSelectCouponsDataByDd";
	//商家优惠券记录
	public static final String QeureyCouponRecordMerchants_ip=ip+"ddpt/com.sylarex.client.issue/issue!merchantsCouponsData";
	/**
	 * Both queries go to the roll module, one for volume and one for currency.
	 */
	public static final String QeureyCoupon_ip=ip+"ddpt/com.sylarex.client.roll/roll!ddpt_cashrollQeureyVolume";
	public static final String QeureyCurrency_ip=ip+"ddpt/com.sylarex.client.roll/roll!rollcashrollQeureyCurrency";
	
	
	//查询广告推广
	public static final String QUERY_ADV_GENERALIZE=ip+"/ddpt/com.sylarex.client.issue/issue!issueSelectSpreadByAidData";
	//查询广告图片
	public static final String GET_ADV_IMG=ip+"ddpt/com.sylarex.client.issue/issue!issueSelectAdvertisingImages";
	//分页查询广告图片
	public static final String QUERY_ADV_IMG=ip+"/ddpt/com.sylarex.client.issue/issue!issuePagerSelectAdvertisingImages";
	//广告上架
	public static final String STOP_ADV_UP=ip+"/ddpt/com.sylarex.client.issue/issue!startAdvertByIdData";
	
	/**
	 * Calls the issue module's ddptAdvertMoneyQuery action.
	 */
	public static final String GET_ADV_TIME=ip+"ddpt/com.sylarex.client.issue/issue!ddptAdvertMoneyQuery";

	
	
	

	
	
}
