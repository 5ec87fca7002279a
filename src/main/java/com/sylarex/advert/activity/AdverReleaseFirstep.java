/*
 * Drives the first step of publishing an advert: it loads price-way, advert-type and industry-type
 * lists from the server, lets the user pick them together with age, sex, dates, denomination,
 * count and address, and then posts everything as one form. Every request goes through
 * requestData, which parses the JSON reply by a numeric tag and sends a message code to the
 * handler. The handler binds spinner adapters or moves on to the image-upload screen. Spinner
 * listeners turn selected positions into ids or labels kept in fields. The denomination screen
 * returns its values through onActivityResult, and the map screen returns them through preferences
 * read in onResume. The id-based listeners index fristRuseltDate, so their adapters are bound only
 * after getData has filled it.
 */
package com.sylarex.advert.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylarex.advert.entity.AdvertType;
import com.sylarex.advert.entity.CityData;
import com.sylarex.advert.entity.FristRuseltDate;
import com.sylarex.advert.entity.GetCityInfo;
import com.sylarex.advert.entity.GetProvinceInfo;
import com.sylarex.advert.entity.IndustryType;
import com.sylarex.advert.entity.PriceType;
import com.sylarex.advert.entity.ProvinceInfo;
import com.sylarex.app_test.R;
import com.sylarex.base.activity.BaseActivityFragment;
import com.sylarex.base.util.BaseEntity;
import com.sylarex.base.util.CustomDialog;
import com.sylarex.base.util.DateTimePickDialogUtil;
import com.sylarex.base.util.JacksonUtils;
import com.sylarex.base.util.PreferencesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 广告发布
 */
public class AdverReleaseFirstep extends Activity implements View.OnClickListener{
	
	/**
	 * Message codes passed from requestData to the handler; 101 covers every failure and carries
	 * the server flag or the exception text in obj.
	 */
	private static final int REQUES_SUCCEED=100;
	private static final int REQUES_PROVINCE_SUCCEED=200;
	private static final int REQUES_CITY_SUCCEED=300;
	private static final int REQUES_RELEASE_SUCCEED=400;
	private static final int REQUES_FAIL=101;
	//广告方式
	private Spinner advWaySpinner;
	/**
	 * Filled in server order, so spinner position i matches
	 * fristRuseltDate.getPrice_type().get(i); the advert-type and industry lists below keep the
	 * same alignment.
	 */
	private List<String> priceWayList = new ArrayList<String>();
	/**
	 * Shared by all spinners: initSpinnerAdapter replaces it each time, so each setAdapter call
	 * must directly follow the build that made it.
	 */
	private ArrayAdapter<String> wayAdapter;
	//广告类型
	private Spinner advTypeSpinner;
	private List<String> advTypeList = new ArrayList<String>();
	//年龄
	private Spinner ageSpinner;
	private List<String> agelist = new ArrayList<String>();
	//行业
	private Spinner industrySpinner;
	private List<String> industryTypeList = new ArrayList<String>();
	//性别
	private Spinner sexSpinner;
	private List<String> sexList = new ArrayList<String>();
	
	private List<String> provinceList = new ArrayList<String>();
	private List<String> cityList = new ArrayList<String>();
	/**
	 * Keeps the parsed province records so the region listener can look up a province id by
	 * spinner position.
	 */
	private List<ProvinceInfo> provinceInfos = new ArrayList<ProvinceInfo>();
	private Button nextButton;
	
	private Spinner advRegionSpinner;//省
	private Spinner advCitySpinner;//市
	
	private LinearLayout backLayout;
	private ImageView selectRegionMap;
	
	private RequestQueue requestQueue;
	
	private EditText addressEditText;
	
	private String province;
	private String city;
	//广告类型
	private String advertTypeId;
	//行业
	private String industryId; 
	//年龄
	private String age;
	//性别
	private int sex;
	//价格方式
	private String priceId;
	//发布价格数
	private String releasePrice;
	//发布的张数
	private String advCount;
	
