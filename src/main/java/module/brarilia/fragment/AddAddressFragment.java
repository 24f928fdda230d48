/*
 * Lets the user create a new shipping address or edit one passed in the activity intent as the
 * consignee extra. onCreateView reads the isUse flag, builds and themes the form in initView, and
 * subscribes to EventBus so the region picker opened from the region field can return its choice
 * as a what 10013 message. Saving runs verifyContent, which checks the fields in a fixed order and
 * then calls the add model or, in edit mode, the update model. OnHttpResponse answers the add or
 * update reply by posting events that AddressFragment reacts to, then closes the screen.
 */
package module.brarilia.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.tradecore.activity.RegionActivity;

import shared_service.leancloud.LeancloudUtil;

import brarilia.model.ConsigneeAddModel;
import brarilia.model.ConsigneeUpdateModel;
import brarilia.model.RegionModel;
import brarilia.protocol.CONSIGNEE;
import brarilia.protocol.EcConsigneeAddApi;
import brarilia.protocol.EcConsigneeUpdateApi;
import brarilia.protocol.EcRegionListApi;
import brarilia.protocol.REGION;

import uikit.component.MyProgressDialog;
import uikit.component.ToastUtil;

public class AddAddressFragment extends Fragment implements View.OnClickListener,HttpApiResponse {

	private View mView;
	private EditText mName, mPhone, mAddress, mCode;
	private TextView mRegion;
	private TextView mRegion_title, mName_title, mPhone_title, mAddress_title, mCode_title;
	private Button mSave;
	/**
	 * These are the form values captured by verifyContent. mRegionNum is the region id to send; it
	 * is set only by a region-picker event or, when editing, from the consignee's last region.
	 */
	private String mNameStr, mPhoneStr, mAddressStr, mCodeStr, mRegionStr, mRegionNum;
	/**
	 * Non-null means edit mode; it is set from the consignee intent extra in initView.
	 */
	private CONSIGNEE mConsignee;

	/**
	 * Read from the isUse extra. When true, a successful save also posts what 10018 with the saved
	 * consignee, and the save button shows the save-and-use label.
	 */
	private boolean mIsUse;

	private String mContent;

	private MyProgressDialog mProDialog;

	private boolean mHasBack = true;
	/** 设置是否显示返回键 */
	public void hasBack(boolean hasBack) {
		mHasBack = hasBack;
	}

	private ImageView mBack;
	private TextView mTitle;

