/*
 * One address search result with a name, a coordinate string and an address, all kept as plain
 * strings.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Bean;

/**
 * 地址搜索结果：名称、坐标、地址
 */
public class SearchList {
    private String title;
    /**
     * Never parsed here; this class does not fix the order or the separator of the two values.
     */
    private String zuobiao;
    private String address;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getZuobiao() {
        return zuobiao;
    }

    public void setZuobiao(String zuobiao) {
        this.zuobiao = zuobiao;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
