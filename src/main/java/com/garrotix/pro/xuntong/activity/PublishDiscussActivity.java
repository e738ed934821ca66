/*
 * Lets the user write a reply or comment on a CMS item and send it to a remote service. initView
 * reads the item, server address, catalog name and any existing discuss from the intent, and
 * initData then builds the editor fragment, so initView has to run first. Saving checks the
 * editor, opens a progress dialog and asks the fragment to upload images. The fragment then calls
 * onUploadCompleted or onUploadError. A successful upload sends the discuss to the remote
 * saveDiscuss method, whose callbacks go through mHandler to close the dialog and either return
 * the saved discuss to the caller or show a network error.
 */
package com.garrotix.pro.xuntong.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garrotix.biz.service.bean.CmsDiscuss;
import com.garrotix.biz.service.bean.CmsItem;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.fragment.CmsEditerFragment;
import com.garrotix.pro.xuntong.interfaces.UploadListener;
import com.garrotix.pro.xuntong.utils.CmsUtil;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.pro.xuntong.utils.UUIDGenerator;
import com.garrotix.rpc.ICallRemoteJavaResponder;

public class PublishDiscussActivity extends BaseActivity implements UploadListener {

	private TextView cms_title_label;
	private TextView cmscontenttitle;

	private CmsEditerFragment cmseditorfragment;

	private CmsItem relationItem;
	private String catalogName;
	private CmsUtil.CmsCatalogInfo cmsCatalogInfo;
	private String serverAddress;
	
	private CmsDiscuss cmsDiscuss;

