/*
 * Lists plain strings, one box id per row, and reports taps on each row's cross icon to a
 * MyClickListener with the adapter position. The adapter never changes its list itself, so the
 * listener's owner has to remove the entry and notify the adapter for the row to disappear.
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

import java.util.List;

import net.briverix.blackboxservice.R;

public class SimPreActivationAdapter extends RecyclerView.Adapter<SimPreActivationAdapter.MyHolder> {
    Context context;
    /**
     * Shared with the caller by reference; changes made there show up after a notify call.
     */
    List<String> list;
    MyClickListener myClicklistener;

    public SimPreActivationAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pre_activationadapter, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // The string is shown exactly as stored, with no formatting.
        holder.tvBoxId.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tvBoxId;

        ImageView ivCross;

        public MyHolder(View itemView) {
            super(itemView);
            tvBoxId = itemView.findViewById(R.id.tvBoxId);

            ivCross = itemView.findViewById(R.id.ivCross);
            // Calls the listener without a null check, so onItemSelectedListener must be called
            // before any cross is tapped.
            ivCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myClicklistener.onCrossClick(getAdapterPosition(), v);
                }
            });
        }
    }


    public interface MyClickListener {
        public void onCrossClick(int position, View v);
    }


    /**
     * Only stores the callback used by the cross icon.
     */
    public void onItemSelectedListener( MyClickListener myClicklistener) {
        this.myClicklistener = myClicklistener;
    }

}
