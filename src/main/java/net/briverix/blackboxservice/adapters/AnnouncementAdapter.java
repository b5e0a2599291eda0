/*
 * Binds a list of announcements into RecyclerView rows, each showing a time, a message and a flag
 * image picked from the announcement's priority string. RecyclerView calls onCreateViewHolder to
 * inflate view_announcement and look up its three views once in MyHolder, then onBindViewHolder to
 * fill them from the list entry at each position, and getItemCount to learn how many rows exist.
 * The list is held by reference, so changes the caller makes show only after the adapter is
 * notified.
 */
package net.briverix.blackboxservice.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.model.AnnouncementModel;

public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.MyHolder>
{
    Context context;
    ArrayList<AnnouncementModel> list;

    public AnnouncementAdapter(Context context, ArrayList<AnnouncementModel> list)
    {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_announcement, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position)
    {
        holder.tvTime.setText(list.get(position).getTime());
        holder.tvMessage.setText(list.get(position).getMessage());
        // Priority matching is exact and case-sensitive: "high" gives the red flag, "low" green
        // and "medium" yellow; any other value leaves whatever image the view already shows.
        if (list.get(position).getPriority().equals("high"))
            holder.ivPriority.setImageResource(R.drawable.flag_red);
        if (list.get(position).getPriority().equals("low"))
            holder.ivPriority.setImageResource(R.drawable.flag_green);
        if (list.get(position).getPriority().equals("medium"))
            holder.ivPriority.setImageResource(R.drawable.flag_yellow);
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder
    {
        TextView tvMessage, tvTime;
        ImageView ivPriority;

        public MyHolder(View itemView)
        {
            super(itemView);
            tvMessage = itemView.findViewById(R.id.tvMessage);
            tvTime = itemView.findViewById(R.id.tvTime);
            ivPriority = itemView.findViewById(R.id.ivPriority);

        }
    }

}
