/*
 * Shows a fixed set of eight rows inflated from the same layout, with no data bound to them. Each
 * row's tap is passed to onPDFClick with its position, so the registered listener alone decides
 * what each position opens.
 */
package net.briverix.blackboxservice.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.briverix.blackboxservice.R;

public class VideosLinksAdapter extends RecyclerView.Adapter<VideosLinksAdapter.MyHolder> {
    Context context;
    /**
     * Must be set through onItemSelectedListener before any row is tapped; the click handler calls
     * it without a null check.
     */
    MyClickListener myClicklistener;

    public VideosLinksAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videos_link_adapter, parent, false);
        return new MyHolder(view);
    }

    /**
     * Nothing is bound per row, so every row looks exactly as the layout defines it.
     */
    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // The count is fixed, so onPDFClick receives positions 0 to 7 only.
        return 8;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        LinearLayout llLayout;

        public MyHolder(View itemView) {
            super(itemView);
            llLayout = itemView.findViewById(R.id.llLayout);
            // Set once per holder, with the position read at tap time so it stays correct after
            // rows are recycled.
            llLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myClicklistener.onPDFClick(getAdapterPosition(),v);
                }
            });
        }
    }

    public interface MyClickListener {
        public void onPDFClick(int position, View v);
    }

    public void onItemSelectedListener(MyClickListener myClicklistener) {
        this.myClicklistener = myClicklistener;
    }

}
