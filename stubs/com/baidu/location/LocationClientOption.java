// Stand-in for Baidu's location SDK: how to locate.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    String addrType;

    /**
     * Positions always come from Android's GPS provider.
     */
    public void setOpenGps(boolean openGps) {
    }

    /**
     * Names the coordinate system of the positions; they pass through as Android gives them.
     */
    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
