/*
 * Shows one CMS item and its replies, fetched from the cmsManager on the server given by
 * "serverAddress", using "catalogName" and "cmsItemId". initData sends two separate requests, one
 * for the item and one for its replies. Their callbacks post ITEM_OK, DISCUSS_OK or LOAD_ERROR to
 * mHandler, which updates the views. The reply button, favorite button and red-package button are
 * shown only when the item arrives. Replies written in PublishDiscussActivity come back through
 * onActivityResult and are added locally. A favorite is stored in the local LitePal table, with a
 * duplicate check per server and item id.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garrotix.biz.service.bean.CmsCatalogConst;
import com.garrotix.biz.service.bean.CmsDiscuss;
import com.garrotix.biz.service.bean.CmsItem;
import com.garrotix.biz.service.bean.CommonFile;
import com.garrotix.biz.service.bean.RedPackage;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.db.bean.Favorite;
import com.garrotix.pro.xuntong.dialog.SendRedPackageDialog;
import com.garrotix.pro.xuntong.utils.DateUtil;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.StringUtil;
import com.garrotix.rpc.ICallRemoteJavaResponder;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示一条内容（帖子、资讯等）和它下面的回复。右上角回贴或评论，发表后的回复加到列表中。
 * 内容由 serverAddress 上的 cmsManager 按 catalogName 和 cmsItemId 取得；有发帖人的内容可以给他打赏红包。
 * 标题栏的收藏把这条内容记在本机，从"我的收藏"再打开。
 */
public class ShowCmsItemActivity extends BaseActivity {
    /**
     * Request code used to recognise the result from PublishDiscussActivity in onActivityResult.
     */
    private static final int REQUESTCODE_DISCUSS = 1002;
    /**
     * Message codes sent from the remote callbacks to mHandler. LOAD_ERROR is never handled by
     * name: it falls to the default branch, as does any other unknown code.
     */
    private static final int LOAD_ERROR = 6;
    private static final int ITEM_OK = 7;
    private static final int DISCUSS_OK = 8;

