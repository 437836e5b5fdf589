/*
 * Shows a data-entry menu in which the rows for blood sugar, blood pressure, height/weight and
 * exercise each open HealthDataMapActivity with a different set of measurement descriptors. Each
 * tap builds a fresh HealthLableInfo whose bodys list holds HealthLableInfo.Obj entries carrying
 * title, unit, decimal digits, min/max range, default value, type and key word. That object goes
 * into the Intent with a screen title string. onCreate must inflate the layout, then run initView,
 * then initListener, because the listeners are attached to the views looked up in initView.
 */
package com.lanranor.dkzj.ui.datahealth.input_data;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.info.HealthLableInfo;
import com.app.utils.LogUtil;

import java.util.ArrayList;

public class InputDataActivity2 extends BaseActivity {
	TextView tv_Overall_title;
	RelativeLayout rl_shengao,rl_xueya,rl_xuetang,rl_yundong;
	ImageView im_fanhui;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_data2);
		// Must follow initView, otherwise the row fields are still null when listeners are
		// attached.
		initView();
		initListener();
	}
	private void initView() {
		tv_Overall_title = (TextView) findView(R.id.tv_Overall_title);
		im_fanhui = (ImageView) findView(R.id.im_fanhui);
		tv_Overall_title.setText("录入数据");
		rl_xuetang = (RelativeLayout) findView(R.id.rl_xuetang);
		rl_xueya = (RelativeLayout) findView(R.id.rl_xueya);
		rl_shengao = (RelativeLayout) findView(R.id.rl_shengao);
		rl_yundong = (RelativeLayout) findView(R.id.rl_yundong);
	}
	private void initListener() {
		//血糖
		rl_xuetang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LogUtil.logError("msg","rl_xuetang");
				// A new object and list are built on every tap, so nothing from an earlier tap
				// carries over; list order is the order of the add calls.
				HealthLableInfo lableInfo2=new HealthLableInfo();
				lableInfo2.bodys=new ArrayList<HealthLableInfo.Obj>();
				HealthLableInfo.Obj obj1=new HealthLableInfo.Obj();
				HealthLableInfo.Obj obj2=new HealthLableInfo.Obj();
				HealthLableInfo.Obj obj3=new HealthLableInfo.Obj();
				obj1.title="餐前血糖";
				obj1.unit="mmol/L";
				obj1.digits=1;
				// Range 0 to 40 with digits 1, so one decimal place, and a default of 0.0.
				obj1.max=40.0;
				obj1.min=0.0;
				obj1.default_num=0.0;
				obj1.type=0;
				obj1.word="beforeMealBloodSugar";
				obj2.title="餐后血糖";
				obj2.unit="mmol/L";
				obj2.digits=1;
				obj2.max=40.0;
				obj2.min=0.0;
				obj2.default_num=0.0;
				obj2.type=0;
				obj2.word="afterMealBloodSugar";
				obj3.title="糖化血红蛋白";
				obj3.unit="mmol/L";
				obj3.digits=1;
				obj3.max=50.0;
				obj3.min=0.0;
				// Unlike the two blood-sugar entries, this one starts at 6.5 and allows up to
				// 50.0.
				obj3.default_num=6.5;
				obj3.type=0;
				obj3.word="hemoglobin";
				lableInfo2.bodys.add(obj1);
				lableInfo2.bodys.add(obj2);
				lableInfo2.bodys.add(obj3);
				// The extra keys are string literals, so any receiver must read them with exactly
				// these spellings.
				Intent intent=new Intent(InputDataActivity2.this, HealthDataMapActivity.class);
				// This putExtra call compiles only because HealthLableInfo is Serializable or
				// Parcelable, so the object is sent by value rather than shared.
				intent.putExtra("HealthLableInfo",lableInfo2);
				intent.putExtra("title","血糖");
				startActivity(intent);
			}
		});
		//血压
		rl_xueya.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LogUtil.logError("msg","rl_xueya");
				HealthLableInfo lableInfo=new HealthLableInfo();
				lableInfo.bodys=new ArrayList<HealthLableInfo.Obj>();
				HealthLableInfo.Obj obj1=new HealthLableInfo.Obj();
				HealthLableInfo.Obj obj2=new HealthLableInfo.Obj();
				obj1.title="收缩压";
				obj1.unit="mmHg";
				// digits 0 here against 1 for blood sugar; the range is 0 to 300 with a default of
				// 110.
				obj1.digits=0;
				obj1.max=300.0;
				obj1.min=0.0;
				obj1.default_num=110.0;
				obj1.type=0;
				obj1.word="hypertension";
				obj2.title="舒张压";
				obj2.unit="mmHg";
				obj2.digits=0;
				obj2.max=200.0;
				obj2.min=0.0;
				obj2.default_num=75.0;
				obj2.type=0;
				obj2.word="hypotension";
				lableInfo.bodys.add(obj1);
				lableInfo.bodys.add(obj2);
				Intent intent=new Intent(InputDataActivity2.this, HealthDataMapActivity.class);
				intent.putExtra("HealthLableInfo",lableInfo);
				intent.putExtra("title","血压");
				startActivity(intent);
			}
		});
		//身高体重, 只传体重
		rl_shengao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LogUtil.logError("msg","rl_shengao");
				HealthLableInfo lableInfo=new HealthLableInfo();
				lableInfo.bodys=new ArrayList<HealthLableInfo.Obj>();
				HealthLableInfo.Obj obj1=new HealthLableInfo.Obj();
				HealthLableInfo.Obj obj2=new HealthLableInfo.Obj();
				obj1.title="身高";
				obj1.unit="cm";
				obj1.digits=1;
				obj1.max=300.0;
				obj1.min=0.0;
				obj1.default_num=170.0;
				// type 1 is used only here; weight and the other entries use 0, apart from steps.
				obj1.type=1;
				obj1.word="Shengao";
				obj2.title="体重";
				obj2.unit="kg";
				obj2.digits=1;
				obj2.max=1000.0;
				obj2.min=0.0;
				obj2.default_num=53.0;
				obj2.type=0;
				obj2.word="Tizhong";

				// The bodys list ends up with a single entry, the weight descriptor, with key word
				// Tizhong.
				lableInfo.bodys.add(obj2);
				Intent intent=new Intent(InputDataActivity2.this, HealthDataMapActivity.class);
				// The screen title sent is the weight label rather than the row's combined label.
				intent.putExtra("title","体重");
				intent.putExtra("HealthLableInfo",lableInfo);
				startActivity(intent);

			}
		});
		//运动
		rl_yundong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LogUtil.logError("msg","rl_yundong");
				HealthLableInfo lableInfo=new HealthLableInfo();
				lableInfo.bodys=new ArrayList<HealthLableInfo.Obj>();
				HealthLableInfo.Obj obj1=new HealthLableInfo.Obj();
				HealthLableInfo.Obj obj2=new HealthLableInfo.Obj();
				HealthLableInfo.Obj obj3=new HealthLableInfo.Obj();
				// obj2 is filled first but added second, so the final order is calories, steps,
				// sleep.
				obj2.title="步数";
				obj2.unit="步";
				obj2.digits=0;
				obj2.max=1000000.0;
				obj2.min=0.0;
				obj2.default_num=6000.0;
				// Steps is the only entry here with type 2, and it has the largest max, 1000000.
				obj2.type=2;
				obj2.word="buNum";
				obj1.title="卡路里";
				obj1.unit="kcal";
				obj1.digits=0;
				obj1.max=1000.0;
				obj1.min=0.0;
				obj1.default_num=500.0;
				obj1.type=0;
				obj1.word="calories";
				obj3.title="睡眠";
				obj3.unit="h";
				obj3.digits=0;
				// Sleep is capped at 24 with whole-number digits and defaults to 8.
				obj3.max=24.0;
				obj3.min=0.0;
				obj3.default_num=8.0;
				obj3.type=0;
				obj3.word="sleep";
				lableInfo.bodys.add(obj1);
				lableInfo.bodys.add(obj2);
				lableInfo.bodys.add(obj3);
				Intent intent=new Intent(InputDataActivity2.this, HealthDataMapActivity.class);
				intent.putExtra("title","运动");
				intent.putExtra("HealthLableInfo",lableInfo);
				startActivity(intent);
			}
		});

		/* 返回 */
		im_fanhui.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Closing this activity returns to whatever screen started it.
				finish();
			}
		});
	}

}
