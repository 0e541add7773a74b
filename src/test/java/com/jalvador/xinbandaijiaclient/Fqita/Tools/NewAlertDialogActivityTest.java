package com.jalvador.xinbandaijiaclient.Fqita.Tools;

import android.content.Intent;

import com.jalvador.xinbandaijiaclient.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewAlertDialogActivityTest extends AppTestBase {

    // Job 6: a taken-order push for an order the server does not give this user closes the prompt.
    @Test
    public void unknownOrderClosesThePrompt() {
        login("13900000004");
        NewAlertDialogActivity alert = Robolectric.buildActivity(NewAlertDialogActivity.class,
                new Intent(app, NewAlertDialogActivity.class).putExtra("ordernumber", "0")).setup().get();
        waitFor("the refusal", alert::isFinishing);
    }
}
