/*
 * Content editor: initView shows the text and an add-image button, onActivityResult collects
 * chosen image paths and thumbnails, and saveCmsImage uploads those paths one at a time. Each
 * successful post starts the next, and the listener hears once, completed after the last or error
 * at the first failure. cmsContents must be set before initView and the upload settings before
 * saveCmsImage, since each is read only at that point.
 */
package com.garrotix.pro.xuntong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseFragment;
import com.garrotix.pro.xuntong.interfaces.UploadListener;
import com.garrotix.pro.xuntong.utils.HttpUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import org.apache.http.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;


/**
 * 内容编辑：编辑正文，加上图片。保存前由 saveCmsImage 把图片逐张上传到 serverAddress，
 * 关联到 relationId、relationType 所指的内容，全部完成后通知 UploadListener，有一张失败即通知失败。
 */
public class CmsEditerFragment extends BaseFragment {
    private static final int IMG_REQUEST_CODE = 0x6d;
    private EditText editer;
    private LinearLayout imageList;
    /**
     * Paths in the order picked, matching the thumbnails; the list only grows, so an upload sends
     * every image added during this fragment's life.
     */
    private final List<String> imagePaths = new ArrayList<String>();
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
        // Reads the EditText, so it works only after initView; text made only of spaces fails.
        return getEditerContents().trim().length() > 0;
    }

    public String getEditerContents() {
        return editer.getText().toString();
    }

    public void saveCmsImage() {
        upload(0);
    }

    /**
     * 上传第 index 张图片，成功后接着上传下一张
     */
    private void upload(final int index) {
        // Without a listener nothing is uploaded at all, not even the first image.
        if (uploadListener == null) {
            return;
        }
        // Ends the chain: with three paths, upload(0) to upload(2) post one file each and
        // upload(3) reports completion; with none, saveCmsImage completes at once.
        if (index >= imagePaths.size()) {
            uploadListener.onUploadCompleted(this, relationId);
            return;
        }
        String path = imagePaths.get(index);
        RequestParams params = new RequestParams();
        try {
            params.put("file", new File(path));
        } catch (FileNotFoundException e) {
            // A missing file ends the chain here with an error, and later images are not tried.
            uploadListener.onUploadError(this, relationId);
            return;
        }
        // The server file name is a random UUID plus the original extension, so /sdcard/a.jpg is
        // saved as a UUID followed by .jpg; a path with no dot passes -1 to substring, which
        // throws.
        String saveFileName = UUID.randomUUID().toString() + path.substring(path.lastIndexOf("."));
        HttpUtils.getClient().post(getActivity(), serverAddress + "/FileUploadServlet?saveFileName=" + saveFileName
                + "&relationId=" + relationId + "&relationType=" + relationType, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                upload(index + 1);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed post stops the chain: no later image is posted and completion is never
                // reported.
                uploadListener.onUploadError(CmsEditerFragment.this, relationId);
            }
        });
    }

    @Override
    protected int setView() {
        return R.layout.cms_editer_fragment;
    }

    @Override
    protected void initView(View view) {
        editer = (EditText) view.findViewById(R.id.cms_editer);
        imageList = (LinearLayout) view.findViewById(R.id.cms_images);
        if (cmsContents != null) {
            editer.setText(cmsContents);
        }
        view.findViewById(R.id.cms_add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImgSelConfig config = new ImgSelConfig.Builder(new ImageLoader() {
                    @Override
                    public void displayImage(android.content.Context context, String path, ImageView imageView) {
                        Glide.with(context).load(path).into(imageView);
                    }
                }).multiSelect(true).maxNum(9).title("选择图片").build();
                ImgSelActivity.startActivity(CmsEditerFragment.this, config, IMG_REQUEST_CODE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent or a missing path list leaves the images unchanged.
        List<String> paths = data == null ? null : data.getStringArrayListExtra(ImgSelActivity.INTENT_RESULT);
        if (requestCode != IMG_REQUEST_CODE || paths == null) {
            return;
        }
        // 64 dp thumbnails in pixels: at density 2 each is 128 by 128.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (String path : paths) {
            imagePaths.add(path);
            ImageView image = new ImageView(getActivity());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageList.addView(image, new LinearLayout.LayoutParams(size, size));
            Glide.with(this).load(new File(path)).into(image);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }
}
