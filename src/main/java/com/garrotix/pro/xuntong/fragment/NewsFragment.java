/*
 * Shows a paged, pull-to-refresh list of CMS items fetched from a remote cmsManager service, and
 * can mix one ad item into the first page. Load-more and refresh both go through loadFoodList,
 * which builds the query and the paging offset from mItems and makes the remote call. Each
 * responder only posts a Message, and mHandler applies the result to mItems, the adapter, the
 * empty-data tip and the list's loading state. keyword, catalogName and serverAddress are read on
 * each loadFoodList call, so changing them affects later loads only. initView must run before
 * searchKeyword or any handler message, because both use its views and adapter.
 */
package com.garrotix.pro.xuntong.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrotix.biz.service.bean.CmsItem;
import com.garrotix.db.jdbc.Paging;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.SysConfig;
import com.garrotix.pro.xuntong.activity.ShowCmsItemActivity;
import com.garrotix.pro.xuntong.activity.ShowNewsActivity;
import com.garrotix.pro.xuntong.adpter.NewsAdapter;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.base.BaseFragment;
import com.garrotix.pro.xuntong.customview.XListView;
import com.garrotix.pro.xuntong.utils.JavaRemoteUtils;
import com.garrotix.rpc.ICallRemoteJavaResponder;
import com.garrotix.rpc.JavaRemoteCallClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class NewsFragment extends BaseFragment  {
	// 加载类型
	private static final int TYPE_LOADMORE = 0;
	private static final int TYPE_REFRESH = 1;

	// 消息类型
	private static final int GET_FOOD_ERROR = 6;
	/**
	 * GET_* codes come from load-more responses and QUERY_* codes from refresh responses. This
	 * class never sends FAILED_NETWORK or DEL_FOOD_OK itself; getHandler exposes mHandler so they
	 * can be posted from outside.
	 */
	private static final int GET_FOOD_OK = 7;
	private static final int DEL_FOOD_OK = 18;
	private static final int FAILED_NETWORK = 19;
	private static final int QUERY_FOOD_ERROR = 21;
	private static final int QUERY_FOOD_OK = 22;

	/**
	 * Backing list shared with NewsAdapter, kept newest first; it may also hold the one inserted
	 * ad item.
	 */
	private List<CmsItem> mItems = new ArrayList<CmsItem>();
	private XListView foodList;
	/**
	 * Page size sent to the server, and also the threshold below which a page counts as the last
	 * one.
	 */
	private int limit = 10;
	private BaseAdapter adapter;
	private TextView nodatatip;
	private String keyword;
	/**
	 * When false, initData(Bundle) skips the first load, so the list stays empty until a refresh,
	 * a load-more or searchKeyword.
	 */
	private boolean initData = true;
	private boolean loadAd = false;
	/**
	 * Becomes true once the ad has been inserted or the server returned no ad; after that neither
	 * loadAdCmsItem nor GET_FOOD_OK tries again.
	 */
	private boolean hasAddAd = false;
	private CmsItem adCmsItem;
	private String serverAddress;
	private String catalogName;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public boolean isInitData() {
		return initData;
	}

	public void setInitData(boolean initData) {
		this.initData = initData;
	}

	public boolean isLoadAd() {
		return loadAd;
	}

	public void setLoadAd(boolean loadAd) {
		this.loadAd = loadAd;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Clearing mItems first makes the load-more path start at offset 0, so the search results
	 * arrive as a fresh first page through GET_FOOD_OK.
	 */
	public void searchKeyword(String keyword) {
		this.keyword = keyword;
		mItems.clear();
		adapter.notifyDataSetChanged();
		nodatatip.setText("正在努力搜索，请稍等...");
		nodatatip.setVisibility(View.VISIBLE);
		loadFoodList(TYPE_LOADMORE);
	}

	@Override
	protected void initView(View view) {
		foodList = (XListView) view.findViewById(R.id.foodList);
		foodList.setPullLoadEnable(true);
		foodList.setPullRefreshEnable(true);
		nodatatip = (TextView) view.findViewById(R.id.nodatatip);
		// The adapter wraps mItems itself, so every change to mItems shows only after
		// notifyDataSetChanged.
		adapter = new NewsAdapter(getActivity(), mItems);
		foodList.setAdapter(adapter);
	}

	@Override
	protected void initListener() {
			foodList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadFoodList(TYPE_REFRESH);
			}
			@Override
			public void onLoadMore() {
				loadFoodList(TYPE_LOADMORE);
			}
		});
		
		this.foodList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position runs one ahead of the mItems index, so position 1 maps to
				// mItems.get(0).
				CmsItem item = mItems.get(position - 1);
				BaseActivity baseActivity = (BaseActivity) getActivity();
				Intent itt = null;
				// Ad items open ShowCmsItemActivity against the current app site's domain. Every
				// other item opens ShowNewsActivity against this fragment's serverAddress.
				if (item.getCatalogName().equalsIgnoreCase("communityAd")) {
					itt = new Intent(baseActivity, ShowCmsItemActivity.class);
					itt.putExtra("serverAddress", SysConfig.curAppSite
							.getDomainAddress());
				} else {
					itt = new Intent(baseActivity, ShowNewsActivity.class);
					itt.putExtra("serverAddress", serverAddress);
				}
				itt.putExtra("cmsItemId", item.getId());
				itt.putExtra("catalogName", item.getCatalogName());
				baseActivity.goActivity(itt);
			}
		});
	}
	
	@Override
	protected void initData(Bundle saved) {
		if (initData) {
			loadFoodList(TYPE_LOADMORE);
		}
		if (loadAd) {
			loadAdCmsItem();
		}
	}
	private void loadAdCmsItem() {
		// The fetch is asynchronous, so adCmsItem may still be null when the first page reaches
		// GET_FOOD_OK.
		if (adCmsItem == null && !hasAddAd) {
			Object[] params = new Object[] { SysConfig.communityId };
			JavaRemoteUtils.getUserServer().callRemoteMethod("cmsManager",
					"loadAdCmsItem", new ICallRemoteJavaResponder() {

						@Override
						public void onResult(Object data) {

							if (data != null) {
								adCmsItem = (CmsItem) data;
							} else {
								// onStatus below ignores failures, so a failed call leaves both
								// flags unchanged and a later call to this method tries again.
								hasAddAd = true;
							}
						}

						@Override
						public void onStatus(Object msg) {
						}
					}, params);
		}
	}
	

	/**
	 * 按类型加载列表：加载更多或下拉刷新
	 */
	private void loadFoodList(final int loadType) {
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("sortField", "createTime");
		query.put("isPublish", "1");
		query.put("keyword", keyword);
		query.put("sortType", "desc");
		query.put("agentNo", SysConfig.curAgent.getUserName());
		// With items shown, a refresh asks for records from the newest shown createTime onward, in
		// ascending order. With an empty list it sends the same query as a first page.
		if (loadType == TYPE_REFRESH) {
			if (mItems.size() > 0) {
				query.put("startTime", mItems.get(0).getCreateTime());
				query.put("sortType", "asc");
			}
		}
		// The offset for the next page is the number of server records already shown. An ad in
		// mItems is not a server record and is left out: 10 records plus 1 ad give 11 items and
		// offset 10.
		int index = mItems.size();
		if (adCmsItem != null && mItems.contains(adCmsItem)) {
			index = index - 1;
		}
		// A refresh always reads from offset 0, because the startTime filter, not the offset,
		// selects the newer records.
		if (loadType == TYPE_REFRESH) {
			index = 0;
		}
		Object[] params = null;
		JavaRemoteCallClient remoteObj = JavaRemoteUtils
				.getFriendRemoteObject(serverAddress);
		// Without a catalog the search goes through searchAllCmsItemPaging. Otherwise
		// getCmsItemPaging receives catalogName as an extra first argument.
		if (catalogName == null) {
			params = new Object[] { index, limit, query };
			remoteObj.callRemoteMethod("cmsManager",
					"searchAllCmsItemPaging", new ICallRemoteJavaResponder() {

						@Override
						public void onResult(Object data) {
							// The loadType captured here decides which message code is used, so
							// one responder shape serves both load kinds.
							if (data != null) {
								Message localMessage = Message.obtain();
								if (loadType == TYPE_LOADMORE) {
									localMessage.what = GET_FOOD_OK;
								} else {
									localMessage.what = QUERY_FOOD_OK;
								}
								localMessage.obj = data;
								mHandler.sendMessage(localMessage);
							} else {
								// A null result is reported as an error with a null obj, the same
								// as onStatus.
								Message localMessage = Message.obtain();

								if (loadType == TYPE_LOADMORE) {
									localMessage.what = GET_FOOD_ERROR;
								} else {
									localMessage.what = QUERY_FOOD_ERROR;
								}
								localMessage.obj = data;
								mHandler.sendMessage(localMessage);
							}
						}

						@Override
						public void onStatus(Object msg) {
							Message localMessage = Message.obtain();

							if (loadType == TYPE_LOADMORE) {
								localMessage.what = GET_FOOD_ERROR;
							} else {
								localMessage.what = QUERY_FOOD_ERROR;
							}
							localMessage.obj = msg;
							mHandler.sendMessage(localMessage);
						}
					}, params);
		} else {
			params = new Object[] { catalogName, index, limit, query };
			remoteObj.callRemoteMethod("cmsManager", "getCmsItemPaging",
					new ICallRemoteJavaResponder() {

						@Override
						public void onResult(Object data) {
							if (data != null) {
								Message localMessage = Message.obtain();
								if (loadType == TYPE_LOADMORE) {
									localMessage.what = GET_FOOD_OK;
								} else {
									localMessage.what = QUERY_FOOD_OK;
								}
								localMessage.obj = data;
								mHandler.sendMessage(localMessage);
							} else {
								Message localMessage = Message.obtain();

								if (loadType == TYPE_LOADMORE) {
									localMessage.what = GET_FOOD_ERROR;
								} else {
									localMessage.what = QUERY_FOOD_ERROR;
								}
								localMessage.obj = data;
								mHandler.sendMessage(localMessage);
							}
						}

						@Override
						public void onStatus(Object msg) {
							Message localMessage = Message.obtain();

							if (loadType == TYPE_LOADMORE) {
								localMessage.what = GET_FOOD_ERROR;
							} else {
								localMessage.what = QUERY_FOOD_ERROR;
							}
							localMessage.obj = msg;
							mHandler.sendMessage(localMessage);
						}
					}, params);
		}

	}


	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_FOOD_OK: {
				try {
					((BaseActivity) getActivity()).closeTipDialog();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// records is counted before the ad is inserted, so the short-page check below
				// compares server records only.
				Paging pager = (Paging) msg.obj;

				List<CmsItem> articles = pager.getRecords();
				int records = articles == null ? 0 : articles.size();
				if (articles != null && articles.size() > 0) {
					if (loadAd && !hasAddAd) {
						hasAddAd = true;
						// nextInt(size) returns 0 to size-1, so the ad never lands last. With 10
						// records it lands at one of positions 0 to 9, and the record there moves
						// down one.
						int adIndex = (new Random()).nextInt(articles.size());
						// If adCmsItem is still null, a null entry goes in here and the null check
						// in the loop below skips it.
						articles.add(adIndex, adCmsItem);
					}

					for (CmsItem aticle : articles) {
						if (aticle != null) {
							mItems.add(aticle);
						}
					}
					adapter.notifyDataSetChanged();
				}
				// The tip is updated on every page, so an empty result after a search shows the
				// no-data text.
				if (mItems.size() == 0) {
					nodatatip.setText("无搜索数据");
					nodatatip.setVisibility(View.VISIBLE);
				} else {
					nodatatip.setVisibility(View.GONE);
				}
				// A short page marks the end of the data and turns off pull-to-load. An inserted ad
				// is not counted, so 9 records plus the ad are a short page.
				if (records < limit) {
					foodList.setPullLoadEnable(false);
				} else {
					foodList.setPullLoadEnable(true);
				}
				foodList.stopLoadMore();

			}
				break;

			// Load-more errors only end the footer spinner and show a toast. mItems and the
			// pull-load state stay as they were.
			case GET_FOOD_ERROR: {
				foodList.stopLoadMore();
				try {
					((BaseActivity) getActivity())
							.showToast(getResources().getString(
									R.string.neterror));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
				break;

			// Refresh results come back oldest first. They are re-sorted newest first and put in
			// front, so times 5, 6, 7 become 7, 6, 5 ahead of the existing 4. No ad is inserted,
			// and the pull-load state is left alone.
			case QUERY_FOOD_OK: {

				Paging pager = (Paging) msg.obj;

				List<CmsItem> articles = pager.getRecords();
				if (articles != null && articles.size() > 0) {
					sortMsgList(articles);
					mItems.addAll(0, articles);
					adapter.notifyDataSetChanged();
				}
				if (mItems.size() == 0) {
					nodatatip.setText("无搜索数据");
					nodatatip.setVisibility(View.VISIBLE);
				} else {
					nodatatip.setVisibility(View.GONE);
				}
				foodList.stopRefresh();
			}
				break;

			case QUERY_FOOD_ERROR: {
				foodList.stopRefresh();
				// closeTipDialog and showToast sit inside one try block, so an exception from the
				// first also skips the toast.
				try {
					((BaseActivity) getActivity()).closeTipDialog();
					((BaseActivity) getActivity())
							.showToast(getResources().getString(R.string.neterror));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
				break;
			case FAILED_NETWORK: {
				((BaseActivity) getActivity())
						.showToast(getResources().getString(R.string.neterror));
			}
				break;

			// Removes the first item whose id matches, ignoring case. The break right after remove
			// ends the for-each loop, which would otherwise throw ConcurrentModificationException
			// on its next step.
			case DEL_FOOD_OK: {
				String cmsItemId = (String) msg.obj;
				for (CmsItem cmsItem : mItems) {
					if (cmsItem.getId().equalsIgnoreCase(cmsItemId)) {
						mItems.remove(cmsItem);
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 按创建时间从新到旧排序，与列表的顺序一致
	 * 
	 * @param items
	 */
	private void sortMsgList(List<CmsItem> items) {
		// Comparing rhs to lhs reverses the natural order of createTime, so the newest item comes
		// first.
		Collections.sort(items, new Comparator<CmsItem>() {
			@Override
			public int compare(CmsItem lhs, CmsItem rhs) {
				return rhs.getCreateTime().compareTo(lhs.getCreateTime());
			}
		});
	}

	private static final int REQUESTCODE_PUBLISH = 1001;

	/**
	 * The layout returned here must contain the foodList and nodatatip ids that initView looks up.
	 */
	@Override
	protected int setView() {
		return R.layout.news_fragment;
	}
}
