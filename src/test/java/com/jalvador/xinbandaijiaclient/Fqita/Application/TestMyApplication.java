package com.jalvador.xinbandaijiaclient.Fqita.Application;

import android.net.Uri;

import com.jalvador.xinbandaijiaclient.R;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Robolectric's test application (the host's part): it gives the tone its media info, which the
 * device's media service would, before MyApplication.onCreate creates the player.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        Uri tone = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.tishi);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this, tone),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        super.onCreate();
    }
}