	@Override
	public void initView() {
		setContentView(R.layout.activity_publish_discuss);
		relationItem = (CmsItem) getIntent().getSerializableExtra("relationItem");
		serverAddress = getIntent().getStringExtra("serverAddress");
		catalogName = getIntent().getStringExtra("catalogName");
		cmsDiscuss = (CmsDiscuss) getIntent().getSerializableExtra("cmsDiscuss");
		cmsCatalogInfo = CmsUtil.getCmsCatalogInfo(catalogName);
		cms_title_label = (TextView) findViewById(R.id.cms_title_label);
		cmscontenttitle = (TextView) findViewById(R.id.cmscontenttitle);
		// The "catalogName" and "relationItem" intent extras must be present, because both are
		// dereferenced here without a null check. The catalog name is compared ignoring case, so
		// "Forum" also gets the reply wording.
		if (catalogName.equalsIgnoreCase("forum")) {
			cms_title_label.setText("回贴:" + relationItem.getTitle());
			cmscontenttitle.setText("内容编辑");
		}else {
			cms_title_label.setText("发表评论:" + relationItem.getTitle());
			cmscontenttitle.setText("内容编辑");
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (catalogName.equalsIgnoreCase("forum")) {
			tv_title.setText("回贴");
		}else {
			tv_title.setText("发表评论");
		}
		tv_right.setText(getResources().getString(R.string.save));
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveCmsDiscuss();
			}
		});
		cmseditorfragment = new CmsEditerFragment();
		// Without a passed-in discuss this is a new post, so a fresh id is generated and the
		// creator fields are copied from the current agent and app site. Otherwise an existing
		// discuss is being edited and its content is loaded into the editor.
		if (cmsDiscuss == null) {
			cmsDiscuss = new CmsDiscuss();
			cmsDiscuss.setId(new UUIDGenerator().generate());
			cmsDiscuss.setCommuntyId(relationItem.getCommuntyId());
			cmsDiscuss.setItemId(relationItem.getId());
			cmsDiscuss.setCreaterId(SysConfig.curAgent.getAgentId());
			cmsDiscuss.setCreaterPublishPointId(SysConfig.curAgent.getPublishPointId());
			cmsDiscuss.setCreaterAgentNo(SysConfig.curAgent.getUserName());
			cmsDiscuss.setCreaterName(SysConfig.curAgent.getAgentName());
			cmsDiscuss.setCreaterHostId(SysConfig.curAppSite.getAppSiteId());
			// The domain address wins when it is non-null and not empty. For example, a null or ""
			// domain falls back to the site address.
			if (SysConfig.curAppSite.getDomainAddress() != null && !SysConfig.curAppSite.getDomainAddress().equalsIgnoreCase("")) {
				cmsDiscuss.setCreaterHostAddress(SysConfig.curAppSite.getDomainAddress());
			}else {
				cmsDiscuss.setCreaterHostAddress(SysConfig.curAppSite.getSiteAddress());
			}
		}else {
			cmseditorfragment.setCmsContents(cmsDiscuss.getContext());
		}
		cmseditorfragment.setServerAddress(serverAddress);
		cmseditorfragment.setUploadListener(this);
		// Both branches have an id by this point, so uploads made by the fragment are tied to this
		// discuss's id.
		cmseditorfragment.setRelationId(cmsDiscuss.getId());
		// When the catalog name has no catalog info, the relation type falls back to 11.
		if (cmsCatalogInfo != null ) {
			cmseditorfragment.setRelationType(cmsCatalogInfo.relationType);
		}else {
			cmseditorfragment.setRelationType(11);
		}
		
		
		getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, cmseditorfragment).commit();
	}
	

	@Override
	public void initListener() {
		
	}
	
	private void saveCmsDiscuss(){
		// Empty content is rejected before any dialog opens, so no dialog is left open for
		// closing.
		if (!cmseditorfragment.validate()) {
			showToast("错误:内容不能为空");
			return;
		}
		openTipDialog(getResources().getString(R.string.saveloading));
		// Saving continues asynchronously in onUploadCompleted or onUploadError, and the tip
		// dialog stays open until one of them or mHandler closes it.
		cmseditorfragment.saveCmsImage();
	}
	

	@Override
	public void onUploadCompleted(Object source, Object params) {
		// The editor contents are read only after the image upload finishes, just before the
		// discuss is sent.
		cmsDiscuss.setContext(cmseditorfragment.getEditerContents());
		cmsDiscuss.setCreatePhone(Build.MODEL);
		// The remote callbacks post messages to mHandler instead of touching views themselves.
		// Message 8 carries the saved discuss, and message 9 has no payload.
		JavaRemoteUtils.getFriendRemoteObject(serverAddress).callRemoteMethod("cmsManager", "saveDiscuss", new ICallRemoteJavaResponder() {

			@Override
			public void onResult(Object result) {
				Message msg = Message.obtain();
				msg.what = 8;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onStatus(Object status) {
				Message msg = Message.obtain();
				msg.what = 9;
				mHandler.sendMessage(msg);
			}

		}, new Object[] {catalogName, cmsDiscuss});
	}

	@Override
	public void onUploadError(Object source, Object params) {
		closeTipDialog();
		showToast(getResources().getString(R.string.neterror));
	}
	
	@Override
	public Handler getHandler() {
		return null;
	}
	
	// 8: discuss saved, 9: service call failed
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			closeTipDialog();
			switch (msg.what) {
			case 8:
				CmsDiscuss result = (CmsDiscuss) msg.obj;
				// The score call is made only when a community app site is configured. It passes a
				// null responder, so its outcome is ignored and does not delay finishing.
				if (SysConfig.communityAppSite != null) {
					JavaRemoteUtils.getFriendRemoteObject(SysConfig.communityAppSite.getDomainAddress()).callRemoteMethod("cmsManager", "addDiscussScore", null, new Object[] {SysConfig.curAgent.getUserName(), SysConfig.communityId, catalogName});
				}
				// The server's returned discuss goes back to the caller under "cmsDiscuss" with
				// RESULT_OK, and the activity then closes.
				Intent intent = new Intent();
				intent.putExtra("cmsDiscuss", result);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 9:
				showToast(getResources().getString(R.string.neterror));
				break;
			default:
				break;
			}
		};
	};

}
