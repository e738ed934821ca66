/*
 * Edits the Customer passed in the "customer" extra. initData copies its six fields into the
 * inputs, and the save button writes the trimmed inputs back into the same object and sends it to
 * agentService.saveCustomer on the user server. Any result, whatever its value, closes the screen
 * with RESULT_OK and the edited object; a failed call only shows a toast and keeps the screen
 * open.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garrotix.biz.service.bean.Customer;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.rpc.ICallRemoteJavaResponder;

/**
 * 访客资料的查看和编辑（extra customer）：保存到站点的客户资料（客户管理中列出），
 * 成功后以 RESULT_OK 返回改过的 customer
 */
public class CustomerEditActivity extends BaseActivity {
    private Customer customer;
    private EditText et_name, et_mobile, et_email, et_qq, et_address, et_note;

    @Override
    public void initView() {
        setContentView(R.layout.activity_customer_edit);
        et_name = findViewById(R.id.et_name);
        et_mobile = findViewById(R.id.et_mobile);
        et_email = findViewById(R.id.et_email);
        et_qq = findViewById(R.id.et_qq);
        et_address = findViewById(R.id.et_address);
        et_note = findViewById(R.id.et_note);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("客户资料");
        tv_right.setText("保存");
        // The extra must be present; every field below is read from it directly.
        customer = (Customer) getIntent().getSerializableExtra("customer");
        et_name.setText(customer.getCustomerName());
        et_mobile.setText(customer.getMobileNumber());
        et_email.setText(customer.getEmail());
        et_qq.setText(customer.getQq());
        et_address.setText(customer.getAddress());
        et_note.setText(customer.getNote());
    }

    @Override
    public void initListener() {
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is the only required field; the others may be saved empty.
                if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    showToast("请输入客户名称");
                    return;
                }
                // The object is changed before the call, so it already holds the new values even
                // if the save fails.
                customer.setCustomerName(et_name.getText().toString().trim());
                customer.setMobileNumber(et_mobile.getText().toString().trim());
                customer.setEmail(et_email.getText().toString().trim());
                customer.setQq(et_qq.getText().toString().trim());
                customer.setAddress(et_address.getText().toString().trim());
                customer.setNote(et_note.getText().toString().trim());
                openTipDialog(getString(R.string.saveloading), false);
                JavaRemoteUtils.getUserServer().callRemoteMethod("agentService", "saveCustomer", new ICallRemoteJavaResponder() {
                    @Override
                    public void onResult(Object result) {
                        closeTipDialog();
                        // Returns the locally edited object; the value in onResult is not used.
                        setResult(RESULT_OK, new Intent().putExtra("customer", customer));
                        finish();
                    }

                    @Override
                    public void onStatus(Object status) {
                        closeTipDialog();
                        // The screen stays open with the typed values, so the user can save again.
                        showToast(getString(R.string.neterror));
                    }
                }, new Object[]{customer});
            }
        });
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
