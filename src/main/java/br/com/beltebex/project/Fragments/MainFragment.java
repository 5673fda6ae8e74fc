package br.com.beltebex.project.Fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import br.com.beltebex.project.Activity.MainActivity;
import br.com.beltebex.project.R;

/**
 * Base of the screens shown inside MainActivity: its toolbar title, background and progress bar.
 */
public class MainFragment extends Fragment {

    public void setCustomToolbar(String title) {
        getActivity().setTitle(title);
    }

    public void setCustomToolbar(int title) {
        getActivity().setTitle(title);
    }

    public void setCustomBackground() {
        setBackground(R.drawable.bg_infos_gray);
    }

    public void setDefaultBackground() {
        setBackground(android.R.color.white);
    }

    public void ShowProgressBar() {
        setProgressBarVisibility(View.VISIBLE);
    }

    public void HiddenProgressBar() {
        setProgressBarVisibility(View.GONE);
    }

    /**
     * False once the fragment has left its activity, so a late answer binds nothing.
     */
    public boolean validarIsVisivel() {
        return isAdded() && !getActivity().isFinishing();
    }

    /**
     * Drops the pages that the child manager kept from an earlier view, for a pager that leaves
     * its state out and whose new adapter builds its own pages.
     */
    public void removeChildFragments() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            transaction.remove(fragment);
        }
        transaction.commitNow();
    }

    public void replaceFragment(Fragment fragment) {
        ((MainActivity) getActivity()).replaceFragment(fragment);
    }

    private void setBackground(int resource) {
        View content = getActivity().findViewById(R.id.content_frame);
        if (content != null) {
            content.setBackgroundResource(resource);
        }
    }

    /**
     * Answers may come after the fragment has left, or inside a host without the bar.
     */
    private void setProgressBarVisibility(int visibility) {
        View progressBar = getActivity() == null ? null : getActivity().findViewById(R.id.main_progress);
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }
}
