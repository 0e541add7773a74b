// Stand-in for the Baidu location SDK's options: scan span in ms and whether the city is wanted.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    boolean needAddress;

    // The stand-in's only source is the GPS provider, so it is always on.
    public void setOpenGps(boolean open) {
    }

    // Fixes are always BD-09 ("bd09ll"), the type every caller asks for.
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