    private TextView cms_title;
    private TextView cms_info;
    private TextView cms_contents;
    private LinearLayout cms_images;
    private View favoriteBtn;
    private ListView discussList;
    private View redPackageBtn;
    /**
     * Backing list read directly by DiscussAdapter; after any change here, notifyDataSetChanged
     * must be called for the list to redraw.
     */
    private final List<CmsDiscuss> discusses = new ArrayList<CmsDiscuss>();
    private DiscussAdapter adapter;
    private String serverAddress;
    private String catalogName;
    private String cmsItemId;
    /**
     * Stays null until ITEM_OK arrives; the click handlers that read it belong to views shown only
     * after that.
     */
    private CmsItem cmsItem;

    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper. This lets the remote callbacks hand results over for view updates here.
     */
    private final Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ITEM_OK:
                    cmsItem = (CmsItem) msg.obj;
                    cms_title.setText(StringUtil.getString(cmsItem.getTitle()));
                    cms_info.setText(StringUtil.getString(cmsItem.getCreateName()) + "  "
                            + DateUtil.getTimestampString(cmsItem.getCreateTime()));
                    cms_contents.setText(StringUtil.getString(cmsItem.getContents()));
                    showImages(cms_images, cmsItem.getImages());
                    tv_right.setVisibility(View.VISIBLE);
                    favoriteBtn.setVisibility(View.VISIBLE);
                    // Tipping is offered only when the item has a creator id, since the red
                    // package needs someone to receive it.
                    redPackageBtn.setVisibility(cmsItem.getCreateId() == null ? View.GONE : View.VISIBLE);
                    break;
                case DISCUSS_OK:
                    // The list is cleared before adding so a repeated DISCUSS_OK replaces the
                    // replies instead of doubling them.
                    discusses.clear();
                    discusses.addAll((List<CmsDiscuss>) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    showToast(getResources().getString(R.string.neterror));
                    break;
            }
        }
    };

    @Override
    public void initView() {
        setContentView(R.layout.activity_show_cms_item);
        cms_title = (TextView) findViewById(R.id.cms_title);
        cms_info = (TextView) findViewById(R.id.cms_info);
        cms_contents = (TextView) findViewById(R.id.cms_contents);
        cms_images = (LinearLayout) findViewById(R.id.cms_images);
        favoriteBtn = findViewById(R.id.tv_favorite);
        discussList = (ListView) findViewById(R.id.discussList);
        redPackageBtn = findViewById(R.id.redPackageBtn);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        serverAddress = getIntent().getStringExtra("serverAddress");
        catalogName = getIntent().getStringExtra("catalogName");
        cmsItemId = getIntent().getStringExtra("cmsItemId");
        tv_title.setText("详情");
        // Forum items get the "回贴" (reply) label and everything else gets "评论" (comment). The
        // match ignores case.
        tv_right.setText(CmsCatalogConst.CMSCATALOG_FORUM.equalsIgnoreCase(catalogName) ? "回贴" : "评论");
        // Hidden until the item loads, because the click handler passes cmsItem to the reply
        // screen.
        tv_right.setVisibility(View.GONE);
        adapter = new DiscussAdapter();
        discussList.setAdapter(adapter);
        // The two requests run independently and may finish in either order; each updates only its
        // own views.
        load("getCmsItem", ITEM_OK);
        load("getCmsDiscussList", DISCUSS_OK);
    }

    @Override
    public void initListener() {
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowCmsItemActivity.this, PublishDiscussActivity.class);
                // The loaded item is passed so the reply screen knows which item the reply belongs
                // to.
                intent.putExtra("relationItem", cmsItem);
                intent.putExtra("serverAddress", serverAddress);
                intent.putExtra("catalogName", catalogName);
                goActivityForResult(intent, REQUESTCODE_DISCUSS);
            }
        });
        // 给发帖人打赏：红包记下这条内容和收红包的人，金额和支付由对话框及支付页完成，付款人由服务器记下
        redPackageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPackage redPackage = new RedPackage();
                redPackage.setCatalogName(catalogName);
                redPackage.setRelationId(cmsItem.getId());
                redPackage.setAcceptRedPackageAgentId(cmsItem.getCreateId());
                redPackage.setAcceptRedPackageAgentName(cmsItem.getCreateName());
                redPackage.setAcceptRedPackageAgentHostAddress(serverAddress);
                SendRedPackageDialog dialog = new SendRedPackageDialog();
                dialog.setRedPackage(redPackage);
                dialog.setRelationTitle(cmsItem.getTitle());
                dialog.setServerAddress(serverAddress);
                dialog.show(getSupportFragmentManager(), "sendRedPackageDialog");
            }
        });
        // 收藏：FavoriteFragment 按 catalogName 选打开的界面，资讯则以 subCatalogName 作打开时的 catalogName，
        // 所以 subCatalogName 记下本界面取内容所用的目录
        favoriteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One favorite per serverAddress and item id: the same id on another server is
                // stored as a separate favorite.
                if (DataSupport.where("serverAddress = ? and relationId = ?", serverAddress, cmsItemId).count(Favorite.class) > 0) {
                    showToast("已经收藏过了");
                    return;
                }
                Favorite favorite = new Favorite();
                favorite.setTitle(cmsItem.getTitle());
                favorite.setCatalogName(cmsItem.getCatalogName());
                favorite.setSubCatalogName(catalogName);
                favorite.setRelationId(cmsItemId);
                favorite.setServerAddress(serverAddress);
                // Type 1 is the value saved for favorites made here; the code that reads favorites
                // interprets it.
                favorite.setType(1);
                favorite.save();
                showToast("收藏成功");
            }
        });
    }

    /**
     * 内容或回复的图片，取自 serverAddress 上的 getCommonFile
     */
    private void showImages(LinearLayout layout, List<CommonFile> images) {
        layout.removeAllViews();
        // 96 dp converted to pixels: with a display density of 2.0, each square thumbnail is 192
        // px.
        int size = (int) (96 * getResources().getDisplayMetrics().density);
        // A null image list adds nothing, and because of the removeAllViews above, the layout
        // simply ends up empty.
        for (int i = 0; images != null && i < images.size(); i++) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(image, new LinearLayout.LayoutParams(size, size));
            // The image URL is serverAddress + "/getCommonFile/" + the stored file name; Glide
            // loads it into the view asynchronously.
            Glide.with(this).load(serverAddress + "/getCommonFile/" + images.get(i).getSaveFileName()).into(image);
        }
    }

    private void load(String method, final int what) {
        JavaRemoteUtils.getFriendRemoteObject(serverAddress).callRemoteMethod("cmsManager", method,
                new ICallRemoteJavaResponder() {
                    @Override
                    public void onResult(Object result) {
                        // A null result counts as a failure, so the handler never casts null for
                        // ITEM_OK or DISCUSS_OK.
                        mHandler.sendMessage(mHandler.obtainMessage(result == null ? LOAD_ERROR : what, result));
                    }

                    @Override
                    public void onStatus(Object status) {
                        mHandler.sendEmptyMessage(LOAD_ERROR);
                    }
                }, new Object[]{catalogName, cmsItemId});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reply written on the publish screen is added to the end of the list directly, with no
        // new request to the server.
        if (requestCode == REQUESTCODE_DISCUSS && resultCode == RESULT_OK && data != null) {
            discusses.add((CmsDiscuss) data.getSerializableExtra("cmsDiscuss"));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    /**
     * Reads discusses from the enclosing activity on every call, so counts and rows always follow
     * that list.
     */
    private class DiscussAdapter extends BaseAdapter {
        public int getCount() {
            return discusses.size();
        }

        public Object getItem(int position) {
            return discusses.get(position);
        }

        public long getItemId(int position) {
            // Ids are just positions, so they change whenever the list changes.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_discuss, parent, false);
            }
            CmsDiscuss discuss = discusses.get(position);
            ((TextView) convertView.findViewById(R.id.discuss_info)).setText(StringUtil.getString(discuss.getCreaterName())
                    + "  " + DateUtil.getTimestampString(discuss.getCreateTime()));
            ((TextView) convertView.findViewById(R.id.discuss_context)).setText(StringUtil.getString(discuss.getContext()));
            // showImages clears the image row first, so a recycled row does not keep the previous
            // reply's pictures.
            showImages((LinearLayout) convertView.findViewById(R.id.discuss_images), discuss.getImages());
            return convertView;
        }
    }
}
