/*
 * isCanLoadData is the single gate, called from onCreateView and on every visibility-hint change.
 * It acts only once the view exists. It calls lazyLoad at most once per created view and calls
 * stopLoad when the fragment is hidden after loading. onDestroyView clears both flags, so a
 * recreated view loads again.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Tools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager 中的懒加载 Fragment：布局建好且对用户可见时才调用 lazyLoad()（每个视图一次），
 * 之后不再可见时调用 stopLoad()。
 * 第一页在 ViewPager 建视图之前就已被设为可见，所以它的 lazyLoad() 在 onCreateView 中、onResume 之前执行。
 */
public abstract class LazyLoadFragment extends Fragment {
    private View view;
    private boolean isInit = false;
    /**
     * Not cleared when the fragment is hidden, so visible, hidden, visible, hidden gives one
     * lazyLoad call and two stopLoad calls.
     */
    private boolean isLoad = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(setContentView(), container, false);
        isInit = true;
        isCanLoadData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first so getUserVisibleHint already returns the new value when isCanLoadData
        // reads it.
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    private void isCanLoadData() {
        // Hint changes before the view exists are ignored; onCreateView checks again once the
        // layout is ready.
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            if (!isLoad) {
                isLoad = true;
                lazyLoad();
            }
        } else if (isLoad) {
            stopLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags lets the next onCreateView load again into the new view.
        isInit = false;
        isLoad = false;
    }

    protected View getContentView() {
        return view;
    }

    /**
     * 布局资源 id
     */
    protected abstract int setContentView();

    /**
     * 可见时加载数据
     */
    protected abstract void lazyLoad();

    /**
     * 不可见时停止加载
     */
    protected abstract void stopLoad();
}
