/*
 * Displays one user's disconnection events as RecyclerView rows, each with the last date, vehicle
 * name and location of a DisconnectionDetailModel. Rows are inflated from
 * disconnection_detail_adapter, their three text views are found once in MyHolder, and
 * onBindViewHolder copies the entry at each position into them. The row count follows detaillist,
 * which is held by reference, so changes show only after the adapter is notified.
 */
package net.briverix.blackboxservice.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.model.DisconnectionDetailModel;

public class DisconnectionDetailAdapter extends RecyclerView.Adapter<DisconnectionDetailAdapter.MyHolder>
{
    Context context;
    ArrayList<DisconnectionDetailModel> detaillist;

    public DisconnectionDetailAdapter(Context context,ArrayList<DisconnectionDetailModel> detaillist)
    {
        this.context = context;
        this.detaillist = detaillist;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.disconnection_detail_adapter,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position)
    {
        // Binding sets text only and attaches no listeners, so these rows do not react to taps.
        holder.tvDate.setText(detaillist.get(position).getLastdate());
        holder.tvVehicleName.setText(detaillist.get(position).getVehname());
        holder.tvLocation.setText(detaillist.get(position).getLocation());
    }

    @Override
    public int getItemCount()
    {
        return detaillist.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder
    {
        TextView tvVehicleName, tvLocation, tvDate;

        public MyHolder(View itemView)
        {
            super(itemView);
            tvVehicleName = itemView.findViewById(R.id.tvVehicleName);
            tvLocation = itemView.findViewById(R.id.tvLocation);
            tvDate = itemView.findViewById(R.id.tvDate);
        }
    }
}
