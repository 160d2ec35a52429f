/*
 * Shows the saved sites as two-line rows of name and address. The presenter created in
 * onCreateView fetches the sites and hands them back through showWebSite, which rebuilds the
 * shared rows list. A tap reads the address from the row at the tapped position, pops this screen
 * off the back stack and passes the address to the activity's tab controller.
 */
package ricky.easybrowser.page.frontpage;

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
import ricky.easybrowser.entity.dao.WebSite;
import ricky.easybrowser.page.browser.BrowserActivity;

/**
 * The saved sites (seeded with the default ones on first boot). A tap opens the site in the tab
 * and closes the screen; back (or the back arrow) closes it too.
 */
public class FrontPageFragment extends Fragment implements FrontPageContract.View {

    /**
     * Backing list that the adapter keeps a reference to and the click listener indexes by
     * position, so it is refilled in place and never replaced.
     */
    private final List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_front_page, container, false);
        // The keys "name" and "url" must match the ones showWebSite puts in each row, or the text
        // views stay blank.
        adapter = new SimpleAdapter(getContext(), rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "url"}, new int[]{android.R.id.text1, android.R.id.text2});
        ListView list = view.findViewById(R.id.lv_front_page);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, item, position, id) -> {
            // The list has no header, so the tapped position is the index into rows.
            String url = rows.get(position).get("url");
            getParentFragmentManager().popBackStack();
            ((BrowserActivity) requireActivity()).provideTabController().onTabLoadUrl(url);
        });
        view.findViewById(R.id.iv_front_page_back).setOnClickListener(v -> getParentFragmentManager().popBackStack());
        // The adapter is built above because the sites come back through showWebSite, which
        // notifies it.
        new FrontPagePresenterImpl(requireContext(), this).getWebSite();
        return view;
    }

    @Override
    public void showWebSite(List<WebSite> objects) {
        // Cleared first so a second delivery replaces the rows instead of appending duplicates.
        rows.clear();
        for (WebSite site : objects) {
            Map<String, String> row = new HashMap<>();
            row.put("name", site.getSiteName());
            row.put("url", site.getSiteUrl());
            rows.add(row);
        }
        adapter.notifyDataSetChanged();
    }
}
