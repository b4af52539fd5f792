/*
 * Logs in through the SDK's default MDKMomo in the background and reports the outcome to the
 * game's MainActivity view. onPreTask records the token held by the default authentication before
 * login, so onTaskSuccess saves authorization through AndroidHelper.sMomo only when login changed
 * it. On error codes 30001 or 30002 stored authorization is cleared and the SSO authorization
 * activity is started; other errors are reported to the view and a fresh login task is started.
 * The context must be a MainActivity, since the callbacks cast it.
 */
package com.quanenix.momo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.torbenix.coco.AndroidHelper;
import com.torbenix.coco.MainActivity;
import com.talvetra.gamesdk.api.MDKMomo;
import com.talvetra.gamesdk.bean.MDKAuthentication;
import com.talvetra.gamesdk.bean.MDKPersional;
import com.talvetra.gamesdk.exception.MDKException;
import com.talvetra.gamesdk.exception.MDKSupportException;
import com.talvetra.gamesdk.sample.BaseTask;
import com.talvetra.gamesdk.sample.MProgressDialog;

public class LoginWithTokenTask extends BaseTask<Object, Object, String> {
    MDKPersional persional = null;
    ProgressDialog dialog = null;
    String oldToken = null;
    Context mContext = null;

    public LoginWithTokenTask(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onPreTask() {
        Log.i("momo", "onPreTask");
        dialog = new MProgressDialog(getContext(), "正在验证权限...", this);
        dialog.show();
        // Captured before login so onTaskSuccess can tell whether the token changed during login.
        oldToken = MDKAuthentication.defaultAuthentication().getToken();
    }

    @Override
    protected String executeTask(Object... params) throws MDKException {
        Log.i("momo", "executeTask");
        // The same object is passed to login, then stored on AndroidHelper.sMomo and read for the
        // user id and token in onTaskSuccess.
        persional = new MDKPersional();
        MDKMomo mdkMomo = MDKMomo.defaultMDKMomo();
        return mdkMomo.login(persional,mContext);
    }

    @Override
    protected void onTaskSuccess(String newToken) {
        Log.i("momo", "onTaskSuccess");
        // Example: token A before login and B after means saveAuth runs; A before and A after
        // means nothing is saved.
        if (!oldToken.equals(MDKAuthentication.defaultAuthentication()
                .getToken())) {
            AndroidHelper.sMomo.saveAuth();
        }
        AndroidHelper.sMomo.persional = persional;
        // The cast throws ClassCastException if the task was built with any context other than
        // MainActivity.
        MainActivity activity = (MainActivity) mContext;
        activity.mView.onLoginSuccess(persional.getUserId(), persional.getVToken());
    }

    @Override
    protected void onTaskError(MDKException e) {
        Log.i("momo", "onTaskError");
        e.printStackTrace();
        // When the activity is finishing the error is dropped, with no retry and no report to the
        // view.
        if (!((Activity) mContext).isFinishing()) {
            // For these two codes the old authorization is discarded and the user is sent through
            // authorization again instead of retrying.
            if (e.getErrorCode() == 30002 || e.getErrorCode() == 30001) {
                clearAuth();
                createAuth();
            } else {
                // 登录失败，调用游戏曾接口，如:
                MainActivity activity = (MainActivity) mContext;
                // e.getErrorCode()只是一个错误码不能表示失败原因，需要包装后转给客户端 
                activity.mView.onLoginFail(0, e.getErrorCode(), e.getMessage());
                // 重试可取消，若不取消，则需要这样做:
                new LoginWithTokenTask(mContext).execute();
            }
        }
    }

    @Override
    protected void onTaskFinish() {
        // Dismissing only while the activity is alive keeps the dialog from being touched after
        // the activity window is going away.
        if (dialog != null && !((Activity) mContext).isFinishing()) {
            dialog.dismiss();
        }
    }

    /**
     * 创建认证授权界面
     */
    public void createAuth() {
        // The authorization result comes back to the context activity's onActivityResult under
        // request code 10001, so that handler must match this number.
        try {
            // 请使用startActivityForResult启动Activity,并重写onActivityResult()方法
            Intent intent = MDKMomo.defaultMDKMomo().getSSOActivityIntent(mContext);
            ((Activity) mContext).startActivityForResult(intent, 10001);
        } catch (MDKSupportException e) {
            e.printStackTrace();
            // When the SDK raises MDKSupportException no authorization screen opens; the user only
            // sees a long toast.
            Toast.makeText(mContext, "陌陌客户端版本过低，不支持授权", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 清理授权信息
     */
    public void clearAuth() {
        // Ends the SDK session, clears the helper's stored authorization and drops the cached user
        // object, in that order.
        MDKMomo.defaultMDKMomo().logout();
        AndroidHelper.sMomo.clearAuth();
        persional = null;
    }
}
