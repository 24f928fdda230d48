/*
 * Shows one saved delivery address as a list row, with name, the region names joined before the
 * street address, and mobile number, plus edit, delete and set-default actions. bindData must run
 * before any click or setSelectItem, because it calls init, which looks up the child views,
 * registers the click listener and creates the models and progress dialog. Delete asks for
 * confirmation in a dialog, then asks ConsigneeDeleteModel to remove the address. Setting the
 * default goes through ConsigneeSetDefaultModel. Both models report back through OnHttpResponse,
 * which posts a Message on EventBus instead of changing this row itself.
 */
package module.brarilia.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;

import module.brarilia.activity.AddAddressActivity;

import shared_service.leancloud.LeancloudUtil;

import brarilia.model.ConsigneeDeleteModel;
import brarilia.model.ConsigneeSetDefaultModel;
import brarilia.protocol.CONSIGNEE;
import brarilia.protocol.EcConsigneeDeleteApi;
import brarilia.protocol.EcConsigneeSetdefaultApi;
import brarilia.protocol.REGION;

import uikit.component.MyDialog;
import uikit.component.MyProgressDialog;
import uikit.component.ToastUtil;

/**
 * Implements HttpApiResponse so the delete and set-default models can call back into this view
 * when their request completes.
 */
public class AddressView extends LinearLayout implements HttpApiResponse, View.OnClickListener {

    private ImageView mIvDefault;
    private TextView mName,mAddress,mPhone;
    private ConsigneeDeleteModel mConsigneeRemoveModel;
    private ConsigneeSetDefaultModel mConsigneeSetDefaultModel;
    private CONSIGNEE mConsignee;
    /**
     * Value passed on unchanged to the edit screen as the "isUse" extra.
     */
    private boolean mIsUsed;
    /**
     * Kept because init builds models and dialogs from it, and the edit action casts it to
     * Activity.
     */
    private Context mContext;
    private MyProgressDialog mProDialog;

    public ArrayList<CONSIGNEE> list;

	public AddressView(Context context) {
        super(context);
        this.mContext = context;
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AddressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Calls init on every bind, so the views are looked up again and new model and dialog objects
     * replace the old ones. consignee.regions must not be null because its size is read. Each
     * region name gets a trailing space, and one more space goes before the street. For example,
     * regions "A","B" and address "X" give "A B  X". With no regions the text is " X".
     */
    public void bindData(CONSIGNEE consignee,boolean isUse){
        init();
        this.mIsUsed = isUse;
        this.mConsignee = consignee;
        mName.setText(consignee.name);
        String addressStr = "";
        if(mConsignee.regions.size()>0){
            StringBuffer regionStr = new StringBuffer();
            for(REGION region :mConsignee.regions){
                regionStr.append(region.name+" ");
            }
            addressStr = regionStr.toString();
        }
        mAddress.setText(addressStr+" "+mConsignee.address);
        mPhone.setText(consignee.mobile);
    }

    /**
     * findViewById only works once the row's layout children exist. All three clickable children
     * share this view's onClick, which tells them apart by id.
     */
    private void init(){
        mName = (TextView)findViewById(R.id.address_item_name);
        mAddress =(TextView)findViewById(R.id.address_item_address);
        mPhone = (TextView)findViewById(R.id.address_item_phone);
        mIvDefault = (ImageView)findViewById(R.id.address_item_set_default);
        findViewById(R.id.address_item_edit_icon).setOnClickListener(this);
        findViewById(R.id.address_item_delete_icon).setOnClickListener(this);
        findViewById(R.id.address_item_default_layout).setOnClickListener(this);
        mConsigneeRemoveModel = new ConsigneeDeleteModel(mContext);
        mConsigneeSetDefaultModel = new ConsigneeSetDefaultModel(mContext);
        mProDialog = new MyProgressDialog(mContext, mContext.getResources().getString(R.string.pending_deletion));

    }

    /**
     * Matches the exact API class, so a subclass of either API would fall through both branches. A
     * delete success posts a Message with one fixed code and shows a toast. A set-default success
     * posts a different code with no toast.
     */
    @Override
    public void OnHttpResponse(HttpApi api) {
        if(api.getClass() == EcConsigneeDeleteApi.class){
            Message msg = new Message();
            msg.what = 10015;
            EventBus.getDefault().post(msg);
            ToastUtil.toastShow(mContext,R.string.delete_success);
        }else if(api.getClass() == EcConsigneeSetdefaultApi.class){
            Message msg = new Message();
            msg.what = 10068;
            EventBus.getDefault().post(msg);
        }
    }

    /**
     * The icon's selected state follows the bound consignee's is_default flag, so bindData must
     * have run first to set mIvDefault and mConsignee.
     */
    public void setSelectItem(CONSIGNEE con){
        mIvDefault.setSelected(mConsignee.is_default);
    }

    /**
     * 弹出删除对话框
     */
    private void showMyDialog(){
        // The dialog is built only when a context exists. The positive button closes it, then
        // starts removal of the bound consignee's id, with this view as the callback and the
        // progress dialog's inner dialog shown during the request.
        if(mContext!=null){
            final MyDialog mDialog = new MyDialog(mContext,mContext.getResources().getString(R.string.delete_this_receiving_address));
            mDialog.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    mConsigneeRemoveModel.removeConsignee(AddressView.this , mConsignee.id,mProDialog.mDialog);
                }
            });
            mDialog.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.address_item_edit_icon://编辑地址
                // Records an analytics event before opening the editor.
                LeancloudUtil.onEvent(mContext, "/address/list", "click/address");
                Intent intent = new Intent(mContext, AddAddressActivity.class);
                intent.putExtra("consignee",mConsignee);
                intent.putExtra("isUse",mIsUsed);
                // The next line casts mContext to Activity for the slide transition, so this view
                // must be created with an Activity context.
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            case R.id.address_item_delete_icon://删除地址
                LeancloudUtil.onEvent(mContext, "/address/list", "click/delete");
                showMyDialog();
                break;
            case R.id.address_item_default_layout://设为默认
                // Tapping an address that is already the default sends no request. Each request
                // gets a newly created progress dialog.
                if(!mConsignee.is_default){
                    mConsigneeSetDefaultModel.setDefaultConsignee(this,mConsignee.id,
                            MyProgressDialog.getProgressDialog(mContext,mContext.getResources().getString(R.string.addressmanagepage_pending_default)));
                }

                break;
        }
    }
}
