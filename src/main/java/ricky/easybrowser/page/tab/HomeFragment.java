/*
 * Builds a home grid of shortcut tiles from the home entries in the shared BrowserConfigManager
 * config. A tile tap runs a built-in action or hands the URL to homeFragmentInterface.
 * getDataFromGroupData refreshes nativeBeanList and returns one map per entry with its title and
 * index. The adapter reads images and URLs from nativeBeanList by row position, so the two lists
 * have to stay in step. The fragment registers for config updates in onCreateView and unregisters
 * in onDestroyView, and readConfigUpdate rebuilds the rows on the UI thread.
 */
package ricky.easybrowser.page.tab;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mivetor.guangchangwu.lib.view.grid.CustomGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.chromium.chrome.maxbrowser.main.web.HomeNativeBean;

import ricky.easybrowser.R;
import ricky.easybrowser.utils.BrowserConfigManager;

public class HomeFragment extends Fragment implements BrowserConfigManager.BrowserConfigManagerUpdateLister{
    /**
     * Cleared and refilled, never replaced, because the adapter holds this same list instance;
     * notifyDataSetChanged then picks up the new contents.
     */
    List<Map<String, Object>> listData = new ArrayList();
    private CustomGridView gridView;

    private WebSortAdapter webSortAdapter;

    private homeFragmentInterface homeFragmentInterface;
    /**
     * Replaced on each getDataFromGroupData call; row positions in listData index into this list,
     * so both are rebuilt together.
     */
    List<HomeNativeBean> nativeBeanList;
    public void setHomeFragmentInterface(ricky.easybrowser.page.tab.HomeFragment.homeFragmentInterface homeFragmentInterface) {
        this.homeFragmentInterface = homeFragmentInterface;
    }

