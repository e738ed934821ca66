/*
 * Fetches the current user's recommend code from the main server and shows it, then lets the user
 * share it together with a download link. loaddata makes a remote call whose callbacks turn the
 * outcome into Messages: what 7 carries a result and what 6 carries an error. mHandler handles
 * those Messages, updates the TextView and sets codeloaded, and the share button checks that flag
 * before it builds anything.
 */
package com.garrotix.pro.xuntong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.ShareUtil;
import com.garrotix.rpc.ICallRemoteJavaResponder;

public class RecommendCodeActivity extends BaseActivity {
    private TextView  recommend_code;
    private Button sharebtn;
    /**
     * Becomes true only after a non-null String result is shown, and the share button checks it.
     */
    private boolean codeloaded=false;
    @Override
    public void initView() {
          setContentView(R.layout.activity_recommend_code);
        recommend_code=(TextView)findViewById(R.id.recommend_code);
        sharebtn=(Button)findViewById(R.id.sharebtn);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
         tv_title.setText("分享莫邻");
        loaddata();
    }
    private void loaddata() {
        // Sends the user name as the only argument. Each callback just posts a Message, so all
        // view updates happen in mHandler.handleMessage on the looper of the thread that created
        // the handler.
        JavaRemoteUtils.getMainServer().callRemoteMethod("publishPointManger", "getRecommendCode", new ICallRemoteJavaResponder() {
            @Override
            public void onResult(Object result) {
                Message msg = Message.obtain();
                msg.what = 7;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onStatus(Object error) {
                Message msg = Message.obtain();
                msg.what = 6;
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        }, new Object[]{SysConfig.curAgent.getUserName()});
    }
    @Override
    public void initListener() {
    sharebtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While the code is still loading, or after an error, the button shows a toast and
            // shares nothing.
            if(!codeloaded)
            {

                showToast("推荐码未加载完成，请稍候再分享");
                return;
            }

            // The code is read back from the TextView and trimmed, so what is shared is exactly
            // what the user sees.
            String sharetitle = "莫邻智慧社区APP，注册立收红包,推荐码:"
                    + recommend_code.getText().toString().trim();// 分享标题
            String shareTargetUrl;// 分享内容跳转URL
            shareTargetUrl = SysConfig.hostadd
                    + "/softDown/mobiledown.jsp";
            String imageUrl = SysConfig.hostadd
                    + "/arcode.png";
            // The content repeats the title text, then a newline, then the same download URL used
            // as shareTargetUrl.
            String content = "莫邻智慧社区APP，注册立收红包,推荐码:"
                    + recommend_code.getText().toString().trim() + "\n"
                    + SysConfig.hostadd
                    + "/softDown/mobiledown.jsp";
            ShareUtil.showShare(getBaseContext(), sharetitle,
                    shareTargetUrl, imageUrl, content);
        }
    });

    }

    @Override
    public Handler getHandler() {
        return null;
    }
    /**
     * Handler() without arguments binds to the looper of the thread that creates it. Because this
     * field is initialised while the activity is built, that is the main thread, which makes the
     * view updates here valid.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            closeTipDialog();
            switch (msg.what) {
                case 6:
                    recommend_code.setText("加载错误");
                    break;
                case 7:
                    // Expects a String; a null result is shown as a load error and leaves
                    // codeloaded false.
                    String result = (String) msg.obj;
                    if (result != null) {
                        recommend_code.setText(result);
                        codeloaded=true;
                    } else {
                        recommend_code.setText("加载错误");
                    }
                    break;
            }
        };
    };

}
