package com.garrotix.pro.xuntong.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseFragment;
import com.garrotix.pro.xuntong.interfaces.UploadListener;

/**
 * 内容编辑：编辑正文。保存前由 saveCmsImage 上传附件后通知 UploadListener；
 * 这个编辑框只有文字，没有要上传的附件，所以直接通知完成。
 * serverAddress、relationId、relationType 为附件上传到的服务器和关联的内容。
 */
public class CmsEditerFragment extends BaseFragment {
    private EditText editer;
    private String cmsContents;
    private String serverAddress;
    private String relationId;
    private int relationType;
    private UploadListener uploadListener;

    public void setCmsContents(String cmsContents) {
        this.cmsContents = cmsContents;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    /**
     * 正文不能为空
     */
    public boolean validate() {
        return getEditerContents().trim().length() > 0;
    }

    public String getEditerContents() {
        return editer.getText().toString();
    }

    public void saveCmsImage() {
        if (uploadListener != null) {
            uploadListener.onUploadCompleted(this, relationId);
        }
    }

    @Override
    protected int setView() {
        return R.layout.cms_editer_fragment;
    }

    @Override
    protected void initView(View view) {
        editer = (EditText) view.findViewById(R.id.cms_editer);
        if (cmsContents != null) {
            editer.setText(cmsContents);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
