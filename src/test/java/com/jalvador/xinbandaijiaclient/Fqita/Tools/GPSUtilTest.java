package com.jalvador.xinbandaijiaclient.Fqita.Tools;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class GPSUtilTest {

    // GCJ-02 to BD-09 ({lat, lon}) against a published reference value of the usual formula; NewDingWeiTest reaches GPS to BD-09 through the service.
    @Test
    public void gcj02ToBaidu() {
        assertArrayEquals(new double[]{39.92133699351021, 116.41036949371029}, GPSUtil.gcj02_To_Bd09(39.915, 116.404), 1e-9);
    }
}
