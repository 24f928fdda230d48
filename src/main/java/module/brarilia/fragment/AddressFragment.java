/*
 * Shows the user's saved addresses in a list and keeps that list current. onCreateView reads the
 * selected consignee, the is_use flag and the is_deeplink flag from the intent, builds the views
 * and subscribes to EventBus; with is_deeplink it goes straight to the add-address screen.
 * initView loads the list through ConsigneeListModel when the network is up, and otherwise shows a
 * no-network layout whose reload button retries. OnHttpResponse fills or refreshes the adapter
 * from the model's consignees and reselects the passed-in address. onEvent reloads the list, or
 * closes the screen, when other screens post address events.
 */
package module.brarilia.fragment;

import android.annotation.TargetApi;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.helper.NetUtil;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import module.brarilia.activity.AddAddressActivity;
import module.brarilia.adapter.AddressAdapter;

import shared_service.leancloud.LeancloudUtil;

import brarilia.model.ConsigneeListModel;
import brarilia.protocol.CONSIGNEE;
import brarilia.protocol.EcConsigneeListApi;

import uikit.component.MyProgressDialog;

public class AddressFragment extends Fragment implements HttpApiResponse, View.OnClickListener {
	private View mView;

	private ListView mListView;
	private Button mAdd;

	private AddressAdapter mAddressAdapter;
	private CONSIGNEE mConsignee;
	private boolean mIsUse;

	private MyProgressDialog mProDialog;

	private boolean mHasBack = true;

	/** 设置是否显示返回键 */
	public void hasBack(boolean hasBack) {
		mHasBack = hasBack;
	}

	private ImageView mBack;
	private TextView mTitle;
	private View mWorkLayout, mNonetLayout, mNoLayout;
	private TextView mReload, mEmptyTips;
	private ConsigneeListModel mConsigneeListModel;
	private ImageView mEmptyImg;
	private View mHeaderView;
	/**
	 * Set by isDeepLink before the view exists; the is_deeplink intent extra overrides it when
	 * present.
	 */
	private boolean is_deeplink;
/** 是否跳转到添加地址 */
	public void isDeepLink(boolean isDeepLink) {
		is_deeplink = isDeepLink;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_address, null);

