package ricky.easybrowser.page.frontpage;

import androidx.fragment.app.Fragment;

/**
 * The saved sites.
 */
public class FrontPageFragment extends Fragment {
}
