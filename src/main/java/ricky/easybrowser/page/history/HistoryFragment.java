package ricky.easybrowser.page.history;

import androidx.fragment.app.Fragment;

/**
 * The pages of the browsing history.
 */
public class HistoryFragment extends Fragment {
}
