/*
 * Covers the payment dialog opened by an order_pay push: it shows the order number at once and the
 * fee after loading, and its pay button hands off to the payment app. Once the driver has reported
 * the order, the payment ends unpaid here. Before that, the server refuses and the dialog stays
 * open, and an unknown order closes it.
 */
package com.jalvador.xinbandaijiaclient.Fqita.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.jalvador.xinbandaijiaclient.ClientOrderBase;
import com.jalvador.xinbandaijiaclient.R;
import com.jalvador.xinbandaijiaclient.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class NewOrderDialogActivityTest extends ClientOrderBase {

    // Job 7: the order's number and fee show; paying through the payment app ends unpaid.
    @Test
    public void payingEndsUnpaid() throws Exception {
        String num = book();
        // The fee "88" is expected to show as 88.00, with two decimals.
        driverFinishes(num, "116.404,39.915", "88");
        push("order_pay", num);
        NewOrderDialogActivity pay = startedActivity(NewOrderDialogActivity.class);
        assertEquals("订单号：" + num, text(pay, R.id.tv_1));
        waitFor("the fee", () -> text(pay, R.id.tv_2).equals("应付金额：88.00 元"));
        pay.findViewById(R.id.bt_jiedan).performClick();
        waitFor("the payment app", pay::isFinishing);
        // The payment result screen reports failure, and the server still holds the order as
        // reported and unpaid.
        WXPayEntryActivity result = startedActivity(WXPayEntryActivity.class);
        assertEquals("微信支付失败", ((TextView) result.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("支付失败，请返回订单详情重新支付", ((TextView) result.findViewById(R.id.tv_pay_result)).getText().toString());
        assertEquals(false, serverOrder(num, "paid"));
        assertEquals("已报单", serverOrder(num, "state"));
    }

    // Job 7: an order the driver has not reported is refused by the server; an unknown order closes the dialog.
    @Test
    public void refusals() throws Exception {
        String num = book();
        // The driver has not reported this order yet.
        NewOrderDialogActivity pay = open(num);
        waitFor("the fee", () -> text(pay, R.id.tv_2).startsWith("应付金额："));
        pay.findViewById(R.id.bt_jiedan).performClick();
        waitFor("the refusal", () -> "司机尚未报单，暂不能支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        // The refusal starts no payment screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        NewOrderDialogActivity unknown = open("0");
        waitFor("the refusal", unknown::isFinishing);
    }

    /**
     * Builds the dialog for an order number and runs it through setup.
     */
    private NewOrderDialogActivity open(String num) {
        return Robolectric.buildActivity(NewOrderDialogActivity.class,
                new Intent(app, NewOrderDialogActivity.class).putExtra("ordernumber", num)).setup().get();
    }

    private static String text(NewOrderDialogActivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }
}
