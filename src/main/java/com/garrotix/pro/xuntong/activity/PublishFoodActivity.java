/*
 * Builds a new CmsItem whose id is fixed up front, so the editor fragment can attach uploaded
 * images to that id before the item exists on the server. Publishing first checks the title and
 * content, then asks the editor to save its images. Only when onUploadCompleted fires is the item
 * filled in and sent to "cmsManager.saveCmsItem" at serverAddress. The remote reply is posted to
 * mHandler, which returns the saved item to the caller or shows a network-error toast. The
 * optional type picker reports through onCheck and sets the sub-catalog.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.garrotix.biz.service.bean.CmsItem;
import com.garrotix.biz.service.bean.CmsType;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.adpter.OnCheckListener;
import com.garrotix.pro.xuntong.fragment.CmsEditerFragment;
import com.garrotix.pro.xuntong.fragment.FoodKeyWordTypeFragment;
import com.garrotix.pro.xuntong.interfaces.UploadListener;
import com.garrotix.pro.xuntong.utils.CmsUtil;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.UUIDGenerator;
import com.garrotix.rpc.ICallRemoteJavaResponder;

/**
 * 在本社区发布一条 catalogName 目录的内容（报修、报料等）：类型（目录有类型时）、标题和正文，
 * 保存到 serverAddress，保存后的内容以 "cmsItem" 返回给调用者。
 */
public class PublishFoodActivity extends BaseActivity implements UploadListener, OnCheckListener {
    private EditText publish_title;
    private CmsEditerFragment cmseditorfragment;
    private String serverAddress;
    private String catalogName;
    /**
     * Created once per screen with its id, which is handed to the editor as the relation id, so
     * the id must not change between upload and save.
     */
    private CmsItem cmsItem;
    private CmsType cmsType;

    /**
     * Decides by the message object, not its code: a CmsItem reply returns RESULT_OK, while a null
     * reply or a failed call (code 9, no object) shows the error.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            closeTipDialog();
            if (msg.obj instanceof CmsItem) {
                Intent intent = new Intent();
                intent.putExtra("cmsItem", (CmsItem) msg.obj);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                showToast(getResources().getString(R.string.neterror));
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_publish_food);
        publish_title = (EditText) findViewById(R.id.publish_title);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        serverAddress = getIntent().getStringExtra("serverAddress");
        catalogName = getIntent().getStringExtra("catalogName");
        tv_title.setText("发布");
        tv_right.setText("发布");
        cmsItem = new CmsItem();
        cmsItem.setId(new UUIDGenerator().generate());
        cmseditorfragment = new CmsEditerFragment();
        cmseditorfragment.setServerAddress(serverAddress);
        cmseditorfragment.setUploadListener(this);
        cmseditorfragment.setRelationId(cmsItem.getId());
        // Catalog info is optional: without it the editor gets no relation type and no type picker
        // is shown.
        CmsUtil.CmsCatalogInfo info = CmsUtil.getCmsCatalogInfo(catalogName);
        if (info != null) {
            cmseditorfragment.setRelationType(info.relationType);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, cmseditorfragment).commit();
        // 有类型目录的内容先选类型
        if (info != null && info.typeCatalogName != null) {
            FoodKeyWordTypeFragment typeFragment = new FoodKeyWordTypeFragment();
            typeFragment.setServerAddress(serverAddress);
            typeFragment.setTypeId(info.typeCatalogName);
            typeFragment.setCheckListener(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.typeContainer, typeFragment).commit();
        }
    }

    @Override
    public void initListener() {
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (publish_title.getText().toString().trim().length() == 0) {
                    showToast("错误:标题不能为空");
                    return;
                }
                if (!cmseditorfragment.validate()) {
                    showToast("错误:内容不能为空");
                    return;
                }
                // Saving the images comes first; the item itself is sent only from the upload
                // callback.
                openTipDialog(getResources().getString(R.string.saveloading));
                cmseditorfragment.saveCmsImage();
            }
        });
    }

    @Override
    public void onUploadCompleted(Object source, Object params) {
        // Title and content are read here, when the uploads finish, so they reflect the fields at
        // that moment rather than at the click.
        cmsItem.setTitle(publish_title.getText().toString().trim());
        cmsItem.setContents(cmseditorfragment.getEditerContents());
        cmsItem.setCatalogName(catalogName);
        // If no type was picked, or the picked type was unchecked, the sub-catalog stays null.
        cmsItem.setSubCatalogName(cmsType == null ? null : cmsType.getId());
        // The community and the creator come from SysConfig's current values at the time of
        // publishing.
        cmsItem.setCommuntyId(SysConfig.communityId);
        cmsItem.setCreateId(SysConfig.curAgent.getAgentId());
        cmsItem.setCreateName(SysConfig.curAgent.getAgentName());
        cmsItem.setIsPublish("1");
        JavaRemoteUtils.getFriendRemoteObject(serverAddress).callRemoteMethod("cmsManager", "saveCmsItem",
                new ICallRemoteJavaResponder() {
                    @Override
                    public void onResult(Object result) {
                        mHandler.sendMessage(mHandler.obtainMessage(8, result));
                    }

                    @Override
                    public void onStatus(Object status) {
                        mHandler.sendEmptyMessage(9);
                    }
                }, new Object[]{catalogName, cmsItem});
    }

    @Override
    public void onCheck(Object behaver, Object obj, boolean check) {
        // Unchecking clears the choice, so a later publish sends no sub-catalog even if a type was
        // picked before.
        cmsType = check ? (CmsType) obj : null;
    }

    @Override
    public void onUploadError(Object source, Object params) {
        // Closes the dialog opened by the publish click and leaves the form as filled, so the user
        // can try again.
        closeTipDialog();
        showToast(getResources().getString(R.string.neterror));
    }

    @Override
    public Handler getHandler() {
        return null;
    }
}
