/*
 * Collects a title, a description and start and end times, then saves them as a device calendar
 * event with a reminder and also records the event through AlarmDao. The time pickers post the
 * chosen time to the handler, which writes it into the start or end text view. Saving later reads
 * those texts back and parses them with the same "yyyy-MM-dd HH:mm" pattern. Once validation
 * passes and calendar permissions are granted, insertEvent writes to the last calendar row found.
 * If no calendar exists, it calls addCalendarAndEvent to create one, and calendarCreationTried
 * limits that creation to once per save attempt.
 */
package com.lanranor.dkzj.ui_new.alarm;

import android.Manifest;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.bean.DateType;
import com.codbking.widget.OnChangeLisener;
import com.codbking.widget.OnSureLisener;
import com.mylhyl.acp.AcpOptions;
import com.lanranor.dkzj.BaseActivity;
import com.lanranor.dkzj.R;
import com.lanranor.dkzj.listener.DebouncedClickListener;
import com.app.utils.ViewUtils;
import com.app.utils.DateUtils;
import com.app.utils.ToastUtils;
import com.app.utils.LogUtil;
import app.db.AlarmDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AlarmAddActivity extends BaseActivity {


    /**
     * Handler message codes that say which text view receives the formatted time carried in
     * msg.obj.
     */
    private final static int MSG_START_TIME = 1;
    private final static int MSG_END_TIME = 2;
    // calendar各种表的URL
    private static String CALENDARS_URI = "content://com.android.calendar/calendars";
    /**
     * Events and reminders are inserted through these raw URIs, and the reminder row is linked by
     * the id that the events insert returns.
     */
    private static String EVENTS_URI = "content://com.android.calendar/events";
    private static String REMINDERS_URI = "content://com.android.calendar/reminders";

    RelativeLayout backLayout;

    TextView titleView;

    ImageView shareButton;

    RelativeLayout communicateLayout;

    EditText titleEdit;

    EditText infoEdit;

    RelativeLayout endTimeLayout;

    RelativeLayout startTimeLayout;

    TextView endTimeView;

    TextView startTimeView;

    /**
     * Set in initViews; each saved event is recorded here, keyed by its calendar event id as a
     * string.
     */
    public AlarmDao calendarHelper;

    /**
     * Id of the event inserted last, parsed from the returned URI and reused for the reminder row
     * and the local record.
     */
    private long eventId;

    /**
     * Set once a local calendar has been created for the current save, so it is created only once.
     */
    private boolean calendarCreationTried;


    /**
     * Bound to the looper of the thread that builds the activity; picker callbacks post here
     * rather than setting the text views themselves.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_START_TIME:
                    startTimeView.setText(String.valueOf(msg.obj));
                    break;
                case MSG_END_TIME:
                    endTimeView.setText(String.valueOf(msg.obj));
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_add);
        // initViews must run first because bindListeners attaches listeners to the views it looks
        // up.
        initViews();
        bindListeners();
        initData();
    }


    private void initViews() {
        calendarHelper = AlarmDao.getInstance(this);
        backLayout = (RelativeLayout) findView(R.id.rl_fanhui);
        titleView = (TextView) findView(R.id.tv_Overall_title);
        shareButton = (ImageView) findView(R.id.im_share);
        titleView.setText("新建任务");
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setImageResource(R.drawable.alarm_yes);
        communicateLayout = (RelativeLayout) findView(R.id.rl_iv_communicate);

        titleEdit = (EditText) findView(R.id.et_title);
        infoEdit = (EditText) findView(R.id.et_info);
        endTimeLayout = (RelativeLayout) findView(R.id.rl_time_end);
        startTimeLayout = (RelativeLayout) findView(R.id.rl_time_start);
        endTimeView = (TextView) findView(R.id.tv_time_end);
        startTimeView = (TextView) findView(R.id.tv_time_start);
    }

    private void bindListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        startTimeLayout.setOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onDebouncedClick(View v) {
                showDatePicker(new OnSureLisener() {

                    @Override
                    public void onSure(Date date) {
                        // The picked date is formatted with the same pattern the save path parses,
                        // so the text view also holds the value that gets saved; changing one
                        // pattern means changing the other.
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String time = sf.format(date);
                        LogUtil.logError("开始时间", time);
                        Message message = new Message();
                        message.obj = time;
                        message.what = MSG_START_TIME;
                        handler.sendMessage(message);
                    }
                });

            }
        });

        endTimeLayout.setOnClickListener(new DebouncedClickListener(500) {
            @Override
            public void onDebouncedClick(View v) {
                showDatePicker(new OnSureLisener() {

                    @Override
                    public void onSure(Date date) {
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String time = sf.format(date);
                        LogUtil.logError("结束时间", time);
                        Message message = new Message();
                        message.obj = time;
                        message.what = MSG_END_TIME;
                        handler.sendMessage(message);
                    }
                });
            }
        });

        // Checks the title, start time, end time and time order in that sequence, and the first
        // failure shows a toast and stops. An empty description is accepted, and equal start and
        // end times pass because only start > end is rejected.
        communicateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String title = titleEdit.getText().toString();
                if (TextUtils.isEmpty(title))
                    ToastUtils.showShortToast(getApplicationContext(), "请输入标题");
                else {
                    final String info = infoEdit.getText().toString();
                    final String startTime = startTimeView.getText().toString();
                    if (TextUtils.isEmpty(startTime)) {
                        ToastUtils.showShortToast(getApplicationContext(), "请输入开始时间");
                    } else {
                        final String endTime = endTimeView.getText().toString();
                        if (TextUtils.isEmpty(endTime)) {
                            ToastUtils.showShortToast(getApplicationContext(), "请输入结束时间");
                        } else {
                            final long startMillis = DateUtils.parseWithPattern(startTime, "yyyy-MM-dd HH:mm");
                            final long endMillis = DateUtils.parseWithPattern(endTime, "yyyy-MM-dd HH:mm");
                            if (startMillis > endMillis) {
                                ToastUtils.showShortToast(getApplicationContext(), "结束时间不能小于开始时间");
                            } else {
                                // The calendar is written only in onGranted, after both
                                // READ_CALENDAR and WRITE_CALENDAR are granted; on denial the save
                                // only logs.
                                com.mylhyl.acp.Acp.getInstance(AlarmAddActivity.this).request(new AcpOptions.Builder().setPermissions(
                                        Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR
                                ).build(), new com.mylhyl.acp.AcpListener() {

                                    @Override
                                    public void onGranted() {
                                        // Reset before each save so that this attempt may create a
                                        // calendar once, even if an earlier attempt already did.
                                        calendarCreationTried = false;
                                        insertEvent(title, info, startMillis, endMillis);
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions) {
                                        Log.e("msg", "设备权限没拿到");
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    private void initData() {

    }


    /**
     * 显示选择器
     */
    private void showDatePicker(OnSureLisener sl) {
        ViewUtils.hideKeyboardImplicit(this);
        DatePickDialog b = new DatePickDialog(this);
        b.setYearLimt(20);
        b.setTitle("选择时间");
        b.setType(DateType.TYPE_ALL);
        // The picker offers both date and time, and its message uses the same pattern as the saved
        // text.
        b.setMessageFormat("yyyy-MM-dd HH:mm");
        b.setOnChangeLisener((OnChangeLisener) null);
        b.setOnSureLisener(sl);
        b.show();
    }




    /**
     * 创建日历账户后添加日历事件
     */
    private void addCalendarAndEvent(String title,
                                     String description, long begin, long end) {
        // The new calendar gets the device's default time zone ID, while events are written with
        // the fixed "Asia/Shanghai" zone.
        TimeZone timeZone = TimeZone.getDefault();

        ContentValues contentValues = new ContentValues();
        contentValues.put("name", "sampleaccount");
        contentValues.put("account_name", "sampleaccount");
        contentValues.put("account_type", "com.android.exchange");
        contentValues.put("calendar_displayName", "mytt");
        contentValues.put("visible", 1);// 指定日历是否可见。值为1 表示日历是可见的
        contentValues.put("calendar_color", -9206951);// 设置日历的颜色
        contentValues.put("calendar_access_level", 700);// 设置用户对该日历的访问级别
        contentValues.put("sync_events", 1);// 指定该日历是否需要同步及其事件
        contentValues.put("calendar_timezone", timeZone.getID());
        contentValues.put("ownerAccount", "sampleaccount");
        contentValues.put("canOrganizerRespond", 0);
        // The calendar provider lets only a sync adapter insert calendar rows, so the URI carries
        // CALLER_IS_SYNCADAPTER plus the account name and type that match the values above.
        Uri calendarsUriBuild = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "sampleaccount")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.exchange")
                .build();
        getContentResolver().insert(calendarsUriBuild, contentValues);

        // This call relies on the insert above producing a row that the next Calendars query
        // returns. Otherwise insertEvent reports a failure instead of creating another calendar.
        insertEvent(title, description, begin, end);
    }

    /**
     * 添加日历事件
     *
     * @param begin       开始时间(毫秒)
     * @param end         结束时间(毫秒)
     */
    private void insertEvent(String title, String description, final long begin, final long end) {
        // 查询日历提供器
        // 必须有至少一个日历账户存在 ，我们才能添加事件
        Cursor calCursor = getContentResolver().
                query(Uri.parse(CALENDARS_URI), null, null, null, null);

        // Uses the last calendar row the provider returns, so when several calendars exist the
        // event goes to that one.
        if (calCursor.getCount() > 0) {
            calCursor.moveToLast();
            // The _ID is read as a string and stored into calendar_id as that string.
            String id = calCursor.getString(calCursor.getColumnIndex(CalendarContract.Calendars._ID));

            ContentValues event = new ContentValues();
            //设置标题
            event.put("title", title);
            //设置事件描述
            if (TextUtils.isEmpty(description)) {
                // A null or empty description is stored as "".
                event.put("description", "");
            } else {
                event.put("description", description);
            }
            LogUtil.logError("calId: ", id);
            // 设置日历id
            event.put("calendar_id", id);
            //设置活动地点
            event.put("eventLocation", "");

            //设置开始时间
            event.put(CalendarContract.Events.DTSTART, begin);

            // 设置结束时间
            event.put(CalendarContract.Events.DTEND, end);
            // 设置提醒
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // 设置事件时区
            event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");

            // 插入日历提供器，并返回提供器的uri
            Uri newEvent = getContentResolver().insert(Uri.parse(EVENTS_URI), event);
            // The new event's id is the last path segment of the returned URI; for example,
            // ".../events/42" yields 42.
            eventId = Long.parseLong(newEvent.getLastPathSegment());

            //添加事件提醒
            ContentValues values = new ContentValues();
            LogUtil.logError("事件ID", eventId + "");
            values.put(CalendarContract.Reminders.EVENT_ID, eventId);
            // A MINUTES value of 0 makes the alert go off at the event's start rather than
            // earlier.
            values.put(CalendarContract.Reminders.MINUTES, 0);// 提前的时间
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // 提醒方式
            getContentResolver().insert(Uri.parse(REMINDERS_URI), values);

            // The local record is written only after the event and reminder inserts; the screen
            // then closes after the success toast.
            calendarHelper.addAlarm(eventId + "", title, description, begin, end);
            ToastUtils.showShortToast(AlarmAddActivity.this, "添加成功!!!");
            finish();
        } else if (!calendarCreationTried) { // 没账户的话，就创建一个
            calendarCreationTried = true;
            addCalendarAndEvent(title, description, begin, end);
        } else {
            // Reached when no calendar is found even after one creation; the failure toast shows
            // and the screen stays open.
            ToastUtils.showShortToast(AlarmAddActivity.this, "添加失败");
        }
    }


}
