package com.norletro.echossserviceprovider;

/**
 * Region codes for SytadexServiceProvider.getSytadexServiceURL. 0 is no region, so none of them is 0.
 */
public class RegionCodeType {
    public final int KOREA = 1;
    public final int JAPAN = 2;
    public final int TAIWAN = 3;
    public final int CHINA = 4;
    public final int EUROPE = 5;
    public final int APSE1 = 6;
    public final int APSE2 = 7;
    public final int DEV = 8;
}
