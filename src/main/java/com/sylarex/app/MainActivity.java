/*
 * Hosts the app's main screen: a bottom bar of five tabs over one frame (framelayout_main) in
 * which one fragment per tab is shown. Each tab handler recolours the bar, green for the chosen
 * tab and black for the rest, then calls Selection, which in one fragment transaction hides every
 * fragment already created and shows or adds the chosen one. Fragments are created on first visit
 * and then kept, except the personal tab, which is replaced on each visit. onCreate also records
 * the flag that lets the splash screen skip the guide, and the back key needs two presses within
 * two seconds to quit.
 */
package com.sylarex.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sylarex.advert.activity.AdvertActivity;
import com.sylarex.app_test.R;
import com.sylarex.base.util.PreferencesUtils;
import com.sylarex.hlep.activity.HelpActivity;
import com.sylarex.home.activity.HomeActivity;
import com.sylarex.more.activity.MoreActivity;
import com.sylarex.per.activity.PerActivity;

public class MainActivity extends FragmentActivity{
	private   ImageView  img_client_shouye;
	private   ImageView  img_client_geren;
	private   ImageView  img_client_guanggao;
	private   ImageView  img_client_gengduo;
	private   ImageView  img_client_help;
	private   TextView  text_client_shouye;
	private   TextView  text_client_geren;
	private   TextView  text_client_guanggao;
	private   TextView  text_client_gengduo;
	private   TextView  text_client_help;
	/**
	 * The five tab fragments; each stays null until its tab is first selected, which is why
	 * hideFragments checks each one before hiding it.
	 */
	private FragmentManager fragmentManager;
	private HomeActivity  fragmentPage1;
	private PerActivity   fragmentPage2;
	private AdvertActivity   fragmentPage3;
	private MoreActivity   fragmentPage4;
	private HelpActivity   fragmentPage5;
	/**
	 * Set true in onCreate and saved under the preference key flagMain, which StartPagerActivity
	 * reads to go straight to this screen instead of the guide page.
	 */
	private  boolean  flagMain=false;
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
	 * the first press always show the hint.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题  
		 //初始化操作  百度地图  
		SDKInitializer.initialize(getApplicationContext());
		// The map SDK and the image loader are set up before the layout is inflated and before any
		// tab fragment is added, so they are ready when the fragments start.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		setContentView(R.layout.client_main);
		// Must be assigned before Selection(0), which begins its transaction from this manager.
		fragmentManager = getSupportFragmentManager();
		flagMain=true;
		PreferencesUtils.putBoolean(MainActivity.this, "flagMain", flagMain);
		init();
		// Shows the home fragment at start; it changes no icons or colours, so the bar's first
		// look comes from the layout.
		Selection(0);		
	}
	
	/*底部导航控件*/
	private void init(){
		//初始化图片
		img_client_shouye=(ImageView)findViewById(R.id.img_client_shouye);
		img_client_geren=(ImageView)findViewById(R.id.img_client_geren);
		img_client_guanggao=(ImageView)findViewById(R.id.img_client_guanggao);
		img_client_gengduo=(ImageView)findViewById(R.id.img_client_gengduo);
		img_client_help=(ImageView)findViewById(R.id.img_client_help);
		//初始化字体
		text_client_shouye=(TextView)findViewById(R.id.text_client_shouye);
		text_client_geren=(TextView)findViewById(R.id.text_client_geren);
		text_client_guanggao=(TextView)findViewById(R.id.text_client_guanggao);
		text_client_gengduo=(TextView)findViewById(R.id.text_client_gengduo);
		text_client_help=(TextView)findViewById(R.id.text_client_help);
		
		
	}

	
	//首页
	public void linear_souye(View view){
		//切换图片
		img_client_shouye.setImageResource(R.drawable.client_shouye_on);
		//字体变色
		Resources resources=getBaseContext().getResources();
		int mycolor=resources.getColor(R.color.green);
		int mycoloroff=resources.getColor(R.color.black);
		//设置文字变色
		text_client_shouye.setTextColor(mycolor);
		//初始化其他导航图标
		img_client_geren.setImageResource(R.drawable.client_geren_off);
		img_client_guanggao.setImageResource(R.drawable.client_guanggao_off);
		img_client_gengduo.setImageResource(R.drawable.client_genduo_off);
		// The help tab uses the drawables help and help1 for its on and off states rather than an
		// _on/_off pair.
		img_client_help.setImageResource(R.drawable.help1);
		//改变其他字段颜色
		text_client_geren.setTextColor(mycoloroff);
		text_client_guanggao.setTextColor(mycoloroff);
		text_client_gengduo.setTextColor(mycoloroff);
		text_client_help.setTextColor(mycoloroff);
		// Returning to home while it already exists also sends the UPDATE_HOME broadcast inside
		// Selection.
		Selection(0);
		
	}
	
	///个人中心
	public void linear_geren(View view){
		//字体变色
		Resources resources=getBaseContext().getResources();
		int mycolor=resources.getColor(R.color.green);
		int mycoloroff=resources.getColor(R.color.black);
		//初始化其他导航图标
		img_client_shouye.setImageResource(R.drawable.client_shouye_off);
		text_client_shouye.setTextColor(mycoloroff);
		//切换当前图片
		img_client_geren.setImageResource(R.drawable.client_geren_on);
		text_client_geren.setTextColor(mycolor);
		
		img_client_guanggao.setImageResource(R.drawable.client_guanggao_off);
		img_client_gengduo.setImageResource(R.drawable.client_genduo_off);
		img_client_help.setImageResource(R.drawable.help1);
		
		//改变其他字段颜色
		text_client_guanggao.setTextColor(mycoloroff);
		text_client_gengduo.setTextColor(mycoloroff);
		text_client_help.setTextColor(mycoloroff);
		Selection(1);
	}
	
	///广告展示
	public void linear_guanggao(View view){
		//字体变色
		Resources resources=getBaseContext().getResources();
		int mycolor=resources.getColor(R.color.green);
		int mycoloroff=resources.getColor(R.color.black);
		//初始化其他导航图标
		img_client_shouye.setImageResource(R.drawable.client_shouye_off);
		text_client_shouye.setTextColor(mycoloroff);
		
		img_client_geren.setImageResource(R.drawable.client_geren_off);
		text_client_geren.setTextColor(mycoloroff);
		
		img_client_guanggao.setImageResource(R.drawable.client_guanggao_on);
		text_client_guanggao.setTextColor(mycolor);
		
	
		img_client_gengduo.setImageResource(R.drawable.client_genduo_off);
		img_client_help.setImageResource(R.drawable.help1);
		
		text_client_gengduo.setTextColor(mycoloroff);
		text_client_help.setTextColor(mycoloroff);
		Selection(2);
	}
	///更多
	public void linear_gengduo(View view){
		//字体变色
		Resources resources=getBaseContext().getResources();
		int mycolor=resources.getColor(R.color.green);
		int mycoloroff=resources.getColor(R.color.black);
		//初始化其他导航图标
		img_client_shouye.setImageResource(R.drawable.client_shouye_off);
		text_client_shouye.setTextColor(mycoloroff);
		
		img_client_geren.setImageResource(R.drawable.client_geren_off);
		text_client_geren.setTextColor(mycoloroff);
		
		img_client_guanggao.setImageResource(R.drawable.client_guanggao_off);
		text_client_guanggao.setTextColor(mycoloroff);
		
		img_client_help.setImageResource(R.drawable.help1);
		img_client_gengduo.setImageResource(R.drawable.client_genduo_on);
		text_client_gengduo.setTextColor(mycolor);
		text_client_help.setTextColor(mycoloroff);
		Selection(3);
		
	}
	
	///帮助
		public void linear_help(View view){
			//字体变色
			Resources resources=getBaseContext().getResources();
			int mycolor=resources.getColor(R.color.green);
			int mycoloroff=resources.getColor(R.color.black);
			//初始化其他导航图标
			img_client_shouye.setImageResource(R.drawable.client_shouye_off);
			text_client_shouye.setTextColor(mycoloroff);
			
			img_client_geren.setImageResource(R.drawable.client_geren_off);
			text_client_geren.setTextColor(mycoloroff);
			
			img_client_guanggao.setImageResource(R.drawable.client_guanggao_off);
			text_client_guanggao.setTextColor(mycoloroff);
			
			img_client_gengduo.setImageResource(R.drawable.client_genduo_off);
			text_client_gengduo.setTextColor(mycoloroff);
			
			
			img_client_help.setImageResource(R.drawable.help);
			
			text_client_help.setTextColor(mycolor);
			Selection(4);
			
		}
	
	
		/**
		 * 根据传入的index参数进行选择判断
		 * 
		 *            每个Tab页对应的下标。 onclick 点击事件
		 */
		private void Selection(int index) {
			
			// 开启一个Fragment事务
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// 当为点击事件进入时，先清楚其他布局
			hideFragments(transaction);
			// An index outside 0 to 4 matches no case, so the commit only hides every fragment and
			// the frame shows none. Example: index 2 on the first visit creates AdvertActivity and
			// adds it; on a later visit that same instance is only shown, keeping its state.
			switch (index) {
			case 0:
				if (fragmentPage1 == null) {
					// 如果初次加载，就实例化对象并添加到事务中去
					fragmentPage1 = new HomeActivity();
					transaction.add(R.id.framelayout_main, fragmentPage1);
				} else {
					// 如果不是第一次加载，就改为显示
					transaction.show(fragmentPage1);
					// On a return visit the home fragment is shown, not rebuilt, so this broadcast
					// is how its content is asked to refresh; nothing is sent on the first visit.
					Intent  intent=new Intent("UPDATE_HOME");
					sendBroadcast(intent);
				}
				break;

			case 1:
				hideFragments(transaction);
				// The personal tab is built anew on each visit so it shows the current login and
				// balance; the previous one is removed so they do not pile up.
				if (fragmentPage2 != null) {
					transaction.remove(fragmentPage2);
				}
				fragmentPage2=new PerActivity();
				transaction.add(R.id.framelayout_main, fragmentPage2);
				break;

			case 2:
				hideFragments(transaction);
				if (fragmentPage3 == null) {
					fragmentPage3 = new AdvertActivity();
					transaction.add(R.id.framelayout_main, fragmentPage3);
				} else {
					transaction.show(fragmentPage3);
				}
				break;

			case 3:
				hideFragments(transaction);
				if(null==fragmentPage4){
					fragmentPage4=new MoreActivity();
					transaction.add(R.id.framelayout_main, fragmentPage4);
				}else{
					transaction.show(fragmentPage4);
				}
				break;
				
			case 4:
				// Unlike cases 1 to 3 this case does not call hideFragments again; the call at the
				// top of Selection has already hidden everything.
				if(null==fragmentPage5){
					fragmentPage5=new HelpActivity();
					transaction.add(R.id.framelayout_main, fragmentPage5);
				}else{
					transaction.show(fragmentPage5);
				}
				break;
			}
			// 提交事务
			transaction.commit();
		}

		/**
		 * @Method: hideFragments
		 * @Description:TODO(将所有的Fragment都置为隐藏状态。)
		 * @param transaction
		 * @return void
		 * void
		 */
		private void hideFragments(FragmentTransaction transaction) {
			// Only fragments already created are hidden; hide runs inside the caller's
			// transaction, so nothing changes on screen until that transaction is committed.
			if (fragmentPage1 != null) {
				transaction.hide(fragmentPage1);
			}
			if (fragmentPage2 != null) {
				transaction.hide(fragmentPage2);
			}
			if (fragmentPage3 != null) {
				transaction.hide(fragmentPage3);
			}
		
			if(fragmentPage4!=null){
				transaction.hide(fragmentPage4);
			}
			
             if(fragmentPage5!=null){
            	 transaction.hide(fragmentPage5);
			}

		}
		
		/**
		 * 监听keyDown事件，当按下Keycode_back时，退出当前程序。
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			//按下返回键
			
			if((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getAction() == KeyEvent.ACTION_DOWN))
			{
				// Two-press exit: with exitTime 0, a press at time t shows the hint and stores t;
				// a second press at t+1500 ms is within 2000 ms, so the activity finishes and the
				// process ends; a press at t+2500 ms would only show the hint again.
				if(System.currentTimeMillis() - exitTime > 2000)
				{
					Toast.makeText(getApplicationContext(),
							"再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				}
				else
				{
					finish();

					System.exit(0);	
				}
				// Returning true consumes the back key, so the default handling, which would close
				// the activity at once, does not run.
				return true;
			}
			return super.onKeyDown(keyCode, event);
			
		}
		@Override
		protected void onResume() {
			super.onResume();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			hideFragments(transaction);
		}
		
		

}
