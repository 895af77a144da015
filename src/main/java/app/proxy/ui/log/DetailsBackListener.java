/*
 * On click, navigates up one destination using the navigation controller found for the held
 * fragment. findNavController throws IllegalStateException when the fragment is not hosted under a
 * navigation host.
 */
package app.proxy.ui.log;

import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import com.torbelia.proxy.fast.slide.log.DetailsFragment;

/**
 * 日志详情返回监听
 */
public final class DetailsBackListener implements View.OnClickListener {
    public final DetailsFragment fragment;

    public DetailsBackListener(DetailsFragment detailsFragment) {
        this.fragment = detailsFragment;
    }

    @Override
    public final void onClick(View view) {
        NavHostFragment.findNavController(this.fragment).navigateUp();
    }
}