		mView.setOnClickListener(null);
		mConsignee = (CONSIGNEE) getActivity().getIntent().getSerializableExtra("consignee");
		mIsUse = getActivity().getIntent().getBooleanExtra("is_use", false);
		is_deeplink = getActivity().getIntent().getBooleanExtra("is_deeplink", is_deeplink);
		initView();
		if (!EventBus.getDefault().isregister(this)) {
			EventBus.getDefault().register(this);
		}
		if (is_deeplink){
			Intent intent = new Intent(getActivity(), AddAddressActivity.class);
			if (mConsignee != null) {
				// A passed-in consignee means the list is used for choosing, so the add screen
				// gets isUse=true and will post what 10018 after saving.
				intent.putExtra("isUse", true);
			}
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		return mView;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView() {
		mConsigneeListModel = new ConsigneeListModel(getActivity());
		mBack = (ImageView) mView.findViewById(R.id.user_top_view_back);
		mTitle = (TextView) mView.findViewById(R.id.user_top_view_title);
		mListView = (ListView) mView.findViewById(R.id.address_list);
		mAdd = (Button) mView.findViewById(R.id.user_add_btn);
		mWorkLayout = mView.findViewById(R.id.address_work_layout);
		mNonetLayout = mView.findViewById(R.id.no_network);
		mReload = (TextView) mView.findViewById(R.id.not_network_reload);
		// The empty-state view is a list header, kept hidden until a reply returns no addresses.
		// It is added before setAdapter, which older ListView versions require.
		mHeaderView = View.inflate(getActivity(), R.layout.no_addresss_layout, null);
		mNoLayout = mHeaderView.findViewById(R.id.no_addresses);
		mEmptyTips = (TextView) mHeaderView.findViewById(R.id.no_addresses_tips);
		mEmptyImg = (ImageView) mHeaderView.findViewById(R.id.no_addresses_img);
		mProDialog = new MyProgressDialog(getActivity());
		if (!mHasBack) {
			mBack.setVisibility(View.GONE);
		}
		// Gives the reload button a rounded background, with an 8-pixel radius, in the theme's
		// primary color.
		int roundRadius = 8;
		int fillColor = ThemeCenter.getInstance().getPrimaryColor();
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(fillColor);
		gd.setCornerRadius(roundRadius);
		mReload.setBackground(gd);
		
		mNoLayout.setVisibility(View.GONE);
		
		
		mBack.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		mReload.setOnClickListener(this);

		mTitle.setText(R.string.address_manager);
		
		mListView.addHeaderView(mHeaderView);
		// With no network, the load is skipped and nothing refreshes until the reload button is
		// tapped.
		if (NetUtil.checkNet(getActivity())) {
			mWorkLayout.setVisibility(View.VISIBLE);
			mNonetLayout.setVisibility(View.GONE);
			mConsigneeListModel.getConsigneeLists(this, mProDialog.mDialog, true);
		} else {
			mWorkLayout.setVisibility(View.GONE);
			mNonetLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_top_view_back:
			getActivity().finish();
			break;
		case R.id.user_add_btn:
			// Logs the create click under the /address/list page before opening the add screen.
			LeancloudUtil.onEvent(getActivity(), "/address/list", "click/create");
			Intent intent = new Intent(getActivity(), AddAddressActivity.class);
			if (mConsignee != null) {
				intent.putExtra("isUse", true);
			}
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.not_network_reload:
			if (NetUtil.checkNet(getActivity())) {
				mWorkLayout.setVisibility(View.VISIBLE);
				mNonetLayout.setVisibility(View.GONE);
				mConsigneeListModel.getConsigneeLists(this, mProDialog.mDialog, true);
			} else {
				mWorkLayout.setVisibility(View.GONE);
				mNonetLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void OnHttpResponse(HttpApi api) {
		if (api.getClass() == EcConsigneeListApi.class) {
			
			// The header stays in the list either way; only its inner no-address layout is shown
			// or hidden.
			if (mConsigneeListModel.consignees.size() == 0) {
				mNoLayout.setVisibility(View.VISIBLE);
			} else {
				mNoLayout.setVisibility(View.GONE);
			}
			
			// The first reply creates the adapter over the model's list. Later replies clear the
			// selection, point dataList at the new list and redraw, so no old selection carries
			// over.
			if (mAddressAdapter == null) {
				mAddressAdapter = new AddressAdapter(getActivity(), mConsigneeListModel.consignees, mIsUse);
				mListView.setAdapter(mAddressAdapter);
			} else {
				mAddressAdapter.setSelectItem(null);
				mAddressAdapter.dataList = mConsigneeListModel.consignees;
				mAddressAdapter.notifyDataSetChanged();
			}

			// 若当前选中的地址仍在列表中，保持选中
			if (mConsignee != null) {
				for (int i = 0; i < mConsigneeListModel.consignees.size(); i++) {
					if (mConsignee.id.equals(mConsigneeListModel.consignees.get(i).id)) {
						mAddressAdapter.setSelectItem(mConsignee);
						break;
					}
				}
			}

		}
	}

	public void onEvent(Object event) {
		Message msg = (Message) event;
		// AddAddressFragment posts 10012 after an add and 10015 after an update; 10031 and 10068
		// also reload. Each reload here passes false as the third argument, while the first load
		// and the reload button pass true.
		if (msg.what == 10012) {
			mConsigneeListModel.getConsigneeLists(this, mProDialog.mDialog, false);
		} else if (msg.what == 10015) {
			mAddressAdapter.notifyDataSetChanged();
			mConsigneeListModel.getConsigneeLists(this, mProDialog.mDialog, false);
		} else if (msg.what == 10018) {
			// 10018 is posted after a save in use mode, so this list closes along with the add
			// screen.
			getActivity().finish();
		} else if (msg.what == 10031) {
			mConsigneeListModel.getConsigneeLists(this, mProDialog.mDialog, false);
		} else if (msg.what == 10068) {
			mConsigneeListModel.getConsigneeLists(this, mProDialog.mDialog, false);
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
	public void onPause() {
		super.onPause();
		// Page-end analytics, paired with the onResume start under the same page name.
		LeancloudUtil.onFragmentEnd("/address/list");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LeancloudUtil.onFragmentStart("/address/list");
	}

}
