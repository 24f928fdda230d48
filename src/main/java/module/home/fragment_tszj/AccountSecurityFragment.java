/*
 * Shows an account and security screen: the session's phone number, whether WeChat and QQ accounts
 * are bound, and a change-password row. The change-password row is hidden when the session reports
 * a third-party login. onCreateView runs initView before initListener and initData, because both
 * of those use the views that initView assigns. Clicks go to a single onClick, which opens the
 * password screen or closes the host activity.
 */
package module.home.fragment_tszj;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import appcore.utility.UserAppConst;

import com.modernretail.childrenhome.R;

import module.user.activity.ModifyPasswordActivity;

import brarilia.SESSION;

public class AccountSecurityFragment extends Fragment implements View.OnClickListener {

    private ImageView mCommentLeftBack;
    private TextView mCommentTitle;
    private View view;
    private SharedPreferences mShared;
    private TextView mPhoneNum;
    private LinearLayout mPhoneRlv;
    private RelativeLayout mChangePassword;

    private TextView mWechatAccountNum;
    private LinearLayout mWechatAccount;
    private TextView mMicroblogAccountNum;
    private LinearLayout mMicroblogAccount;
    private TextView mQqAccountNum;
    private LinearLayout mQqAccount;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The view is inflated with no parent, so layout parameters from the fragment's container
        // are not applied to its root.
        view = View.inflate(getActivity(),R.layout.fragment_account_security,null);

        mShared = getActivity().getSharedPreferences(UserAppConst.USER_DATA,Context.MODE_PRIVATE);

        initView(view);
        initListener();
        initData();

        return view;
    }


    private void initData() {

        mCommentTitle.setText("账号与安全");

        // Both branches set the visibility explicitly, so the row matches the session state each
        // time the view is built.
        if (SESSION.getInstance().getIsAuthLogin()) {
            //说明是通过第三方登陆的
            mChangePassword.setVisibility(View.GONE);
        }else {
            mChangePassword.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        // Six views get this listener, but onClick acts only on the change-password row and the
        // back arrow; the phone, WeChat, microblog and QQ rows reach the default branch and do
        // nothing.
        mCommentLeftBack.setOnClickListener(this);
        mPhoneRlv.setOnClickListener(this);
        mChangePassword.setOnClickListener(this);
        mWechatAccount.setOnClickListener(this);
        mMicroblogAccount.setOnClickListener(this);
        mQqAccount.setOnClickListener(this);
    }

    private void initView(View view) {
        mCommentLeftBack = (ImageView) view.findViewById(R.id.comment_left_back);
        mCommentTitle = (TextView) view.findViewById(R.id.comment_title);

        mPhoneNum = (TextView) view.findViewById(R.id.phone_num);
        // A null mobile number is shown as an empty string rather than the text "null".
        mPhoneNum.setText(SESSION.getInstance().getMobile() == null ? "" : SESSION.getInstance().getMobile());
        mPhoneRlv = (LinearLayout) view.findViewById(R.id.phone_rlv);
        mChangePassword = (RelativeLayout) view.findViewById(R.id.change_password);

        mWechatAccountNum = (TextView) view.findViewById(R.id.wechat_account_num);
        // The label depends only on whether the WeChat open ID is empty: an empty ID shows not
        // bound, and any other value shows bound. The value is read once, when the view is built.
        mWechatAccountNum.setText(SESSION.getInstance().getWXOPenID().isEmpty()?"未绑定":"已绑定");
        mWechatAccount = (LinearLayout) view.findViewById(R.id.wechat_account);
        mMicroblogAccountNum = (TextView) view.findViewById(R.id.microblog_account_num);
        mMicroblogAccount = (LinearLayout) view.findViewById(R.id.microblog_account);

        mQqAccountNum = (TextView) view.findViewById(R.id.qq_account_num);
        // QQ uses the same empty-ID rule as WeChat.
        mQqAccountNum.setText(SESSION.getInstance().getQQOpenID().isEmpty()?"未绑定":"已绑定");
        mQqAccount = (LinearLayout) view.findViewById(R.id.qq_account);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change_password:
                Intent intent = new Intent(getActivity(),ModifyPasswordActivity.class);
                startActivity(intent);
                // Called right after startActivity, so the slide-in and slide-out animations apply
                // to this launch.
                getActivity().overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
                break;
            case R.id.comment_left_back:
                // Back finishes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            default:
                break;

        }
    }

}
