/*
 * Tracks setUserVisibleHint in isVisible. lazyLoad runs on every call with true, not only the
 * first, so a subclass that must load once has to track that itself.
 */
package com.jalvador.xinbandaijiaclient.NewDaijia.Fragment;

import android.support.v4.app.Fragment;

/**
 * 懒加载 Fragment：isVisible 跟随 setUserVisibleHint，变为可见时调用 lazyLoad()。
 * 子类在 lazyLoad() 中自行判断视图是否已准备好。
 */
public abstract class LazyFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
