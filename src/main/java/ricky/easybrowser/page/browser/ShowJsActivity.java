/*
 * Lists the script entries passed in the jsArray extra and lets the user toggle each one as
 * blocked for the host given in the host extra. Blocked entries sit in the static saveUrlMap,
 * keyed by host, which is read from the ablockjs_app file in the config directory whenever the
 * list is rebuilt and written back after each toggle. A row's button checks the map, then calls
 * clickNode to add the entry or delNode to remove it through the CssDomListDeleteInterface
 * callback. Leaving by the back key or the back text returns result code 1005, with isReloadWeb
 * telling whether anything changed.
 */
package ricky.easybrowser.page.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivetor.guangchangwu.lib.base.BaseActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.chromium.chrome.maxbrowser.clickAdBlock.data.CssDomListDeleteInterface;

import ricky.easybrowser.R;
import ricky.easybrowser.utils.BrowserConfigManager;

public class ShowJsActivity extends BaseActivity implements CssDomListDeleteInterface {

    @BindView(R.id.tv_back)
    public TextView tvBack;
    @BindView(R.id.lv_result)
    public RecyclerView lvResult;

    /**
     * Entries to show; taken from the intent in onCreate and handed to the adapter, which keeps
     * the same list.
     */
    private List<String> mAllInfo;
    /**
     * Becomes true on the first real add or remove and is not set back to false, so one toggle is
     * enough to ask the caller to reload.
     */
    private boolean isChangeJs;

    /**
     * Static so the static row holder can read it; loadAdFromFile swaps in a whole new map, while
     * clickNode and delNode change the list under urlHost.
     */
    public static Map<String, List<String>> saveUrlMap = new HashMap<>();
    /**
     * The key for every lookup in saveUrlMap; set in onCreate before any row is bound.
     */
    public static String urlHost;

    public RecyclerView.Adapter mAdapter;

    @Override
    public int bindLayout() {
        return R.layout.activity_jsshow;
    }

    /**
     * Reads the file before building the adapter, so each row's label reflects the stored state
     * when it binds.
     */
    private void reloadData() {
        loadAdFromFile();
        initListData(mAllInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        mAllInfo = (List<String>) intent.getSerializableExtra("jsArray");
        urlHost = intent.getStringExtra("host");
        // Empties the static map left from an earlier screen, so a file that can't be read leaves
        // every row unselected.
        saveUrlMap.clear();
    }

    @Override
    public void initParms(Bundle parms) {
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void doBusiness(Context mContext) {
        reloadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the file each time the activity comes back to the front, rebuilding the
        // adapter.
        reloadData();
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Result code 1005 with the isReloadWeb flag is what the caller gets; the back text sets
        // the same pair before finishing.
        intent.putExtra("isReloadWeb", isChangeJs);
        setResult(1005, intent);
        super.onBackPressed();
    }

    @OnClick({R.id.tv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                Intent intent = new Intent();
                intent.putExtra("isReloadWeb", isChangeJs);
                setResult(1005, intent);
                finish();
                break;
        }
    }

    private void initListData(List<String> list) {
        mAllInfo = list;
        lvResult.setLayoutManager(new LinearLayoutManager(this));
        // initListData runs on every reload, and this check keeps a new divider from being added
        // with each call.
        if (lvResult.getItemDecorationCount() == 0) {
            lvResult.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }
        // A fresh adapter each time, so every row is bound again against the map just read.
        mAdapter = new UrlListAdapter(mAllInfo, this);
        lvResult.setAdapter(mAdapter);
    }

    private class UrlListAdapter extends RecyclerView.Adapter<UrlItemViewHolder> {
        List<String> mAllData;

        CssDomListDeleteInterface callBack;

        public UrlListAdapter(List<String> mData, CssDomListDeleteInterface callBack) {
            this.mAllData = mData;
            this.callBack = callBack;
        }

        @Override
        public UrlItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new UrlItemViewHolder(

                    LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.jsshow_layout, parent,
                            false), callBack);
        }

        @Override
        public void onBindViewHolder(UrlItemViewHolder holder, final int position) {
            final String url = mAllData.get(position);
            holder.taskCssItemName.setText(url);
            // The entry text doubles as the key compared against the host's list when the button
            // is updated or pressed.
            holder.pos = position;
            holder.host = url;

            holder.updateBtnState();
        }

        @Override
        public int getItemCount() {
            // A missing jsArray extra leaves the list null, which shows no rows instead of
            // failing.
            return mAllData == null ? 0 : mAllData.size();
        }
    }