    /**
     * home_event_web receives any tile URL that is not one of the fixed action keys, and
     * home_event_hidden fires from the btnhidden image.
     */
    public interface homeFragmentInterface {
        void home_event_video();
        void home_event_zhaopiao();
        void home_event_jilu();
        void home_event_down();
        void home_event_exitApp();
        void home_event_hidden();
        void home_event_web(String url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        BrowserConfigManager.getInstance().removeUpdateLister(this);
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        gridView = view.findViewById(R.id.gridview);
        // listData is a field that outlives the view, so without clearing it a recreated view
        // would append a duplicate set of tiles.
        listData.clear();
        listData.addAll(getDataFromGroupData());

        ImageView imageView = view.findViewById(R.id.btnhidden);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(homeFragmentInterface==null)return;
                homeFragmentInterface.home_event_hidden();
            }
        });

        // The adapter takes its own copy of the callback here, so the listener must be set before
        // the view is created; a later setHomeFragmentInterface call does not reach tile taps.
        webSortAdapter= new WebSortAdapter(getContext(), listData,
                R.layout.home_night_item, new String[]{"title"},
                new int[]{R.id.ItemImage},homeFragmentInterface);
        gridView.setAdapter(webSortAdapter);
        // Registered after the adapter exists because readConfigUpdate calls notifyDataSetChanged
        // on it; the matching removal is in onDestroyView.
        BrowserConfigManager.getInstance().addUpdateLister(this);

        ImageView iv_bg_picture = view.findViewById(R.id.iv_bg_picture);
        String headerImageUrl = "https://cdn.example/maxtop_oppo2_7.png";
        // Same caching rule as the tiles: no disk cache, and the bundled header drawable shows
        // while loading and on error; dontAnimate skips Glide's transition.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.show_home_top)
                .dontAnimate()
                .error(R.mipmap.show_home_top)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(getActivity())
                .applyDefaultRequestOptions(options)
                .load(headerImageUrl).into(iv_bg_picture);

        return view;
    }

    @Override
    public void readConfigUpdate(boolean data) {
        // The list swap and the adapter notification run on the UI thread, because the adapter may
        // only see its data change there.
        getActivity().runOnUiThread(()-> {
            listData.clear();
            listData.addAll(getDataFromGroupData());
            webSortAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void exitAppNotifi() {

    }
    /**
     * Example: entries titled A and B give [{title=A, index=0}, {title=B, index=1}]. With no
     * config or no home list, the result is empty and nativeBeanList stays null.
     */
    private List<Map<String, Object>> getDataFromGroupData() {

        // Reset first so that a missing config leaves no stale entries behind for the adapter to
        // read.
        nativeBeanList =null;
        if(BrowserConfigManager.getInstance().getmTotalConfig()!=null)
            nativeBeanList = BrowserConfigManager.getInstance().getmTotalConfig().getHomeNative();
        List<Map<String, Object>> listdata_inner = new ArrayList<>();
        if (nativeBeanList != null) {
            for (int j = 0; j < nativeBeanList.size(); j++) {
                String name = nativeBeanList.get(j).getTitle();
                Map<String, Object> item = new HashMap<>();
                item.put("title", name);
                item.put("index",String.valueOf(j));
                listdata_inner.add(item);
            }
        }
        return listdata_inner;
    }


    /**
     * SimpleAdapter binds the title key onto ItemImage as given by the constructor arguments;
     * getView then loads the tile image and wires the tap from nativeBeanList at the same
     * position.
     */
    class WebSortAdapter extends SimpleAdapter {
        private Context context;
        public homeFragmentInterface homeFragmentInterface;

        public WebSortAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, ricky.easybrowser.page.tab.HomeFragment.homeFragmentInterface homeFragmentInterface) {
            super(context, data, resource, from, to);
            this.context = context;
            this.homeFragmentInterface = homeFragmentInterface;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            ImageView itemImage = view.findViewById(R.id.ItemImage);
            // Indexed by the adapter position, which only lines up because listData was built from
            // this same list in the same order.
            HomeNativeBean nativeBean = nativeBeanList.get(position);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.icon_play_record_placeholder)
                    .error(R.mipmap.icon_play_record_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(context)
                    .applyDefaultRequestOptions(options)
                    .load(nativeBean.getImageUrl()).into(itemImage);
            // A fresh listener is set on every bind, replacing the one left on a recycled view, so
            // the captured position always matches the current row.
            itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(homeFragmentInterface==null) return;
                    // Looked up again at tap time, so a config refresh that happens after binding
                    // is reflected.
                    HomeNativeBean nativeBean = nativeBeanList.get(position);
                    // the url is either a built-in action key or a web address
                    String url = nativeBean.getUrl();
                    // Exact, case-sensitive matches against fixed keys; any other value falls
                    // through to the final branch and is treated as a web address.
                    if (url.equals("toupin")) {
                        homeFragmentInterface.home_event_video();
                    } else if (url.equals("zhaopian")) {
                        homeFragmentInterface.home_event_zhaopiao();
                    } else if (url.equals("jilu")) {
                        homeFragmentInterface.home_event_jilu();
                    } else if (url.equals("xiazai")) {
                        homeFragmentInterface.home_event_down();
                    }else if(url.equals("exit")){
                        homeFragmentInterface.home_event_exitApp();
                    }else if(url.equals("share")){
                        // Lists the share_actions array: item 0 shares to WeChat Moments, item 1
                        // to WeChat friends, and any other index does nothing.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setItems(R.array.share_actions, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if(which==0)
                                    BrowserConfigManager.getInstance().showApp(WechatMoments.NAME, null, getContext());
                                else if(which == 1)
                                    BrowserConfigManager.getInstance().showApp(Wechat.NAME, null, getContext());
                            }
                        });
                        builder.show();
                    }else if(url.equals("pingjia")){
                        // Opens the store listing for a fixed package id through the market
                        // scheme.
                        Intent intent =
                                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+"com.max77.maxtouping"));
                        startActivity(intent);
                    }else if(url.equals("super")){
                        // Asks for a verification code and passes the raw text to saveSuper on
                        // confirm; both buttons hide the soft keyboard for the EditText first.
                        final EditText editText = new EditText(getActivity());
                        new AlertDialog.Builder(getActivity())
                                .setTitle("请输入超级福利的验证码")
                                .setIcon(R.drawable.ic_launcher)
                                .setView(editText)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                        BrowserConfigManager.getInstance().saveSuper(editText.getText().toString());
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                    }
                                })
                                .show();
                    }
                    else {
                        // The URL is passed on unchanged to the host.
                        if(homeFragmentInterface==null)return;
                        homeFragmentInterface.home_event_web(url);
                    }
                    // Runs after every branch, so each tap is logged with its raw URL.
                    Log.d("clickHomeFramgent",nativeBean.getUrl());
                }
            });
            return view;
        }
    }
}
