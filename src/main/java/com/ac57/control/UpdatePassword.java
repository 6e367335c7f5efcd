/*
 * Lets the signed-in user set a new password, checked by an SMS verification code. init wires the
 * views, a focus-loss password check and an SMS receiver that fills in the code. onClick either
 * requests a code by GET (MyAsyncTaskGetCode) or posts id, password and code (MyAsyncTask). When
 * UpdatePhone has just stored a server-checked code in its static field and no password flag is
 * saved, init pre-fills that code and locks the code row, so only the new password is needed. On
 * success the passwd flag is saved and the user is sent to User_Login.
 */
package com.ac57.control;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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

/**
 * 修改密码
 *
 */
public class UpdatePassword extends BaseActivity implements View.OnClickListener {
    private TextView update_top_hint_; //修改密码主题内容显示
    private ImageButton ib_update_password_back;
    private EditText et_update_new_password;
    private View ll_update_password_code_parment;
    private EditText et_update_code;
    private Button btn_update_get_code;
    private TextView tv_update_password_get_phone_code_hint;
    private Button btn_update_submit;
    /**
     * Password sent by the latest submit; MyAsyncTask.onPostExecute reads it to decide whether to
     * save the flag and open the login screen.
     */
    private String passwd = "";
    /**
     * Stored phone number, read at the end of init; used as the sendcode parameter and, masked, in
     * the hint text.
     */
    private String phoneStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isNoTitle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_update_password);
        setIsNotifition(R.color.statusbar_bg);

        init();

    }

    private void init() {
        ib_update_password_back = (ImageButton) findViewById(R.id.ib_update_password_back);
        ib_update_password_back.setOnClickListener(this);

        et_update_new_password = (EditText) findViewById(R.id.et_update_new_password);
        // When the field loses focus with non-empty text that Validator.isPassword rejects, the
        // text is cleared and a toast is shown, so a bad password cannot stay in the field for
        // submit.
        et_update_new_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    String passwdStr = ((EditText)v).getText().toString();
                    if(!passwdStr.equals("")) {
                        if(!Validator.isPassword(passwdStr)){
                            ((EditText)v).setText("");
                            Toast.makeText(UpdatePassword.this,getResources().getString(R.string.string_log_pasword),Toast.LENGTH_LONG).show();
                        }
                    }
                }

            }
        });

        ll_update_password_code_parment = findViewById(R.id.ll_update_password_code_parment);

        update_top_hint_ = (TextView) findViewById(R.id.update_top_hint_);


        et_update_code = (EditText) findViewById(R.id.et_update_code);

        btn_update_get_code = (Button) findViewById(R.id.btn_update_get_code);
        btn_update_get_code.setOnClickListener(this);

        btn_update_submit = (Button) findViewById(R.id.btn_update_submit);
        btn_update_submit.setOnClickListener(this);

        // Pre-filled path: no saved passwd flag and a code left by UpdatePhone. The code row is
        // hidden and the code field and button are disabled, so submit sends that code.
        if (getSharedPreferencesData("UserConfig", "passwd").equals("") && !UpdatePhone.code.equals("") ){
            ll_update_password_code_parment.setVisibility(View.GONE);
            et_update_code.setText(UpdatePhone.code);
            et_update_code.setEnabled(false);
            btn_update_get_code.setBackgroundColor(Color.parseColor("#a9abac"));
            btn_update_get_code.setEnabled(false);
            update_top_hint_.setText(getResources().getString(R.string.string_update_passworod_));
            // The static code is cleared once used, so a later visit to this screen takes the
            // normal request-a-code path.
            UpdatePhone.code = "";
        }

        tv_update_password_get_phone_code_hint = (TextView) findViewById(R.id.tv_update_password_get_phone_code_hint);

        // The receiver is registered here and unregistered in onDestroy; the two calls must stay
        // paired for the life of the activity.
        mSMSBroadcastReceiver = new SMSBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(ACTION);
        intentFilter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(mSMSBroadcastReceiver, intentFilter);

        mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {

            @Override
            public void onReceived(String message) {
                Toast.makeText(UpdatePassword.this, "您的验证码为"+message, Toast.LENGTH_LONG).show();
                // Takes the four characters after the full-width colon; for "验证码：1234，…" the code
                // field gets "1234".
                et_update_code.setText(message.substring(message.indexOf("：")+1,message.indexOf("：")+5));

            }
        });

        phoneStr = getSharedPreferencesData("UserConfig","phone");
    }

    /**
     * System broadcast action for incoming SMS, used in the receiver's filter.
     */
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private SMSBroadcastReceiver mSMSBroadcastReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mSMSBroadcastReceiver);
    }

    @Override
    public void onClick(View view) {
        // Clicks are handled only when Utils.isFastClick returns false, so a quick double tap does
        // not send two requests.
        if (!Utils.isFastClick()) {
            switch (view.getId()){
                case R.id.ib_update_password_back:
                    finish();
                    break;

                case R.id.btn_update_get_code:
                    // Starts TimeCountUtil for the get-code button with a 60000 ms total and a
                    // 1000 ms step, before the request is sent.
                    new TimeCountUtil(this, 60000, 1000,btn_update_get_code).start();
                    hintKbOne();//隐藏键盘
                    refershGetCodeData(phoneStr);
                    break;

                case R.id.btn_update_submit:

                    // Both fields must be non-empty before any request; each failed check shows a
                    // toast and returns without sending.
                    if (et_update_new_password.getText().toString().equals("")){
                        Toast.makeText(UpdatePassword.this, "密码不能为空",Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (et_update_code.getText().toString().equals("")){
                        Toast.makeText(UpdatePassword.this, "请输入有效验证码 ",Toast.LENGTH_LONG).show();
                        return;
                    }

                    passwd = et_update_new_password.getText().toString();
                    refershData(passwd,et_update_code.getText().toString());

                    break;

                default:
                    break;

            }
        }
    }

    /**
     * Builds the sendcode URL with the phone as a query parameter and runs the GET off the UI
     * thread.
     */
    private void refershGetCodeData(String phoneStr){
        try {
            String zhuceStr = getUrl("/handle/vip/?","action=sendcode&phone="+phoneStr);
            new MyAsyncTaskGetCode().execute(zhuceStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MyAsyncTaskGetCode extends AsyncTask<String, Void, String>{
        @Override
        protected String doInBackground(String... paramt) {
            return NetGetPostUtil.sendGet(paramt[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("修改密码",result);
            super.onPostExecute(result);
            // An empty reply shows a network-error toast. A non-empty reply shows the hint and
            // toast only when checkData accepts it.
            if (!result.equals(null) && !result.equals("")) {
                if (checkData(UpdatePassword.this, result)) {
                    try {
                        tv_update_password_get_phone_code_hint.setVisibility(View.VISIBLE);
                        // Masks the middle four digits; "13812345678" becomes "138****5678". Any
                        // exception from this block shows the parse-failure toast instead.
                        tv_update_password_get_phone_code_hint.setText("验证码已经发送到手机"+phoneStr.substring(0,3)+"****"+phoneStr.substring(7,phoneStr.length()));
                        Toast.makeText(UpdatePassword.this ,"短信发送成功，请注意查看",Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(UpdatePassword.this, "验证码解析失败。。", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(UpdatePassword.this, "网络数据出现问题！请检查网络。。。\n\r", Toast.LENGTH_LONG).show();
            }

        }
    }
    //隐藏键盘
    @Override
    void hintKbOne() {
        // Hides the soft keyboard through the decor view's window token, but only when the input
        // method manager reports it is active.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }

    }

    /**
     * Reads the user id from UserConfig and posts it with the new password and code to the passwd
     * action.
     */
    private void refershData(String passwd,String code){
        try {
            String id = getSharedPreferencesData("UserConfig","id");
            // Form body built by plain concatenation, e.g. "id=5&passwd=abc123&code=1234".
            String attr = "id="+id+"&passwd="+passwd+"&code="+code;
            String zhuceStr = getUrl("/handle/vip/?","action=passwd");
            new MyAsyncTask().execute(zhuceStr,attr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the password change; the first argument is the URL and the second is the form body.
     */
    class MyAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... paramt) {
            return NetGetPostUtil.sendPost(paramt[0], paramt[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!result.equals(null) && !result.equals("")) {
                // Only an accepted reply counts as success; it shows the toast and, with a
                // non-empty passwd, saves the flag and replaces this screen with login.
                if (checkData(UpdatePassword.this, result)) {
                    Toast.makeText(UpdatePassword.this, "密码修改成功",Toast.LENGTH_LONG).show();

                    if (!passwd.equals("")){
                        saveSharedPreferencesData("UserConfig","passwd","1");//只记下已设过密码，不保存密码本身
                        goToActivity(UpdatePassword.this,User_Login.class);
                        finish();
                    }

                }
            }

        }
    }
}
