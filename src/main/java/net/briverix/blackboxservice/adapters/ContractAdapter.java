/*
 * Shows vehicle contracts as RecyclerView rows and reports taps on a row's contract and upload
 * labels to a listener the host registers. Each row shows IMEI, name, vehicle name, engine and
 * chassis numbers, plus a contract label that reads "NA" when the contract link is empty and
 * "Download contract" otherwise. MyHolder wires its two click handlers once when it is created and
 * forwards the tapped position and view to MyClickListener, so onItemSelectedListener has to be
 * called before any tap or the handler dereferences a null listener.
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
import net.briverix.blackboxservice.model.ContractModel;

public class ContractAdapter extends RecyclerView.Adapter<ContractAdapter.MyHolder>
{
    Context context;
    ArrayList<ContractModel> list;
    MyClickListener myClicklistener;

    public ContractAdapter(Context context, ArrayList<ContractModel> list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contract_adapter, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position)
    {
        holder.tvImei.setText(list.get(position).getIMEI());
        holder.tvName.setText(list.get(position).getName());
        holder.tvRegistration.setText(list.get(position).getVehname());
        holder.tvEngineNo.setText(list.get(position).getEngineNo());
        holder.tvChassis.setText(list.get(position).getChassisNo());

        Log.e("contract", list.get(position).getContractLink());

        // Only the exact empty string counts as no contract; the label keeps its click handler
        // either way, so the listener still gets a tap on an "NA" row.
        if (list.get(position).getContractLink().equals("")) {
            holder.tvContract.setText("NA");
        }
        else {
            holder.tvContract.setText("Download contract");
        }
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    public void onItemSelectedListener(MyClickListener clickListener)
    {
        myClicklistener = clickListener;
    }

    /**
     * Item ids equal positions, so an id names a slot rather than a contract and changes when rows
     * shift.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Every position reports its own view type, so RecyclerView reuses a holder only for the same
     * position it was created for.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    public class MyHolder extends RecyclerView.ViewHolder
    {
        TextView tvImei, tvName, tvRegistration, tvEngineNo, tvChassis, tvContract, uploadContract;

        public MyHolder(View itemView)
        {
            super(itemView);
            tvImei = itemView.findViewById(R.id.tvImei);
            tvName = itemView.findViewById(R.id.tvName);
            tvRegistration = itemView.findViewById(R.id.tvRegistration);
            tvEngineNo = itemView.findViewById(R.id.tvEngineNo);
            tvChassis = itemView.findViewById(R.id.tvChassis);
            tvContract = itemView.findViewById(R.id.tvContract);
            uploadContract = itemView.findViewById(R.id.uploadContract);

            tvContract.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The position is read at tap time with getAdapterPosition, so it follows rows
                    // that moved since binding; it is RecyclerView.NO_POSITION (-1) if the row is
                    // being removed.
                    myClicklistener.onContractClick(getAdapterPosition(),view);
                }
            });

            uploadContract.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    myClicklistener.onUploadContract(getAdapterPosition(),v);
                }
            });
        }
    }

    public interface MyClickListener
    {
        void onContractClick(int position, View view);

        void onUploadContract(int position, View view);
    }
}
