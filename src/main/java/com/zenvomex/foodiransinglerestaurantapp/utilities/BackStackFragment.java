/*
 * Passes a back press down through nested fragments. handleBackPressed offers it to each visible
 * BackStackFragment in a manager. Each such fragment first recurses into its child manager, then
 * pops its own child back stack if it is user-visible and has entries. A true result means the
 * press was consumed, and the search stops at the first fragment that returns true.
 */
package com.zenvomex.foodiransinglerestaurantapp.utilities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class BackStackFragment extends Fragment {

    public static boolean handleBackPressed(FragmentManager fm) {
        if (fm.getFragments() != null) {
            for (Fragment frag : fm.getFragments()) {
                if (frag != null && frag.isVisible()
                        && frag instanceof BackStackFragment
                        && ((BackStackFragment) frag).onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean onBackPressed() {
        FragmentManager fm = getChildFragmentManager();
        if (!handleBackPressed(fm)) {
            if (getUserVisibleHint() && fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
                return true;
            }
            return false;
        }

        return true;
    }

}