    @Override
    public void delNode(int pos, String host) {
        // Removes the entry from the current host's list, saves, and marks a change; when the host
        // has no list nothing happens, not even the save.
        List<String> hosts = saveUrlMap.get(urlHost);
        if (hosts != null) {
            hosts.remove(host);
            saveUrlMap.put(urlHost, hosts);
            sycnToFile();

            isChangeJs = true;
        }
    }

    @Override
    public void clickNode(int pos, String host) {
        List<String> hosts = saveUrlMap.get(urlHost);
        // The first blocked entry for a host creates that host's list.
        if (hosts == null) {
            hosts = new ArrayList<>();
        }

        // An entry already in the list is not added twice and does not set isChangeJs, but the map
        // is still put back and saved.
        if (hosts.indexOf(host) == -1) {
            hosts.add(host);

            isChangeJs = true;
        }

        saveUrlMap.put(urlHost, hosts);
        sycnToFile();
    }

    /**
     * Static, so it reads saveUrlMap and urlHost directly; pos and host are filled in
     * onBindViewHolder before the button can be pressed.
     */
    private static class UrlItemViewHolder extends RecyclerView.ViewHolder {

        TextView taskCssItemName;
        Button taskCssDelBtn;

        public int pos;
        public String host;

        CssDomListDeleteInterface callBack;

        public UrlItemViewHolder(View itemView, CssDomListDeleteInterface callBack) {
            super(itemView);
            assignViews();
            this.callBack = callBack;
        }

        @SuppressWarnings("WeakerAccess")
        public <T extends View> T findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        public void updateBtnState() {
            // An entry counts as selected only when the current host's list contains it; a host
            // with no list shows every row unselected.
            List<String> hosts = saveUrlMap.get(urlHost);
            Boolean isSelected = false;

            if (hosts != null) {
                if (hosts == null || hosts.indexOf(host) != -1) {
                    isSelected = true;
                }
            }

            // The first label marks the entry as blocked; the second is the default for an entry
            // that isn't.
            if (isSelected) {
                taskCssDelBtn.setText("已屏蔽");
            } else {
                // 默认
                taskCssDelBtn.setText("屏蔽");
            }
        }

        private void assignViews() {
            taskCssItemName = findViewById(R.id.js_item_show);
            taskCssDelBtn = findViewById(R.id.js_item_btn);
            taskCssDelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is checked again against the map at click time instead of trusting
                    // the label, so the press toggles what the map actually holds.
                    List<String> hosts = saveUrlMap.get(urlHost);
                    Boolean isSelected = false;
                    if (hosts != null) {
                        if (hosts.indexOf(host) != -1) {
                            isSelected = true;
                        }
                    }

                    if (isSelected) {
                        del();
                    } else {
                        click();
                    }
                    // Refreshes only this row's label straight away, without notifying the
                    // adapter.
                    updateBtnState();

                }
            });
        }

        private void click() {
            if (callBack != null) {
                callBack.clickNode(pos, host);
            }
        }

        private void del() {
            if (callBack != null) {
                callBack.delNode(pos, host);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void loadAdFromFile() {

        String fileName = BrowserConfigManager.getInstance().getConfigDir() + "ablockjs_app";
        try (FileInputStream f = new FileInputStream(fileName)) {
            ObjectInputStream oi = new ObjectInputStream(f);
            saveUrlMap = (Map<String, List<String>>) oi.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (java.lang.ClassNotFoundException c) {
            c.printStackTrace();
        }


    }

    private void sycnToFile() {
        String fileName = BrowserConfigManager.getInstance().getConfigDir() + "ablockjs_app";
        try {
            // false means overwrite, so the whole map is written afresh on every change rather
            // than appended.
            FileOutputStream f = new FileOutputStream(fileName, false);

            ObjectOutputStream og = new ObjectOutputStream(f);
            og.writeObject(saveUrlMap);
            // Closing the object stream flushes it and also closes the file stream beneath it.
            og.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
