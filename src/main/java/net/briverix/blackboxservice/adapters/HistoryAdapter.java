/*
 * Shows installation history records as RecyclerView rows and forwards taps on a row's fitment and
 * BSNL letter labels to a listener the host registers. Each row shows the name, vehicle name,
 * chassis and engine numbers, status, location, both SIM numbers and the KYC document with its
 * details. MyHolder looks up its views and attaches both click handlers once at creation; they
 * call MyClickListener with the position read at tap time, so onItemSelectedListener has to be
 * called before any tap reaches them.
 */
package net.briverix.blackboxservice.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.model.HistoryModel;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyHolder>
{
    Context context;
    ArrayList<HistoryModel> list;
    MyClickListener myClicklistener;

    public HistoryAdapter(Context context, ArrayList<HistoryModel> list)
    {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_adapter, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position)
    {
        holder.tvName.setText(list.get(position).getName());
        holder.tvRegistration.setText(list.get(position).getVehName());
        holder.tvChasis.setText(list.get(position).getChassisNo());
        holder.tvEngineNo.setText(list.get(position).getEngineNo());
        holder.tvStatus.setText(list.get(position).getStatus());
        holder.tvLocation.setText(list.get(position).getLocation());
        holder.tvSim2.setText(list.get(position).getSim2());
        holder.tvSim1.setText(list.get(position).getSim1());
        // Joins document and details with " - ": document "ID" and details "123" give "ID - 123".
        holder.tvKyCDoc.setText(list.get(position).getKycDocument() + " - " + list.get(position).getKycDetails());

        // Each letter label gets its text only when the matching URL is non-empty; comparing to ""
        // ignoring case is a plain emptiness test. With an empty URL the label keeps its layout
        // text, yet its click handler still fires.
        if (!list.get(position).getBSNLURL().equalsIgnoreCase(""))
        {
            holder.tvBSNL.setText("BSNL Letter");
        }
        if (!list.get(position).getFitmentLetter().equalsIgnoreCase(""))
        {
            holder.tvFitment.setText("Fitment Letter");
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
     * Item ids are just positions and change when rows shift.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Each position gets its own view type, so a holder is reused only for the position it was
     * built for and a letter label set for one record never shows on another.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    public class MyHolder extends RecyclerView.ViewHolder
    {
        ImageView ivImage;
        TextView tvSim1, tvSim2, tvName, tvLocation, tvKyCDoc, tvRegistration, tvChasis, tvEngineNo, tvStatus, tvFitment, tvBSNL;

        public MyHolder(final View itemView)
        {
            super(itemView);
            tvSim1 = itemView.findViewById(R.id.tvSim1);
            tvSim2 = itemView.findViewById(R.id.tvSim2);
            tvName = itemView.findViewById(R.id.tvName);
            tvLocation = itemView.findViewById(R.id.tvLocation);
            tvKyCDoc = itemView.findViewById(R.id.tvKyCDoc);
            tvRegistration = itemView.findViewById(R.id.tvRegistration);
            tvChasis = itemView.findViewById(R.id.tvChasis);
            tvEngineNo = itemView.findViewById(R.id.tvEngineNo);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvFitment = itemView.findViewById(R.id.tvFitment);
            tvBSNL = itemView.findViewById(R.id.tvBSNL);
            tvFitment.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row is being
                    // removed when tapped, and the listener receives that value as is.
                    myClicklistener.onFitmentClick(getAdapterPosition(), v);
                }
            });
            tvBSNL.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    myClicklistener.onBSNLClick(getAdapterPosition(),v);
                }
            });
        }
    }

    public interface MyClickListener
    {
        void onFitmentClick(int position, View v);

        void onBSNLClick(int position, View v);
    }

}
