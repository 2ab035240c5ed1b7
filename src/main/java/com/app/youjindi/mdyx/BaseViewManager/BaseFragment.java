/*
 * Fragment counterpart of BaseActivity. onCreateView sets mContext to the host activity and
 * creates the preferences, loading dialog and BaseAction before inflating attachLayoutId(). It
 * then injects views into the inflated tree and calls initView(view), so an override can use all
 * of these. Failures dismiss the loading dialog before onFailure runs.
 */
package com.app.youjindi.mdyx.BaseViewManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norridor.huibase.BaseAsyncManager.AsyncResult;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.baseActionMd.BaseAction;
import com.norridor.huibase.util.CommonPreferences;
import com.norridor.huibase.util.DialogToast;

import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * A tab or page fragment: inflates attachLayoutId(), injects its @ViewInject fields, and runs its
 * requests as BaseActivity does.
 */
public abstract class BaseFragment extends Fragment implements AsyncResult.Listener {

    protected Context mContext;
    protected Activity mActivity;
    protected DialogToast.LoadingDialog dialog;
    protected CommonPreferences commonPreferences;
    protected BaseAction action;
    protected String requestParams = "";
    protected Map<String, String> requestMap = new HashMap<>();

    public abstract int attachLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This runs on each view creation, so the fragment's fields follow its current host
        // activity.
        mActivity = getActivity();
        mContext = mActivity;
        commonPreferences = new CommonPreferences(mContext);
        dialog = new DialogToast.LoadingDialog(mContext);
        action = new BaseAction();
        // Inflated with attachToRoot false, because the returned view is attached by the fragment
        // machinery.
        View view = inflater.inflate(attachLayoutId(), container, false);
        x.view().inject(this, view);
        initView(view);
        return view;
    }

    public void initView(View view) {
    }

    public void request(int requestCode, boolean isCheckNet) {
        AsyncResult.request(requestCode, this);
    }

    @Override
    public void doInBackground(int requestCode, AsyncResult asyncResult) throws HttpException {
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
    }

    public void onFailure(int requestCode, int state, Object result) {
    }

    @Override
    public void onRequestFailure(int requestCode, int state, Object result) {
        // The dialog is closed first, then the subclass hears of the failure.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        onFailure(requestCode, state, result);
    }

    @Override
    public boolean isAlive() {
        // Callbacks count as live only while the fragment is added to an activity.
        return isAdded();
    }

    /**
     * Delegates to the host activity, which must be a BaseActivity for the cast to succeed.
     */
    public void showOneDialog(String message) {
        ((BaseActivity) mActivity).showOneDialog(message);
    }
}
