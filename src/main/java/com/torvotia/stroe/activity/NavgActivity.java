/*
 * Runs the splash screen: it shows a promotional image stored in the local database, asks the
 * server for the current ones, then moves on to the main screen or the login screen. onCreate
 * picks the request type, and getshow loads the stored entries, shows the first one and starts
 * GetwelcomPageTask. The task's reply reaches handler_wel, which rebuilds actPics, brings the
 * database in line with it and calls gopage. Tapping the image either opens the first entry's web
 * page or calls gopage. The pageLaunched flag makes only the first gopage call start the next
 * screen and finish this one.
 */
package com.torvotia.stroe.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torvotia.stroe.activity.account.LoginActivity;
import com.torvotia.stroe.data.AccountSharePrefernce;
import com.torvotia.stroe.db.DBAccess;
import com.torvotia.stroe.handler.OsnHandler;
import com.torvotia.stroe.task.GetwelcomPageTask;
import com.torvotia.stroe.util.UIController;
import com.torvotia.stroe.vo.Act;
import com.rd.llbt.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面
 */
public class NavgActivity extends Activity {

    protected AccountSharePrefernce accountSharePrefernce;

    private ImageButton welcome_image_view;
    private Context context;
    private DBAccess dbAccess;
    /**
     * Holds the database rows after getshow, then the server's entries after a successful reply.
     * The click listener only ever reads element 0.
     */
    private List<Act> actPics; //活动图片
    private DisplayImageOptions options;
    /**
     * Stays 0 unless getshow finds stored entries, which sets it to -1. That tells handler_wel the
     * table already has rows, so it compares the first image instead of inserting blindly.
     */
    private int is_dbaccess = 0;
    /**
     * Set by the first gopage call, so a tap and a handler reply arriving together still launch
     * only one screen.
     */
    private boolean pageLaunched = false;

    /**
     * Static and read by onKeyDown: while it is false, the back key is swallowed on this screen.
     */
    public static boolean isExist = false;

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navg);
        context = this;
        accountSharePrefernce = new AccountSharePrefernce(context);
        dbAccess = new DBAccess(context.getContentResolver());
        actPics = new ArrayList<Act>();
        // start_bg is shown while loading, for an empty path and on failure. Memory and disk
        // caching are off, so each display fetches the image again.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.start_bg)
                .showImageForEmptyUri(R.drawable.start_bg)
                .showImageOnFail(R.drawable.start_bg).cacheInMemory(false)
                .cacheOnDisk(false).build();
        welcome_image_view = (ImageButton) findViewById(R.id.welcome_image_view);
        welcome_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a first entry whose URL is non-empty and contains "http" opens WebActivity
                // with its title and URL. That path does not call gopage, so the splash stays
                // underneath. No entries, or any other URL, goes straight on through gopage.
                if (actPics.size() > 0){
                    if (!actPics.get(0).getUrl().equals("") && actPics.get(0).getUrl().contains("http")) {
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("title", actPics.get(0).getTitle());
                        intent.putExtra("cur_url", actPics.get(0).getUrl());
                        startActivity(intent);
                    }else{
                        gopage();

                    }
                }else{
                    gopage();

                }
            }
        });
        String phone = accountSharePrefernce.getPhonenum();
        String token = accountSharePrefernce.getToken();
        String birthday = accountSharePrefernce.getBirthday();
        // The birthday request is sent only when phone, token and birthday are all saved. The
        // saved birthday must equal today's date formatted as yyyyMMdd, all eight digits including
        // the year. Any other case, logged in or not, asks for "startact".
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(birthday)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String nowtime = sdf.format(new Date());
            if (birthday.equals(nowtime)) {
                 getshow("birthdayact");
            } else {
                 getshow("startact");
            }
        } else {
                getshow("startact");
        }

    }

    public void getshow(String type) {
        // Replaces the empty list from onCreate with every stored row, so a cached image can show
        // before the network answers.
        actPics = dbAccess.getAllAct();
        if (actPics.size() > 0) {
            // The stored image field is a path appended to a fixed server base. It is shown with
            // the no-cache options above.
            ImageLoader.getInstance().displayImage("http://203.0.113.10/spare_sys/" + actPics.get(0).getImg(), welcome_image_view, options);
            is_dbaccess = -1;
        }
        // The type string becomes the task's argument, and its outcome is posted to handler_wel.
        GetwelcomPageTask task = new GetwelcomPageTask(context,handler_wel);
        task.execute(type);
    }

    private OsnHandler handler_wel = new OsnHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code -3 and every code other than 200 take the same route: a one-second pause on
                // the handler's thread, then gopage.
                case -3:
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    gopage();
                    break;
                case 200:
                    // Only "00" is parsed. The raw reply text in result is read as JSON whose
                    // "resultMsg" is an array of entries.
                    if ("00".equals(getValue("result"))) {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (actPics.size() > 0) {
                                // Empties the list in place before it is refilled from the reply.
                                actPics.removeAll(actPics);
                            }

                            JSONArray obj = json.getJSONArray("resultMsg");
                            if (obj != null && obj.length() > 0) {
                                for (int i = 0; i < obj.length(); i++) {
                                    JSONObject jsonObject = obj.getJSONObject(i);
                                    Act actPic = new Act();
                                    actPic.setId(jsonObject.optInt("id"));
                                    actPic.setImg(jsonObject.optString("img"));
                                    actPic.setTitle(jsonObject.optString("title"));
                                    actPic.setUrl(jsonObject.optString("url"));
                                    actPic.setCity(jsonObject.optString("city"));
                                    actPic.setCreate_time(jsonObject.optString("create_time"));
                                    actPic.setType(jsonObject.optString("type"));
                                    actPic.setStatus(jsonObject.optString("status"));
                                    actPics.add(actPic);
                                }
                                // If getshow found no stored rows, every new entry is inserted.
                                // Otherwise the table is replaced, and the image shown again, only
                                // when the first stored image differs from the first new one. If
                                // only later entries changed, the table keeps its old rows.
                                if (is_dbaccess != -1) {
                                    for (int i = 0; i < actPics.size(); i++) {
                                        dbAccess.insertAct(actPics.get(i));
                                    }
                                } else if (!dbAccess.getAllAct().get(0).getImg().equals(actPics.get(0).getImg())) {
                                    dbAccess.deleteAllAct();
                                    for (int i = 0; i < actPics.size(); i++) {
                                        dbAccess.insertAct(actPics.get(i));
                                    }
                                    ImageLoader.getInstance().displayImage("http://203.0.113.10/spare_sys/" + actPics.get(0).getImg(), welcome_image_view, options);
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                // With an empty array the stored rows are left as they are, and
                                // only the button background is set.
                                welcome_image_view.setBackgroundResource(R.drawable.start_bg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else if ("99".equals(getValue("result"))) {
                        UIController.alertByToast(context, getValue("resultMsg"));
                    }
                    // Reached for every 200 reply, including one whose JSON failed to parse, so
                    // the splash always moves on.
                    gopage();
                    break;
                default:
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    gopage();
                    break;
            }
        }
    };

    public void gopage() {
        if (pageLaunched) {
            return;
        }
        pageLaunched = true;
        String phone = accountSharePrefernce.getPhonenum();
        String token = accountSharePrefernce.getToken();
        // A saved phone and token are enough to count as logged in here; the birthday is not
        // checked.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)) {
            UIController.startActivity(context, MainActivity.class);
        } else {
            UIController.startActivity(context, LoginActivity.class);
        }
        // Finishing removes the splash from the back stack.
        NavgActivity.this.finish();
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExist){
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
