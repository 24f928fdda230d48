/*
 * Shows a withdrawal form in a Dialog: the user types an amount, capped at the available balance
 * passed in, and a memo, then submits it. A TextWatcher keeps the amount to two decimals and turns
 * a leading "." into "0.". It also stops a leading zero from being followed by other digits. Above
 * the balance, it shows a warning and detaches the submit listener; at or below the balance, it
 * restores both. On submit, the dialog closes and WithdrawSubmitModel sends the request; its
 * response opens WithdrawalSuccessActivity. The context passed in must be an Activity, because the
 * response handler casts it to one for the transition.
 */
package module.user.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import appcore.model.ThemeCenter;

import com.modernretail.childrenhome.R;

import foundation.helper.Utils;
import foundation.network.wrapper.HttpApi;
import foundation.network.wrapper.HttpApiResponse;

import java.util.Timer;
import java.util.TimerTask;

import module.user.activity.WithdrawalSuccessActivity;

import brarilia.model.WithdrawSubmitModel;
import brarilia.protocol.EcWithdrawSubmitApi;

import uikit.component.BaseActivity;
import uikit.component.MyProgressDialog;
import uikit.component.ToastUtil;

/**
 * Built directly with a Context and a balance; the visible window is mDialog, shown and hidden
 * through show and dismiss.
 */
public class WithdrawalDialog extends BaseActivity implements HttpApiResponse, View.OnClickListener {

    private final Dialog mDialog;
    private final View mParent;
    private final Context context;
    private final WithdrawSubmitModel mWithdrawSubmitModel;
    private TextView mTitle;
    private TextView mExcessRange;
    private final TextView mRMB;
    private EditText mAmountEditText;
    private TextView mAmoutText;
    private TextView mCanWithdrawal;
    private TextView mAllWithdrawal;
    private EditText mMemoEditText;
    public TextView mSubmit;


    /**
     * Available balance as a string: shown formatted, used as the upper limit in the watcher, and
     * copied in by the withdraw-all action.
     */
    private final String amount;
    /**
     * Two submit backgrounds, swapped by the watcher: canClick in the primary color when the
     * amount is allowed, unClick in the disabled color when it is over the balance.
     */
    private final GradientDrawable unClick;
    private final GradientDrawable canClick;

