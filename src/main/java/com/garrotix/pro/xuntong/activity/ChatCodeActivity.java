/*
 * Fetches the current agent's publish point and web addresses from the remote agentService and
 * shows three copyable snippets: a script tag, an allocation link and a direct agent link.
 * initData shows a loading dialog and calls getPublishPointAndLocalWebAddressByMobile with the
 * agent's publish point id. The callbacks post what 1 with the result map, or what 3 on a null
 * result or error, to mHandler. mHandler closes the dialog, then either fills the three text views
 * or shows a network-error toast and finishes. The copy methods put the current text of one view
 * on the clipboard.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garrotix.biz.service.bean.PublishPoint;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.rpc.ICallRemoteJavaResponder;
import com.garrotix.rpc.JavaRemoteCallClient;

import java.util.Map;

public class ChatCodeActivity extends BaseActivity {

    private PublishPoint publishPoint;
    private String localWebAddress;
    private String mainSiteAdd;
    private TextView webpagejscode;
    private TextView allocagentcode;
    private TextView linkagentcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_caht_code);
        webpagejscode = (TextView) findViewById(R.id.webpagejscode);
        allocagentcode = (TextView) findViewById(R.id.allocagentcode);
        linkagentcode = (TextView) findViewById(R.id.linkagentcode);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText(getResources().getString(R.string.custom_webchatCode));
        // The remote call is asynchronous; its callbacks post to mHandler instead of touching
        // views directly, so the views are updated on the handler's thread.
        JavaRemoteCallClient javaRemoteCallClient = JavaRemoteUtils.getUserServer();
        openTipDialog(getResources().getString(R.string.loading), true);
        javaRemoteCallClient.callRemoteMethod("agentService", "getPublishPointAndLocalWebAddressByMobile", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                // A null result is taken as an error.
                if (result != null) {
                    Message message = Message.obtain();
                    // what 1 carries the result map; what 3 marks failure, with the error object
                    // when there is one.
                    message.what = 1;
                    message.obj = result;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onStatus(Object error) {
                Message message = Message.obtain();
                message.what = 3;
                message.obj = error;
                mHandler.sendMessage(message);
            }
        }, new Object[]{SysConfig.curAgent.getPublishPointId()});
    }

    @Override
    public void initListener() {
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            closeTipDialog();
            switch (msg.what) {
                case 1: {
                    // The map is read under the keys publishPoint, localWebAddress,
                    // directConnectAdd and mainSiteAdd.
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    publishPoint = (PublishPoint) map.get("publishPoint");
                    localWebAddress = (String) map.get("localWebAddress");
                    mainSiteAdd = (String) map.get("directConnectAdd");
                    if (TextUtils.isEmpty(mainSiteAdd)) {
                        mainSiteAdd = (String) map.get("mainSiteAdd");
                        mainSiteAdd = mainSiteAdd.replaceFirst("http:", "https:");
                    }
                    // The script src is localWebAddress upgraded to https, plus
                    // "/jsCode?publishId=" and the publish point id.
                    webpagejscode.setText("<script type=\"text/javascript\" src=\"" +
                            localWebAddress.replaceFirst("http:", "https:") +
                            "/jsCode?publishId=" + publishPoint.getId() + "\"></script>");
                    // The allocation link passes the main publish point id as pid; the link below
                    // passes the current agent id as xtid.
                    allocagentcode.setText(mainSiteAdd + "/im.htm?pid=" +
                            publishPoint.getMainPublishPointId());
                    linkagentcode.setText(mainSiteAdd + "/im.htm?xtid=" +
                            SysConfig.curAgent.getAgentId());
                    break;
                }
                // Every failure shows the toast and closes the screen, so no half-filled codes are
                // left on display.
                case 3: {
                    closeTipDialog();
                    showToast(getResources().getString(R.string.neterror));
                    finish();
                    break;
                }
            }
        }
    };

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Copies whatever the view shows at that moment, which before a successful load is the
     * layout's initial text.
     */
    public void copywebpagejscodefun(View view) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", webpagejscode.getText()));
        showToast("已复制到剪贴板");
    }

    public void copyallocagentcodefun(View view) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", allocagentcode.getText()));
        showToast("已复制到剪贴板");
    }

    public void copylinkagentcodefun(View view) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", linkagentcode.getText()));
        showToast("已复制到剪贴板");
    }
}
