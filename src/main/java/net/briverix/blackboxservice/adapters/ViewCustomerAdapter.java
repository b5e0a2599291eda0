/*
 * Shows customers in a RecyclerView, one row per ViewCustModel with seven text fields.
 * onCreateViewHolder inflates a row and MyHolder looks up its TextViews once. onBindViewHolder
 * then copies the model at a position into them, and getItemCount reads the list's current size,
 * so both follow whatever the caller has put in the list.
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
import net.briverix.blackboxservice.model.ViewCustModel;

/**
 * One customer per row. The caller's list is kept by reference, not copied, so rows added to it
 * show after notifyDataSetChanged.
 */
public class ViewCustomerAdapter extends RecyclerView.Adapter<ViewCustomerAdapter.MyHolder> {
    Context context;
    ArrayList<ViewCustModel> list;

    public ViewCustomerAdapter(Context context, ArrayList<ViewCustModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing the parent gives the row's root its layout params; attachToRoot is false because
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_customer_adapter, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder viewHolder, int i) {
        // The position runs from 0 to size minus 1, so list.get throws if the list shrank without
        // the adapter being told.
        ViewCustModel model = list.get(i);
        viewHolder.tvName.setText(model.getUserName());
        viewHolder.tvLogin.setText(model.getLogIn());
        viewHolder.tvBillName.setText(model.getBillName());
        viewHolder.tvAddress.setText(model.getAddress());
        viewHolder.tvEmpId.setText(model.getEmpID());
        viewHolder.tvMobile.setText(model.getMobileNo());
        viewHolder.tvCity.setText(model.getCity());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvLogin, tvBillName, tvAddress, tvEmpId, tvMobile, tvCity;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            // Each id must exist in view_customer_adapter, or the field stays null and setText in
            // onBindViewHolder throws a NullPointerException.
            tvName = itemView.findViewById(R.id.tvName);
            tvLogin = itemView.findViewById(R.id.tvLogin);
            tvBillName = itemView.findViewById(R.id.tvBillName);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvEmpId = itemView.findViewById(R.id.tvEmpId);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            tvCity = itemView.findViewById(R.id.tvCity);
        }
    }
}
