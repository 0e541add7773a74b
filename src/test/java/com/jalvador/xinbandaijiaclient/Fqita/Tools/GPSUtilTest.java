package com.jalvador.xinbandaijiaclient.Fqita.Tools;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class GPSUtilTest {

    // Conversions to BD-09 ({lat, lon}) against published reference values of the usual formulas.
    @Test
    public void toBaidu() {
        assertArrayEquals(new double[]{39.922699552216216, 116.41662724378733}, GPSUtil.gps84_To_bd09(39.915, 116.404), 1e-9);
        assertArrayEquals(new double[]{39.92133699351021, 116.41036949371029}, GPSUtil.gcj02_To_Bd09(39.915, 116.404), 1e-9);
        assertArrayEquals(new double[]{39.90851, 116.43351}, GPSUtil.gcj02_To_Bd09(39.90245, 116.42703), 1e-5);
    }
}
