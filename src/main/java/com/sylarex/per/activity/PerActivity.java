/*
 * Builds the personal page: it inflates the layout, and when the stored login flag is set it shows
 * the stored number, sends two POST queries keyed by the stored userid (one for the account
 * balance, one for the avatar path) and wires the buttons to the account screens; otherwise the
 * buttons lead to login. Response listeners parse JSON, keep values in fields and post a message
 * code to the shared handler, which updates views and preferences. Tapping the avatar opens an
 * image picker; the picked image is shrunk and uploaded on a worker thread that reports back
 * through the same handler.
 */
package com.sylarex.per.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sylarex.app_test.R;
import com.sylarex.base.activity.BaseActivityFragment;
import com.sylarex.base.util.Base64Coder;
import com.sylarex.base.util.PreferencesUtils;
import com.sylarex.base.util.UploadPhotoUtils;
import com.sylarex.base.util.ZoomBitmap;
import com.sylarex.home.activity.InformationActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PerActivity extends BaseActivityFragment {

	private ImageButton per_main_information;// 信息

	private ImageButton per_main_set;// 设置

	private LinearLayout duoduo_coupon;// 多多券

	private LinearLayout duoduo_money;// 余额

	private LinearLayout my_money;// 钱包

	private ImageView per_login_imagebutton;// 多多号

	private TextView per_money;// 余额
	
	private TextView duoduonumTextView;
	
	/**
	 * One Volley queue, created in onCreateView; both queries are added to it.
	 */
	private RequestQueue requestQueue;

	/**
	 * Host activity, assigned in onCreateView before any request is queued; every listener, toast,
	 * intent and preference call here relies on it.
	 */
	private Context context;
	
	/**
	 * Handler codes: 100 comes from a successful upload, and 101 from a failed upload or a failed
	 * balance query; 102 means the balance was loaded, 103 that the avatar path was loaded, and
	 * 104 that the avatar query failed.
	 */
	private static final int REQUES_SUCCEED = 100;

	private static final int REQUES_FAIL = 101;
	
	private static final int REQUES_SUCCEED_MONEY = 102;
	
	private static final int REQUES_SUCCEED_IMGURL = 103;
	
	private static final int REQUES_FAIL_IMGURL = 104;
	
	/**
	 * Request code sent with the picker intent and checked in onActivityResult to recognise its
	 * result.
	 */
	private static final int REQUEST_SET_AVATAR = 2;

	// 图片url
	private Uri uri;
	
	// 图片sd地址
	private String imgPath = null;
	
	/**
	 * The picked image with each side divided by four; written in onActivityResult before the
	 * worker thread starts, then read by upload.
	 */
	private Bitmap upbitmap=null;
	
	/**
	 * Balance from the last successful query; the listener writes it before sending the message,
	 * so the handler reads the new value.
	 */
	private double money=0.00;
	
	/**
	 * Avatar path taken from tx_url; the handler puts the image base address in front of it.
	 */
	private String imgurl=null;
	
	/**
	 * Set true once an avatar path has been shown, then saved under userimgflag.
	 */
	private boolean imgurlflag=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.per_main, container, false);
		
		per_login_imagebutton = (ImageView) view
				.findViewById(R.id.per_login_imagebutton);// 多多号
		
		duoduonumTextView = (TextView) view.findViewById(R.id.per_main_duoduotext);// 多多号文字
		per_money = (TextView) view.findViewById(R.id.per_main_set_money);// 余额
		per_main_set = (ImageButton) view.findViewById(R.id.per_main_set);// 设置
		duoduo_coupon = (LinearLayout) view.findViewById(R.id.per_main_coupon);// 多多券
		duoduo_money = (LinearLayout) view.findViewById(R.id.per_main_money);// 多多余额
		my_money = (LinearLayout) view.findViewById(R.id.per_main_money_per);// 我的钱包
		
		per_main_information = (ImageButton) view
				.findViewById(R.id.per_main_information);// 我的信息
		context=getActivity();
		requestQueue = Volley.newRequestQueue(context);
		
		// Placeholder text shown until the balance message replaces it.
		per_money.setText("账户余额："+"0.0"+"元");
		
		per_main_information.setOnClickListener(new View.OnClickListener() {

			// 信息
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context,InformationActivity.class);
				startActivity(intent);
			}
		});
		
		// Login state is read only here; the listeners chosen below stay in place until the view
		// is recreated, so logging in elsewhere does not rewire this view.
		if (PreferencesUtils.getBoolean(context, "login_flag")) {
			
			duoduonumTextView.setText(PreferencesUtils.getString(context, "dd"));
			
			// The two queries are queued independently, so the balance and the avatar can arrive
			// in either order; each one updates different views.
			Map<String, String> map = new HashMap<String, String>();
			map.put("ddptAccount.userid", PreferencesUtils.getString(context, "userid"));
			getHomeData(map);
			
			Map<String, String> detailMap = new HashMap<String, String>();
			detailMap.put("ddptDetail.userid", PreferencesUtils.getString(context, "userid"));
			getHomeData1(detailMap);
			
			per_main_set.setOnClickListener(new View.OnClickListener() {

				// 设置
				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent(context,
							AccountSetActivity.class);
					startActivity(intent);

				}
			});

			duoduo_coupon.setOnClickListener(new View.OnClickListener() {

				// 多多券
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							DDCouponActivity.class);
					startActivity(intent);

				}
			});
			
			duoduo_money.setOnClickListener(new View.OnClickListener() {

				// 多多余额
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							DDMoneyActivity.class);
					startActivity(intent);

				}
			});
			
			my_money.setOnClickListener(new View.OnClickListener() {

				// 我的钱包
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							DDWalletActivity.class);
					startActivity(intent);

				}
			});
			
			// Opens a system picker for any image type; the choice comes back through
			// onActivityResult with REQUEST_SET_AVATAR.
			per_login_imagebutton.setOnClickListener(new View.OnClickListener() {

				// 多多号
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, REQUEST_SET_AVATAR);
					
				}
			});
		}else{
			// Without login, every button routes to the login screen, and the four account buttons
			// also show a reminder toast first.
			per_login_imagebutton.setOnClickListener(new View.OnClickListener() {

				// 多多号
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity()
							.getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				}
			});
			per_main_set.setOnClickListener(new View.OnClickListener() {

				// 设置
				@Override
				public void onClick(View arg0) {
					Toast.makeText(context, "请先登录多多号", Toast.LENGTH_SHORT).show();

					Intent intent = new Intent(context,
							LoginActivity.class);
					startActivity(intent);

				}
			});

			duoduo_coupon.setOnClickListener(new View.OnClickListener() {

				// 多多券
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "请先登录多多号", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context,
							LoginActivity.class);
					startActivity(intent);

				}
			});
			
			duoduo_money.setOnClickListener(new View.OnClickListener() {

				// 多多余额
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "请先登录多多号", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context,
							LoginActivity.class);
					startActivity(intent);

				}
			});
			
			my_money.setOnClickListener(new View.OnClickListener() {

				// 我的钱包
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "请先登录多多号", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(context,
							LoginActivity.class);
					startActivity(intent);

				}
			});
		}
		
		return view;
	}
	
	/**
	 * 查询余额
	 */
	private void getHomeData(final Map<String, String> map) {
		// POST whose body is the map returned by getParams; Volley delivers the listener callbacks
		// on the main thread.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.server.example/ddpt/com.sylarex.client.account/account!accountQueryAccount",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					String ret = jsonObject.getString("flag");
					Message msg = new Message();
					// Only flag 100100 leads to parsing, and result is itself a JSON string,
					// parsed a second time to read account_price. A flag other than 100100 or
					// 100200 leaves what at 0, which no handler case matches, so nothing changes.
					if("100100".equals(ret)){
						msg.what = REQUES_SUCCEED_MONEY;
						JSONObject result = new JSONObject(jsonObject.getString("result"));
						money = result.getDouble("account_price");
					}if("100200".equals(ret)){
						msg.what = REQUES_FAIL;
						msg.obj = ret;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Exception", String.valueOf(e));
					// A parse failure, such as a missing flag or result field, is sent as
					// REQUES_FAIL with the exception text as obj.
					handler.sendMessage(handler.obtainMessage(REQUES_FAIL, String.valueOf(e)));
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and HTTP errors never reach the handler; they only show a toast built by
				// getErrorMessage.
				Log.e("=====", error.toString());
				Toast.makeText(context, getErrorMessage(error),
						Toast.LENGTH_LONG).show();

			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				// Volley form-encodes this map as the POST body.
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
	
	/**
	 * 查询头像地址
	 */
	private void getHomeData1(final Map<String, String> map) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.server.example/ddpt/com.sylarex.client.user/client_user!ddptDetailQuery",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					String ret = jsonObject.getString("flag");
					Message msg = new Message();
					if("100100".equals(ret)){
						JSONObject result = new JSONObject(jsonObject.getString("result"));
						// If tx_url is absent, getString throws and the catch below sends
						// REQUES_FAIL_IMGURL.
						imgurl = result.getString("tx_url");
						// A JSON null comes back from getString as the text null, so it is
						// excluded; what then stays 0, the handler ignores the message and the
						// image view is left unchanged.
						if(imgurl!=null&&!imgurl.equals("null")){
							msg.what =REQUES_SUCCEED_IMGURL;
						}
					}if("100200".equals(ret)){
						msg.what = REQUES_FAIL_IMGURL;
						msg.obj = ret;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("Exception", String.valueOf(e));
					handler.sendMessage(handler.obtainMessage(REQUES_FAIL_IMGURL, String.valueOf(e)));
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("=====", error.toString());
				Toast.makeText(context, getErrorMessage(error),
						Toast.LENGTH_LONG).show();

			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * Built with the default constructor, so it binds to the looper of the thread that constructs
	 * the fragment; all view and preference updates from network results pass through here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUES_SUCCEED:
				Toast.makeText(context, "头像上传成功", Toast.LENGTH_SHORT).show();
				break;
			case REQUES_FAIL:
				Toast.makeText(context, "头像上传失败", Toast.LENGTH_SHORT).show();
				com.sylarex.base.util.Error.sendError("", "http://www.server.example//ddpt/com.sylarex.client.user/client_userDetail!doPostDetailUpdate","PerActivity");
				break;
			case REQUES_SUCCEED_MONEY:
				per_money.setText("账户余额："+String.valueOf(money)+"元");
				// The balance is truncated to an int for usablePrice, so 12.75 is saved as 12
				// while the text shows 12.75.
				PreferencesUtils.putInt(context, "usablePrice", (int)money);
				break;
			case REQUES_SUCCEED_IMGURL:
				imgurlflag = true;
				// The full address is the image base path followed by imgurl; the same string is
				// saved as userimg.
				ImageLoader.getInstance().displayImage("http://www.server.example/ddptImage//"+imgurl,per_login_imagebutton);
				PreferencesUtils.putString(context, "userimg","http://www.server.example/ddptImage//"+imgurl);
				PreferencesUtils.putBoolean(context, "userimgflag", imgurlflag);
				break;
			case REQUES_FAIL_IMGURL:
				// obj holds either the flag or the exception text set by the avatar query.
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				com.sylarex.base.util.Error.sendError("", "http://www.server.example//ddpt/com.sylarex.client.user/client_userDetail!doPostDetailUpdate","PerActivity");
				break;
			}
		}
	};
	
	/**
	 * 选择图片结束反馈
	 */
	@Override
	public void onActivityResult(final int requestCode, int resultCode,Intent data) {
		// Only the picker's result is handled; every result still reaches super below.
		if(requestCode == REQUEST_SET_AVATAR){
			if (resultCode == getActivity().RESULT_OK) {
				//获取图片uri
				uri = data.getData();
				try {
					
					// The cursor is moved to its first row but not read, and the path comes from
					// UploadPhotoUtils. If either step throws, imgPath keeps its earlier value,
					// which is null before the first pick.
					Cursor cursor =getActivity().getContentResolver().query(uri, null, null, null, null);
					cursor.moveToFirst();
					//获得图片的文件路径
					imgPath = UploadPhotoUtils.uri2filePath(uri, getActivity());
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The preview is set from the uri before decoding, so it shows the picked image
				// even when the upload stops below.
				per_login_imagebutton.setImageURI(uri);
				
				//读取图片并缩小为四分之一
				upbitmap = BitmapFactory.decodeFile(imgPath);
				// With no decodable file, nothing is uploaded.
				if (upbitmap == null) {
					Toast.makeText(context, "头像上传失败", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// Integer division shrinks each side by four, so a 2000 by 1500 image becomes 500
				// by 375, a sixteenth of the pixels.
				upbitmap = ZoomBitmap.zoomImage(upbitmap, upbitmap.getWidth()/4, upbitmap.getHeight()/4);
				
				// The upload makes blocking HttpClient calls, so it runs off the main thread;
				// Android rejects network access on the main thread.
				new Thread(new Runnable() {
					
					@SuppressLint("ShowToast")
					@Override
					public void run() {
						try{
							// The stored userid is read at upload time and sent along with the
							// image.
							upload(PreferencesUtils.getString(context, "userid"));
						}catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getActivity(),e.getMessage() , Toast.LENGTH_SHORT).show();
						}
							
					}
				}).start();
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 执行上传
	 */
	public String upload(String uid){
	    // Needs upbitmap, which onActivityResult sets; the outcome is reported only by handler
	    // message, and the returned string stays null.
	    String str=null;
	    // 转为二进制流
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    // 转jpg和质量
	    upbitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
	    // 转字节
	    byte[] byte_image = baos.toByteArray();
	    // 转base64
	    String baup=new String(Base64Coder.encodeLines(byte_image));   
	    // 创建http客户端
	    HttpClient httpclient = new DefaultHttpClient();
	    // 设置上传参数
	    List<NameValuePair> formparams = new ArrayList<NameValuePair>();
	    // The JPEG at quality 60 is sent as Base64 text in the form field file, URL-encoded as
	    // UTF-8 together with the userid.
	    formparams.add(new BasicNameValuePair("file", baup));
	    formparams.add(new BasicNameValuePair("ddptDetail.userid", uid));
	    // 创建http post请求
	    HttpPost httpPost = new HttpPost("http://www.server.example//ddpt/com.sylarex.client.user/client_userDetail!doPostDetailUpdate");
	    try {
	        // 设置httpPost请求参数
	        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams,"UTF-8");
	    
	        httpPost.addHeader("Accept", "text/javascript, text/html, application/xml, text/xml");
	        httpPost.addHeader("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
	        httpPost.addHeader("Accept-Encoding", "gzip,deflate,sdch");
	        httpPost.addHeader("Connection", "Keep-Alive");
	        httpPost.addHeader("Cache-Control", "no-cache");
	        httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");
	        httpPost.setEntity(entity);
	        // Blocks until the server answers.
	        HttpResponse httpResponse = httpclient.execute(httpPost);
	        System.out.println(httpResponse.getStatusLine().getStatusCode());
	        // 响应内容
	        Log.e("imgUP.....", EntityUtils.toString(httpResponse.getEntity()));
	        // The body is read for the log before the status is checked; only HTTP 200 counts as
	        // uploaded, and any other status sends REQUES_FAIL.
	        Message msg = new Message();
	        // 根据响应状态码判断是否上传成功
	        if(HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()){
	        	 Log.e("100", "上传完成");
        		 msg.what = REQUES_SUCCEED;
	        }else {
	        	Log.e("101", "上传失败");
	        	msg.what = REQUES_FAIL;
	        }
	        handler.sendMessage(msg);
	        // If an exception is thrown earlier, only a stack trace is printed and no handler
	        // message is sent.
	        httpclient.getConnectionManager().shutdown();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return str;
	}
}
