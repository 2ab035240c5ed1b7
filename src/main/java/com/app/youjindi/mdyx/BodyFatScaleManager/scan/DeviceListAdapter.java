/*
 * Turns a list of scanned scale broadcasts into list rows. Each row shows the device name or a
 * fallback string, its address, and a flag that is visible only when the entry reports isBright.
 * Rows are inflated once and reused through a holder stored in the view's tag. The adapter reads
 * the caller's list directly rather than keeping its own copy.
 */
package com.app.youjindi.mdyx.BodyFatScaleManager.scan;

import aicare.net.cn.iweightlibrary.entity.BroadData;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.youjindi.mdyx.R;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    private static final int NO_RSSI = -1000;
    private final List<BroadData> listValues;
    private final Context        context;

    public DeviceListAdapter(Context context, List<BroadData> listValues) {
        super();
        this.context = context;
        this.listValues = listValues;
    }

    @Override
    public int getCount() {
        return listValues.size();
    }

    @Override
    public Object getItem(int position) {
        return listValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no recycled row. The holder caches the three TextViews so
        // that reused rows skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.device_list_row, null);
            holder.name = view.findViewById(R.id.name);
            holder.address = view.findViewById(R.id.address);
            holder.flag = view.findViewById(R.id.flag);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        BroadData data = (BroadData) getItem(position);

        String name = data.getName();
        // A broadcast without a name shows the not_available string instead of blank text.
        if (name == null) {
            name = context.getString(R.string.not_available);
        }

        holder.name.setText(name);

        holder.address.setText(data.getAddress());

        if (data.getRssi() != NO_RSSI) {
            data.getRssi();
        }

        holder.flag.setVisibility(data.isBright() ?
                View.VISIBLE :
                View.GONE);

        return view;
    }

    private class ViewHolder {

        private TextView address;
        private TextView flag;
        private TextView name;

    }

}