	private RegionModel mRegionModel;
	private ConsigneeAddModel mConsigneeAddModel;
	private ConsigneeUpdateModel mConsigneeModifyModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_add_address, null);
		// Passing null still makes the root clickable, so taps on empty space are consumed here
		// instead of reaching views underneath.
		mView.setOnClickListener(null);
		mIsUse = getActivity().getIntent().getBooleanExtra("isUse", false);
		initView();
		// 注册EventBus
		if (!EventBus.getDefault().isregister(this)) {
			EventBus.getDefault().register(this);
		}
		return mView;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		mRegionModel = new RegionModel(getActivity());
		mConsigneeAddModel = new ConsigneeAddModel(getActivity());
		mConsigneeModifyModel = new ConsigneeUpdateModel(getActivity());
		mBack = (ImageView) mView.findViewById(R.id.user_top_view_back);
		mTitle = (TextView) mView.findViewById(R.id.user_top_view_title);

		mSave = (Button) mView.findViewById(R.id.user_save_btn);
		mRegion_title = (TextView) mView.findViewById(R.id.add_address_region_title);
		mRegion = (TextView) mView.findViewById(R.id.add_address_region);
		mName_title = (TextView) mView.findViewById(R.id.add_address_name_title);
		mName = (EditText) mView.findViewById(R.id.add_address_name);
		mPhone_title = (TextView) mView.findViewById(R.id.add_address_phone_title);
		mPhone = (EditText) mView.findViewById(R.id.add_address_phone);
		mAddress_title = (TextView) mView.findViewById(R.id.add_address_address_title);
		mAddress = (EditText) mView.findViewById(R.id.add_address_address);
		mCode_title = (TextView) mView.findViewById(R.id.add_address_code_title);
		mCode = (EditText) mView.findViewById(R.id.add_address_code);

		if (!mHasBack) {
			mBack.setVisibility(View.GONE);
		}
		mProDialog = new MyProgressDialog(getActivity());
		mName.setTextSize(ThemeCenter.getInstance().getH5Size());
		mName.setTextColor(ThemeCenter.getInstance().getTextColor());
		mPhone.setTextSize(ThemeCenter.getInstance().getH5Size());
		mPhone.setTextColor(ThemeCenter.getInstance().getTextColor());
		mRegion.setTextSize(ThemeCenter.getInstance().getH5Size());
		mRegion.setTextColor(ThemeCenter.getInstance().getTextColor());
		mAddress.setTextSize(ThemeCenter.getInstance().getH5Size());
		mAddress.setTextColor(ThemeCenter.getInstance().getTextColor());
		mCode.setTextSize(ThemeCenter.getInstance().getH5Size());
		mCode.setTextColor(ThemeCenter.getInstance().getTextColor());
		int roundRadius = 8;
		int fillColor = ThemeCenter.getInstance().getPrimaryColor();
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(fillColor);
		gd.setCornerRadius(roundRadius);
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mRegion.setOnClickListener(this);

		mTitle.setText(R.string.add_address);
		if (mIsUse) {
			mSave.setText(R.string.sava_use);
		}
		mConsignee = (CONSIGNEE) getActivity().getIntent().getSerializableExtra("consignee");
		if (mConsignee != null) {
			mTitle.setText(R.string.update_address);
		}

		// The region list is requested with the progress dialog; OnHttpResponse takes no action on
		// the EcRegionListApi reply.
		mRegionModel.getRegionLists(this, false, mProDialog.mDialog);
		if (mConsignee != null) {
			// Edit mode reports the /address/edit page name and prefills the form from the
			// consignee.
			eventName = "/address/edit";
			
			mName.setText(mConsignee.name);
			mPhone.setText(mConsignee.mobile);
			mAddress.setText(mConsignee.address);
			mCode.setText(mConsignee.zip_code);
			
			// Region names are joined with a space after each, so regions A and B show as "A B ".
			// mRegionNum stays null until the user picks a region again.
			if (mConsignee.regions.size() > 0) {
				StringBuffer regionStr = new StringBuffer();
				for (REGION region : mConsignee.regions) {
					regionStr.append(region.name + " ");
				}
				mRegion.setText(regionStr.toString());
			}

		} else {
			eventName = "/address/new";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_top_view_back:
			getActivity().finish();
			break;

		case R.id.add_address_region:
			// RegionActivity is started without a result request; the chosen region comes back
			// through onEvent as what 10013.
			Intent intent = new Intent(getActivity(), RegionActivity.class);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
			break;

		case R.id.user_save_btn:
			verifyContent();
			break;

		default:
			break;
		}
	}

	private void verifyContent() {
		mNameStr = mName.getText().toString().trim();
		mPhoneStr = mPhone.getText().toString().trim();
		mAddressStr = mAddress.getText().toString().trim();
		mCodeStr = mCode.getText().toString().trim();
		mRegionStr = mRegion.getText().toString().trim();

		// Checks run in the order name, phone, region, address. The first failure shows its
		// notice, focuses that field and stops the save; the zip code is never checked, so it may
		// be empty.
		if (mNameStr == null || mNameStr.length() == 0) {
			ToastUtil.toastShow(getActivity(), R.string.please_input_contact_person_name);
			mName.requestFocus();
		} else if (mNameStr.length() < 2) {
			ToastUtil.toastShow(getActivity(), R.string.please_input_2_15_contact_persopn_name);
			mName.requestFocus();
		} else if (mNameStr.length() > 25) {
			ToastUtil.toastShow(getActivity(), R.string.please_input_2_15_contact_persopn_name);
			mName.requestFocus();
		} else if (mPhoneStr == null || mPhoneStr.length() == 0) {
			ToastUtil.toastShow(getActivity(), R.string.please_input_phone_number);
			mPhone.requestFocus();
		} else if (mRegionStr == null || mRegionStr.length() == 0) {
			ToastUtil.toastShow(getActivity(), R.string.please_select_area);
			mRegion.requestFocus();
		} else if (mAddressStr == null || mAddressStr.length() == 0) {
			ToastUtil.toastShow(getActivity(), R.string.please_input_detailed_address);
			mAddress.requestFocus();
		} else {

			if (mConsignee == null) {
				// In add mode, mRegionNum is whatever the last region event set.
				mConsigneeAddModel.addConsignee(this, mNameStr, mPhoneStr, mRegionNum, mAddressStr, mCodeStr, mProDialog.mDialog);
			} else {
				// 未重新选择地区时，使用原有的最后一级地区
				if (mRegionNum == null && mConsignee.regions.size() > 0) {
					// With regions [province, city, district], this sends the district's id. If
					// the consignee has no regions and none was picked, mRegionNum is sent as
					// null.
					mRegionNum = mConsignee.regions.get(mConsignee.regions.size()-1).id;
				}
				mConsigneeModifyModel.modifyConsignee(this, mNameStr, mPhoneStr, mRegionNum, mAddressStr, mCodeStr, mConsignee.id, mProDialog.mDialog);
			}
		}
	}

	/**
	 * Acts only on what 10013: msg.obj is the region text to show and msg.arg1 is the region id,
	 * kept as a decimal string, so arg1 42 becomes "42".
	 */
	public void onEvent(Object event) {
		Message msg = (Message) event;
		if (msg.what == 10013) {
			mRegion.setText((String) msg.obj);
			mRegionNum = msg.arg1 + "";
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isregister(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void OnHttpResponse(HttpApi api) {
		// Replies are told apart by exact class, so a subclass of these APIs would match no
		// branch.
		if (api.getClass() == EcConsigneeAddApi.class) {
			EcConsigneeAddApi consigneeaddApi = (EcConsigneeAddApi) api;
			Message msgOne = new Message();
			msgOne.what = 10012;
			// AddressFragment reloads its list on what 10012. The optional 10018 carries the new
			// consignee and makes AddressFragment close.
			EventBus.getDefault().post(msgOne);
			if (mIsUse) {
				Message msgTwo = new Message();
				msgTwo.what = 10018;
				msgTwo.obj = consigneeaddApi.response.consignee;
				EventBus.getDefault().post(msgTwo);
			}

			// The new consignee is also returned to the caller as the consignee extra with
			// RESULT_OK before the screen closes.
			Intent intent = new Intent();
			intent.putExtra("consignee", consigneeaddApi.response.consignee);
			//设置数据
			getActivity().setResult(Activity.RESULT_OK, intent);
			
			getActivity().finish();
		} else if (api.getClass() == EcConsigneeUpdateApi.class) {
			EcConsigneeUpdateApi mEcapiConsigneeUpdateApi = (EcConsigneeUpdateApi) api;
			Message msgOne = new Message();
			// An update posts 10015 instead, which makes AddressFragment redraw and reload; unlike
			// an add, no activity result is set.
			msgOne.what = 10015;
			EventBus.getDefault().post(msgOne);
			if (mIsUse) {
				Message msgTwo = new Message();
				msgTwo.what = 10018;
				msgTwo.obj = mEcapiConsigneeUpdateApi.response.consignee;
				EventBus.getDefault().post(msgTwo);
			}
			
			getActivity().finish();
		} else if (api.getClass() == EcRegionListApi.class) {

		}
	}

	/**
	 * Page name for analytics. It is set in initView, which runs in onCreateView before onResume,
	 * so the start and end calls use the same name.
	 */
	private String eventName;
	@Override
	public void onResume() {
		super.onResume();
		LeancloudUtil.onFragmentStart(eventName);
	}
	@Override
	public void onPause() {
		super.onPause();
		LeancloudUtil.onFragmentEnd(eventName);
	}

}
