/*
 * Receives results that WeChat hands back through its Open SDK. onCreate passes the launching
 * intent to an IWXAPI, which calls back onReq or onResp on this activity. onResp maps the
 * response's error code to a string resource, shows it as a short toast and closes the activity.
 * Incoming requests are ignored.
 */
package com.lannezo.bandubao.wxapi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.util.ToastUtil;
import com.lannezo.robot.sdk.config.AppConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        IWXAPI api = WXAPIFactory.createWXAPI(this, AppConfig.WECHAT_APP_ID, true);
        // Dispatches the intent's payload to the onReq/onResp callbacks of this activity, so it
        // must follow creating the API.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The 0 is never shown: every branch below assigns a resource.
        int result = 0;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = R.string.errcode_unsupported;
                break;
            // Any code other than the four listed shows the unknown-error text.
            default:
                result = R.string.errcode_unknown;
                break;
        }
        ToastUtil.showShortToast(getString(result));
        // Closes right after the toast, so the activity does not stay on the back stack.
        WXEntryActivity.this.finish();
    }

}
