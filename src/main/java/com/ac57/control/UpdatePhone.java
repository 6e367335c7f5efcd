/*
 * Lets the signed-in user bind a new phone number with an SMS code, then hands off to
 * UpdatePassword. When the phone field loses focus, the number is validated and checked on the
 * server (CheckPhoneNumber), and a registered number is cleared. The get-code button sends a code
 * by GET. Submit posts id, phone and code through MyAsyncTask, which shows a loading dialog. On
 * success the checked code goes into the static code field, the phone is saved to UserConfig and
 * UpdatePassword opens, where it reads and clears that code. onDestroy unregisters the SMS
 * receiver and cancels a running submit.
 */
package com.ac57.control;

import android.app.Dialog;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ac57.R;
import com.ac57.model.util.TimeCountUtil;
import com.ac57.model.util.Utils;
import com.ac57.model.util.Validator;
import com.ac57.model.util.net.NetGetPostUtil;
import com.ac57.receiver.SMSBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改电话号码
 * UpdatePhone
 */
public class UpdatePhone extends BaseActivity implements View.OnClickListener {
    private EditText et_update_new_phone;
    private ImageButton ib_update_phone_back;
    private Button btn_update_phone_submit;
    private EditText et_update_phone_code;
    private Button btn_update_get_phone_code_;
    private TextView tv_get_phone_code_hint;
    /**
     * Number captured by the get-code branch of onClick; submit and the success handler use this
     * value, not the live field text.
     */
    private String phone = "";
    /**
     * Code accepted by the server on a successful phone change. UpdatePassword reads it to skip
     * its own code step and then resets it to "".
     */
    public static String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isNoTitle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_update_phone);
        setIsNotifition(R.color.statusbar_bg);

        init();
    }

    private void init() {
        ib_update_phone_back = (ImageButton) findViewById(R.id.ib_update_phone_back);
        ib_update_phone_back.setOnClickListener(this);

        et_update_new_phone = (EditText) findViewById(R.id.et_update_new_phone);
        // On focus loss, text that fails Validator.isMobile is cleared with a toast. A valid
        // number starts the server-side registration check.
        et_update_new_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String phoneStr = ((EditText) v).getText().toString();
                    if (!phoneStr.equals("")) {
                        if (!Validator.isMobile(phoneStr)) {
                            ((EditText) v).setText("");
                            Toast.makeText(UpdatePhone.this, "请输入正确手机号", Toast.LENGTH_LONG).show();

                        } else {
                            refrshCheckPhoneNumber(phoneStr);
                        }
                    }
                }

            }
        });

        // Pre-fills the field with the saved phone; a stored "0" is treated as no phone and shows
        // an empty field.
        String phone = getSharedPreferencesData("UserConfig", "phone");
        if (phone.equals("0"))
            phone = "";
        et_update_new_phone.setText(phone);

        et_update_phone_code = (EditText) findViewById(R.id.et_update_phone_code);

        btn_update_get_phone_code_ = (Button) findViewById(R.id.btn_update_get_phone_code_);
        btn_update_get_phone_code_.setOnClickListener(this);

        btn_update_phone_submit = (Button) findViewById(R.id.btn_update_phone_submit);
        btn_update_phone_submit.setOnClickListener(this);

        tv_get_phone_code_hint = (TextView) findViewById(R.id.tv_get_phone_code_hint);

        // Registered here and unregistered in onDestroy; the listener fills the code field from
        // the incoming SMS.
        mSMSBroadcastReceiver = new SMSBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION);
        intentFilter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(mSMSBroadcastReceiver, intentFilter);

        mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {

            @Override
            public void onReceived(String message) {
                Toast.makeText(UpdatePhone.this, "您的验证码为: " + message, Toast.LENGTH_LONG).show();
                // Same extraction as in UpdatePassword: the four characters after "：", e.g. "1234"
                // from "验证码：1234".
                et_update_phone_code.setText(message.substring(message.indexOf("：") + 1, message.indexOf("：") + 5));

            }
        });
    }

    /**
     * Re-enables the get-code button first, so a number that passes after an earlier rejected one
     * can request a code again; CheckPhoneNumber may disable it.
     */
    private void refrshCheckPhoneNumber(String phoneNumber) {
        btn_update_get_phone_code_.setEnabled(true);
        try {
            String url = getUrl("handle/vip/?", "action=chkphone&phone=" + phoneNumber);
            new CheckPhoneNumber().execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private SMSBroadcastReceiver mSMSBroadcastReceiver;

    @Override
    public void onClick(View view) {
        if (!Utils.isFastClick()) {
            // Clearing focus fires the phone field's focus listener, so the number is validated
            // and checked before the click is handled.
            et_update_new_phone.clearFocus();
            switch (view.getId()) {
                case R.id.ib_update_phone_back:
                    finish();
                    break;

                case R.id.btn_update_get_phone_code_:
                    phone = et_update_new_phone.getText().toString();
                    // Requires at least 11 characters; shorter or empty input shows String_hint_01
                    // and no request or timer starts.
                    if (phone.equals("") || phone.length() < 11) {
                        Toast.makeText(this, getResources().getString(R.string.String_hint_01), Toast.LENGTH_LONG).show();
                        return;
                    }
                    new TimeCountUtil(this, 60000, 1000, btn_update_get_phone_code_).start();
                    hintKbOne();//隐藏键盘
                    refershGetCodeData(phone);
                    // The hint is shown as soon as the request is queued, not after the server
                    // replies; "13812345678" shows as "138****5678".
                    tv_get_phone_code_hint.setVisibility(View.VISIBLE);
                    tv_get_phone_code_hint.setText("验证码已经发送到手机" + phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
                    break;
                case R.id.btn_update_phone_submit:
                    if (et_update_new_phone.getText().toString().equals("")) {
                        Toast.makeText(this, getResources().getString(R.string.String_hint_01), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (et_update_phone_code.getText().toString().equals("")) {
                        Toast.makeText(this, "请输入｛手机号码｝短信验证码", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Passes the phone field value, which is set only when the get-code branch has
                    // run during this screen's life.
                    refershData(phone, et_update_phone_code.getText().toString());

                    break;

                default:
                    break;

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mSMSBroadcastReceiver);
        // If a submit is still running, its loading dialog is cancelled and the task is cancelled,
        // which leads to onCancelled.
        if (myAsyncTask != null && myAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            if (myAsyncTask.dialog != null) {
                myAsyncTask.dialog.cancel();
            }
            myAsyncTask.cancel(true);
        }
    }

    private void refershGetCodeData(String phoneStr) {
        try {
            String zhuceStr = getUrl("/handle/vip/?", "action=sendcode&phone=" + phoneStr);
            new MyAsyncTaskGetCode().execute(zhuceStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refershData(String phone, String code) {
        try {
            String id = getSharedPreferencesData("UserConfig", "id");

            // Form body by plain concatenation, e.g. "id=5&phone=13812345678&code=1234", posted to
            // the phone action.
            String attr = "id=" + id + "&phone=" + phone + "&code=" + code;
            String zhuceStr = getUrl("/handle/vip/?", "action=phone");
            myAsyncTask = new MyAsyncTask();
            myAsyncTask.execute(zhuceStr, attr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server whether the number is already registered. A reply accepted by checkData is
     * parsed as {"cont":{"chk":...}}.
     */
    class CheckPhoneNumber extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... parmen) {
            return NetGetPostUtil.sendGet(parmen[0]);
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (checkData(UpdatePhone.this, result)) {
                Log.d("预先监测 ", "" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jinf = jsonObject.getJSONObject("cont");
                    String chk = jinf.getString("chk");
                    // "1" means registered: the field is cleared and the get-code button disabled.
                    // Any other value, or a JSON error, leaves both as they are.
                    if (chk.equals("1")) {
                        Toast.makeText(UpdatePhone.this, "此号码已注册", Toast.LENGTH_LONG).show();
                        et_update_new_phone.setText("");
                        btn_update_get_phone_code_.setEnabled(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the SMS code request. An empty reply shows the failure toast; a reply accepted by
     * checkData shows the sent toast.
     */
    class MyAsyncTaskGetCode extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... paramt) {
            return NetGetPostUtil.sendGet(paramt[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!result.equals(null) && !result.equals("")) {
                if (checkData(UpdatePhone.this, result)) {
                    Log.d("手机验证码", "" + result);
                    Toast.makeText(UpdatePhone.this, "短信发送成功，请注意查看", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(UpdatePhone.this, "验证码发送失败。。", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Kept so onDestroy can stop an unfinished submit and close its dialog.
     */
    private MyAsyncTask myAsyncTask;

    class MyAsyncTask extends AsyncTask<String, Void, String> {

        /**
         * Loading dialog created in onPreExecute. It is closed after the reply, on cancel, or from
         * onDestroy.
         */
        Dialog dialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before the POST starts, so the user sees progress during the
            // request.
            dialog = createLoadingDialog(UpdatePhone.this, "正在读取数据，请稍等......");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... paramt) {
            // Triggers onProgressUpdate, which only calls the superclass method.
            publishProgress();
            return NetGetPostUtil.sendPost(paramt[0], paramt[1]);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("绑定手机返回值", "" + result);
            if (!result.equals(null) && !result.equals("")) {
                if (checkData(UpdatePhone.this, result)) {
                    if (dialog != null)
                        dialog.cancel();
                    Toast.makeText(UpdatePhone.this, "手机号码修改成功", Toast.LENGTH_LONG).show();
                    // Saves the accepted code and new phone before opening UpdatePassword, which
                    // needs the static code during its init.
                    code = et_update_phone_code.getText().toString();// 服务器已核对过的验证码，设置密码时再用
                    saveSharedPreferencesData("UserConfig", "phone", phone);
                    goToActivity(UpdatePhone.this, UpdatePassword.class);
                    finish();
                }

            }
            // Runs after any reply, accepted or not, so the dialog never stays open once the
            // request ends.
            if (dialog != null)
                dialog.cancel();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (dialog != null)
                dialog.cancel();
        }
    }
}
