/*
 * Lets the user enter sex, current and target weight, a number of days, height and age, and turns
 * them into a weight-loss plan: current and target BMI, daily weight change and daily calories.
 * onCreate looks up the views, sizes them from the screen width, then reads a stored flag to show
 * either the entry form or the saved plan. A valid submit computes the plan and writes the inputs
 * and results to the "userimfore" preferences. After the first valid submit it also sets the flag
 * in "userFlag". The BMI button later reopens the form, filled from those stored values, and
 * toggles it through the editing field.
 */
package com.jaltaren.loseweight;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltaren.loseweight.util.AppFlag;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Main_PlanActivity extends Activity {
	
	private SharedPreferences sharedPreferences; // 用户信息
	
	private SharedPreferences sharedPreferences_flag; // 用户标示
	/**
	 * Holds 0 until the first valid submit, then 1. It mirrors the "myBMI_flag" key in "userFlag"
	 * and decides whether the BMI button may open the form.
	 */
	private int myBMI_flag = 0;
	/**
	 * True while the BMI button has the form open, so the next tap on that button closes it.
	 */
	private boolean editing = false;
	
	/**
	 * Plan results shown in tv1 to tv4, each rounded to one decimal before display or storage.
	 */
	private double bmi_now = 0;
	private double bmi_will = 0;
	private double mg_bar;
	private double kll_bar;
	
	private String sax = null;
	private double mg_now;
	private double mg_will;
	private int time ; 
	private int hei ; 
	private int age;
	
	private String context_now = null;
	private String context_will = null;

	private TextView tv1 = null;
	private TextView tv2 = null;
	private TextView tv3 = null;
	private TextView tv4 = null;

	private ImageView back = null;
	private ImageView my_bmi = null;
	private ImageView finsh_submit = null;

	private LinearLayout ll1 = null;
	private LinearLayout ll2 = null;
	private LinearLayout ll3 = null;

	private LinearLayout ll_bmi = null;
	private LinearLayout.LayoutParams iv_bmiParams;
	private LinearLayout iv_bmitiao;
	private LinearLayout.LayoutParams ll_bmiParams;

	private LinearLayout.LayoutParams ll1_Params = null;
	private LinearLayout.LayoutParams ll2_Params = null;
	private LinearLayout.LayoutParams ll3_Params = null;

	private LinearLayout ll_jiange;
	private LinearLayout.LayoutParams ll_jiange_Params;
	private LinearLayout ll2_jiange;
	private LinearLayout.LayoutParams ll2_jiangeParams;

	/**
	 * Screen width in pixels; every height set in setParams is derived from it.
	 */
	private int Width;
	
	private EditText edText1 = null;
	private EditText edText2 = null;
	private EditText edText3 = null;
	private EditText edText4 = null;
	private EditText edText5 = null;
	private EditText edText6 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_plan);
		// init must run first, because setParams and getflag both use the views it looks up.
		init();
		setParams();
		getflag();
		allListener();
	}
	
	/**
	 * Picks the message from the BMI truncated to tenths: below 22.0, from 22.0 up to 23.0, from
	 * 23.0 up to 30.0, and 30.0 or more. For 22.9, (int) 229.0 is 229, which falls in the second
	 * band. The text is also kept in context_now.
	 */
	private String getContText_now(double bmi){//当前
		int nbmi = (int)(bmi*10);
		if(nbmi < 220){
			context_now = "; 目前偏瘦,还减肥么?";
		}
		else if(nbmi < 230){
			context_now = "; 恭喜,保持哦!";
		}
		else if(nbmi < 300){
			context_now = "; 目前超重,要小心了!";
		}else{
			context_now = "; 目前肥胖,得注意了!";
		}
		return context_now;
	}
	/**
	 * Uses the same bands as getContText_now, with wording for the target BMI instead of the
	 * current one.
	 */
	private String getContText_will(double bmi){//目标
		int nbmi = (int)(bmi*10);
		if(nbmi < 220){
			context_will = "; 您的目标偏瘦哦!";
		}
		else if(nbmi < 230){
			context_will = "; 目标定好了,加油吧!";
		}
		else if(nbmi < 300){
			context_will = "; 您的目标属超重哦!";
		}else{
			context_will = "; 您的目标肥胖,得注意了!";
		}
		return context_will;
	}

	/**
	 * With no saved plan (flag 0, which is also the default) the form is shown and the four result
	 * lines are hidden. Otherwise the form is hidden and the saved plan is shown.
	 */
	private void getflag(){
		SharedPreferences shflag = getSharedPreferences("userFlag", MODE_APPEND);
		myBMI_flag = shflag.getInt("myBMI_flag",0);//默认为0
		if(myBMI_flag == 0){
			ll2.setVisibility(View.VISIBLE);
			tv1.setVisibility(View.GONE);
			tv2.setVisibility(View.GONE);
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);
		}else {
			ll2.setVisibility(View.GONE);
			loadData();
		}
	}

	private void loadData(){
		SharedPreferences sharedPreferences = getSharedPreferences("userimfore", MODE_APPEND);
		// Stored values are floats. Rounding them again to one decimal keeps a stored 22.9f from
		// showing as its widened double, 22.899999618530273.
		bmi_now = toFloatString(sharedPreferences.getFloat("Bmi_now", (float) 0.0));
		bmi_will = toFloatString(sharedPreferences.getFloat("Bmi_will", (float) 0.0));
		mg_bar = toFloatString(sharedPreferences.getFloat("Mg_bar", (float) 0.0));
		kll_bar = toFloatString(sharedPreferences.getFloat("Kll_bar", (float) 0.0));
		tv1.setText("当前："+bmi_now+getContText_now(bmi_now));
		tv2.setText("目标："+bmi_will+getContText_will(bmi_will));
		tv3.setText("每日减重"+ mg_bar + "kg");
		tv4.setText("每日消耗"+ kll_bar + "卡路里");
		tv1.setVisibility(View.VISIBLE);
		tv2.setVisibility(View.VISIBLE);
		tv3.setVisibility(View.VISIBLE);
		tv4.setVisibility(View.VISIBLE);
	}

	/**
	 * Sizes the panels in proportion to a 1080-pixel-wide design, using integer arithmetic. At
	 * Width 1080: ll1 is 726, the bar 92 (1452 / 15 is 96, minus 4), ll2 1137, the first spacer
	 * 168 and ll3 720.
	 */
	private void setParams() {
		// 准备
		Width = AppFlag.getPhoneWidth();
		int ll1_height = 0;
		int ll2_height = 0;
		int ll3_height = 0;
		int jiange_height = 0;
		int jiange2_height = 0;

		ll1_height = Width * 726 / 1080;
		ll1_Params = new LinearLayout.LayoutParams(Width, ll1_height);
		ll1.setLayoutParams(ll1_Params);// ll1的整体

		int bmi_height = ll1_height * 2 / 15 - 4;
		
		iv_bmiParams = new LinearLayout.LayoutParams(Width, bmi_height);
		iv_bmitiao.setLayoutParams(iv_bmiParams);

		ll2_height = Width * 1137 / 1080;
		ll2_Params = new LinearLayout.LayoutParams(Width, ll2_height);
		ll2.setLayoutParams(ll2_Params);// ll2的整体

		jiange_height = ll2_height * 163 / 1137 + 5;
		ll_jiange_Params = new LinearLayout.LayoutParams(Width, jiange_height);
		ll_jiange.setLayoutParams(ll_jiange_Params);

		ll3_height = Width * 6 / 9;
		ll3_Params = new LinearLayout.LayoutParams(Width, ll3_height);
		// Side padding is one twenty-fourth of the width, 45 px at 1080.
		ll3.setPadding(Width / 24, 0, Width / 24, 0);
		ll3.setLayoutParams(ll3_Params);

		// The second spacer takes what is left of ll2 after the first spacer, ll3 and a 200/1137
		// share. At Width 1080 that is 1137 - (168 + 720 + 200) = 49.
		jiange2_height = ll2_height
				- (jiange_height + ll3_height + ll2_height * 200 / 1137);
		ll2_jiangeParams = new LinearLayout.LayoutParams(Width, jiange2_height);
		ll2_jiange.setLayoutParams(ll2_jiangeParams);

	}

	private void allListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 查看bmi提交视图
		my_bmi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {// 显示编辑界面 edtext
				// Editing only opens after a first plan exists; editing tracks whether the panel is
				// open so the button toggles it.
				if (myBMI_flag == 1) {
					if (editing) {
						ll2.setVisibility(View.GONE);
						editing = false;
					} else {
						ll2.setVisibility(View.VISIBLE);
						// Fills the form from the last committed plan so it can be edited and
						// submitted again.
						SharedPreferences apss = getSharedPreferences("userimfore", MODE_APPEND);
						sax = apss.getString("Sax", "");
						mg_now = toFloatString(apss.getFloat("Mg_now", 0));
						mg_will = toFloatString(apss.getFloat("Mg_will", 0));
						time = apss.getInt("Time", 0);
						hei = apss.getInt("Hei", 0);
						age = apss.getInt("Age", 0);
						edText1.setText(sax);
						// Weights come back through toFloatString, so the form shows them rounded
						// to one decimal.
						edText2.setText(mg_now+"");
						edText3.setText(mg_will+"");
						edText4.setText(time+"");
						edText5.setText(hei+"");
						edText6.setText(age+"");
						editing = true;
					}
				} else {
					Toast.makeText(getApplicationContext(), "请先完成以下选项！", Toast.LENGTH_LONG).show();
				}
			}
		});
		// 完成提交按钮
		finsh_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sex must match 男 or 女 exactly. Any other text, including these with surrounding
				// spaces, gets the sex hint toast at the end.
				if (("男".equals(edText1.getText().toString()))||("女".equals(edText1.getText().toString()))) 
				{
					sax = edText1.getText().toString();
					// An empty or non-numeric field stops the submit with a request to fill in the
					// fields.
					try {
						mg_now = Double.parseDouble(edText2.getText().toString());
						mg_will = Double.parseDouble(edText3.getText().toString());
						time = Integer.parseInt(edText4.getText().toString());
						hei = Integer.parseInt(edText5.getText().toString());
						age = Integer.parseInt(edText6.getText().toString());
					} catch (NumberFormatException e) {
						Toast.makeText(getApplicationContext(), "请先完成以下选项！", Toast.LENGTH_LONG).show();
						return;
					}
					
					// Checks run in this order and only the first failing one is reported; nothing
					// is written to preferences on any failure.
					if (mg_now > 200 || mg_now < 10) {
						Toast.makeText(getApplicationContext(), "你输入的体重超出我们适用人群范围", Toast.LENGTH_LONG).show();
					} else if (mg_will > 200 || mg_will < 10) {
						Toast.makeText(getApplicationContext(), "你输入的目标体重超出我们适用人群范围", Toast.LENGTH_LONG).show();
					} else if (time < 1 || time > 366) {
						Toast.makeText(getApplicationContext(), "你输入的时间超出一年天数时间", Toast.LENGTH_LONG).show();
					} else if (hei < 50 || hei > 250) {
						Toast.makeText(getApplicationContext(), "你输入的身高不在适用人群范围内", Toast.LENGTH_LONG).show();
					} else if (age < 1 || age > 120) {
						Toast.makeText(getApplicationContext(), "你输入的年龄不在适用人群范围内", Toast.LENGTH_LONG).show();
					} else {
						// Worked out only once the checks pass: a zero height or time would divide by zero.
						// BMI is kg divided by metres squared; height is in cm, hence the 10000
						// factor. For 70 kg and 175 cm, 700000 / 30625 = 22.857, shown as 22.9.
						bmi_now = toDoubleString(mg_now * 10000 / (hei * hei)); // 计算BMI
						bmi_will = toDoubleString(mg_will * 10000 / (hei * hei));
						// The absolute value keeps a target above the current weight at a positive
						// rate. For 80 kg to 70 kg over 100 days, 10 / 100 gives 0.1 kg per day.
						mg_bar = Math.abs(toDoubleString((mg_now - mg_will) / time));
						// 7700 kcal per kg of body weight, on the unrounded rate: 0.1 kg gives 770.0, and
						// 3 kg over 100 days (0.03 kg, shown as 0.0) gives 231.0.
						kll_bar = Math.abs(toDoubleString((mg_now - mg_will) / time * 7700));
						// Values are committed only once every range check has passed.
						sharedPreferences = getSharedPreferences("userimfore", MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit(); // 获取编辑器
						editor.putString("Sax", sax);
						editor.putFloat("Mg_now", (float) (mg_now));
						editor.putFloat("Mg_will", (float) mg_will);
						editor.putInt("Time", time);
						editor.putInt("Hei", hei);
						editor.putInt("Age", age);
						editor.putFloat("Bmi_now", (float) bmi_now);
						editor.putFloat("Bmi_will", (float) bmi_will);
						editor.putFloat("Mg_bar",(float)(mg_bar));
						editor.putFloat("Kll_bar",(float)(kll_bar));
						// commit writes synchronously, so the plan is stored before the result
						// lines are updated.
						editor.commit(); // 提交修改
						ll2.setVisibility(View.GONE);
						editing = false;
						tv1.setText("当前："+bmi_now+getContText_now(bmi_now));
						tv2.setText("目标："+bmi_will+getContText_will(bmi_will));
						tv3.setText("每日减重"+ mg_bar + "kg");
						tv4.setText("每日需消耗"+ kll_bar + "卡路里");
						tv1.setVisibility(View.VISIBLE);
						tv2.setVisibility(View.VISIBLE);
						tv3.setVisibility(View.VISIBLE);
						tv4.setVisibility(View.VISIBLE);
						// The flag is written only on the first valid submit; later submits leave
						// it at 1.
						if (myBMI_flag == 0) {
							myBMI_flag = 1;
							sharedPreferences_flag = getSharedPreferences("userFlag", MODE_PRIVATE);
							SharedPreferences.Editor editor2 = sharedPreferences_flag .edit(); // 获取编辑器
							editor2.putInt("myBMI_flag", myBMI_flag);
							editor2.commit(); // 提交修改
						}
					}
				}
				else {
					Toast.makeText(getApplicationContext(), "性别栏请填写正确性别；如：男", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	/**
	 * Rounds to one decimal through DecimalFormat; its symbols are fixed to Locale.US so that
	 * parseDouble reads the result back where the default locale's decimal mark is a comma.
	 */
	public double toDoubleString(double pri) { // 保留1位小数
		// The "#.0" pattern drops the leading zero below one: 0.3 formats as ".3", which
		// parseDouble still reads as 0.3.
		DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
		String str = df.format(pri);
		double db = Double.parseDouble(str);
		return db;
	}
	public double toFloatString(float pri) { // 保留1位小数
		DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
		String str = df.format(pri);
		double db = Double.parseDouble(str);
		return db;
	}

	/**
	 * Binds every view field by id; it must run before any other method here that touches a view.
	 */
	private void init() {
		// layout部分
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		iv_bmitiao = (LinearLayout) findViewById(R.id.iv_bmitiao);
		ll2 = (LinearLayout) findViewById(R.id.ll2);
		ll3 = (LinearLayout) findViewById(R.id.ll3);
		ll_jiange = (LinearLayout) findViewById(R.id.ll_jiange);
		ll2_jiange = (LinearLayout) findViewById(R.id.ll2_jiange);
		// text部分
		tv1 = (TextView) findViewById(R.id.tv_1);
		tv2 = (TextView) findViewById(R.id.tv_2);
		tv3 = (TextView) findViewById(R.id.tv_3);
		tv4 = (TextView) findViewById(R.id.tv_4);
		edText1 = (EditText) findViewById(R.id.plan_list01);
		edText2 = (EditText) findViewById(R.id.plan_list02);
		edText3 = (EditText) findViewById(R.id.plan_list03);
		edText4 = (EditText) findViewById(R.id.plan_list04);
		edText5 = (EditText) findViewById(R.id.plan_list05);
		edText6 = (EditText) findViewById(R.id.plan_list06);
		// 按钮部分
		my_bmi = (ImageView) findViewById(R.id.bmi_check_btn);
		finsh_submit = (ImageView) findViewById(R.id.finsh_submit);
		back = (ImageView) findViewById(R.id.back);
		ll_bmi = (LinearLayout) findViewById(R.id.ll_bmi);

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the MobclickAgent analytics page session, which onPause closes.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics session opened in onResume.
		MobclickAgent.onPause(this);
	}
}
