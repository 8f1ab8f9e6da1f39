/*
 * Fills trip-history rows from RouteBean getters, one text view per field.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.model.entity.RouteBean;

import java.util.List;

/** The trip history rows: time, kind of car, start, end and the trip's state. */
public class RouteListAdapter extends BaseAdapter {

    private List<RouteBean> routes;
    private final Context context;

    public RouteListAdapter(List<RouteBean> routes, Context context) {
        this.routes = routes;
        this.context = context;
    }

    /**
     * Replaces the list and redraws at once. A null list would make getCount throw.
     */
    public void setRoutes(List<RouteBean> routes) {
        this.routes = routes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    @Override
    public Object getItem(int position) {
        return routes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field is set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_route, parent, false);
        }
        RouteBean route = routes.get(position);
        ((TextView) convertView.findViewById(R.id.route_time)).setText(route.getTime());
        ((TextView) convertView.findViewById(R.id.route_type)).setText(route.getType());
        ((TextView) convertView.findViewById(R.id.route_start)).setText(route.getStart_addr());
        ((TextView) convertView.findViewById(R.id.route_end)).setText(route.getEnd_addr());
        ((TextView) convertView.findViewById(R.id.route_state)).setText(route.getRoute_state());
        return convertView;
    }
}
