/*
 * Binds a list of sub-dealer records to RecyclerView rows and fills five text fields in each row
 * from the model at that position. Each row's tvLogin view passes its adapter position and the
 * clicked view to one listener, which callers register through onItemSelectedListener. The adapter
 * keeps a reference to the caller's list, so the caller edits that list and then notifies the
 * adapter.
 */
package net.briverix.blackboxservice.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.model.ViewChildModel;

public class ViewChildAdpter extends RecyclerView.Adapter<ViewChildAdpter.MyHolder> {
    Context context;
    ArrayList<ViewChildModel> list;
    /**
     * Set by onItemSelectedListener and shared by every holder, so the last listener registered
     * receives all tvLogin clicks.
     */
    ViewChildAdpter.MyClickListener myClicklistener;

    public ViewChildAdpter(Context context, ArrayList<ViewChildModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_childadapter,viewGroup,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder viewHolder, int i) {
        // Row i shows name, email, address, mobile and username from list.get(i); tvLogin gets no
        // text here, so it keeps whatever the layout gives it.
        viewHolder.tvName.setText(list.get(i).getDealerName());
        viewHolder.tvEmail.setText(list.get(i).getEmailId());
        viewHolder.tvAddress.setText(list.get(i).getDealerAddress());
        viewHolder.tvMobile.setText(list.get(i).getMobileNo());
        viewHolder.tvusername.setText(list.get(i).getUsername());

    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list each time RecyclerView asks, so rows added by the
        // caller appear after a notify call.
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvLogin, tvusername;
        RelativeLayout rlItem;
        TextView tvEmail, tvAddress, tvMobile;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvLogin = itemView.findViewById(R.id.tvLogin);
            tvusername = itemView.findViewById(R.id.tvusername);
            rlItem = itemView.findViewById(R.id.rlItem);
            tvEmail = itemView.findViewById(R.id.tvEmail);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            // Only tvLogin gets a click listener; rlItem and the other text views in the row do
            // not react to taps.
            tvLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read when the tap happens, so the position matches the
                    // row's current place in the list, not the place it had when it was bound.
                    myClicklistener.onItemClick(getAdapterPosition(), view);
                }
            });
        }
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);

    }


    /**
     * Stores the callback that every row's tvLogin click is sent to; calling it again replaces the
     * earlier one.
     */
    public void onItemSelectedListener(ViewChildAdpter.MyClickListener clickListener) {
        myClicklistener = clickListener;
    }


}
