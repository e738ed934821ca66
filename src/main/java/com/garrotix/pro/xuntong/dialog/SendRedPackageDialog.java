/*
 * Shows a centred dialog with the receiving agent's name and round head icon, animates a random
 * amount into the money field, then validates the amount and opens the payment screen. The caller
 * must call setRedPackage before the dialog is shown, because onCreateView reads the package
 * straight away. getRadomRedMoney reschedules itself on a Handler and counts its ticks in
 * getredcount. That count decides when the animation stops and the send button is enabled. onClick
 * then hands the package, relation title and server address to PayRedPackageActivity.
 */
package com.garrotix.pro.xuntong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.garrotix.biz.service.bean.RedPackage;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.activity.PayRedPackageActivity;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.customview.CycleTransform;
import com.garrotix.pro.xuntong.utils.RedPackageUtil;

public class SendRedPackageDialog extends DialogFragment implements View.OnClickListener {
    private View dialogView;
    private DialogListener dialogListener;
    private Button sendRedPackageButton;
    private TextView moneyedit;
    private TextView agentNametv;
    private TextView closebutton;
    private EditText moneyred;
    private ImageView headIcon;
    private RedPackage redPackage;
    private String relationTitle;
    private String serverAddress;
    /**
     * Animation tick counter. It is a field and is never reset to zero, so a view built again for
     * the same instance resumes from its old count.
     */
    private int getredcount=0;

    public String getRelationTitle() {
        return relationTitle;
    }

    public void setRelationTitle(String relationTitle) {
        this.relationTitle = relationTitle;
    }

    public RedPackage getRedPackage() {
        return redPackage;
    }

    public void setRedPackage(RedPackage redPackage) {
        this.redPackage = redPackage;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // rather than onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        window.setAttributes(attributes);

        // The inflated view is cached across view re-creations. A reused view is first detached
        // from its old parent, because a view with a parent cannot be returned again.
        if (null == dialogView) {
            dialogView = inflater.inflate(R.layout.dialog_send_redpackage, container);
            closebutton = dialogView.findViewById(R.id.closebutton);
            moneyedit = dialogView.findViewById(R.id.moneyedit);
            agentNametv = dialogView.findViewById(R.id.agentName);
            moneyred=dialogView.findViewById(R.id.moneyred);
            headIcon=dialogView.findViewById(R.id.headIcon);
            sendRedPackageButton=dialogView.findViewById(R.id.sendRedPackageButton);
            closebutton.setOnClickListener(this);
            moneyedit.setOnClickListener(this);
            sendRedPackageButton.setOnClickListener(this);

        } else {
            ViewGroup parent = (ViewGroup) dialogView.getParent();
            if (null != parent) {
                parent.removeView(dialogView);
            }
        }
        agentNametv.setText(redPackage.getAcceptRedPackageAgentName());
        // The icon URL is formed from the receiver's host address plus "/getHeadIcon?userId=" and
        // the receiver's id.
        String headIconUrl = redPackage.getAcceptRedPackageAgentHostAddress()+"/getHeadIcon?userId="+redPackage.getAcceptRedPackageAgentId();
        // Load failures fall back to the default head drawable, and any exception thrown while
        // building the request is only printed, so the dialog still shows.
        try {
            Glide.with(getContext())
                    .load(headIconUrl)
                    .asBitmap()
                    .transform(new CycleTransform(getContext()))
                    .placeholder(R.drawable.default_head)
                    .error(R.drawable.default_head)
                    .into(headIcon);
        }catch (Exception e){
            e.printStackTrace();
        }
        getRadomRedMoney();
        return dialogView;
    }

    /**
     * Each call either stops or posts a 50 ms tick that writes a new random amount and calls this
     * method again. From 0, the ticks at counts 0 through 20 post, and the next call sees 21 > 20
     * and checks the shown amount. A non-zero amount enables the button and ends the loop. A zero
     * amount sets the count to 10, so ten more ticks run before the next check.
     */
    private void getRadomRedMoney(){
        if(getredcount>20){
            if(Float.parseFloat(moneyred.getText().toString().trim())!=0){
                sendRedPackageButton.setEnabled(true);
                return;
            }else{
                getredcount=10;
            }
        }
        // The Handler is created on the thread running this method, which is the UI thread when
        // called from onCreateView, so the Runnable may touch views.
        Handler mHandler=new Handler();
        mHandler.postDelayed(new Runnable(){
            public void run(){
                moneyred.setText(String.valueOf(RedPackageUtil.getRadomRed()));
                getRadomRedMoney();
            }
        },50);//延时50毫秒
        getredcount++;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closebutton:
                dismiss();
                break;
            case R.id.sendRedPackageButton:
                // Checks run in this order: empty text, more than 20, exactly 0, then sending to
                // oneself. For example, 20.00 passes and 20.01 is rejected.
                if(TextUtils.isEmpty(moneyred.getText().toString().toString())){
                    ((BaseActivity) getActivity()).showToast("请输入红包金额");
                    return;
                }
                float redmoney=Float.parseFloat(moneyred.getText().toString().trim());
                if(redmoney>20){
                    ((BaseActivity) getActivity()).showToast("红包不能超过20元");
                    return;
                }
                if(redmoney==0){
                    ((BaseActivity) getActivity()).showToast("红包不能为0.00元");
                    return;
                }

                // A package is refused when the receiver's id matches the current agent id,
                // ignoring case.
                if(redPackage.getAcceptRedPackageAgentId().equalsIgnoreCase(SysConfig.curAgentId)){
                    ((BaseActivity) getActivity()).showToast("不能打赏自己");
                    return;
                }
                // The validated amount is written into the package before the package is put into
                // the intent extras, so the payment screen receives it.
                redPackage.setMoneyCount(redmoney);
                Intent intent=new Intent(getContext(), PayRedPackageActivity.class);
                intent.putExtra("payName","打赏红包("+redPackage.getAcceptRedPackageAgentName()+")");
                intent.putExtra("relationTitle",relationTitle);
                intent.putExtra("redPackage",redPackage);
                intent.putExtra("serverAddress",serverAddress);
                ((BaseActivity) getActivity()).goActivity(intent);
                dismiss();
        }
    }
}
