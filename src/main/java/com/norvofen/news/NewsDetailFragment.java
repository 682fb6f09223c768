/*
 * Base for news detail screens that looks up an optional error view in the created layout and
 * starts with it hidden; subclasses get the loaded flag and hideErrorView.
 */
package com.norvofen.news;

import android.os.Bundle;
import android.view.View;

import com.norvofen.football.R;
import com.norvofen.library.fragment.SyncableFragment;

public abstract class NewsDetailFragment extends SyncableFragment {

    private View errorView;
    /**
     * Not set here; subclasses own its meaning.
     */
    protected boolean loaded;

    /**
     * INVISIBLE keeps the view's space in the layout; a layout without error_view leaves the field
     * null, and the call then does nothing.
     */
    public void hideErrorView() {
        if (errorView != null)
            errorView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        errorView = view.findViewById(R.id.error_view);
        hideErrorView();
    }
}
