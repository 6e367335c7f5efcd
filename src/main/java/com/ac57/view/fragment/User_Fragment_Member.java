/*
 * Drives a phone-number sign-up form: it inflates the layout, wires the views in init, and sends
 * three kinds of request to the handle/vip endpoint through AsyncTask subclasses. Leaving the
 * phone field runs a server check for an already registered number. The get-code button starts a
 * 60-second countdown and requests an SMS code, and an SMS broadcast receiver registered in init
 * and unregistered in onDestroy copies the code from an incoming message into the code field. The
 * register button checks the inputs locally, posts them, stores the returned profile in the
 * UserConfig preferences and hands phone and password back to the calling activity as its result.
 * The agreement tick and the static AgreementInfo.isAgreement flag together decide whether the
 * register button is enabled.
 */
package com.ac57.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ac57.R;
import com.ac57.control.AgreementInfo;
import com.ac57.control.User_Login;
import com.ac57.model.util.TimeCountUtil;
import com.ac57.model.util.Utils;
import com.ac57.model.util.Validator;
import com.ac57.model.util.net.NetGetPostUtil;
import com.ac57.receiver.SMSBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class User_Fragment_Member extends BaseFragment implements View.OnClickListener{
    private static final String TAG = "用户注册页面普通用户注册";
    /**
     * Root view inflated in onCreateView; init looks up every widget in it and hintKbOne takes its
     * window token, so both need onCreateView to have run first.
     */
    private View parmentView;
    private ImageView tv_regist_0_agree;// 我已经阅读并同意注册协议
    private TextView tv_regist_0_agree_goto_info;
    private View rl_btn_0_regist;// 注册按钮
    private EditText et_regist_0_phone_number;// 输入手机号
    private EditText et_regist_0_password;// 输入密码
    private EditText et_regist_0_code;// 输入验证码
    private Button btn_common_get_code;// 获取验证码

    final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:;
                    break;
                case 2:;
                    break;
                case 3:;
                    break;
            }
        }
    };

    /**
     * Starts true to match init, which shows the ticked drawable and leaves the register button
     * enabled; the agreement toggle and onResume keep this flag and the button state in step.
     */
    private boolean isAgree = true;
    /**
     * Shared between the get-code and register branches of onClick, each of which reloads it from
     * the phone field before use.
     */
    private String phoneStr = "";
    private SMSBroadcastReceiver mSMSBroadcastReceiver;
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Sent as the v parameter of the registration POST body.
     */
    protected String userType = "0";// 注册的用户类型 v：0 用户，1 商家
    /**
     * Passed to setResult together with the phone and password extras once registration succeeds.
     */
    protected int registerResultCode = 1;// 注册成功返回登录页面的结果码

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the framework adds the returned view to the
        // container itself.
        parmentView = inflater.inflate(R.layout.layout_common_member,
                container, false);
        // init must run after the inflate because it reads parmentView, and it also registers the
        // SMS receiver that onDestroy unregisters.
        init();
        return parmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is static on AgreementInfo, so coming back with it set re-ticks the box and
        // re-enables the register button; when it is false nothing changes, so a user's untick
        // stays.
        if(AgreementInfo.isAgreement){
            tv_regist_0_agree
                    .setBackgroundResource(R.drawable.sns_regist_selecr);
            rl_btn_0_regist.setBackgroundResource(R.drawable.corners_bg_01);
            rl_btn_0_regist.setEnabled(true);
            isAgree=true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in init, which creates one receiver per fragment
        // instance.
        getmContext()
                .unregisterReceiver(mSMSBroadcastReceiver);
    }

    private void init() {
        tv_regist_0_agree = (ImageView) parmentView
                .findViewById(R.id.tv_regist_0_agree);
        tv_regist_0_agree.setBackgroundResource(R.drawable.sns_regist_selecr);
        tv_regist_0_agree.setOnClickListener(this);
        rl_btn_0_regist = parmentView.findViewById(R.id.rl_btn_0_regist);
        rl_btn_0_regist.setBackgroundResource(R.drawable.corners_bg_01);
        rl_btn_0_regist.setOnClickListener(this);
        et_regist_0_phone_number = (EditText) parmentView
                .findViewById(R.id.et_regist_0_phone_number);
        et_regist_0_phone_number
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Validation only runs when the field loses focus and holds text, so
                        // leaving it empty shows no toast.
                        if (!hasFocus) {
                            String name = ((EditText) v).getText().toString();
                            if(!name.equals("")) {
                                // An invalid number is cleared with a toast; a valid one is sent
                                // to the server by refrshCheckPhoneNumber, which clears the field
                                // again if the number is already registered.
                                if (!Validator.isMobile(name)) {
                                    ((EditText) v).setText("");
                                    Toast.makeText(getmContext(),
                                            "请输入正确手机号",
                                            Toast.LENGTH_LONG).show();
                                }else{
                                    refrshCheckPhoneNumber(name);
                                }
                            }
                        }
                    }
                });

        et_regist_0_password = (EditText) parmentView
                .findViewById(R.id.et_regist_0_password);
        et_regist_0_password
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            String name = ((EditText) v).getText().toString();
                            if(!name.equals("")) {
                                // Same blur-time rule as the phone field, using
                                // Validator.isPassword and the string_log_pasword message.
                                if (!Validator.isPassword(name)) {
                                    ((EditText) v).setText("");
                                    Toast.makeText(
                                            getmContext(),
                                            getResources()
                                                    .getString(
                                                            R.string.string_log_pasword),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                });
        btn_common_get_code = (Button) parmentView
                .findViewById(R.id.btn_common_get_code);
        btn_common_get_code.setOnClickListener(this);

        et_regist_0_code = (EditText) parmentView
                .findViewById(R.id.et_regist_0_code);
        tv_regist_0_agree_goto_info = (TextView) parmentView
                .findViewById(R.id.tv_regist_0_agree_goto_info);
        tv_regist_0_agree_goto_info.setOnClickListener(this);

        mSMSBroadcastReceiver = new SMSBroadcastReceiver();
        // 实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter(ACTION);
        // Asks for the largest priority value for the ordered SMS_RECEIVED broadcast, placing this
        // receiver ahead of lower-priority receivers.
        intentFilter.setPriority(Integer.MAX_VALUE);
        getmContext().registerReceiver(mSMSBroadcastReceiver,
                intentFilter);
        mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener(){
            @Override
            public void onReceived(String message) {
                Toast.makeText(getmContext(), "您的验证码为: "+message, Toast.LENGTH_LONG).show();
                // Takes the four characters after the first full-width colon, for example
                // "验证码：1234。" gives "1234"; with no such colon indexOf returns -1 and the first
                // four characters are used. Four characters is also the exact length the register
                // branch demands.
                et_regist_0_code.setText
                        (message.substring(message.indexOf("：")+1,message.indexOf("：")+5));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A quick repeat click is dropped before any keyboard or network work.
        if (Utils.isFastClick()) {
            return;
        }
        // Hides the soft keyboard for every branch, before the view id is examined.
        hintKbOne();
        switch (view.getId()) {
            case R.id.btn_common_get_code:
                phoneStr = et_regist_0_phone_number.getText().toString();
                // The get-code branch requires exactly 11 characters, while the register branch
                // below only requires at least 11.
                if (phoneStr.equals("") || phoneStr.length() != 11) {
                    Toast.makeText(getmContext(), getResources().getString(R.string.String_hint_01), Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                // 时间渲染
                new TimeCountUtil(getmContext(), 60 * 1000,
                        1000, btn_common_get_code).start();
                hintKbOne();
                refershGetCodeData(phoneStr);
                break;
            case R.id.tv_regist_0_agree:
                // Flips the tick: unticking swaps to the _ed drawables and disables the register
                // button, so the register branch cannot be reached until it is ticked again here
                // or by onResume.
                if (!isAgree) {
                    tv_regist_0_agree
                            .setBackgroundResource(R.drawable.sns_regist_selecr);
                    rl_btn_0_regist
                            .setBackgroundResource(R.drawable.corners_bg_01);
                    rl_btn_0_regist.setEnabled(true);
                    isAgree = true;
                } else {
                    tv_regist_0_agree
                            .setBackgroundResource(R.drawable.sns_regist_selecr_ed);
                    rl_btn_0_regist
                            .setBackgroundResource(R.drawable.corners_bg_01_ed);
                    rl_btn_0_regist.setEnabled(false);
                    isAgree = false;
                }
                break;
            case R.id.tv_regist_0_agree_goto_info:
                goToActivity(getmContext(), AgreementInfo.class);
                break;
            case R.id.rl_btn_0_regist:
                phoneStr = et_regist_0_phone_number.getText().toString();
                String passwdStr = et_regist_0_password.getText().toString();
                String codeStr = et_regist_0_code.getText().toString();

                // Checks run in the order phone, code, password, and the first failure shows its
                // own hint and stops; for example a valid phone with a 3-character code shows
                // String_hint_02 even if the password is also short.
                if(phoneStr.equals("") || phoneStr.equals(null) || phoneStr.length() < 11){
                    Toast.makeText(getmContext(), getResources().getString(R.string.String_hint_01_), Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                if(codeStr.equals("") || codeStr.equals(null) || (codeStr.length() != 4)){
                    Toast.makeText(getmContext(), getResources().getString(R.string.String_hint_02), Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                if(passwdStr.equals("") || passwdStr.equals(null) || passwdStr.length() < 6){
                    Toast.makeText(getmContext(), getResources().getString(R.string.String_hint_03), Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                refershData(phoneStr, passwdStr, codeStr);
                break;
            default:
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void refershGetCodeData(String phoneStr) {
        try {
            // The built GET URL is handed to MyAsyncTaskGetCode, which reports the outcome by
            // toast.
            String Str = "action=sendcode&phone="+phoneStr;
            String zhuceStr =
                    getUrl("/handle/vip/?", Str);
            new MyAsyncTaskGetCode().execute(zhuceStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    void hintKbOne() {
        InputMethodManager imm = (InputMethodManager) getmContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(parmentView.getWindowToken(), 0);
        }
    }

    /**
     * 发送注册数据
     *
     * @param passwdStr
     * @param phoneStr2
     */
    private void refershData(String phoneStr2, String passwdStr, String codeStr) {
        try {
            // The credentials go in the POST body while the action stays in the URL query;
            // MyAsyncTask receives the URL as its first parameter and this body as its second.
            String postStr = "v=" + userType + "&phone=" + phoneStr2 + "&passwd="
                    + passwdStr + "&code=" + codeStr;
            String zhuceStr =
                    getUrl("/handle/vip/?", "action=reg");
            Log.d("", zhuceStr);
            new MyAsyncTask().execute(zhuceStr, postStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the fields of the response's cont object into the UserConfig preferences; getString
     * throws on a missing key, so keys saved before it stay and the rest are skipped.
     */
    private void saveUserData(String string) {
        try {
            JSONObject beforeJson = new JSONObject(string);
            JSONObject afterJson = beforeJson.getJSONObject("cont");
            saveSharedPreferencesData("UserConfig", "id", afterJson.getString("id"));
            saveSharedPreferencesData("UserConfig", "v", afterJson.getString("v"));
            saveSharedPreferencesData("UserConfig", "phone", afterJson.getString("phone"));
            saveSharedPreferencesData("UserConfig", "account", afterJson.getString("account"));
            saveSharedPreferencesData("UserConfig", "nickName", afterJson.getString("name"));
            saveSharedPreferencesData("UserConfig", "qq", afterJson.getString("qq"));
            saveSharedPreferencesData("UserConfig", "email", afterJson.getString("email"));
            saveSharedPreferencesData("UserConfig", "headImg", afterJson.getString("img"));
            // The sex code is stored as text: "1" becomes "女" and any other value becomes "男".
            if (afterJson.getString("sex").equals("1")) {
                saveSharedPreferencesData("UserConfig", "sex", "女");
            } else {
                saveSharedPreferencesData("UserConfig", "sex", "男");
            }
            saveSharedPreferencesData("UserConfig", "good", afterJson.getString("good"));
            saveSharedPreferencesData("UserConfig", "cont", afterJson.getString("cont"));
            saveSharedPreferencesData("UserConfig", "time", afterJson.getString("time"));
            saveSharedPreferencesData("UserConfig", "rtime", afterJson.getString("rtime"));

        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("JSONException", e.getMessage().toString());
        }
    }

    private void refrshCheckPhoneNumber(String phoneNumber) {
        try {
            // Builds the GET request for the duplicate check; CheckPhoneNumber runs it off the UI
            // thread.
            String url = getUrl("handle/vip/?", "action=chkphone&phone="+phoneNumber);

            new CheckPhoneNumber().execute(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the duplicate-number check; only when checkData accepts the response is cont.chk read,
     * and "1" means the number is taken, so the field is cleared with a toast.
     */
    class CheckPhoneNumber extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... parmen) {
            return NetGetPostUtil.sendGet(parmen[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (checkData(getmContext(), result)) {
                Log.d("预先监测 ", result + "");
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject beforeObject = object.getJSONObject("cont");
                    String chk = beforeObject.getString("chk");
                    if (chk.equals("1")) {
                        Toast.makeText(getmContext(), "此号码已注册", Toast.LENGTH_LONG)
                                .show();
                        et_regist_0_phone_number.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Sends the registration POST; a loading dialog is shown through the progress callback and
     * cancelled at the end of onPostExecute.
     */
    class MyAsyncTask extends AsyncTask<String, Void, String> {
        Dialog dialog = null;

        @Override
        protected String doInBackground(String... paramt) {
            // publishProgress is called from the worker thread so that onProgressUpdate, which
            // runs on the UI thread, can create and show the dialog while the network call blocks.
            publishProgress();
            return NetGetPostUtil.sendPost(paramt[0], paramt[1]);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            dialog = createLoadingDialog(getmContext(), "正在读取数据，请稍等......");
            dialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("用户注册返回数据", "" + result);
            // An empty response is treated as a network failure and only shows a toast; a
            // non-empty one must still pass checkData before anything is saved.
            if (result.equals(null) || result.equals("")) {
                Toast.makeText(getmContext(), "网络数据出现问题！请检查网络。。。\n\r",
                        Toast.LENGTH_LONG).show();
            }else {
                boolean chK = checkData(getmContext(), result);
                if (chK) {
                    saveUserData(result);
                    saveSharedPreferencesData("UserConfig", "passwd", "1");// 只记下已设过密码，不保存密码本身
                    // The caller receives registerResultCode plus the phone and password read
                    // again from the form fields, and the hosting activity is then finished.
                    Intent intent = new Intent();
                    intent.setClass((getmContext()),
                            User_Login.class);
                    intent.putExtra("phone",
                            et_regist_0_phone_number.getText().toString());
                    intent.putExtra("passwd",
                            et_regist_0_password.getText().toString());
                    ((Activity) getmContext()).setResult(registerResultCode, intent);
                    ((Activity) getmContext()).finish();
                }
            }

            // Cancelled after the result is handled, whichever branch ran.
            if(dialog != null) {
                dialog.cancel();
            }
        }
    }

    // 异步获取验证码
    class MyAsyncTaskGetCode extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... paramt) {
            return NetGetPostUtil.sendGet(paramt[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty response shows String_error_hint_01; a non-empty one shows the success
            // toast only if checkData accepts it.
            if (result.equals(null) || result.equals("")) {
                Toast.makeText(getmContext(), getResources().getString(R.string.String_error_hint_01),
                        Toast.LENGTH_LONG).show();
            } else {
                boolean data = checkData(getmContext(), result);
                if (data) {
                    Log.d("手机验证码", result + "");
                    Toast.makeText(getmContext(), "短信发送成功，请注意查看", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
