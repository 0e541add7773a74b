/*
 * One menu entry: a label, an icon resource id and the Activity class opened when the entry is
 * tapped, stored without checks.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Bean;

/**
 * 菜单列表的一项：名称、图标资源 id、点击打开的页面
 */
public class ListViewData {
    private String name;
    private int drawable;
    /**
     * Stored as a Class<?> so it can be handed straight to new Intent(context, ca).
     */
    private Class<?> ca;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public Class<?> getCa() {
        return ca;
    }

    public void setCa(Class<?> ca) {
        this.ca = ca;
    }
}
