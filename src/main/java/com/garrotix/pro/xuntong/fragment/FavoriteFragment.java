/*
 * Lists saved favorites, all of them or only one catalog's, with pull-to-refresh and a
 * swipe-to-delete action. loadList queries FavoriteManager on a new thread and posts the result as
 * message 7 to mHandler, which fills mItems on the handler's thread and shows or hides the empty
 * tip. mItems is the one list that the adapter, the delete menu and the item click all read.
 * Deleting asks for confirmation, then removes the stored record and the list entry. Tapping an
 * item opens a detail screen chosen by the item's catalog name.
 */
package com.garrotix.pro.xuntong.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.garrotix.pro.xuntong.R;
import com.garrotix.pro.xuntong.activity.ShowAlbumActivity;
import com.garrotix.pro.xuntong.activity.ShowCmsItemActivity;
import com.garrotix.pro.xuntong.activity.ShowNewsActivity;
import com.garrotix.pro.xuntong.activity.ShowSellerActivity;
import com.garrotix.pro.xuntong.base.BaseActivity;
import com.garrotix.pro.xuntong.base.BaseFragment;
import com.garrotix.pro.xuntong.db.bean.Favorite;
import com.garrotix.pro.xuntong.dialog.CommAlertDialog;
import com.garrotix.pro.xuntong.dialog.DialogListener;
import com.garrotix.pro.xuntong.mana.FavoriteManager;
import com.garrotix.pro.xuntong.utils.CmsUtil;
import com.garrotix.pro.xuntong.utils.DrawInfo;

