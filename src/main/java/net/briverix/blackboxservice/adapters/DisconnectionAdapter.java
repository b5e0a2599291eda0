/*
 * Lists users with their disconnection counts as RecyclerView rows and opens DisconnectionDetail
 * for a user when the row's disconnection label is tapped. Each row shows a name, the login
 * followed by the mobile number in brackets, the mobile number alone, and a label carrying the
 * count. The tap handler is attached during binding and sends that row's disconnection details to
 * the detail screen under the "data" extra key.
 */
package net.briverix.blackboxservice.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.briverix.blackboxservice.DisconnectionDetail;
import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.model.DisconnectionDetailModel;
import net.briverix.blackboxservice.model.DisconnectionModel;

public class DisconnectionAdapter extends RecyclerView.Adapter<DisconnectionAdapter.MyHolder>
{
    Context context;
    ArrayList<DisconnectionModel> list;
    ArrayList<DisconnectionDetailModel> detaillist;

    public DisconnectionAdapter(Context context, ArrayList<DisconnectionModel> list, ArrayList<DisconnectionDetailModel> detaillist)
    {
        this.context = context;
        this.list = list;
        this.detaillist = detaillist;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.disconnection_adapter, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position)
    {
        // RecyclerView binds only positions below getItemCount, which is list.size(), so inside
        // this check position always indexes list.
        if (list.size() > 0){
            holder.tvName.setText(list.get(position).getName());
            // For login "abc" and mobile "123" this reads "abc (123) " with a trailing space; the
            // count label below likewise ends in ") ".
            holder.tvUserName.setText(list.get(position).getLogin() + " (" + list.get(position).getMobile() + ") ");
            holder.tvMobileNo.setText(list.get(position).getMobile());
            holder.tvDisconnection.setText("View Disconnection (" + list.get(position).getCount() + ") ");
            holder.tvDisconnection.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(context, DisconnectionDetail.class);
                    intent.putExtra("data", list.get(position).getDisconnectionDetails());
                    Log.e("detaillll-", String.valueOf(list.get(position).getDisconnectionDetails()));
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder
    {
        TextView tvName, tvUserName, tvMobileNo, tvDisconnection;

        public MyHolder(View itemView)
        {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvUserName = itemView.findViewById(R.id.tvUserName);
            tvMobileNo = itemView.findViewById(R.id.tvMobileNo);
            tvDisconnection = itemView.findViewById(R.id.tvDisconnection);
        }
    }
}
