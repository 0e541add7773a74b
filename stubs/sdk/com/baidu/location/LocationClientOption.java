// Stand-in for the Baidu location SDK's options: coordinate type of the fixes ("bd09ll" or the
// default "gcj02"), scan span in ms (under 1000: one fix only) and whether the city is wanted.
package com.baidu.location;

public class LocationClientOption {
    String coorType = "gcj02";
    int scanSpan;
    boolean needAddress;

    // The stand-in's only source is the GPS provider, so it is always on.
    public void setOpenGps(boolean open) {
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