	/**
	 * Zero until the way spinner first reports a selection; 1 (position 0) requires both dates, 2
	 * (position 1) requires only the release date, and with 0 judgeRequest skips the date checks.
	 */
	private int priceOrJTag;
	
	private LinearLayout validTimeLayout;
	//发布时间
	private EditText releaseTimeText;
	//广告优惠券有效时间
	private EditText validTimeText;
	
	//选择面额
	private EditText priceText;
	//选择面额按钮
	private Button selectPrice;
	
	//发布张数
	private EditText releaseCount;
	
	/**
	 * Loading dialog shown in init and before the release post; the handler dismisses it on the
	 * type lists, on failure and on release success, and the Volley error listener also dismisses
	 * it.
	 */
	private CustomDialog dialog;
	private Context mContext;
	
	/**
	 * Reused by judgeTime, which overwrites its time on every call.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Start empty; onResume replaces them with values the map screen leaves in preferences.
	 */
	private String latitude="";
	private String longitude="";
	private String range="";
	private String advPrice;
	/**
	 * Overwritten in onCreate by the stored "userid" value.
	 */
	private String userId="1";

	private FristRuseltDate fristRuseltDate;
	/**
	 * Set only from the denomination screen's result and sent unchanged in the release form.
	 */
	private String second;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adver_release_firstep);
		
		mContext=this;
		userId=PreferencesUtils.getString(mContext, "userid");
		
		init();		
		initClick();
	}

	@SuppressLint("SimpleDateFormat")
	private void init(){
		
		// Created before the first requestData call, which adds to this queue.
		requestQueue=Volley.newRequestQueue(mContext);
		
		dialog = new CustomDialog(mContext,R.layout.loadinglayout,R.style.Theme_dialog);
		dialog.setCanceledOnTouchOutside(true);
		// Stays up until the type-list reply or a failure dismisses it.
		dialog.show();
		
		advWaySpinner=(Spinner) findViewById(R.id.adv_way);
		advTypeSpinner=(Spinner) findViewById(R.id.adv_type);
		ageSpinner=(Spinner) findViewById(R.id.age_type);
		industrySpinner=(Spinner) findViewById(R.id.industry_type);
		sexSpinner=(Spinner) findViewById(R.id.sex_type);
		
		nextButton=(Button) findViewById(R.id.next_button);
		backLayout=(LinearLayout) findViewById(R.id.adv_firstep_back);
		selectRegionMap=(ImageView) findViewById(R.id.select_region);
		
		validTimeLayout=(LinearLayout) findViewById(R.id.valid_time_layout);
		
		releaseTimeText=(EditText) findViewById(R.id.release_time);
		validTimeText=(EditText) findViewById(R.id.valid_time);
		priceText=(EditText) findViewById(R.id.price_text);
		selectPrice=(Button) findViewById(R.id.select_price);
		releaseCount=(EditText) findViewById(R.id.release_count);
		
		addressEditText=(EditText) findViewById(R.id.adv_address_text);

		Date curDate = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Uses the same yyyy-MM-dd pattern that judgeTime parses back, so today's date passes the
		// release check unchanged.
		releaseTimeText.setText(sdf.format(curDate));
		
		// Age and sex options are local, so they are bound right away without waiting for the
		// network.
		initOtherData();
		
		// Tag 1 fetches the price-way, advert-type and industry lists; no params means an empty
		// form body.
		requestData(null, "http://www.adserver.example//ddpt/com.sylarex.client.type/type!getIndustrPriceTypeAdvert", 1);
	}
	
	/**
	 * Builds the release form from fields set elsewhere: the spinner listeners, onActivityResult
	 * and onResume. Both dates get a midnight time suffix, advPrice fills two keys, releasePrice
	 * fills two, and advCount fills two.
	 */
	private void releaseRequest(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("ddptAdvertising.age", age);//年龄
		params.put("ddptAdvertising.sex",sex+"");//性别
		params.put("ddptAdvertising.numberof",advCount);//张数
		params.put("ddptAdvertising.sum_money",releasePrice);//总金额
		params.put("ddptAdvertising.city",city);//城市
		params.put("ddptAdvertising.precision",longitude);//经度
		params.put("ddptAdvertising.dimension",latitude);//纬度
		params.put("ddptAdvertising.k_time",releaseTimeText.getText().toString()+" 00:00:00");//开始时间										
		params.put("ddptAdvertising.j_time",validTimeText.getText().toString()+" 00:00:00");//结束时间
		params.put("ddptAdvertising.industry_id",industryId);//行业类型
		params.put("ddptAdvertising.userid",userId);//用户ID
		params.put("ddptAdvertising.price_id",priceId);//价格方式
		params.put("ddptAdvertising.advert_type_id",advertTypeId);//广告类型
		params.put("ddptAdvertising.price_n",advPrice);//面额
		params.put("ddptAdvertising.sumMonery",advPrice);//优惠券总额
		params.put("ddptAdvertising.balance",releasePrice);//余额
		params.put("ddptAdvertising.number_n",advCount);//张数
		params.put("ddptAdvertising.range",range);//范围
		params.put("ddptAdvertising.second",second);//时间
		requestData(params,  "http://www.adserver.example//ddpt/com.sylarex.client.issue/issue!addAdvertising", 4);
	}
	private void initClick(){
		releaseTimeText.setOnClickListener(this);
		validTimeText.setOnClickListener(this);
		selectPrice.setOnClickListener(this);
		addressEditText.setOnClickListener(this);
		
		nextButton.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		selectRegionMap.setOnClickListener(this);
		
		//下拉框的选择事件
		advWaySpinner.setOnItemSelectedListener(advWayClickListener);
		advTypeSpinner.setOnItemSelectedListener(advTypeClickListener);
		ageSpinner.setOnItemSelectedListener(ageClickListener);
		industrySpinner.setOnItemSelectedListener(industryClickListener);
		sexSpinner.setOnItemSelectedListener(sexClickListener);		
	}
	
	//发起数据请求
	private void requestData(final Map<String,String> params,final String url,final int tag){
		
		if(params!=null){
			Log.e("xxxxxxxxx", params.toString());
		}
		
		StringRequest stringRequest=new StringRequest(Request.Method.POST, url,
			new Response.Listener<String>(){
				@Override
				public void onResponse(String response){
					Message message =new Message();
					try {
						Log.e("AdverReleaseFirstep_result", response);
						JSONObject object=new JSONObject(response.toString());
						String resultCode=object.getString("flag");
						// Only this flag value counts as success; any other value is forwarded to
						// the handler as the failure text.
						if("100100".equals(resultCode)){
							if(tag==1){
								getData(object);
								message.what=REQUES_SUCCEED;
							} else if(tag==2){
								getProvinceInfo(object);
								message.what=REQUES_PROVINCE_SUCCEED;
							} else if(tag==3){
								getCityInfo(object);
								message.what=REQUES_CITY_SUCCEED;
							} else if(tag==4){
								message.what=REQUES_RELEASE_SUCCEED;
								// The new advert key is saved under "advId" before the handler
								// opens the upload screen.
								String advId=object.getString("resultKey");
								PreferencesUtils.putString(mContext, "advId", advId);
							}
						} else{
							message.what=REQUES_FAIL;
							message.obj=resultCode;
						}
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
						message.what=REQUES_FAIL;
						message.obj=String.valueOf(e);
						handler.sendMessage(message);
					}
				}  
			}, new Response.ErrorListener(){  
				@SuppressLint("ShowToast")
				@Override  
			    public void onErrorResponse(VolleyError error){
					// Network errors bypass the handler, so the loading dialog is dismissed here
					// directly.
					dialog.dismiss();
					Toast.makeText(mContext, BaseActivityFragment.getErrorMessage(error), Toast.LENGTH_SHORT).show();
			    }  
		    })  
			{    
				@Override    
				protected Map<String, String> getParams() throws AuthFailureError {  
					return params;    
				}	
			};  
			requestQueue.add(stringRequest);  
	}
	
	/**
	 * Applies results to the views by message code. Each binding rebuilds wayAdapter first, which
	 * fires the matching spinner listener for its first item.
	 */
	private Handler handler=new Handler() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
				dialog.dismiss();
				//广告方式 
				initSpinnerAdapter(priceWayList);
				advWaySpinner.setAdapter(wayAdapter);
				//默认按广告时间发布
				PreferencesUtils.putBoolean(mContext, "priceOrValid", true);
				//广告类型
				initSpinnerAdapter(advTypeList);
				advTypeSpinner.setAdapter(wayAdapter);
				//行业类型
				initSpinnerAdapter(industryTypeList);
				industrySpinner.setAdapter(wayAdapter);
				break;
			case REQUES_FAIL:
				dialog.dismiss();
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				// Reports the failure text together with this screen's name.
				com.sylarex.base.util.Error.sendError(msg.obj.toString(), "http://www.adserver.example//ddpt/com.sylarex.client.type/type!getIndustrPriceTypeAdvert","AdverReleaseFirstep");
				break;
			case REQUES_PROVINCE_SUCCEED:
				//省
				initSpinnerAdapter(provinceList);
				advRegionSpinner.setAdapter(wayAdapter);
				// Defaults to the first province; get(0) needs a non-empty list, otherwise it
				// throws.
				province=provinceList.get(0);
				break;
			case REQUES_CITY_SUCCEED:
				//市
				initSpinnerAdapter(cityList);
				advCitySpinner.setAdapter(wayAdapter);
				// Defaults to the first city of the newly loaded province.
				city=cityList.get(0);
				break;
			case REQUES_RELEASE_SUCCEED:
				dialog.dismiss();
				//跳转到图片上传的界面
				Intent intent=new Intent(mContext,AdverImageUploadingActivity.class);
				startActivity(intent);
				
				// Clears the map choices so onResume on a later return finds empty strings:
				// latitude, longitude and range become empty, and the city and address are left
				// alone.
				PreferencesUtils.putString(mContext, "releaseRange", "");
				PreferencesUtils.putString(mContext, "releaseLo", "");
				PreferencesUtils.putString(mContext, "releaseLa", "");
				PreferencesUtils.putString(mContext, "releaseCity", "");
				break;
			default:
				break;
			}
		}
	};	
	
	/**
	 * Parses the whole reply into FristRuseltDate and keeps it for the id lookups. Each non-empty
	 * list is appended to the spinner labels without clearing, so a second call would duplicate
	 * them.
	 */
	private void getData(JSONObject object){
		try{
			BaseEntity entity=JacksonUtils.parseFromJackson(object.toString(), FristRuseltDate.class);
			if(entity!=null&&entity instanceof FristRuseltDate) {
				FristRuseltDate infos=(FristRuseltDate) entity;
				fristRuseltDate=infos;
				//价格方式
				if(infos.getPrice_type()!=null && infos.getPrice_type().size()>0){
					getPriceWayData(infos.getPrice_type());
				}
				//广告类型
				if(infos.getAdvert_type()!=null && infos.getAdvert_type().size()>0){
					getAdvTypeData(infos.getAdvert_type());
				}
				//行业类型
				if(infos.getIndustry()!=null && infos.getIndustry().size()>0){
					getIndustryTypeData(infos.getIndustry());
				}
			} 
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Clears the province labels before appending, and replaces provinceInfos with the parsed
	 * result list as it stands.
	 */
	private void getProvinceInfo(JSONObject object){
		try{
			BaseEntity entity=JacksonUtils.parseFromJackson(object.toString(), GetProvinceInfo.class);
			if(entity!=null&&entity instanceof GetProvinceInfo) {
				GetProvinceInfo infos=(GetProvinceInfo) entity;
				//省
				provinceList.clear();
				if(infos.getResult()!=null && infos.getResult().size()>0){
					getProvinceData(infos.getResult());
				} 
				provinceInfos=infos.getResult();
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Appends without clearing; the region listener clears cityList before each city request.
	 */
	private void getCityInfo(JSONObject object){
		try{
			BaseEntity entity=JacksonUtils.parseFromJackson(object.toString(), GetCityInfo.class);
			if(entity!=null&&entity instanceof GetCityInfo) {
				GetCityInfo infos=(GetCityInfo) entity;
				//城市
				if(infos.getResult()!=null && infos.getResult().size()>0){
					getCityData(infos.getResult());
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void getPriceWayData(final List<PriceType> infos){
		if(infos!=null&&infos.size()>0){
			for(int i=0;i<infos.size();i++){
				priceWayList.add(infos.get(i).getName());
			}
		}
	}
	private void getAdvTypeData(final List<AdvertType> infos){
		if(infos!=null&&infos.size()>0){
			for(int i=0;i<infos.size();i++){
				advTypeList.add(infos.get(i).getName());
			}
		}
	}
	private void getIndustryTypeData(final List<IndustryType> infos){
		if(infos!=null&&infos.size()>0){
			for(int i=0;i<infos.size();i++){
				industryTypeList.add(infos.get(i).getName());
			}
		}
	}
	/**
	 * Copies names in server order so positions stay aligned with provinceInfos.
	 */
	private void getProvinceData(final List<ProvinceInfo> infos){
		if(infos!=null&&infos.size()>0){
			for(int i=0;i<infos.size();i++){
				provinceList.add(infos.get(i).getProvince());
			}
		}
	}
	private void getCityData(final List<CityData> infos){
		if(infos!=null&&infos.size()>0){
			for(int i=0;i<infos.size();i++){
				cityList.add(infos.get(i).getCity());
			}
		}
	}
	
	/**
	 * The age label is sent verbatim as the age parameter; the sex spinner's position is turned
	 * into a code by sexClickListener.
	 */
	private void initOtherData(){
		
		agelist.add("不限");
		agelist.add("1-16");
		agelist.add("16-25");
		agelist.add("25-35");
		agelist.add("35-45");
		agelist.add("45-50");
		agelist.add("50-60");
		
		initSpinnerAdapter(agelist);
		ageSpinner.setAdapter(wayAdapter);	
		
		sexList.add("不限");
		sexList.add("男");
		sexList.add("女");
		
		initSpinnerAdapter(sexList);
		sexSpinner.setAdapter(wayAdapter);	
		
	}
	
	private void initSpinnerAdapter(List<String> list){
		wayAdapter = new ArrayAdapter<String>(
				mContext,android.R.layout.simple_spinner_item,list);
		wayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	//广告方式选择事件
	private AdapterView.OnItemSelectedListener advWayClickListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Position 0 shows the coupon-validity date and position 1 hides it; the flag in
			// preferences records the same choice.
			if(position==0){
				validTimeLayout.setVisibility(View.VISIBLE);
				priceOrJTag=1;
				PreferencesUtils.putBoolean(mContext, "priceOrValid", true);
			} else if(position==1){
				validTimeLayout.setVisibility(View.GONE);//隐藏日期选择
				priceOrJTag=2;
				PreferencesUtils.putBoolean(mContext, "priceOrValid", false);
			}
			// The same position indexes the server price types; denomination and count are cleared
			// because they were picked for the previous way.
			priceId=fristRuseltDate.getPrice_type().get(position).getId();
			//清空面额和张数
			priceText.setText("");
			releaseCount.setText("");
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	//广告类型点击事件
	private AdapterView.OnItemSelectedListener advTypeClickListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Position indexes the advert types from the server, in the order getAdvTypeData added
			// their names.
			advertTypeId=fristRuseltDate.getAdvert_type().get(position).getId();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	//年龄点击事件
	private AdapterView.OnItemSelectedListener ageClickListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Stores the label itself, for example "16-25" for position 2.
			age=agelist.get(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	//行业点击事件
	private AdapterView.OnItemSelectedListener industryClickListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Position indexes the industry list from the server to get its id.
			industryId=fristRuseltDate.getIndustry().get(position).getId();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	//性别点击事件
	private AdapterView.OnItemSelectedListener sexClickListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Shifts the position by one, so the three entries give codes 1, 2 and 3.
			sex=position+1;
		} 

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adv_firstep_back:
			finish();
			break;
		case R.id.valid_time:
			//时间选择
			DateTimePickDialogUtil timePickDialog=new DateTimePickDialogUtil(this, "");
			timePickDialog.dateTimePicKDialog(validTimeText);
			break;
		case R.id.select_price:
			//面额选择
			Intent intent=new Intent(mContext,SelectPriceActivity.class);
			// onActivityResult checks only for RESULT_OK, not this request code.
			startActivityForResult(intent, 500);
			break;
		case R.id.adv_address_text:
			selectAddressDialog();
			break;
		case R.id.select_region:
			//选择区域地图
			Intent intentMap=new Intent(mContext,MapLocationActivity.class);
			// Started without expecting a result; its choices arrive through preferences read in
			// onResume.
			startActivity(intentMap);
			break;
		case R.id.next_button:
			judgeRequest();
			break;
		default:
			break;
		}
	}
	
	/**
	 * judgeTime runs first to refresh the hour counts used below. Date checks depend on the way
	 * flag, and then denomination, count and address are checked in order, showing only the first
	 * empty one. Only when all pass are the dialog shown and the form posted.
	 */
	private void judgeRequest(){
		//判断时间
		judgeTime();
		//选择广告的优惠类型
		if(priceOrJTag==1){
			if(TextUtils.isEmpty(releaseTimeText.getText().toString())){
				Toast.makeText(mContext, "发布时间不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if(releaseTime<currentTime){
				Toast.makeText(mContext, "发布时间不能小于当前时间", Toast.LENGTH_SHORT).show();
				return;
			}
			if(TextUtils.isEmpty(validTimeText.getText().toString())){
				Toast.makeText(mContext, "优惠券有效时间不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if(validTime<currentTime){
				Log.e("time", "优惠券时间："+validTime+"现在时间"+currentTime);
				Toast.makeText(mContext, "优惠券有效时间不能小于当前时间", Toast.LENGTH_SHORT).show();
				return;
			}
		} else if(priceOrJTag==2){
			if(TextUtils.isEmpty(releaseTimeText.getText().toString())){
				Toast.makeText(mContext, "发布时间不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if(releaseTime<currentTime){
				Toast.makeText(mContext, "发布时间不能小于当前时间", Toast.LENGTH_SHORT).show();
				return;
			}
		} 
		// These checks run for every way flag, including 0.
		if(TextUtils.isEmpty(priceText.getText().toString())){
			Toast.makeText(mContext, "面额不能为空", Toast.LENGTH_SHORT).show();
		} else if(TextUtils.isEmpty(releaseCount.getText().toString())){
			Toast.makeText(mContext, "发布张数不能为空", Toast.LENGTH_SHORT).show();
		} else if(TextUtils.isEmpty(addressEditText.getText().toString())){
			Toast.makeText(mContext, "地址不能为空", Toast.LENGTH_SHORT).show();
		} else{
			//请求网络
			dialog.show();
			releaseRequest();
			
		}
	}
	
	//手动选择地址对话框
	private void selectAddressDialog(){
		LayoutInflater layoutInflater=LayoutInflater.from(mContext);
		View cityDialogView=layoutInflater.inflate(R.layout.select_adv_city_dialog,null);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Builds the dialog with a view, but after show the window content is set to
		// cityDialogView. That is the view whose spinners and buttons are looked up and wired
		// here.
		builder.setView(((Activity)mContext).getLayoutInflater().inflate(R.layout.select_adv_city_dialog,null));
		builder.setCancelable(false);
		advRegionSpinner=(Spinner) cityDialogView.findViewById(R.id.adv_region);
		advCitySpinner=(Spinner) cityDialogView.findViewById(R.id.adv_city);
		Button ensureButton=(Button) cityDialogView.findViewById(R.id.address_ensure);
		Button cancelButton=(Button) cityDialogView.findViewById(R.id.address_cancel);
		final AlertDialog dialog=builder.create();
		if(dialog != null){
			dialog.show();
		}  
		Window window = dialog.getWindow();
		window.setContentView(cityDialogView);

		//省
		requestData(null, "http://www.adserver.example//ddpt/com.adserver.hat/hat_province!getListQueryResult", 2);
		
		advRegionSpinner.setOnItemSelectedListener(regionClickListener);	
		advCitySpinner.setOnItemSelectedListener(cityClickListener);
		
		ensureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes "province,city" using whatever the spinners or the handler defaults last
				// set.
				addressEditText.setText(province+","+city);
				dialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		
	}
	/**
	 * Whole hours since the epoch, filled by judgeTime; they stay unchanged from the previous call
	 * when a parse fails.
	 */
	private long releaseTime;
	private long validTime;
	long currentTime;
	//判断时间间隔
	@SuppressLint("SimpleDateFormat")
	private void judgeTime(){
		//当前日期
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Builds today's date without zero padding, such as year-3-5. Parsing with yyyy-MM-dd
		// still reads month 3 and day 5, and the result is local midnight like the two user dates.
		String ct=calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DATE);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String releaseTimeString=releaseTimeText.getText().toString();
		String validTimeString=validTimeText.getText().toString();
		try {
			//发布时间
			calendar.setTime(formatter.parse(releaseTimeString));
			// Dividing by 3,600,000 gives hours, so whole days differ by multiples of 24. If this
			// parse throws, currentTime below is not refreshed either.
			releaseTime=calendar.getTimeInMillis()/(1000*60*60);
			
			//当前时间
			calendar.setTime(formatter.parse(ct));
			currentTime = calendar.getTimeInMillis()/(1000*60*60);
			//优惠券有效时间
			if(!TextUtils.isEmpty(validTimeString)){
				calendar.setTime(formatter.parse(validTimeString));
				validTime = calendar.getTimeInMillis()/(1000*60*60);
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK){
			releasePrice=data.getStringExtra("releasePrice");
			advCount=data.getStringExtra("advCount");
			advPrice=data.getStringExtra("advPrice");
			second=data.getStringExtra("second");
			priceText.setText(advPrice);
			releaseCount.setText(advCount);
		}
	}
	//省份数据
	private AdapterView.OnItemSelectedListener regionClickListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
			// Cleared before the request, so getCityData appends only this province's cities.
			cityList.clear();
			//得到当前省级的城市
			Map<String,String> map=new HashMap<String, String>();
			// provinceInfos shares positions with provinceList, so position finds the matching
			// province id.
			map.put("hatCity.father",provinceInfos.get(position).getProvinceid()+"");
			requestData(map, "http://www.adserver.example//ddpt/com.adserver.hat/hat_city!getListQueryResult", 3);
			// The city is not reset here; it changes when the new city list is bound or another
			// city is picked.
			province=provinceInfos.get(position).getProvince();
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	//市级数据
	private AdapterView.OnItemSelectedListener cityClickListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// cityList has the same order as the bound city adapter.
			city=cityList.get(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		String lo=PreferencesUtils.getString(mContext, "releaseLo");
		String la=PreferencesUtils.getString(mContext, "releaseLa");
		String re=PreferencesUtils.getString(mContext, "releaseRange");
		String cy=PreferencesUtils.getString(mContext, "releaseCity");
		if(la!=null){
			latitude=la;
		}
		if(lo!=null){
			longitude=lo;
		}
		if(re!=null){
			range=re;
		}
		if(!TextUtils.isEmpty(cy)){
			addressEditText.setText(cy);
			city=cy;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
