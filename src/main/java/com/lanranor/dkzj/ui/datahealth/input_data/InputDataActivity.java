/*
 * Shows a menu of nine health-data categories and, when one is tapped, opens NavActivity with a
 * HealthLableInfo that describes that category's input fields, plus a screen title. onCreate
 * inflates the layout, bindViews looks up the title, the back control and the nine rows, and
 * setClickListeners attaches a listener to each of them. That order matters because the listeners
 * dereference the fields that bindViews fills. Each category listener builds a new HealthLableInfo
 * whose bodys list holds one Obj per field, giving title, unit, digits, min, max, default_num,
 * type and word key, and sends it under the "HealthLable" extra with a "title" extra. The back
 * control only finishes the activity.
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
import com.app.utils.LogUtils;

import java.util.ArrayList;

/**
 * Holds no state beyond view references, and every field setting is hard-coded inside a listener,
 * so changing a range, unit or default means editing the matching onClick body and nothing else.
 */
public class InputDataActivity extends BaseActivity {
    /**
     * Title bar text view; bindViews sets its text once, right after looking it up.
     */
    TextView titleView;
    /**
     * Back control; its listener finishes the activity.
     */
    ImageView backButton;
    /**
     * Category rows, one per listener in setClickListeners; each stays null until bindViews
     * assigns it, so wiring clicks before bindViews would throw a NullPointerException.
     */
    RelativeLayout bloodSugarLayout;
    RelativeLayout bloodPressureLayout;
    RelativeLayout bloodLipidLayout;
    RelativeLayout heightWeightLayout;
    RelativeLayout waistHipLayout;
    RelativeLayout exerciseLayout;
    RelativeLayout bodyCompositionLayout;
    RelativeLayout liverFunctionLayout;
    RelativeLayout microelementLayout;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must be called first; the framework throws if an Activity's onCreate
        // returns without calling it.
        super.onCreate(savedInstanceState);
        // The layout is set before bindViews, so the ids it looks up come from
        // activity_input_data's view hierarchy.
        setContentView(R.layout.activity_input_data);
        bindViews();
        // Runs after bindViews because every listener registration below calls a method on one of
        // the fields assigned there.
        setClickListeners();
    }

    /**
     * Attaches ten listeners: nine category rows plus back. Each category listener follows the
     * same steps: make a fresh HealthLableInfo, give it a bodys list, fill one Obj per input
     * field, append them so list order equals the order of the add calls, then start NavActivity
     * with the object and a screen title. Because each tap builds new objects, nothing is shared
     * between taps or categories, and editing one category cannot affect another.
     */
    private void setClickListeners() {
        bloodSugarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("msg", "rl_xuetang");
                Intent i = new Intent(InputDataActivity.this, NavActivity.class);
                // A new object per tap; it leaves this activity only through the intent, and the
                // local reference is dropped when onClick returns.
                HealthLableInfo infoList = new HealthLableInfo();
                // The add calls further down rely on bodys holding a list, so it is assigned
                // before any entry is appended.
                infoList.bodys = new ArrayList<>();
                HealthLableInfo.Obj info = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos1 = new HealthLableInfo.Obj();
                // First field: range 0 to 40 with digits 1 and default 0, so its starting value
                // equals the lower bound.
                info.title = "餐前血糖";
                info.unit = "mmol/L";
                info.digits = 1;
                info.max = 40;
                info.min = 0;
                info.default_num = 0;
                info.type = 0;
                info.word = "beforeMealBloodSugar";
                infos.title = "餐后血糖";
                infos.unit = "mmol/L";
                infos.digits = 1;
                infos.max = 40;
                infos.min = 0;
                infos.default_num = 0;
                infos.type = 0;
                infos.word = "afterMealBloodSugar";
                // Third field, key hemoglobin: range 0 to 50 with default 6.5, which lies inside
                // that range.
                infos1.title = "糖化血红蛋白";
                infos1.unit = "mmol/L";
                infos1.digits = 1;
                infos1.max = 50;
                infos1.min = 0;
                infos1.default_num = 6.5;
                infos1.type = 0;
                infos1.word = "hemoglobin";
                // Appended in this order, so bodys index 0 is beforeMealBloodSugar, 1 is
                // afterMealBloodSugar and 2 is hemoglobin.
                infoList.bodys.add(info);
                infoList.bodys.add(infos);
                infoList.bodys.add(infos1);
                // The receiving activity has to read both extras by these exact key strings, so
                // renaming either key here means renaming it on the reading side too.
                i.putExtra("HealthLable", infoList);
                i.putExtra("title", "血糖录入");

                startActivity(i);
            }
        });
        bloodPressureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("msg", "rl_xueya");

                HealthLableInfo infoList = new HealthLableInfo();
                infoList.bodys = new ArrayList<>();
                HealthLableInfo.Obj info = new HealthLableInfo.Obj();
                HealthLableInfo.Obj info1 = new HealthLableInfo.Obj();


                // Both pressure fields use digits 0, unlike the one-decimal sugar fields; default
                // 110 lies in 0 to 300, and the second field's 75 lies in 0 to 200.
                info.title = "收缩压";
                info.unit = "mmHg";
                info.digits = 0;
                info.max = 300;
                info.min = 0;
                info.default_num = 110;
                info.type = 0;
                info.word = "hypertension";
                info1.title = "舒张压";
                info1.unit = "mmHg";
                info1.digits = 0;
                info1.max = 200;
                info1.min = 0;
                info1.default_num = 75;
                info1.type = 0;
                info1.word = "hypotension";


                // Index 0 is hypertension and index 1 is hypotension.
                infoList.bodys.add(info);
                infoList.bodys.add(info1);
                Intent intent = new Intent(InputDataActivity.this, NavActivity.class);
                intent.putExtra("HealthLable", infoList);
                intent.putExtra("title", "血压录入");
                startActivity(intent);
            }
        });
        bloodLipidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("msg", "rl_xuezhi");

                HealthLableInfo infoList = new HealthLableInfo();
                infoList.bodys = new ArrayList<>();
                HealthLableInfo.Obj info = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos1 = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos2 = new HealthLableInfo.Obj();
                // All four lipid fields use digits 2 and the range 0 to 20; the defaults 4.3,
                // 2.12, 1.52 and 1.20 all fall inside it.
                info.title = "总胆固醇";
                info.unit = "mmol/L";
                info.digits = 2;
                info.max = 20;
                info.min = 0;
                info.default_num = 4.3;
                info.type = 0;
                info.word = "cholesterol";
                infos.title = "低密度脂蛋白";
                infos.unit = "mmol/L";
                infos.digits = 2;
                infos.max = 20;
                infos.min = 0;
                infos.default_num = 2.12;
                infos.type = 0;
                infos.word = "lowLipoprotein";
                infos1.title = "高密度脂蛋白";
                infos1.unit = "mmol/L";
                infos1.digits = 2;
                infos1.max = 20;
                infos1.min = 0;
                infos1.default_num = 1.52;
                infos1.type = 0;
                infos1.word = "highLipoprotein";
                infos2.title = "甘油三酯";
                infos2.unit = "mmol/L";
                infos2.digits = 2;
                infos2.max = 20;
                infos2.min = 0;
                // The literal 1.20 is the same double value as 1.2.
                infos2.default_num = 1.20;
                infos2.type = 0;
                infos2.word = "triglyceride";
                // Four entries in order: cholesterol, lowLipoprotein, highLipoprotein and
                // triglyceride at indexes 0 to 3.
                infoList.bodys.add(info);
                infoList.bodys.add(infos);
                infoList.bodys.add(infos1);
                infoList.bodys.add(infos2);
                Intent intent = new Intent(InputDataActivity.this, NavActivity.class);
                intent.putExtra("HealthLable", infoList);
                intent.putExtra("title", "血脂录入");
                startActivity(intent);
            }
        });
        heightWeightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("msg", "rl_shengao");
                // Here the intent is created before the fields are filled; that makes no
                // difference, because putExtra is only called after both entries have been added.
                Intent intent1 = new Intent(InputDataActivity.this, NavActivity.class);
                HealthLableInfo infoList = new HealthLableInfo();
                infoList.bodys = new ArrayList<>();
                HealthLableInfo.Obj info = new HealthLableInfo.Obj();
                HealthLableInfo.Obj info1 = new HealthLableInfo.Obj();

                // The type value differs within this category: 1 for Shengao and 0 for Tizhong.
                info.title = "身高";
                info.unit = "cm";
                info.digits = 1;
                info.max = 300;
                info.min = 0;
                // Default 170 lies in 0 to 300; the weight field that follows has default 53 in 0
                // to 1000.
                info.default_num = 170;
                info.type = 1;
                info.word = "Shengao";
                info1.title = "体重";
                info1.unit = "kg";
                info1.digits = 1;
                info1.max = 1000;
                info1.min = 0;
                info1.default_num = 53;
                info1.type = 0;
                info1.word = "Tizhong";

                infoList.bodys.add(info);
                infoList.bodys.add(info1);
                intent1.putExtra("HealthLable", infoList);
                intent1.putExtra("title", "身高体重录入");
                startActivity(intent1);
            }
        });
        waistHipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("msg", "rl_weidu");
                HealthLableInfo infoList = new HealthLableInfo();
                infoList.bodys = new ArrayList<>();
                HealthLableInfo.Obj info = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos = new HealthLableInfo.Obj();
                // Both fields in this category share unit cm, digits 1, range 0 to 200 and type 1;
                // only the title, the default (67 and 95) and the word key differ.
                info.title = "腰围";
                info.unit = "cm";
                info.digits = 1;
                info.max = 200;
                info.min = 0;
                info.default_num = 67;
                info.type = 1;
                info.word = "Yaowei";
                infos.title = "臀围";
                infos.unit = "cm";
                infos.digits = 1;
                infos.max = 200;
                infos.min = 0;
                infos.default_num = 95;
                infos.type = 1;
                infos.word = "Tunwei";
                // Index 0 is Yaowei and index 1 is Tunwei.
                infoList.bodys.add(info);
                infoList.bodys.add(infos);
                Intent intent = new Intent(InputDataActivity.this, NavActivity.class);
                intent.putExtra("HealthLable", infoList);
                intent.putExtra("title", "身体围度录入");
                startActivity(intent);
            }
        });
        exerciseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("msg", "rl_yundong");

                HealthLableInfo infoList = new HealthLableInfo();
                infoList.bodys = new ArrayList<>();
                HealthLableInfo.Obj info = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos1 = new HealthLableInfo.Obj();
                // buNum has the widest range in this class, 0 to 1000000, and is the only field
                // with type 2; its default is 6000.
                info.title = "步数";
                info.unit = "步";
                info.digits = 0;
                info.max = 1000000;
                info.min = 0;
                info.default_num = 6000;
                info.type = 2;
                info.word = "buNum";
                // calories runs from 0 to 1000 with default 500; heartRate follows with 0 to 250
                // and default 95.
                infos.title = "卡路里";
                infos.unit = "kcal";
                infos.digits = 0;
                infos.max = 1000;
                infos.min = 0;
                infos.default_num = 500;
                infos.type = 0;
                infos.word = "calories";
                infos1.title = "心率";
                infos1.unit = "次/分";
                infos1.digits = 0;
                infos1.max = 250;
                infos1.min = 0;
                infos1.default_num = 95;
                infos1.type = 0;
                infos1.word = "heartRate";

                // Three entries in order: buNum, calories, heartRate.
                infoList.bodys.add(info);
                infoList.bodys.add(infos);
                infoList.bodys.add(infos1);
                Intent intent = new Intent(InputDataActivity.this, NavActivity.class);
                intent.putExtra("HealthLable", infoList);
                intent.putExtra("title", "运动数据录入");
                startActivity(intent);
            }
        });
        bodyCompositionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("msg", "rl_chengfen");

                HealthLableInfo infoList = new HealthLableInfo();
                infoList.bodys = new ArrayList<>();
                HealthLableInfo.Obj info = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos1 = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos2 = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos3 = new HealthLableInfo.Obj();

                // Five fields are configured here, the second-longest list after the microelement
                // category's nine.
                info.title = "体脂百分比";
                info.unit = "%";
                info.digits = 0;
                info.max = 100;
                info.min = 0;
                info.default_num = 22.5;
                info.type = 0;
                info.word = "Tizhibaifenbi";
                infos.title = "骨量";
                infos.unit = "kg";
                infos.digits = 2;
                infos.max = 10;
                // bone is the only field in this class with a negative lower bound, giving a range
                // of -10 to 10 with default 2.5.
                infos.min = -10;
                infos.default_num = 2.5;
                infos.type = 0;
                infos.word = "bone";
                infos1.title = "内脏脂肪指数";
                infos1.unit = "%";
                infos1.digits = 0;
                infos1.max = 250;
                infos1.min = 0;
                infos1.default_num = 2;
                infos1.type = 0;
                infos1.word = "Neizangzhifangzhishu";
                // Within this category, Jichudaixie is the only field with type 1; its range is 0
                // to 5000 with default 1235.
                infos2.title = "基础代谢率";
                infos2.unit = "kcal";
                infos2.digits = 0;
                infos2.max = 5000;
                infos2.min = 0;
                infos2.default_num = 1235;
                infos2.type = 1;
                infos2.word = "Jichudaixie";
                infos3.title = "肌肉";
                infos3.unit = "kg";
                infos3.digits = 0;
                infos3.max = 250;
                infos3.min = 0;
                infos3.default_num = 37.2;
                infos3.type = 0;
                infos3.word = "Jirou";
                // Tizhibaifenbi lands at index 0 and Jirou at index 4.
                infoList.bodys.add(info);
                infoList.bodys.add(infos);
                infoList.bodys.add(infos1);
                infoList.bodys.add(infos2);
                infoList.bodys.add(infos3);
                Intent intent = new Intent(InputDataActivity.this, NavActivity.class);
                intent.putExtra("HealthLable", infoList);
                intent.putExtra("title", "身体成分录入");
                startActivity(intent);
            }
        });
        liverFunctionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("msg", "rl_gan");

                HealthLableInfo infoList = new HealthLableInfo();
                infoList.bodys = new ArrayList<>();
                HealthLableInfo.Obj info = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos1 = new HealthLableInfo.Obj();

                // All three fields here share unit u/L, digits 0 and range 0 to 100; the defaults
                // are 15, 20 and 6.
                info.title = "谷丙转氨酶";
                info.unit = "u/L";
                info.digits = 0;
                info.max = 100;
                info.min = 0;
                info.default_num = 15;
                info.type = 0;
                info.word = "transaminase";
                infos.title = "谷草转氨酶";
                infos.unit = "u/L";
                infos.digits = 0;
                infos.max = 100;
                infos.min = 0;
                infos.default_num = 20;
                infos.type = 0;
                infos.word = "glutamic";
                infos1.title = "谷氨酰转肽酶";
                infos1.unit = "u/L";
                infos1.digits = 0;
                infos1.max = 100;
                infos1.min = 0;
                infos1.default_num = 6;
                infos1.type = 0;
                infos1.word = "glutamyltranspeptidase";

                // Three entries in order: transaminase, glutamic, glutamyltranspeptidase.
                infoList.bodys.add(info);
                infoList.bodys.add(infos);
                infoList.bodys.add(infos1);
                Intent intent = new Intent(InputDataActivity.this, NavActivity.class);
                intent.putExtra("HealthLable", infoList);
                intent.putExtra("title", "肝功能指标录入");
                startActivity(intent);
            }
        });

        microelementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logError("msg", "rl_weiliang");
                // Unlike the other listeners, this one assigns bodys only after all nine Obj
                // fields are set. That still comes before the first add, which is the only step
                // that needs it.
                HealthLableInfo infoList = new HealthLableInfo();
                HealthLableInfo.Obj info = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos1 = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos2 = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos3 = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos4 = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos5 = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos6 = new HealthLableInfo.Obj();
                HealthLableInfo.Obj infos7 = new HealthLableInfo.Obj();

                // Nine fields with units mmol/L, nmol/L or μmol/L and digits 0, 1 or 2. Every
                // default lies inside its range; for example, calcium's 5 lies in 0 to 10 and
                // bloodLevels' 500 lies in 0 to 1000.
                info.title = "血钙";
                info.unit = "mmol/L";
                info.digits = 2;
                info.max = 10;
                info.min = 0;
                info.default_num = 5;
                info.type = 0;
                info.word = "calcium";
                infos.title = "血清维生素D";
                infos.unit = "nmol/L";
                infos.digits = 0;
                infos.max = 200;
                infos.min = 0;
                infos.default_num = 5;
                infos.type = 0;
                infos.word = "serumD";
                infos1.title = "血铬";
                infos1.unit = "μmol/L";
                infos1.digits = 2;
                infos1.max = 5;
                infos1.min = 0;
                infos1.default_num = 2.5;
                infos1.type = 0;
                infos1.word = "chromium";
                infos2.title = "血硒";
                infos2.unit = "μmol/L";
                infos2.digits = 1;
                infos2.max = 200;
                infos2.min = 0;
                infos2.default_num = 100;
                infos2.type = 0;
                infos2.word = "se";
                infos3.title = "血磷";
                infos3.unit = "mmol/L";
                infos3.digits = 2;
                infos3.max = 20;
                infos3.min = 0;
                infos3.default_num = 10;
                infos3.type = 0;
                infos3.word = "phosphorus";
                infos4.title = "血镁";
                infos4.unit = "mmol/L";
                infos4.digits = 2;
                infos4.max = 10;
                infos4.min = 0;
                infos4.default_num = 5;
                infos4.type = 0;
                infos4.word = "magnesium";
                infos5.title = "血锌";
                infos5.unit = "μmol/L";
                infos5.digits = 1;
                infos5.max = 200;
                infos5.min = 0;
                infos5.default_num = 10;
                infos5.type = 0;
                infos5.word = "zinc";
                infos6.title = "血铁";
                infos6.unit = "μmol/L";
                infos6.digits = 0;
                infos6.max = 200;
                infos6.min = 0;
                infos6.default_num = 100;
                infos6.type = 0;
                infos6.word = "iron";
                infos7.title = "血尿酸含量";
                infos7.unit = "μmol/L";
                infos7.digits = 0;
                infos7.max = 1000;
                infos7.min = 0;
                infos7.default_num = 500;
                infos7.type = 0;
                infos7.word = "bloodLevels";
                // Must stay above the adds that follow; each one appends to this list.
                infoList.bodys = new ArrayList<>();
                // Nine entries, from calcium at index 0 through bloodLevels at index 8.
                infoList.bodys.add(info);
                infoList.bodys.add(infos);
                infoList.bodys.add(infos1);
                infoList.bodys.add(infos2);
                infoList.bodys.add(infos3);
                infoList.bodys.add(infos4);
                infoList.bodys.add(infos5);
                infoList.bodys.add(infos6);
                infoList.bodys.add(infos7);
                // Built only after the list is complete, then sent with this category's screen
                // title.
                Intent intent = new Intent(InputDataActivity.this, NavActivity.class);
                intent.putExtra("HealthLable", infoList);
                intent.putExtra("title", "微量元素录入");
                startActivity(intent);
            }
        });

        // Calls finish() without setResult, so this screen simply closes and no result is handed
        // back to the activity that opened it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Looks up the title view, the back control and the nine rows into fields, setting the title
     * text along the way. It runs after setContentView and before setClickListeners, because the
     * listeners are attached to the fields assigned here.
     */
    private void bindViews() {
        titleView = findView(R.id.tv_Overall_title);
        backButton = findView(R.id.im_fanhui);
        // Set right after titleView is found; it is the only view whose content this class
        // changes.
        titleView.setText("录入数据");
        bloodSugarLayout = findView(R.id.rl_xuetang);
        bloodPressureLayout = findView(R.id.rl_xueya);
        bloodLipidLayout = findView(R.id.rl_xuezhi);
        heightWeightLayout = findView(R.id.rl_shengao);
        waistHipLayout = findView(R.id.rl_weidu);
        exerciseLayout = findView(R.id.rl_yundong);
        bodyCompositionLayout = findView(R.id.rl_chengfen);
        liverFunctionLayout = findView(R.id.rl_gan);
        // The last field assigned; after this, every field used by setClickListeners holds the
        // result of its findView lookup.
        microelementLayout= findView(R.id.rl_weiliang);
    }
}
