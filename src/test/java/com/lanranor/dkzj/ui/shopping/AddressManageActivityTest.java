/*
 * Tests the shipping addresses of user 1001, whose stored address has id "1". The first test goes
 * from the profile to the address manager and adds an address. It checks the empty-name toast and
 * takes the area popup's initial choice, then hands the add screen's result back to the manager.
 * Once the manager shows two rows, it makes the new address the default and checks both stored
 * statuses. The second test opens the manager in the "BIANJI" mode, edits the stored address in
 * place and then deletes it through the confirmation dialog.
 */
package com.lanranor.dkzj.ui.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanranor.dkzj.R;
import com.lanranor.dkzj.ui.adapter.AddressAdapter;
import com.lanranor.dkzj.ui.adapter.EmptyAddressAdapter;
import com.lanranor.dkzj.ui.my.MyInfoActivtiy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.LoggedInServer;

/**
 * Shipping addresses: the list from the server, a new address picked from the area asset, the default.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressManageActivityTest {

    private LoggedInServer server;

    @Before
    public void setUp() throws Exception {
        // LoggedInServer for uid 1001, whose address rows the tests read and change through the
        // store.
        server = new LoggedInServer(1001);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSavedAddressShowsInTheListAndCanBeMadeDefault() throws Exception {
        MyInfoActivtiy profile = Robolectric.buildActivity(MyInfoActivtiy.class, new Intent()).setup().get();
        profile.findViewById(R.id.rl_alter_address).performClick();
        final AddressManageActivity manage = Robolectric.buildActivity(AddressManageActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) manage.findViewById(R.id.lv_address);
        // AddressAdapter is set once addresses have loaded; with none, the list gets
        // EmptyAddressAdapter instead.
        LoggedInServer.await(() -> list.getAdapter() instanceof AddressAdapter);
        View first = list.getAdapter().getView(0, null, list);
        // The row shows the area name and the street joined by a space.
        assertEquals("北京市 北京市 海淀区 海淀大街1号", ((TextView) first.findViewById(R.id.tv_address)).getText().toString());

        manage.findViewById(R.id.im_new_build).performClick();
        Intent addIntent = shadowOf(manage).getNextStartedActivityForResult().intent;
        final AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, addIntent).setup().get();
        add.findViewById(R.id.tv_hold).performClick();
        // With the form empty, the first check that fails is the receiver's name.
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13811112222");
        ((EditText) add.findViewById(R.id.et_idnum)).setText("11010519491231002X");
        add.findViewById(R.id.et_district).performClick();
        // Saving the popup without moving it takes its initial area, which fills both the district
        // text and the postcode.
        add.addressPopup.getContentView().findViewById(R.id.tv_save).performClick();
        assertEquals("北京市 北京市 东城区", ((TextView) add.findViewById(R.id.et_district)).getText().toString());
        assertEquals("100010", ((EditText) add.findViewById(R.id.et_postcode)).getText().toString());
        ((EditText) add.findViewById(R.id.et_site)).setText("东直门南大街5号");
        add.findViewById(R.id.tv_hold).performClick();
        // Saving is asynchronous, and the add screen finishes only after the server accepts the
        // address.
        LoggedInServer.await(add::isFinishing);
        // Handing the result back as the framework would is what makes the manager reload its
        // list.
        shadowOf(manage).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        LoggedInServer.await(() -> list.getAdapter().getCount() == 2);

        AddressAdapter adapter = (AddressAdapter) list.getAdapter();
        // The order of the two rows is not fixed, so the new one is found by its receiver's name.
        int added = "张三".equals(adapter.getAddressAt(0).trueName) ? 0 : 1;
        assertEquals("北京市 北京市 东城区", adapter.getAddressAt(added).area.areaName);
        // A new address starts with status 0, not the default.
        assertEquals(0, adapter.getAddressAt(added).status);
        final String addedId = adapter.getAddressAt(added).addressId;
        list.getAdapter().getView(added, null, list).findViewById(R.id.ll_xuanzhong).performClick();
        // The store's value is read through String.valueOf, so the comparison holds for a number
        // or a string.
        LoggedInServer.await(() -> "1".equals(String.valueOf(row(addedId).get("status"))));
        // Making the new address the default resets the old default, id "1", to 0, leaving one
        // default.
        assertEquals("0", String.valueOf(row("1").get("status")));
    }

    @Test
    public void aChangedAddressIsSavedOverTheOldAndADeletedOneLeavesTheList() throws Exception {
        // CLASSNAME=BIANJI opens the manager in the mode whose rows offer the edit and delete
        // buttons used below.
        Intent intent = new Intent().putExtra("CLASSNAME", "BIANJI");
        final AddressManageActivity manage = Robolectric.buildActivity(AddressManageActivity.class, intent).setup().get();
        final ListView list = (ListView) manage.findViewById(R.id.lv_address);
        LoggedInServer.await(() -> list.getAdapter() instanceof AddressAdapter);
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_bianji).performClick();
        Intent reviseIntent = shadowOf(manage).getNextStartedActivityForResult().intent;
        final ReviseAddressActivity revise = Robolectric.buildActivity(ReviseAddressActivity.class, reviseIntent).setup().get();
        ((EditText) revise.findViewById(R.id.et_site)).setText("中关村大街27号");
        revise.findViewById(R.id.tv_hold).performClick();
        // Polls the store until the edit has reached row "1".
        LoggedInServer.await(() -> "中关村大街27号".equals(row("1").get("addressInfo")));
        // The area is unchanged at id 8; it is compared through Number because the stored numeric
        // type may vary.
        assertEquals(8L, ((Number) row("1").get("areaId")).longValue());
        assertEquals(1, server.server.store().findAll("addresses", "uid", 1001).size());
        // The user still has one row and no row "2" exists, so the edit updated the address in
        // place rather than adding one.
        assertNull(server.server.store().find("addresses", "addressId", "2"));
        LoggedInServer.await(revise::isFinishing);

        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_shanchu).performClick();
        // Deleting asks first; the address is removed only after the dialog's OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // Once the last address is gone, the manager switches to EmptyAddressAdapter.
        LoggedInServer.await(() -> list.getAdapter() instanceof EmptyAddressAdapter);
        assertNull(row("1"));
    }

    private Map<String, Object> row(String addressId) {
        return server.server.store().find("addresses", "addressId", addressId);
    }
}
