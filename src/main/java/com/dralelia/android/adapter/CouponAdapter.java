/*
 * Shows the pay screen's coupons as radio rows and tracks the choice on each bean's checked flag,
 * not in the adapter. A tap goes through bindListView: every flag is rewritten so that only the
 * tapped coupon is checked, then the rows redraw and the pay screen recomputes its confirm text.
 */
package com.dralelia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.calsaren.dralelia.wxapi.WXPayEntryActivity;
import com.dralelia.android.R;
import com.dralelia.model.entity.KimsSecuritiesBean;

import java.util.List;

/** The coupons of the pay screen, of which one is chosen: tapping a row chooses it alone and updates the amount to confirm. */
public class CouponAdapter extends BaseAdapter {

    private final Context context;
    /**
     * May be null until setCoupons supplies a list; getCount then reports no rows.
     */
    private List<KimsSecuritiesBean> coupons;

    public CouponAdapter(Context context, List<KimsSecuritiesBean> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    public void setCoupons(List<KimsSecuritiesBean> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    /** Makes a tap on a row of listView choose that coupon. */
    public void bindListView(ListView listView) {
        // bindListView must be called once for taps to choose a coupon. Without it, the rows only
        // show the flags the beans already hold.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting each flag to (i == position) clears any earlier choice. For example,
                // tapping row 2 of 4 leaves only index 2 checked.
                for (int i = 0; i < coupons.size(); i++) {
                    coupons.get(i).setChecked(i == position);
                }
                notifyDataSetChanged();
                // The confirm text is updated only when the adapter was built with a
                // WXPayEntryActivity context. Any other context just redraws the rows.
                if (context instanceof WXPayEntryActivity) {
                    ((WXPayEntryActivity) context).updateConfirmText(null);
                }
            }
        });
    }

    @Override
    public int getCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
        }
        RadioButton coupon = (RadioButton) convertView.findViewById(R.id.coupon_content);
        coupon.setText(coupons.get(position).getKimsContent());
        // The checked state is set from the bean on every call, so a recycled RadioButton never
        // keeps another coupon's state.
        coupon.setChecked(coupons.get(position).isChecked());
        return convertView;
    }
}
