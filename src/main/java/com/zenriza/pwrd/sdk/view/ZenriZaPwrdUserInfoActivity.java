/*
 * Account screen that shows the signed-in player's id, login type and avatar, and lets the player
 * log out through the platform or link a Facebook account. onCreate inflates the layout, finds the
 * views and registers a receiver for the platform's login broadcast. onStart then rereads the user
 * singleton and rebinds the listeners and status text each time the screen becomes visible. The
 * Facebook flow opens a session, fetches the profile, stores the avatar URL and profile fields,
 * and hands the id and name to the network route, leaving the loading dialog up. A later broadcast
 * dismisses that dialog and either closes the screen or refreshes the linked-account view.
 */
package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.gson.Gson;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.util.AsyncImageView;
import com.zenriza.pwrd.sdk.util.LogUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.bean.FacebookUserBean;

/**
 * 用户中心页
 */
public class ZenriZaPwrdUserInfoActivity extends Activity {
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so the two calls stay
     * paired over the activity's life.
     */
    private ZenriZaBroadcastReceiver zenriZaBroadcastReceiver;
    /**
     * Singleton user record, reassigned on every onStart; the display methods read the same
     * singleton directly through getIntantce.
     */
    private ZenriZaPwrdUserInfo userInfo;
    //返回
    private ImageView backImg;
    //line登出按钮
    private ImageView line_img_tiger;
    //游戏版本号
    private TextView version;
    //fb按钮对象
    private ImageView facebookImg;
    //游客登录id
    private TextView userText;
    private TextView bindText;

    private TextView demoText;

    private ImageView tiger;

    private AsyncImageView imgHead;
    //显示登录类型
    private TextView userType;

    private ImageView type_icon;

    /**
     * This row and fbLayout are shown for every logged-in type other than 'line' and hidden for
     * 'line'.
     */
    private View tigerLayout;

    private TextView tigerIconName;

    private View fbLayout;
 
    /**
     * Non-cancelable progress dialog shown while the Facebook profile request runs; it is
     * dismissed by an authorization failure or by any broadcast the receiver gets.
     */
    private LoadingDialog loadingDialog;

    /**
     * Private 'login' preferences whose only key here is 'login_head', the Facebook avatar URL
     * written after a profile fetch and read by changeFBBtn.
     */
    private SharedPreferences sharedPreferences;

    private int GO_SELECT_PLAYER = 0;

    private ImageView change_password_btn;

    private ImageView set_user_nick_btn;

