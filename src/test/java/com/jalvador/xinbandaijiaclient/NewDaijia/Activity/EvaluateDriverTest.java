/*
 * Checks that rating a finished order works once: the helper opens the rating screen for an order,
 * checks its starting stars, sets stars and a remark, and submits. The test rates twice and
 * compares the toasts and the server's stored score after each attempt. The server's score must
 * stay at the first rating.
 */
package com.jalvador.xinbandaijiaclient.NewDaijia.Activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvador.xinbandaijiaclient.ClientOrderBase;
import com.jalvador.xinbandaijiaclient.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EvaluateDriverTest extends ClientOrderBase {

    // Job 8: the stars shown start at the score sent; stars and remark reach the server once; a second rating shows the server's refusal.
    @Test
    public void ratesTheDriverOnce() throws Exception {
        // The order is booked and then finished through the base-class helpers, so the rating
        // screen has an order number to rate.
        String num = book();
        driverFinishes(num, "116.404,39.915", "60");
        EvaluateDriver rate = rate(num, 4f, "司机很准时");
        // The submit answers asynchronously, so the test polls for the toast rather than asserting
        // straight after the click.
        waitFor("the thanks", () -> "感谢您的评价".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, rate.isFinishing());
        // The server keeps the 4f stars as the text "4.0".
        assertEquals("4.0", serverOrder(num, "evalScore"));
        assertEquals("司机很准时", serverOrder(num, "evalRemark"));
        // The second attempt uses 1 star and an empty remark, so an unchanged score can only mean
        // it was refused.
        EvaluateDriver again = rate(num, 1f, "");
        waitFor("the refusal", () -> "您已评价过此订单！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, again.isFinishing());
        assertEquals("4.0", serverOrder(num, "evalScore"));
    }

    /**
     * Builds the screen with the order number under "orderNum" and runs it through setup to
     * resumed, then fills it in and submits. The activity is returned so the caller can check
     * whether it finished.
     */
    private EvaluateDriver rate(String num, float stars, String remark) {
        EvaluateDriver rate = Robolectric.buildActivity(EvaluateDriver.class,
                new Intent(app, EvaluateDriver.class).putExtra("orderNum", num)).setup().get();
        RatingBar bar = rate.findViewById(R.id.ratingBar);
        // Untouched, the screen sends 5 (NewAlertDialogActivity_1Test), so it shows 5.
        assertEquals(5f, bar.getRating(), 0f);
        bar.setRating(stars);
        ((TextView) rate.findViewById(R.id.yijianfankui_text)).setText(remark);
        rate.findViewById(R.id.bt_right).performClick();
        return rate;
    }
}
