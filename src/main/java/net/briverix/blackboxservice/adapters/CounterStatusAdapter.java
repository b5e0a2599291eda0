/*
 * Renders status counters as tappable RecyclerView tiles, each pairing a count with a heading
 * taken from two parallel string lists. Tapping a tile opens HistoryListing with that tile's
 * heading passed as the "statusValue" extra.
 */
package net.briverix.blackboxservice.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.briverix.blackboxservice.HistoryListing;
import net.briverix.blackboxservice.R;

public class CounterStatusAdapter extends RecyclerView.Adapter<CounterStatusAdapter.MyHolder>
{
    Context context;
    /**
     * list holds the counts and headinglist the headings, matched by index; the row count comes
     * from list alone, so headinglist needs at least as many entries or binding throws
     * IndexOutOfBoundsException.
     */
    ArrayList<String> list;
    ArrayList<String>headinglist;

    public CounterStatusAdapter(Context context, ArrayList<String> list, ArrayList<String>headinglist)
    {
        this.context = context;
        this.list = list;
        this.headinglist = headinglist;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.counter_adapter, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position)
    {
        holder.tvCount.setText(list.get(position));
        holder.tvHeading.setText(headinglist.get(position));
        // A new listener is set on every bind and captures this bind's position, so a tap reads
        // the heading at the index the tile had when last bound. The activity is started through
        // the stored context, not the clicked view's.
        holder.ll_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(context, HistoryListing.class);
                intent.putExtra("statusValue",headinglist.get(position));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder
    {
        TextView tvHeading, tvCount;
        RelativeLayout ll_layout;

        public MyHolder(View itemView)
        {
            super(itemView);
            tvHeading = itemView.findViewById(R.id.tvHeading);
            tvCount = itemView.findViewById(R.id.tvCount);
            ll_layout = itemView.findViewById(R.id.ll_layout);
        }
    }
}
