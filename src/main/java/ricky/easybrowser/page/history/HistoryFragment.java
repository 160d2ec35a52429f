/*
 * Pages through the browsing history with the presenter: onCreateView asks for page 1, and each
 * tap on the more view asks for the next page number. showHistory appends a page's rows and shows
 * the more view only after a full page. showEmptyResult settles the empty state from what is
 * already listed. The presenter is released in onDestroyView.
 */
package ricky.easybrowser.page.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ricky.easybrowser.R;
import ricky.easybrowser.entity.dao.History;

/**
 * The pages of the browsing history, newest first: the first page on opening, the next one
 * appended by 加载更多. An empty first page shows the empty state; an empty later page ends the
 * list. Back (or the back arrow) closes the screen.
 */
public class HistoryFragment extends Fragment implements HistoryContract.View {

    /**
     * A page shorter than this is taken as the last one: 20 rows keep the more view, 13 rows hide
     * it.
     */
    private static final int PAGE_SIZE = 20;

    private final List<Map<String, String>> rows = new ArrayList<>();
    private HistoryContract.Presenter presenter;
    private SimpleAdapter adapter;
    private View emptyView;
    private View moreView;
    /**
     * 1-based page number, kept across taps on the more view.
     */
    private int pageNo = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        adapter = new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "url"}, new int[]{android.R.id.text1, android.R.id.text2});
        ((ListView) view.findViewById(R.id.lv_history)).setAdapter(adapter);
        emptyView = view.findViewById(R.id.tv_history_empty);
        moreView = view.findViewById(R.id.tv_history_more);
        // Pre-incremented, so the first tap asks for page 2 and the next for page 3.
        moreView.setOnClickListener(v -> presenter.getHistory(++pageNo, PAGE_SIZE));
        view.findViewById(R.id.iv_history_back).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        // The fragment and its rows can outlive the view, so a recreated view starts again from
        // page 1 without the old rows.
        rows.clear();
        pageNo = 1;
        presenter = new HistoryPresenterImpl(requireContext(), this);
        presenter.getHistory(pageNo, PAGE_SIZE);
        return view;
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void showHistory(List<History> history) {
        for (History item : history) {
            Map<String, String> row = new HashMap<>();
            // A null title falls back to the address; an empty title is kept as it is.
            row.put("title", item.getTitle() == null ? item.getUrl() : item.getTitle());
            row.put("url", item.getUrl());
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        // With exactly 40 entries, page 2 returns 20 and keeps the view visible; the next tap gets
        // an empty page, and showEmptyResult then hides it while the rows stay.
        moreView.setVisibility(history.size() < PAGE_SIZE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showEmptyResult() {
        // Decided from the rows already listed, not from this call alone.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        moreView.setVisibility(View.GONE);
    }
}
