/*
 * Books an order, lets the driver finish it and opens the trip-ended prompt for it. Confirming
 * must close the prompt and open EvaluateDriver, and submitting the rating straight away must
 * leave an evalScore of 5.0 on the server.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalvador.xinbandaijiaclient.ClientOrderBase;
import com.jalvador.xinbandaijiaclient.NewDaijia.Activity.EvaluateDriver;
import com.jalvador.xinbandaijiaclient.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewAlertDialogActivity_1Test extends ClientOrderBase {

    // Job 11: the trip-ended prompt's 确定 opens the rating of that order.
    @Test
    public void confirmRatesThatOrder() throws Exception {
        String num = book();
        driverFinishes(num, "116.404,39.915", "60");
        NewAlertDialogActivity_1 prompt = Robolectric.buildActivity(NewAlertDialogActivity_1.class,
                new Intent(app, NewAlertDialogActivity_1.class).putExtra("ordernumber", num)).setup().get();
        // The prompt's texts are expected in this order, joined by " | ".
        assertTrue(textsOf(prompt.getWindow().getDecorView()).contains("代驾已结束 | 是否评价本次服务？ | 确  定"));
        prompt.findViewById(R.id.bt_jiedan).performClick();
        assertTrue(prompt.isFinishing());
        EvaluateDriver rate = startedActivity(EvaluateDriver.class);
        // The rating is submitted without changing anything on the screen.
        rate.findViewById(R.id.bt_right).performClick();
        waitFor("the rating", rate::isFinishing);
        assertEquals("5.0", serverOrder(num, "evalScore"));
    }
}
