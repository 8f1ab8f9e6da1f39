/*
 * Lets the user pick a start or end point: typing a keyword runs a POI search in the stored city,
 * and an empty keyword shows the saved history instead. Search results come back through the
 * adapter, which doubles as the search's PoiCallback. Tapping a row saves it to history, returns
 * its name, coordinates and a timestamp to the caller, and finishes. One adapter list is shared by
 * search results, history and click handling, so a clicked index always refers to whichever list
 * was set last.
 */
package com.dralelia.android.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.adapter.PoiCallback;
import com.dralelia.model.entity.HisRecordBean;
import com.dralelia.model.entity.PositionBean;

import java.util.ArrayList;

/**
 * Picks a place (extra "type": "startpoint" or "endpoint") by keyword search in the city, or from
 * the places picked before. The place goes back with RESULT_OK: neirong (name), latitude,
 * longitude and timestamp.
 */
public class SelectPointActivity extends AddressBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    protected TextView titleText;
    /**
     * Created once with the activity and final, so the same instance is both the list's adapter
     * and the callback handed to every keyword search.
     */
    protected final PlaceAdapter adapter = new PlaceAdapter();

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_select_point);
        titleText = (TextView) findViewById(R.id.select_title);
        // Any other type, including a missing extra, gets the destination title.
        titleText.setText("startpoint".equals(getIntent().getStringExtra("type")) ? "选择出发地" : "选择目的地");
        // city stays null when "city_loc" was never stored, and it is passed to every search as it
        // is.
        city = prefs.getString("city_loc", null);
        ListView list = (ListView) findViewById(R.id.select_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        findViewById(R.id.select_back).setOnClickListener(this);
        ((EditText) findViewById(R.id.select_keyword)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only text count as empty, so it brings the history
                // back instead of searching.
                if (s.toString().trim().equals("")) {
                    showHistory();
                } else {
                    // Every edit to the text starts a new search with the trimmed keyword. Results
                    // reach the list through the adapter's PoiCallback methods, not through a
                    // return value.
                    PoiSearcher.getInstance(SelectPointActivity.this, adapter).searchByKeyword(s.toString().trim(), city, false);
                }
            }
        });
        // The history fills the list before anything is typed.
        showHistory();
    }

    private void showHistory() {
        ArrayList<PositionBean> places = new ArrayList<PositionBean>();
        for (HisRecordBean record : loadHisRecords()) {
            // Each history record is turned into a PositionBean so search results and history
            // share one row type and one click path.
            places.add(new PositionBean(record.getLat(), record.getLng(), record.getAddress(), record.getDetAddress(), 1));
        }
        // setData only swaps the list, so the list view is told to redraw right after.
        adapter.setData(places, false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's current list, so a tap returns a search result or a
        // history entry depending on what is showing.
        PositionBean place = adapter.places.get(position);
        // Saved before returning, so the pick is in the history the next time this screen opens.
        saveHisRecord(place.getName(), place.getLat(), place.getLon(), place.getAddr());
        onPointPicked(place);
    }

    /**
     * Protected so a subclass can handle a pick differently; the click path always saves history
     * first.
     */
    protected void onPointPicked(PositionBean place) {
        Intent data = new Intent();
        data.putExtra("neirong", place.getName());
        // Coordinates go back as strings and the timestamp as a long, so the caller must read them
        // with matching getters.
        data.putExtra("latitude", String.valueOf(place.getLat()));
        data.putExtra("longitude", String.valueOf(place.getLon()));
        data.putExtra("timestamp", System.currentTimeMillis());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the back view has this listener, so leaving this way finishes with no result set,
        // which the caller receives as RESULT_CANCELED.
        finish();
    }

    /** The places listed: search results or the history, name over address. */
    protected class PlaceAdapter extends BaseAdapter implements PoiCallback {
        ArrayList<PositionBean> places = new ArrayList<PositionBean>();

        @Override
        public void setData(ArrayList<PositionBean> list, boolean append) {
            // Appending adds to the current list. Otherwise the given list object replaces it by
            // reference, so later changes the caller makes to that list show here as well.
            if (append) {
                places.addAll(list);
            } else {
                places = list;
            }
        }

        @Override
        public int getCount() {
            return places.size();
        }

        @Override
        public Object getItem(int position) {
            return places.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position and has no meaning beyond this list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; new rows use the two-line platform layout with
            // the name in text1 and the address in text2.
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            ((TextView) row.findViewById(android.R.id.text1)).setText(places.get(position).getName());
            ((TextView) row.findViewById(android.R.id.text2)).setText(places.get(position).getAddr());
            return row;
        }
    }
}