    /**
     * Settings row, hidden in both logged-in branches of changeTypeStatus.
     */
    private View tigerIconLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, as Android requires; the reverse
        // order throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ZenriZaPwrdResourceUtil.getLayoutId(this, "zenriza_pwrd_account_manager"));
        sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        // Views must exist before onStart binds them, and the dialog must exist before a broadcast
        // can arrive, so both are set up here, ahead of onStart.
        initView();
        addBroadcastReceiver();
        
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so text and listeners are rebuilt from the
        // current user state; setting a click listener again replaces the previous one rather than
        // adding a second.
        initData();
        initAction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(zenriZaBroadcastReceiver);
    }

    /**
     * 注册广播监听
     */
    private void addBroadcastReceiver() {

        zenriZaBroadcastReceiver = new ZenriZaBroadcastReceiver();
        // Matches only the action name exposed by the platform; the receiver then branches on the
        // intent's int 'type' extra.
        registerReceiver(zenriZaBroadcastReceiver, new IntentFilter(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME));

    }

    private void initData() {

        userInfo = ZenriZaPwrdUserInfo.getIntantce();

    }

    private void initView() {
        // The dialog style is looked up by name at runtime; being non-cancelable, the dialog stays
        // up until code dismisses it.
        loadingDialog = new LoadingDialog(this,           ZenriZaPwrdResourceUtil.getStyleId(this, "ritaipwrd_load_dialog"));
        loadingDialog.setCancelable(false);
        backImg = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "back"));//返回
        line_img_tiger = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "line_img_tiger"));//Line登出按钮
        version = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "version"));//游戏版本号
        facebookImg = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "img_facebook"));//fb按钮对象
        userText = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "username"));//游客登录id
        bindText = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "bind_text"));
        demoText = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "demo_text"));
        tiger = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "userinfo_img_tiger"));
        imgHead = (AsyncImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "img_head"));//头像
        type_icon = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "type_icon"));
        userType = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "usertext"));//登录类型
        tigerLayout = findViewById(ZenriZaPwrdResourceUtil.getId(this, "tiger_layout"));
        fbLayout = findViewById(ZenriZaPwrdResourceUtil.getId(this, "fb_layout"));
        tigerIconName = (TextView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "tiger_icon_name"));
        change_password_btn = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "change_password_btn"));
        set_user_nick_btn = (ImageView) findViewById(ZenriZaPwrdResourceUtil.getId(this, "set_user_nick_btn"));
        tigerIconLayout = findViewById(ZenriZaPwrdResourceUtil.getId(this, "set_layout"));
       
    }
    /**
     * 响应布局事件
     */
    private void initAction() {
        /**
         * line登出按钮
         */
        line_img_tiger.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Logout is delegated to the platform with this activity as context; this screen
                // changes nothing itself.
                RITAIPWRDPlatform.getInstance().lineLoginOut(ZenriZaPwrdUserInfoActivity.this);
            }
        });

        // The label text followed by the package version name, e.g. label 'Version ' and
        // versionName '1.2.0' give 'Version 1.2.0'; if the package lookup fails, only the label
        // shows.
        version.setText(getResources().getString(ZenriZaPwrdResourceUtil.getStringId(this, "login_version"))+getVersionName());
        // Fills the id, type and row visibility from the singleton before the listeners are
        // attached.
        changeTypeStatus();
        backImg.setOnClickListener(new View.OnClickListener() {        
            @Override
            public void onClick(View v) {            
                finish();            
            }
        });

        tiger.setOnClickListener(new View.OnClickListener() {         
            @Override
            public void onClick(View v) {
               
            }
        });
        /**
         * 设置昵称
         */
        set_user_nick_btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                              
            }
        });
        /**
         *修改密码 
         */
        change_password_btn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
          
            }
        });
        
        facebookImg.setOnClickListener(new View.OnClickListener() {        
            @Override
            public void onClick(View v) {
                // Starts the Facebook sign-in and account-linking flow.
                fbChangeAccount();            
            }
        });

        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is passed on to the dialog's own handling; every other key is
                // consumed, so it does nothing while loading.
                if(keyCode == KeyEvent.KEYCODE_BACK && loadingDialog != null){                
                    return false;               
                }
                return true;
            }
        });
    }
    
    /**
     * Picks one of three displays from the singleton: no player id, type 'line', or any other
     * type.
     */
    private void changeTypeStatus(){
        // With a null or empty playid only the game_id label is shown, with no id after it, and
        // the other views keep what they last showed.
        if(ZenriZaPwrdUserInfo.getIntantce().playid==null || ZenriZaPwrdUserInfo.getIntantce().playid.equals("")){
            userText.setText(getResources().getString(ZenriZaPwrdResourceUtil.getStringId(this, "game_id")));
        }else{
            // Example: playid '12345' with type 'line' shows the game_id label followed by
            // '12345', hides the Facebook and tiger rows and the demo text, and passes the stored
            // avatar URL with the default avatar drawable.
            if(ZenriZaPwrdUserInfo.getIntantce().type.equals("line")){
                tigerIconLayout.setVisibility(View.GONE);
                userText.setText(getResources().getString(ZenriZaPwrdResourceUtil.getStringId(this, "game_id"))+ZenriZaPwrdUserInfo.getIntantce().playid);
                // setText with an int loads the string resource that has that id.
                userType.setText(ZenriZaPwrdResourceUtil.getStringId(this, "line_text"));
                type_icon.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(this, "0"));
                imgHead.setUrl(ZenriZaPwrdUserInfo.getIntantce().avatar,ZenriZaPwrdResourceUtil.getDrawableId(this, "iwplay_avatar_default"));
                fbLayout.setVisibility(View.GONE);
                tigerLayout.setVisibility(View.GONE);
                tiger.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(this, "iwplay_userinfo_change_user_btn"));
                tigerIconName.setText(getResources().getString(ZenriZaPwrdResourceUtil.getStringId(this, "change_user")));
                demoText.setVisibility(View.GONE);
                bindText.setText(ZenriZaPwrdResourceUtil.getStringId(this, "change_user_title"));
            }else{
                // Every type other than 'line', including 'fb' and 'au', shows the Facebook and
                // tiger rows and the demo text and uses the bind prompt; no avatar is set in this
                // branch.
                tigerIconLayout.setVisibility(View.GONE);
                type_icon.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(this, "0"));
                userType.setText(ZenriZaPwrdResourceUtil.getStringId(this, "user_text"));
                userText.setText(getResources().getString(ZenriZaPwrdResourceUtil.getStringId(this, "game_id"))+ZenriZaPwrdUserInfo.getIntantce().playid);
                fbLayout.setVisibility(View.VISIBLE);
                tiger.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(this, "iwplay_img_user_login"));
                tigerLayout.setVisibility(View.VISIBLE);
                tigerIconName.setText(getResources().getString(ZenriZaPwrdResourceUtil.getStringId(this, "tiger_login_text")));
                demoText.setVisibility(View.VISIBLE);
                bindText.setText(ZenriZaPwrdResourceUtil.getStringId(this, "bind_text"));
            }
        }
    }

    /**
     * Refreshes the base status first, then overrides the type icon and avatar depending on
     * whether the type is 'fb'.
     */
    private void changeFBBtn(){
        changeTypeStatus();
        if(ZenriZaPwrdUserInfo.getIntantce().type.equals("fb")){
            type_icon.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(this,
                            "iwplay_img_facebook_login"));
            // Uses the picture URL saved by the last Facebook profile fetch; if nothing was saved,
            // an empty URL goes in with the default drawable.
            imgHead.setUrl(sharedPreferences.getString("login_head", ""),ZenriZaPwrdResourceUtil.getDrawableId(this,
                    "iwplay_avatar_default"));
        }else{    
            // For any other type, including 'line', the avatar is reset to an empty URL, which
            // replaces the one changeTypeStatus may have just loaded.
            facebookImg.setImageResource(ZenriZaPwrdResourceUtil.getDrawableId(this,
                    "iwplay_img_facebook_login"));
            imgHead.setUrl("",ZenriZaPwrdResourceUtil.getDrawableId(this,
                    "iwplay_avatar_default"));
        }
    }

    /**
     * fb重新绑定
     */
    private void fbChangeAccount() {
        // An unclosed session is closed and its token cleared, so the open call below cannot reuse
        // the stored token. With no session, a new one is installed as active, cleared, and the
        // status view is refreshed.
        Session session = Session.getActiveSession();
        if (session != null) {
            if (!session.isClosed()) {
                session.closeAndClearTokenInformation();
            }
        } else {
            session = new Session(this);
            Session.setActiveSession(session);
            session.closeAndClearTokenInformation();
            changeFBBtn();
        }

        // Passing true lets the SDK show its login UI, whose result returns through
        // onActivityResult. The callback can run on each state change, and only an opened session
        // goes on to fetch the profile.
        Session.openActiveSession(this, true, new Session.StatusCallback() {

            @Override
            public void call(Session session, SessionState state,
                    Exception exception) {

                if (session.isOpened()) {

                    // Shown here and left up on success; in that case only a broadcast handled by
                    // the receiver dismisses it.
                    loadingDialog.show();

                    Request.executeMeRequestAsync(session,
                            new Request.GraphUserCallback() {

                                @Override
                                public void onCompleted(GraphUser user,
                                        Response response) {

                                    if (user != null) {
                                        // The avatar URL is built from the user's graph id, e.g.
                                        // id 42 puts '42' between the host prefix and the
                                        // '/picture?type=large' suffix, and is saved for
                                        // changeFBBtn.
                                        String facebookHead = "http://graph.facebook.com/"
                                                + user.getId()
                                                + "/picture?type=large";
                                        sharedPreferences.edit()
                                                .putString("login_head",
                                                        facebookHead).commit();
                                        LogUtil.debugLog("json String ="
                                                + response.getGraphObject()
                                                        .getInnerJSONObject());
                                        // Parse failures are caught and printed, so the login
                                        // still proceeds and the singleton keeps its previous
                                        // birthday, gender and email.
                                        try {
                                            FacebookUserBean bean = new Gson()
                                                    .fromJson(
                                                            response.getGraphObject()
                                                                    .getInnerJSONObject()
                                                                    .toString(),
                                                            FacebookUserBean.class);
                                            ZenriZaPwrdUserInfo.getIntantce().fbBirthday =  
                                                             bean.getBirthday();
                                            ZenriZaPwrdUserInfo.getIntantce().sex = 
                                                             bean.getGender();
                                            ZenriZaPwrdUserInfo.getIntantce().email = 
                                                             bean.getEmail();
                                        } catch (Exception e) {
                                            System.out
                                                    .print("data error");
                                        }
                                        // Only types 'ge' and 'au' record their status in the
                                        // shared 'ZenriZaPwrdSdk' preferences, as 'bind' and as
                                        // 'login'; other types write nothing. Multi-process mode
                                        // is used above Froyo so that other processes reread the
                                        // values.
                                        if (ZenriZaPwrdUserInfo.getIntantce().type.equals("ge")) {
                                            SharedPreferences.Editor editor = getSharedPreferences("ZenriZaPwrdSdk", Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO ? MODE_PRIVATE : MODE_MULTI_PROCESS).edit();
                                            editor.putString("au", "bind");
                                            editor.putString("facebook", "bind");
                                            editor.commit();
                                        } 
                                        else if (ZenriZaPwrdUserInfo.getIntantce().type.equals("au")) {
                                            SharedPreferences.Editor editor = getSharedPreferences("ZenriZaPwrdSdk", Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO ? MODE_PRIVATE : MODE_MULTI_PROCESS).edit();
                                            editor.putString("au", "login");
                                            editor.putString("facebook", "login");
                                            editor.commit();
                                        }
                                        // Sends the Facebook id and name to the network layer; the
                                        // view refresh below runs as soon as this call returns.
                                        ZenriZaPwrdNetWorkRoute.getInstance()
                                                .fbLogin(ZenriZaPwrdUserInfoActivity.this,
                                                        user.getId(),
                                                        user.getName());
                                        changeFBBtn();
                                    } else {
                                        // A null user means the profile fetch gave no user, so a
                                        // toast reports the authorization error and the dialog is
                                        // dismissed here.
                                        Toast.makeText(
                                                ZenriZaPwrdUserInfoActivity.this,
                                                ZenriZaPwrdResourceUtil
                                                        .getStringId(
                                                                ZenriZaPwrdUserInfoActivity.this,
                                                                "authorization_error"),
                                                Toast.LENGTH_SHORT).show();
                                        loadingDialog.dismiss();
                                    }
                                }
                            });
                }
            }
        });

    }

    /**
     * Reads versionName from this app's package info and returns an empty string if the package is
     * not found.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            PackageInfo packInfo = getPackageManager().getPackageInfo(
                    getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the active Facebook session so the login started by
        // openActiveSession can complete and reach its callback.
        Session.getActiveSession().onActivityResult(this, requestCode,
                resultCode, data);
    }

    private class ZenriZaBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("tag","收到廣播loading為"+loadingDialog );
            // A missing extra reads as 0 and falls through to the last branch, which only
            // dismisses the dialog.
            int type = intent.getIntExtra("type", 0);
            // Type 10000 dismisses the dialog and then closes the screen.
            if (type == 10000) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                finish();
            } else if (type == 10005) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                changeFBBtn();
                Toast.makeText(ZenriZaPwrdUserInfoActivity.this, ZenriZaPwrdResourceUtil.getStringId(ZenriZaPwrdUserInfoActivity.this, "bind_success"), Toast.LENGTH_SHORT).show();
                initAction();
            } else {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The platform token hooks run on resume and on stop, the same pairing used by the other
        // screens in this package.
        RITAIPWRDPlatform.getInstance().resumeToken(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        RITAIPWRDPlatform.getInstance().onStopToken(this);
    }
}
