package com.jaltaren.loseweight.ui.fragment.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Root of the app's fragments: inflates the fragment's layout, keeps its view when asked to, and
 * shows toasts and the loading dialog.
 */
public class BaseFragment extends Fragment {

    /**
     * When set, the view is kept and handed out again when the fragment's view is recreated.
     */
    protected boolean retainState;
    /**
     * Whether the fragment is attached to its activity.
     */
    protected boolean isAttached;

    private View rootView;
    private ProgressDialog loadingDialog;

    /**
     * The layout that onCreateView inflates; 0 for none.
     */
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (retainState && rootView != null) {
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        int layout = getLayoutResId();
        View view = layout == 0 ? super.onCreateView(inflater, container, savedInstanceState)
                : inflater.inflate(layout, container, false);
        if (retainState) {
            rootView = view;
        }
        return view;
    }

    /**
     * The fragment argument under key, or def when there is none.
     */
    @SuppressWarnings("unchecked")
    protected <T> T getArgument(String key, T def) {
        Bundle args = getArguments();
        Object value = args == null ? null : args.get(key);
        return value == null ? def : (T) value;
    }

    public void showToast(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        if (getActivity() != null) {
            showToast(getString(resId));
        }
    }

    public void showLoadingDialog(String message) {
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }
}
