/*
 * Shows a confirmation dialog with the old and new city names, letting the user cancel or confirm
 * a city switch. The constructor reads Configs from the application context. onCreate then
 * inflates the layout, and initView binds the views, tints the new-city text and the confirm
 * button with the configured background color, and wires both buttons. Confirm calls the
 * registered listener, if any, before dismissing; cancel only dismisses.
 */
package com.quasarel.wdt.citychoice;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quasarel.wdt.dataservice.WDTContext;
import com.quasarel.wdt.dataservice.entity.Configs;

/**
 * 切换城市确认对话框
 */
public class ChangCityDialog extends Dialog{

	/**
	 * 调取此Dialog的activity
	 */
	private Activity activity;
	/**
	 * 原来城市的名称
	 */
	private String oldCityName;
	/**
	 * 现在城市的名称
	 */
	private String newCityName;
	/**
	 * 配置
	 */
	private Configs configs;

	/**
	 * 原来城市名称
	 */
	private TextView tv_oldCity;
	/**
	 * 现在城市名称
	 */
	private TextView tv_newCity;
	/**
	 * 取消
	 */
	private Button cancel;
	/**
	 * 切换
	 */
	private Button change;

	public ChangCityDialog(Activity activity,String oldCityName,String newCityName) {
		super(activity, R.style.share);
		this.activity = activity;
		this.oldCityName = oldCityName;
		this.newCityName = newCityName;
		// The application context is cast to WDTContext, so the app must use that Application
		// class or this throws ClassCastException.
		configs =((WDTContext)activity.getApplicationContext()).getConfigs();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changecitydialog);
		// Must run after setContentView, since findViewById returns null before the layout is set.
		initView();
		// Outside touches no longer close the dialog.
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * 初始化视图
	 */
	private void initView(){
		tv_oldCity = (TextView) findViewById(R.id.changecity_oldcity);
		tv_newCity = (TextView) findViewById(R.id.changecity_newcity);
		tv_newCity.setTextColor(configs.getBgColor());
		tv_oldCity.setText(oldCityName);
		tv_newCity.setText(newCityName);
		cancel = (Button) findViewById(R.id.changecity_cancel);
		change = (Button) findViewById(R.id.changecity_change);
		change.setBackgroundColor(configs.getBgColor());
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChangCityDialog.this.dismiss();
			}
		});
		change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is optional; with none set, confirm behaves like cancel.
				if(onChangeCityClickListener!=null){
					onChangeCityClickListener.onChangeCityClick();
				}
				ChangCityDialog.this.dismiss();
			}
		});
		
		
	}
	
	
	/**
	 * 切换城市的按钮事件监听
	 */
	private OnChangeCityClickListener onChangeCityClickListener;

	public OnChangeCityClickListener getOnChangeCityClickListener() {
		return onChangeCityClickListener;
	}

	public void setOnChangeCityClickListener(
			OnChangeCityClickListener onChangeCityClickListener) {
		this.onChangeCityClickListener = onChangeCityClickListener;
	}
	
	

}