    public WithdrawalDialog(Context context, String amount) {
        // Inflated with no parent because the Dialog becomes its container in setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.withdrawal_dialog, null);
        this.amount = amount;
        this.context = context;

        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(view);
        // A tap outside cancels the dialog with nothing submitted.
        mDialog.setCanceledOnTouchOutside(true);

        mParent = view.findViewById(R.id.withdrawal_dialog_parent);
        mTitle = (TextView) view.findViewById(R.id.withdrawable_dialog_title);
        mExcessRange = (TextView) view.findViewById(R.id.withdrawable_dialog_excess_range);
        mRMB = (TextView) view.findViewById(R.id.withdrawable_dialog_amount_rmb);
        mAmountEditText = (EditText) view.findViewById(R.id.withdrawable_dialog_amount);
        mAmoutText = (TextView) view.findViewById(R.id.withdrawable_dialog_amount_text);
        mCanWithdrawal = (TextView) view.findViewById(R.id.withdrawable_dialog_can_withdrawal);
        mAllWithdrawal = (TextView) view.findViewById(R.id.withdrawable_dialog_all_withdrawal);
        mMemoEditText = (EditText) view.findViewById(R.id.withdrawable_dialog_edittext);
        mSubmit = (TextView) view.findViewById(R.id.withdrawable_dialog_submit);

        mWithdrawSubmitModel = new WithdrawSubmitModel(context);

        mTitle.setTextColor(ThemeCenter.getInstance().getTextColor());
        mTitle.setTextSize(ThemeCenter.getInstance().getH1Size());
        mExcessRange.setTextSize(ThemeCenter.getInstance().getH5Size());
        mAmountEditText.setTextColor(ThemeCenter.getInstance().getPrimaryColor());
        mAmoutText.setTextColor(ThemeCenter.getInstance().getTextGrayColor());
        mAmoutText.setTextSize(ThemeCenter.getInstance().getH4Size());
        mCanWithdrawal.setTextColor(ThemeCenter.getInstance().getTextGrayColor());
        mCanWithdrawal.setTextSize(ThemeCenter.getInstance().getH5Size());
        mAllWithdrawal.setTextSize(ThemeCenter.getInstance().getH5Size());
        mMemoEditText.setHintTextColor(ThemeCenter.getInstance().getTextGrayColor());
        mMemoEditText.setTextSize(ThemeCenter.getInstance().getH4Size());
        mRMB.setTextColor(ThemeCenter.getInstance().getPrimaryColor());

        // GradientDrawable reads these as four x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so the top corners are square and the bottom corners round by 6 dp.
        float[] radii = {0, 0, 0, 0,
                Utils.dip2px(context, 6), Utils.dip2px(context, 6),
                Utils.dip2px(context, 6), Utils.dip2px(context, 6)};

        canClick = new GradientDrawable();
        canClick.setColor(ThemeCenter.getInstance().getPrimaryColor());
        canClick.setCornerRadii(radii);

        unClick = new GradientDrawable();
        unClick.setColor(ThemeCenter.getInstance().getDisabledColor());
        unClick.setCornerRadii(radii);

        // Submit starts enabled-looking; the watcher changes it only once the amount is non-empty.
        mSubmit.setBackgroundDrawable(canClick);
        mSubmit.setTextColor(ThemeCenter.getInstance().getWhiteColor());
        mSubmit.setTextSize(ThemeCenter.getInstance().getH2Size());

        // Formatted with Utils.formatBalance for display only; the raw string is kept for
        // comparing and for withdraw-all.
        mCanWithdrawal.setText(context.getResources().getString(R.string.can_withdrawal_balance)
                + context.getResources().getString(R.string.RMB_one) + Utils.formatBalance(amount));
        mAmountEditText.setFocusable(true);
        mAmountEditText.setFocusableInTouchMode(true);
        mAmountEditText.requestFocus();
        // One-shot task: the keyboard is requested 300 ms later from the Timer's own thread, after
        // the dialog is set up; then the Timer and its thread end.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) mAmountEditText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The input method is requested from the field's own context, not from the stored
                // one.
                inputManager.showSoftInput(mAmountEditText, 0);
                timer.cancel();
            }
        }, 300);
        mAmountEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before,
                                      int count) {
                // Cuts to two decimals: "12.345" has 5 - 2 = 3 digits after the point, so it
                // becomes "12.34" and the cursor moves to the end.
                if (charSequence.toString().contains(".")) {
                    if ((charSequence.length() - 1)
                            - charSequence.toString().indexOf(".") > 2) {
                        charSequence = charSequence.toString().subSequence(0,
                                charSequence.toString().indexOf(".") + 3);
                        mAmountEditText.setText(charSequence);
                        mAmountEditText.setSelection(charSequence.length());
                    }
                }
                // A lone "." becomes "0." and the cursor sits after the point at index 2.
                if (charSequence.toString().trim().substring(0).equals(".")) {
                    charSequence = "0" + charSequence;
                    mAmountEditText.setText(charSequence);
                    mAmountEditText.setSelection(2);
                }

                // "05" is reset to "0" with the cursor at 1, while "0.5" keeps going because its
                // second character is the point.
                if (charSequence.toString().startsWith("0")
                        && charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        mAmountEditText.setText(charSequence.subSequence(0, 1));
                        mAmountEditText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field changes nothing, so the warning and submit state stay as they
                // were for the last non-empty amount.
                if (editable.toString().length() != 0) {
                    if (Double.valueOf(mAmountEditText.getText().toString()) > Double
                            .valueOf(amount)) {
                        mExcessRange.setVisibility(View.VISIBLE);
                        mSubmit.setBackgroundDrawable(unClick);
                        // With the listener removed, the submit view ignores taps until the amount
                        // drops back to the balance or below; with a balance of "100", typing
                        // "150" blocks it and "100" unblocks it.
                        mSubmit.setOnClickListener(null);
                    } else {
                        mExcessRange.setVisibility(View.GONE);
                        mSubmit.setBackgroundDrawable(canClick);
                        mSubmit.setOnClickListener(WithdrawalDialog.this);
                    }
                }
            }
        });

        // The parent's id has no case in onClick, so taps there go through the switch with no
        // action.
        mParent.setOnClickListener(this);
        mAllWithdrawal.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void OnHttpResponse(HttpApi api) {
        if (api.getClass() == EcWithdrawSubmitApi.class) {
            // Passes the withdraw data held by the model after the response, then casts context to
            // Activity for the slide-in transition.
            Intent intent = new Intent(context,
                    WithdrawalSuccessActivity.class);
            intent.putExtra("withdraw_info", mWithdrawSubmitModel.withdraw);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    /**
     * Clears focus first, then hides the keyboard for the amount field's window.
     */
    public void closeKeyBoard() {
        mAmountEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAmountEditText.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.withdrawable_dialog_all_withdrawal:
                // Copies in the full balance; the watcher then compares it with itself, and since
                // it is not above the balance, submit stays enabled.
                mAmountEditText.setText(amount);
                break;
            case R.id.withdrawable_dialog_submit:
                String amounttext = mAmountEditText.getText().toString().trim();
                String memotext = mMemoEditText.getText().toString().trim();
                // Amounts that format to "0.00", such as "0" or "0.00", count as empty and keep
                // the dialog open.
                if (amounttext == null || amounttext.length() == 0
                        || Utils.formatBalance(amounttext).equals("0.00")) {
                    ToastUtil.toastShow(context, context.getResources().getString(R.string.pleasn_input_withdrawal_blance));
                    mAmountEditText.requestFocus();
                    return;
                }
                if (memotext == null || memotext.length() == 0) {
                    ToastUtil.toastShow(context, context.getResources()
                            .getString(R.string.please_input_bankname_and_cardnum));
                    return;
                }
                // The dialog closes before the request; the amount and memo sent are read from the
                // fields again, untrimmed.
                mDialog.dismiss();
                mWithdrawSubmitModel.withdrawSubmit(this, mAmountEditText
                        .getText().toString(), mMemoEditText.getText()
                        .toString(), MyProgressDialog.getProgressDialog(context));
                break;
        }
    }
}
