package com.norvofen.football.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norvofen.football.FootBallDataStoreImpl;
import com.norvofen.football.R;
import com.norvofen.library.util.LanguageUtility;

import java.util.TimeZone;

/**
 * Lists every time zone id. A pick is stored as the settings screen stores the local zone, and
 * the screen answers RESULT_OK.
 */
public class ZoneList extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zone_list);

        final String[] zones = TimeZone.getAvailableIDs();
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, zones));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LanguageUtility.setTimeZone(ZoneList.this, zones[position]);
                FootBallDataStoreImpl.getInstance().onTimeZoneChanged(ZoneList.this);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
