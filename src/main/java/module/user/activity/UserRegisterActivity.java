/*
 * Hosts registration in a ViewPager whose only possible page is the phone-registration layout, and
 * that page is added only when AppDataCenter reports mobile signup as enabled. The login links
 * close the screen, and find-password opens UserFindPasswordActivity. The activity subscribes to
 * the default EventBus in onCreate and unsubscribes in onDestroy. While subscribed, a message with
 * what 10001 closes it.
 */
package module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import appcore.model.AppDataCenter;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;

import java.util.ArrayList;

import module.user.adapter.UserRegisterAdapter;

import uikit.component.BaseActivity;

/**
 * 这个类是显示注册界面
 */
public class UserRegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView userTopViewBack;   //返回按钮
    private ViewPager userRegisterViewPager;  //viewPager
    /**
     * May stay empty when mobile signup is disabled, which leaves the pager with no pages.
     */
    private ArrayList<View> registerPageView;
    private UserRegisterAdapter userRegisterAdapter; //viewPager 适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_register);
        init();
        initViewPager();

        // The isregister check keeps the activity from being subscribed twice.
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void init() {
        userTopViewBack = (ImageView) findViewById(R.id.user_top_view_back);
        userRegisterViewPager = (ViewPager) findViewById(R.id.user_register_view_pager);
        userTopViewBack.setOnClickListener(this);
        findViewById(R.id.user_register_login).setOnClickListener(this);
    }

    public void initViewPager() {
        //手机注册页面
        View registerByPhonePage = LayoutInflater.from(this).inflate(R.layout.activity_user_register_phone, null);

        registerPageView = new ArrayList<>();
        if (AppDataCenter.getInstance().isMobileSignupEnable()) {
            // The listeners are bound on the inflated page's own views, because these views are
            // not part of the activity's content layout.
            registerByPhonePage.findViewById(R.id.user_login_register).setOnClickListener(this);
            registerByPhonePage.findViewById(R.id.user_login_find_password).setOnClickListener(this);
            registerPageView.add(registerByPhonePage);
        }
        userRegisterAdapter = new UserRegisterAdapter(registerPageView, this);
        userRegisterViewPager.setAdapter(userRegisterAdapter);
        // Selects the phone page, which is index 0 whenever it was added.
        userRegisterViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_top_view_back:
                finish();
                break;
            // The login links just close this screen, returning to the one beneath it.
            case R.id.user_register_login:
            case R.id.user_login_register:
                finish();
                break;
            case R.id.user_login_find_password:
                startActivity(new Intent(this, UserFindPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 接收消息，收到10001时关闭注册页面
     */
    public void onEvent(Object obj) {
        // Assumes every event delivered to this subscriber is a Message; any other type would
        // throw ClassCastException here.
        Message msg = (Message) obj;
        if (msg.what == 10001) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes so the bus stops delivering events to a destroyed activity.
        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
