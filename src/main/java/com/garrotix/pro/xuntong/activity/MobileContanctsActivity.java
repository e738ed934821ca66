/*
 * Lists the name and number of every phone entry in the device contacts, sorted by display name,
 * once READ_CONTACTS is granted. Loading happens right away if the permission is already held;
 * otherwise it waits for the permission result.
 */
package com.garrotix.pro.xuntong.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.garrotix.pro.xuntong.base.SimpleListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录：手机里联系人的姓名和号码（需要读联系人的权限）
 */
public class MobileContanctsActivity extends SimpleListActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        tv_title.setText("手机通讯录");
        empty_tip.setText("没有联系人");
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            load();
        } else {
            // Request code 1 is not checked in the result callback.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as from a cancelled request, counts as denied and shows the
        // no-permission message.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            load();
        } else {
            empty_tip.setText("没有读取通讯录的权限");
            empty_tip.setVisibility(View.VISIBLE);
        }
    }

    private void load() {
        List<String> rows = new ArrayList<String>();
        // Querying phone rows rather than contacts gives one row for each number, so a contact
        // with two numbers appears twice.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Columns 0 and 1 follow the projection order, name then number, joined by two
                // spaces.
                rows.add(cursor.getString(0) + "  " + cursor.getString(1));
            }
            // A null cursor is skipped, which leaves rows empty.
            cursor.close();
        }
        show(lines(rows));
    }
}
