/*
 * Shows vehicle status as RecyclerView rows, copying a DetailModel's vehicle, position, driver,
 * speed, location, status, signal, battery and date values into text views. MyHolder looks up each
 * view once when a row is inflated from detail_adapter, and onBindViewHolder only sets text, so a
 * rebound row shows whatever the model at its new position returns. The list is held by reference,
 * so changes show only after the adapter is notified.
 */
package net.briverix.blackboxservice.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.model.DetailModel;

public class DetailApdater extends RecyclerView.Adapter<DetailApdater.MyHolder>
{
    Context context;
    ArrayList<DetailModel> list;

    public DetailApdater(Context context, ArrayList<DetailModel> list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_adapter,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position)
    {
        // Values go to the views exactly as the getters return them, with no formatting or checks
        // here, so units and decimal places are whatever the model holds.
        holder.tvVehicleName.setText(list.get(position).getVehicleNo());
        holder.tvTwoWay.setText(list.get(position).getTwoWaycommunication());
        holder.tvLat.setText(list.get(position).getLatitude());
        holder.tvLongi.setText(list.get(position).getLongitude());
        holder.tvDriverMobile.setText(list.get(position).getDriverMobilenumber());
        holder.tvSpeed.setText(list.get(position).getSpeed());
        holder.tvLocation.setText(list.get(position).getLocation());
        holder.tvStatus.setText(list.get(position).getStatus());
        holder.tvGpsSignal.setText(list.get(position).getGPSStatus());
        // The battery value is written to the error log under the tag "list-->" for every row
        // bound, before it is shown.
        Log.e("list-->",list.get(position).getBatteryStatus());
        holder.tvBattery.setText(list.get(position).getBatteryStatus());
        holder.tvDate.setText(list.get(position).getLastdate());
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    /**
     * Keeps direct references to the eleven text views so binding does not search the layout again
     * for each row.
     */
    public class MyHolder extends RecyclerView.ViewHolder
    {
        TextView tvVehicleName, tvTwoWay, tvLat, tvLongi, tvDriverMobile, tvSpeed, tvLocation, tvStatus, tvGpsSignal, tvBattery, tvDate;

        public MyHolder(View itemView)
        {
            super(itemView);
            tvVehicleName = itemView.findViewById(R.id.tvVehicleName);
            tvTwoWay = itemView.findViewById(R.id.tvTwoWay);
            tvLat = itemView.findViewById(R.id.tvLat);
            tvLongi = itemView.findViewById(R.id.tvLongi);
            tvDriverMobile = itemView.findViewById(R.id.tvDriverMobile);
            tvSpeed = itemView.findViewById(R.id.tvSpeed);
            tvLocation = itemView.findViewById(R.id.tvLocation);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvGpsSignal = itemView.findViewById(R.id.tvGpsSignal);
            tvBattery = itemView.findViewById(R.id.tvBattery);
            tvDate = itemView.findViewById(R.id.tvDate);
        }
    }
}