import edu.swu.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import edu.swu.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import edu.swu.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment  extends BaseFragment {
    private PullToRefreshSwipeMenuListView favList;
    private TextView nodatatip;
    private FavoriteAdpter adapter;
    /**
     * When this is null or empty every favorite is loaded. It must be set before initData runs to
     * limit the list to one catalog.
     */
    private String catalogName;
    /**
     * Changed only in handleMessage and in the delete confirmation.
     */
    private List<Favorite> mItems=new ArrayList<>();
    /**
     * With no Looper argument, the handler binds to the looper of the thread that constructs the
     * fragment. handleMessage, and so every view update below, runs on that thread.
     */
    private Handler mHandler=new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Message 7 is the only code handled; loadList sends no other.
            if (msg.what==7)
            {
                List<Favorite> items=(List<Favorite>) msg.obj;
                // A null or empty result empties the list and shows the tip.
                if (null==items||items.size()<=0) {
                    mItems.clear();
                    adapter.notifyDataSetChanged();
                    nodatatip.setText("暂无收藏项目");
                    nodatatip.setVisibility(View.VISIBLE);
                }
                else {
                    // The list is cleared and refilled rather than replaced, because the adapter
                    // reads mItems directly.
                    mItems.clear();
                    mItems.addAll(items);
                    adapter.notifyDataSetChanged();
                    nodatatip.setVisibility(View.GONE);
                }
                // Ends the pull-refresh indicator whether the result was empty or not, including
                // after the first load from initData.
                favList.stopRefresh();
            }

        }
    };

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    @Override
    protected void initView(View view) {
        favList=(PullToRefreshSwipeMenuListView)view.findViewById(R.id.favList);
        favList.setPullLoadEnable(false);
        favList.setPullRefreshEnable(true);
        favList.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                loadList();
            }

            @Override
            public void onLoadMore() {

            }
        });
        nodatatip = (TextView) view.findViewById(R.id.nodatatip);
        adapter = new FavoriteAdpter();
        favList.setAdapter(adapter);
        // Each row's swipe menu gets exactly one item, a red delete button.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // The 80 dp width is converted to pixels for the screen's density.
                deleteItem.setWidth(DrawInfo.dip2px(getContext(), 80));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        favList.setMenuCreator(creator);
        favList.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu's position is used as the mItems index as given. final lets the confirm
                // callback below reach this favorite.
                final Favorite favorite=mItems.get(position);
                CommAlertDialog dialog=new CommAlertDialog();
                dialog.setAlertMsg("确信要删除吗？");
                dialog.setDialogListener(new DialogListener(){
                    public void onConfirm(DialogFragment dialog)
                    {
                        // Runs only on confirm. The stored record is deleted first, then the same
                        // object is taken out of mItems, so the row goes away without reloading.
                        favorite.delete();
                        mItems.remove(favorite);
                        adapter.notifyDataSetChanged();
                    }
                    public void onCancel(DialogFragment dialog)
                    {

                    }
                    public void onClose(DialogFragment dialog)
                    {
                    }
                });
                // Cancel and close do nothing, so dismissing the dialog leaves the favorite in
                // place.
                dialog.show(getFragmentManager(), "commAlertDialog");
            }
        });
    }

    @Override
    protected void initListener() {
        //   设置条目点击事件
        favList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item-click positions are one ahead of mItems: position 1 is mItems.get(0).
                Favorite favorite = mItems.get(position - 1);
                // Favorites with no server address cannot be opened and are ignored.
                if (favorite.getServerAddress() == null || favorite.getServerAddress().equalsIgnoreCase(""))
                    return;
                int type = favorite.getType();
                // Type 0 favorites open nothing.
                if(type == 0){
                    //类型0不处理
                }else{
                    // Favorites whose catalog CmsUtil has no info for are ignored.
                    if (CmsUtil.getCmsCatalogInfo(favorite.getCatalogName()) == null) return;
                    BaseActivity activity= (BaseActivity) getActivity();
                    // Every branch below resets the target class and sets catalogName. The item id
                    // and server address set here go to whichever screen is chosen.
                    Intent intent = new Intent(activity, ShowCmsItemActivity.class);
                    intent.putExtra("cmsItemId", favorite.getRelationId());
                    intent.putExtra("serverAddress", favorite.getServerAddress());
                    // Catalogs match case-insensitively, so "Business" opens ShowSellerActivity
                    // with catalogName "Business". Unknown catalogs fall through to
                    // ShowCmsItemActivity.
                    if (favorite.getCatalogName().equalsIgnoreCase("food")) {
                        intent.setClass(activity, ShowCmsItemActivity.class);
                        intent.putExtra("catalogName", favorite.getCatalogName());
                    } else if (favorite.getCatalogName().equalsIgnoreCase("business")) {
                        intent.setClass(activity, ShowSellerActivity.class);
                        intent.putExtra("catalogName", favorite.getCatalogName());
                    } else if (favorite.getCatalogName().equalsIgnoreCase("product")) {
                        intent.setClass(activity, ShowCmsItemActivity.class);
                        intent.putExtra("catalogName", favorite.getCatalogName());
                    } else if (favorite.getCatalogName().equalsIgnoreCase("news")) {
                        intent.setClass(activity, ShowNewsActivity.class);
                        // News passes the sub-catalog name as catalogName; every other branch
                        // passes the catalog name.
                        intent.putExtra("catalogName", favorite.getSubCatalogName());
                    } else if (favorite.getCatalogName().equalsIgnoreCase("album")) {
                        intent.setClass(activity, ShowAlbumActivity.class);
                        intent.putExtra("catalogName", favorite.getCatalogName());
                    } else if (favorite.getCatalogName().equalsIgnoreCase("album_photo")) {
                        intent.setClass(activity, ShowCmsItemActivity.class);
                        intent.putExtra("catalogName", favorite.getCatalogName());
                    } else {
                        intent.setClass(activity, ShowCmsItemActivity.class);
                        intent.putExtra("catalogName", favorite.getCatalogName());
                    }
                    activity.goActivity(intent);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only the tip's text is set here. handleMessage decides whether the tip is shown once the
        // load finishes.
        nodatatip.setText(getResources().getString(R.string.loading));
        loadList();
    }
    /**
     * Each call starts a new thread. Overlapping refreshes each post a message, and the last
     * message to arrive sets the list.
     */
    private void loadList()
    {
        Thread thread = new Thread() {
            public void run() {
                List<Favorite> items= null;
                // A null or empty catalog loads all favorites; otherwise only that catalog's
                // favorites are queried.
                if(catalogName != null && !catalogName.equalsIgnoreCase("")){
                    items = FavoriteManager.query(catalogName);
                }else{
                    items = FavoriteManager.getAllFavorites();
                }
                // obtain takes a message from the shared pool rather than allocating one.
                Message msg = Message.obtain();
                msg.what =7;
                msg.obj = items;
                mHandler.sendMessage(msg);
            }
        };
        thread.start();
    }

    @Override
    protected int setView() {
        return R.layout.favorite_list_fragment;
    }
    /**
     * Reads mItems live, so every change to the list needs a notifyDataSetChanged call to appear.
     */
    private class FavoriteAdpter extends BaseAdapter
    {
        public int getCount() {
            if (mItems==null) return 0;
            return mItems.size();
        }

        public Object getItem(int position) {
            return mItems.get(position);
        }

        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        /**
         * A recycled row keeps its ViewHolder in the tag, so the child lookups run only once per
         * inflated row.
         */
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_favorite, null);
                holder = new ViewHolder();
                holder.item_icon = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.item_label = (TextView)convertView.findViewById(R.id.item_label);
                convertView.setTag(holder);
            }  else {
                holder = (ViewHolder) convertView.getTag();
            }
            Favorite favorite = mItems.get(pos);
            holder.item_label.setText(favorite.getTitle());
            // News favorites always show the bundled news icon. Others load their own icon and
            // show lvd while loading and on failure.
            if (favorite.getCatalogName().equalsIgnoreCase("news")) {
                Glide.with(getContext()).load(R.drawable.newsicon).asBitmap().placeholder(R.drawable.lvd).error(R.drawable.lvd).into(holder.item_icon);
            } else {
                Glide.with(getContext()).load(favorite.getIcon()).asBitmap().placeholder(R.drawable.lvd).error(R.drawable.lvd).into(holder.item_icon);
            }
            return convertView;
        }
        private class ViewHolder {
            ImageView item_icon;
            TextView item_label;
        }
    }

}
