/*
 * Runs one Alipay payment for an order passed in the launching intent and reports the outcome.
 * onCreate reads the order, subject, payment data, source type and base flag from the extras, then
 * pay() hands the payment data's order_string to the SDK's PayTask on a new thread. The raw result
 * string comes back through mHandler as an SDK_PAY_FLAG message and is parsed by PayResult. The
 * status then decides between three outcomes: return RESULT_OK and maybe open the success screen,
 * show a pending notice, or post refresh events and a cancel notice.
 */
package module.brarilia.alixpay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.modernretail.childrenhome.R;

import foundation.eventbus.EventBus;

import module.brarilia.activity.OrderPaySuccessActivity;

import brarilia.protocol.ORDER;
import brarilia.protocol.PAYMENT_ALIPAY;

import uikit.component.ToastUtil;

public class AlixPayActivity extends FragmentActivity {
	/**
	 * These are the what codes for mHandler messages: pay() sends SDK_PAY_FLAG, and SDK_CHECK_FLAG
	 * selects the check-result branch.
	 */
	private static final int SDK_PAY_FLAG = 1;// 支付宝相关
	private static final int SDK_CHECK_FLAG = 2;
	public static final String SOURCE_TYPE = "source_type";
	/**
	 * Static, so the value read by the latest onCreate is shared by every instance and is what
	 * gets forwarded to the success screen.
	 */
	public static int sourceType;
	public static String ALIPAY = "alipay";
	public static String ORDER = "order";
	public static String SUBJECT = "subject";
	public static String IS_BASE = "is_base";
	private PAYMENT_ALIPAY mAlipay;
	private ORDER mOrder;
	private String mSubject;
	/**
	 * Defaults to true when the extra is missing; when false, a successful payment only returns
	 * the result to the caller and opens no success screen.
	 */
	public boolean isBase = true;
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        mOrder=(ORDER) getIntent().getSerializableExtra(ORDER);
	        mSubject=getIntent().getStringExtra(SUBJECT);
	        mAlipay = (PAYMENT_ALIPAY) getIntent().getSerializableExtra(ALIPAY);
	        sourceType = getIntent().getIntExtra(SOURCE_TYPE, 0);
			isBase = getIntent().getBooleanExtra(IS_BASE, true);
	        // Payment starts as soon as the activity is created, so every extra must already be
	        // read: pay() uses mAlipay, and the handler later uses mOrder, sourceType and isBase.
	        pay();
	    }
	 /**
	  * Built in a field initializer while the activity is constructed on the main thread, so
	  * handleMessage runs there; this lets the background pay thread hand its result to code that
	  * shows toasts and starts activities.
	  */
	 private Handler mHandler = new Handler() {
	        @Override
			public void handleMessage(Message msg) {
	            switch (msg.what) {
	                case SDK_PAY_FLAG: {
						PayResult payResult = new PayResult((String) msg.obj);
	                    /**
	                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
	                     */
	                    String resultStatus = payResult.getResultStatus();
	                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
	                    if (TextUtils.equals(resultStatus, "9000")) {
							// The caller gets RESULT_OK with pay_result=success before closing;
							// finish() only schedules the close, so the success screen below can
							// still be started from this activity.
							Intent data = new Intent();
							data.putExtra("pay_result", "success");
							setResult(RESULT_OK, data);
	    					finish();
							Intent intent = null;
							// The success screen opens only when isBase is set, carrying the order
							// and the same source type; otherwise intent stays null and nothing
							// starts.
							if(isBase){
								intent = new Intent(AlixPayActivity.this, OrderPaySuccessActivity.class);
								intent.putExtra(OrderPaySuccessActivity.ORDER, mOrder);
								intent.putExtra(SOURCE_TYPE, sourceType);
							}
							if (intent != null) {
								startActivity(intent);
							}
	                    } else {
	                        // 判断resultStatus 为非“9000”则代表可能支付失败
	                        if (TextUtils.equals(resultStatus, "8000")) {
	                        	 // Status 8000 shows the payment-confirmation notice and closes
	                        	 // without posting any EventBus message.
	                        	 ToastUtil.toastShow(AlixPayActivity.this, R.string.payment_confirmation);
	    						finish();
	                        } else {
	                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
	                            // 发送重新获取待支付订单信息通知
	    						Message msg1 = new Message();
	    						// Any other status posts two separate Message events, what 10029
	    						// and then 10028, for EventBus subscribers before the cancel
	    						// notice is shown.
	    						msg1.what = 10029;
	    						EventBus.getDefault().post(msg1);
	    						
	    						Message msg2 = new Message();
	    						msg2.what = 10028;
	    						EventBus.getDefault().post(msg2);
	    						
	    						ToastUtil.toastShow(AlixPayActivity.this, R.string.cancel_pay);
								finish();
	                        }
	                    }
	                    break;
	                }
	                case SDK_CHECK_FLAG: {
	                    // Shows the localized check-result prefix followed by the string form of
	                    // msg.obj, then closes.
	                    ToastUtil.toastShow(AlixPayActivity.this,
							getResources().getString(R.string.check_result_for)+ msg.obj);
	                    finish();
	                    break;
	                }
	                default:
	                    break;
	            }
	        };
	    };
	    private void pay() {
	        // 订单
	        String payInfo = mAlipay.order_string;

	        Runnable payRunnable = new Runnable() {

	            @Override
	            public void run() {
	                // 构造PayTask 对象
	                PayTask alipay = new PayTask(AlixPayActivity.this);
	                // 调用支付接口，获取支付结果
	                String result = alipay.pay(payInfo, true);

	                // PayTask.pay returns the result directly on this worker thread, so it is
	                // wrapped in a message and sent to mHandler rather than handled here.
	                Message msg = new Message();
	                msg.what = SDK_PAY_FLAG;
	                msg.obj = result;
	                mHandler.sendMessage(msg);
	            }
	        };

	        // 必须异步调用
	        Thread payThread = new Thread(payRunnable);
	        payThread.start();
	    }

	    /**
	     * Signing is not done on the client; always returns null.
	     *
	     * @param content
	     *            待签名订单信息
	     */
	    public String sign(String content) {
	        return null;
	    }

	    /**
	     * get the sign type we use. 获取签名方式
	     *
	     */
	    public String getSignType() {
	        return "sign_type=\"RSA\"";
	    }
}
