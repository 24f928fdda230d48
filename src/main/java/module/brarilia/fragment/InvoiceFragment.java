/*
 * Lets the user decide whether an order needs an invoice and, if so, pick its type, header and
 * content, then hands the choice back to the host activity as a RESULT_OK result. initView
 * restores the earlier choice from the intent and, when online, starts loading invoice types and
 * contents. OnHttpResponse fills and shows or hides the type and content views as each list
 * arrives, and preselects the earlier values. The visible one of the two check icons is the only
 * record of the invoice switch: while mInvoiceNotSelect is visible, saving validates the inputs
 * and returns them. Otherwise saving returns only invoice_need false.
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
import android.widget.ImageView;
import android.widget.TextView;

import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;
import foundation.helper.NetUtil;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.util.ArrayList;

import module.brarilia.view.InvoiceContentView;
import module.brarilia.view.InvoiceHeaderView;
import module.brarilia.view.InvoiceTypeView;

import shared_service.leancloud.LeancloudUtil;

import brarilia.model.InvoiceContentListModel;
import brarilia.model.InvoiceTypeListModel;
import brarilia.protocol.EcInvoiceContentListApi;
import brarilia.protocol.EcInvoiceTypeListApi;
import brarilia.protocol.INVOICE_CONTENT;
import brarilia.protocol.INVOICE_TYPE;

import uikit.component.MyProgressDialog;
import uikit.component.ToastUtil;

public class InvoiceFragment extends Fragment implements HttpApiResponse,View.OnClickListener{

    private View mView;
    private TextView mTitle;
    private ImageView mBack;
    private ImageView mInvoiceSelect;
    private ImageView mInvoiceNotSelect;
    private TextView mInvoiceNeedTitle;

    /**
     * Each model holds the list that OnHttpResponse reads after the matching request completes.
     */
    private InvoiceTypeListModel mInvoiceTypeListModel;
    private InvoiceContentListModel mInvoiceContentListModel;

    /**
     * Passed only to the invoice type request, so only that request is tied to this dialog.
     */
    private MyProgressDialog mProDialog;

    private InvoiceHeaderView mInvoiceHeaderView;
    private InvoiceTypeView mInvoiceTypeView;
    private InvoiceContentView mInvoiceContentView;

    /**
     * noNetLayout and workLayout are toggled as a pair: exactly one of them is shown after each
     * network check.
     */
    private View noNetLayout;
    private TextView mReload;
    private View  mInvoiceLayout;  //是否要开发票选项框
    private View  workLayout;   //工作布局

    /**
     * The earlier choice, taken from the intent. It is only used to preselect views when the lists
     * load, and it is set to null when the user switches to the no-invoice state.
     */
    private String invoice_header;
    private INVOICE_TYPE invoice_type;
    private INVOICE_CONTENT invoice_content;
    /**
     * True shows mInvoiceNotSelect, and lets the loaded lists restore the earlier type and
     * content.
     */
    private boolean mNeedInvoice; //是否要开发票
    private boolean mHasBack = true;

    public InvoiceFragment() {

    }

    public void hasBack(boolean hasBack) {
        mHasBack = hasBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_invoice, null);
        mView.setOnClickListener(null);
        initView();
        // Registered after initView, so a 10073 message can only reach onEvent once every view has
        // been found.
        if (!EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().register(this);
        }
        return mView;
    }

    /**
     * setBackground(Drawable) below needs API 16, which is JELLY_BEAN.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {
        mInvoiceTypeListModel = new InvoiceTypeListModel(getActivity());
        mInvoiceContentListModel = new InvoiceContentListModel(getActivity());

        mBack  = (ImageView) mView.findViewById(R.id.user_top_view_back);
        mTitle = (TextView) mView.findViewById(R.id.user_top_view_title);
        mInvoiceSelect = (ImageView) mView.findViewById(R.id.invoice_need_img);
        mInvoiceNotSelect = (ImageView) mView.findViewById(R.id.invoice_need_not_img);
        mInvoiceNeedTitle = (TextView) mView.findViewById(R.id.invoice_need_title);
        mInvoiceLayout = (View) mView.findViewById(R.id.invoice_need_layout);
        mInvoiceTypeView = (InvoiceTypeView) mView.findViewById(R.id.invoice_type_view);
        mInvoiceHeaderView = (InvoiceHeaderView) mView.findViewById(R.id.invoice_header_view);
        mInvoiceContentView = (InvoiceContentView) mView.findViewById(R.id.invoice_content_view);
        noNetLayout = (View) mView.findViewById(R.id.no_network);
        workLayout=(View) mView.findViewById(R.id.invoice_work_layout);
        mReload = (TextView) mView.findViewById(R.id.not_network_reload);

        if(!mHasBack){
            mBack.setVisibility(View.GONE);
        }

        mView.findViewById(R.id.tv_save).setOnClickListener(this);
        mBack.setOnClickListener(this);
        mInvoiceLayout.setOnClickListener(this);
        mReload.setOnClickListener(this);

        mProDialog = new MyProgressDialog(getActivity());

        // GradientDrawable.setCornerRadius takes pixels, so this radius is 8 px rather than 8 dp.
        int roundRadius = 8; // 圆角半径
        int fillColor = ThemeCenter.getInstance().getPrimaryColor();
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        mReload.setBackground(gd);

        mInvoiceNeedTitle.setTextSize(ThemeCenter.getInstance().getH4Size());
        mInvoiceNeedTitle.setTextColor(ThemeCenter.getInstance().getTextColor());
        mInvoiceSelect.setImageBitmap(ThemeCenter.getInstance().getChoiceIcon());
        mInvoiceNotSelect.setImageBitmap(ThemeCenter.getInstance().getUnChoiceIcon());
        // Default state before the intent is read. The block further down sets the icons again
        // from mNeedInvoice.
        mInvoiceSelect.setVisibility(View.GONE);
        mInvoiceNotSelect.setVisibility(View.VISIBLE);

        mTitle.setText(R.string.set_invoice_information);

        // Both list requests start together. Each answer comes back separately through
        // OnHttpResponse and is matched by API class, so the order in which they arrive does not
        // matter.
        if (NetUtil.checkNet(getActivity())) {
            workLayout.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
            mInvoiceTypeListModel.getInvoiceList(this, mProDialog.mDialog);
            mInvoiceContentListModel.getInvoiceContentList( this);
        }else{
            workLayout.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        }

        // Missing extras leave these null. A null header is never applied, and null type or
        // content is never preselected.
        invoice_type = (INVOICE_TYPE) getActivity().getIntent().getSerializableExtra("type");
        invoice_content = (INVOICE_CONTENT) getActivity().getIntent().getSerializableExtra("content");
        invoice_header = getActivity().getIntent().getStringExtra("header");
        // Defaults to true when the extra is absent, so a screen opened without extras starts in
        // the invoice state.
        mNeedInvoice = getActivity().getIntent().getBooleanExtra("not",true);

        if (!mNeedInvoice) {
            mInvoiceSelect.setVisibility(View.VISIBLE);
            mInvoiceNotSelect.setVisibility(View.GONE);
        } else {
            mInvoiceSelect.setVisibility(View.GONE);
            mInvoiceNotSelect.setVisibility(View.VISIBLE);
            if (invoice_header != null)
                mInvoiceHeaderView.setHeader(invoice_header);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invoice_need_layout:
                LeancloudUtil.onEvent(getActivity(),"/invoice", "click/invoice/cancel");
                // Switching to the no-invoice state discards the earlier choice and resets all
                // three input views, so switching back starts from empty inputs. Switching back
                // itself only swaps the icons.
                if(mInvoiceNotSelect.getVisibility() == View.VISIBLE) {
                    mInvoiceSelect.setVisibility(View.VISIBLE);
                    mInvoiceNotSelect.setVisibility(View.GONE);
                    invoice_type = null;
                    invoice_content = null;
                    invoice_header = null;
                    mInvoiceTypeView.initInvoiceTypeView();
                    mInvoiceContentView.initData();
                    mInvoiceHeaderView.initInvoiceHeader();
                    mInvoiceSelect.setVisibility(View.VISIBLE);
                    mInvoiceNotSelect.setVisibility(View.GONE);
                }else{
                    mInvoiceSelect.setVisibility(View.GONE);
                    mInvoiceNotSelect.setVisibility(View.VISIBLE);
                }
                break;
            // Both ids lead to the same save path.
            case R.id.tv_save :
            case R.id.user_top_view_right:
                Intent intent = new Intent();
                // mInvoiceNotSelect being visible means an invoice is wanted.
                if (mInvoiceNotSelect.getVisibility() == View.VISIBLE) {
                    // The header must be non-empty and, while the content view is visible, a
                    // content must be chosen; otherwise a toast is shown and nothing is returned.
                    if (mInvoiceHeaderView.getInvoiceHeader().length() == 0 ||
                            (mInvoiceContentView.getVisibility() == View.VISIBLE
                                    && mInvoiceContentView.getInvoiceContent() == null)) {
                        ToastUtil.toastShow(getActivity(), R.string.fill_in_the_complete_invoice_information);
                        return;
                    }

                    // A type is required only while the type view is shown, which OnHttpResponse
                    // allows only when at least one type has a non-empty name.
                    if (mInvoiceTypeView.getVisibility() == View.VISIBLE) {
                        if (mInvoiceTypeView.getInvoiceType() == null) {
                            ToastUtil.toastShow(getActivity(), R.string.fill_in_the_complete_invoice_information);
                            return;
                        }
                    }
                    // When the content or type view is hidden, its getter's value is put into the
                    // result as it is, even if that value is null.
                    intent.putExtra("invoice_type", mInvoiceTypeView.getInvoiceType());
                    intent.putExtra("invoice_header", mInvoiceHeaderView.getInvoiceHeader());
                    intent.putExtra("invoice_content", mInvoiceContentView.getInvoiceContent());
                    intent.putExtra("invoice_need", true);
                    // The result must be set before finish so that the calling activity receives
                    // it.
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }else {
                    intent.putExtra("invoice_need", false);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                break;
            case R.id.user_top_view_back:
                getActivity().finish();
                break;
            case R.id.not_network_reload:
                // Repeats the same network check and both requests as initView. Whichever requests
                // were loaded before are simply sent again.
                if (NetUtil.checkNet(getActivity())) {
                    workLayout.setVisibility(View.VISIBLE);
                    noNetLayout.setVisibility(View.GONE);
                    mInvoiceTypeListModel.getInvoiceList(this, mProDialog.mDialog);
                    mInvoiceContentListModel.getInvoiceContentList( this);
                }else{
                    workLayout.setVisibility(View.GONE);
                    noNetLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /* Http回调 */
    public void OnHttpResponse(HttpApi api) {
        // Responses are told apart by exact API class. A subclass of either API would match
        // neither branch.
        if (api.getClass().equals(EcInvoiceTypeListApi.class)) {
            // Only types with a non-empty name count toward showing the view. For example, two
            // types named "" and null leave this list empty and hide the view. bindData still
            // receives the model's full list, unnamed types included.
            ArrayList<INVOICE_TYPE> invoice_types = new ArrayList<INVOICE_TYPE>();
            for (INVOICE_TYPE invoice_type : mInvoiceTypeListModel.types) {
                if (invoice_type.name != null && invoice_type.name.length() > 0){
                    invoice_types.add(invoice_type);
                }
            }

            if (invoice_types.size() > 0) {
                mInvoiceTypeView.bindData(mInvoiceTypeListModel.types);
                mInvoiceTypeView.setVisibility(View.VISIBLE);
            }else {
                mInvoiceTypeView.setVisibility(View.GONE);
            }

            // The earlier type is restored only in the invoice state. If the user switched to no
            // invoice before this response arrived, invoice_type is already null and nothing is
            // restored.
            if(mNeedInvoice && invoice_type != null)
                mInvoiceTypeView.setType(invoice_type);
        }else if (api.getClass().equals(EcInvoiceContentListApi.class)) {
            // The content view is shown only if at least one content came back. When it is hidden,
            // saving no longer requires a content.
            if (mInvoiceContentListModel.contents.size() > 0) {
                mInvoiceContentView.bindData(mInvoiceContentListModel.contents);
                mInvoiceContentView.setVisibility(View.VISIBLE);
            }else {
                mInvoiceContentView.setVisibility(View.GONE);
            }

            // Restores the earlier content under the same conditions as the type above.
            if (mNeedInvoice && invoice_content != null)
                mInvoiceContentView.setContent(invoice_content);
        }
    }

    public void onEvent(Object event) {
        // Assumes every bus event is an android.os.Message. Any other type fails this cast.
        Message msg = (Message) event;
        if (msg.what == 10073) {
            // Switches the icons to the invoice state without clearing or restoring any inputs.
            mInvoiceSelect.setVisibility(View.GONE);
            mInvoiceNotSelect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isregister(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 当前fragment start的统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause under the same /invoice path.
        LeancloudUtil.onFragmentStart("/invoice");
    }

    /**
     * 当前fragment end的统计
     */
    @Override
    public void onPause() {
        super.onPause();
        LeancloudUtil.onFragmentEnd("/invoice");
    }
}
