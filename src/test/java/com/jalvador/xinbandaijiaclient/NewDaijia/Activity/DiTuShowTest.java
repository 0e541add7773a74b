/*
 * Drives the home map screen's booking flow. Booking without an account opens Login, and a GPS fix
 * fills in the city. The start and destination come from the two search pickers, the time comes
 * from a date dialog and then a time dialog, and the order lands on the server. The pick helper
 * runs a picker activity by hand and passes its result back to the home screen, since Robolectric
 * does not return results between activities on its own.
 */
package com.jalvador.xinbandaijiaclient.NewDaijia.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvador.xinbandaijiaclient.Etongyong.Login;
import com.jalvador.xinbandaijiaclient.Fqita.Bean.SearchList;
import com.jalvador.xinbandaijiaclient.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DiTuShowTest extends OrdersTestBase {

    // Job 3: locate, pick start and destination by typing, pick a time, book; Login first without an account.
    @Test
    public void bookDriver() throws Exception {
        DiTuShow home = Robolectric.buildActivity(DiTuShow.class).setup().get();
        home.findViewById(R.id.bt_xiadan).performClick();
        assertEquals(Login.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        login("13800000002");

        gpsFix(39.9087, 116.3975, 0);
        assertEquals("北京市", app.getSharedPreferences("xinbandaijia", 0).getString("city", ""));

        // Row 0 of the start picker's results is the one chosen, and it becomes the order's start.
        assertEquals("[北京站, 北京南站, 首都国际机场T3航站楼]", pick(home, R.id.tv_start, NowAddress.class, "站", 0));
        home.findViewById(R.id.bt_xiadan).performClick();
        // With only a start chosen, booking is refused.
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
        assertEquals("[国贸商城]", pick(home, R.id.tv_end, NowAddress_1.class, "国贸", 0));

        home.findViewById(R.id.tv_time).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 0 here is January.
        date.updateDate(2030, 0, 2);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date posts the time dialog, and idling shows it.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2030-01-02 08:30", ((TextView) home.findViewById(R.id.tv_time)).getText().toString());

        home.findViewById(R.id.bt_xiadan).performClick();
        waitFor("the booking", () -> "下单成功，请等待司机接单".equals(ShadowToast.getTextOfLatestToast()));
        // The first row of page 1 (page size 5) of undone orders is expected to be the order just
        // made.
        JSONObject row = post("GetClientOrderUndoneList", "PageNo", "1", "PageSize", "5")
                .getJSONObject("rs").getJSONArray("rows").getJSONObject(0);
        // GPS values are "lng,lat"; the row must hold the state, the time and both addresses
        // chosen above.
        assertEquals("待指派 2030-01-02 08:30 北京站 116.4398,39.91 国贸商城 116.4716,39.9162",
                String.join(" ", row.getString("orderState"), row.getString("appointmentTime"), row.getString("startAddress"),
                        row.getString("startGps"), row.getString("stopAddress"), row.getString("stopGps")));
    }

    /** Opens the picker behind the view, types, taps a row and hands the result back; returns the rows' titles. */
    private String pick(DiTuShow home, int view, Class<? extends Activity> picker, String typed, int row) {
        home.findViewById(view).performClick();
        // The intent the click started is used to build the picker, so the picker sees the same
        // extras.
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(picker.getName(), asked.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(picker, asked).setup().get();
        ((TextView) page.findViewById(R.id.search_edit)).setText(typed);
        // Idling lets the search for the typed text fill the list.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = page.findViewById(R.id.search_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((SearchList) list.getAdapter().getItem(i)).getTitle());
        }
        // Clicking position row selects that result, and the picker must then set result code 11.
        list.performItemClick(null, row, row);
        assertEquals(11, shadowOf(page).getResultCode());
        // Passes the picker's result to home along with the original request intent, as the system
        // would.
        shadowOf(home).receiveResult(asked, 11, shadowOf(page).getResultIntent());
        return titles.toString();
    }
}
