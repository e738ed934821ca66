/*
 * Base class for fragments. Listeners are set before initData runs, so data loaded there can
 * already trigger them. Toast and dialog calls do nothing when the host is not a BaseActivity or
 * the fragment is detached, because getActivity then fails the instanceof check.
 */
package com.garrotix.pro.xuntong.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 所有页面片段的基类：布局由 setView 给出，创建视图时依次调用 initView、initListener、initData。
 * 提示和等待框交给所在的 BaseActivity。
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the container attaches the returned view itself.
        View view = inflater.inflate(setView(), container, false);
        initView(view);
        initListener();
        initData(savedInstanceState);
        return view;
    }

    protected abstract int setView();

    protected abstract void initView(View view);

    protected abstract void initListener();

    protected abstract void initData(Bundle savedInstanceState);

    public void showToast(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showToast(msg);
        }
    }

    public void openTipDialog(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).openTipDialog(msg);
        }
    }

    public void closeTipDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).closeTipDialog();
        }
    }
}
