/*
 * Binds HistoryModel stock entries into rows that show the IMEI, and decides per row which of
 * several views to show: a checkbox or an "Assign To" label, the validity date, and a one-year
 * top-up button. A separate checklist of strings is compared with the IMEI at the same position to
 * tick the checkbox. Taps on the checkbox and the top-up button go to a MyClickListener.
 * getItemViewType returns the position, so each row has its own view type and a holder is only
 * reused for the position it was made for. That keeps per-row visibility changes from leaking into
 * other rows.
 */
package net.briverix.blackboxservice.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.model.HistoryModel;
import net.briverix.blackboxservice.retrofit.PreferenceFile;

public class StockAdapter extends RecyclerView.Adapter<StockAdapter.MyHolder> {
    Context context;
    ArrayList<HistoryModel> list;
    MyClickListener myClicklistener;
    /**
     * Read by index in step with list, not searched, so its order must match list for ticks to
     * land on the right rows.
     */
    ArrayList<String> checklist;

    public StockAdapter(Context context, ArrayList<HistoryModel> list, ArrayList<String> checklist) {
        this.context = context;
        this.list = list;
        this.checklist = checklist;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_list_adapter, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        holder.tvText.setText(list.get(position).getIMEI());

        // Compares the logged-in id with the item's dealer id: the user's own stock shows the
        // checkbox and hides the info and label; stock held by others keeps the checkbox space
        // INVISIBLE and shows the dealer name instead.
        if (PreferenceFile.getInstance().getPreferenceData(context, "custId").equals(list.get(position).getDealerId())) {
            holder.llCheck.setVisibility(View.VISIBLE);
            holder.llinfo.setVisibility(View.GONE);
            holder.tvAssignto.setVisibility(View.GONE);
        } else {
            holder.llCheck.setVisibility(View.INVISIBLE);
            holder.tvAssignto.setVisibility(View.VISIBLE);
            holder.tvAssignto.setText("Assign To: " + list.get(position).getDealerName());
        }
        // A null or empty date hides the date block, days-left and validity views; otherwise the
        // row shows "Valid upto" plus the date and the days-left text.
        if (list.get(position).getValidDate() != null){
            if (!list.get(position).getValidDate().equalsIgnoreCase("")) {
                holder.tvValidUpto.setText("Valid upto " + list.get(position).getValidDate());
                holder.tvValidity.setText(list.get(position).getDaysLeft());
            } else {
                holder.rlDate.setVisibility(View.GONE);
                holder.tvDaysLeft.setVisibility(View.GONE);
                holder.tvValidity.setVisibility(View.GONE);
            }

            // Parsed whenever the date is non-null, including when it is empty; a value that is
            // not an integer throws NumberFormatException. For example, "30" turns the date red,
            // while "25" leaves the color unchanged.
            if (Integer.parseInt(list.get(position).getDateDifference()) > 25) {
                holder.tvValidUpto.setTextColor(context.getResources().getColor(R.color.red));
            }
        } else {
            holder.rlDate.setVisibility(View.GONE);
            holder.tvDaysLeft.setVisibility(View.GONE);
            holder.tvValidity.setVisibility(View.GONE);
        }

        // Top-up is offered only when the year status is "OLD" and the status is "Sim Activated";
        // any other combination hides it.
        if (list.get(position).getYearStatus().equals("OLD")) {
            if (list.get(position).getStatus().equals("Sim Activated")) {
                holder.tvOneYearTopup.setVisibility(View.VISIBLE);
            } else {
                holder.tvOneYearTopup.setVisibility(View.GONE);
            }
        } else {
            holder.tvOneYearTopup.setVisibility(View.GONE);
        }

        // Any non-empty top-up value hides the button again, so an OLD, Sim Activated item with
        // top-up "1" shows no button.
        if (!list.get(position).getTopup().equals("")) {
            holder.tvOneYearTopup.setVisibility(View.GONE);
        }

        // Used only when checklist has entries; when it is empty the checkbox keeps whatever state
        // it already had. If checklist is shorter than list, get(position) throws, the exception
        // is caught and printed, and that row's checkbox is left as is.
        if (checklist.size() > 0) {
            Log.e("taggg-->", "fdsfsd");
            try {
                if (checklist.get(position).equals(list.get(position).getIMEI())) {
                    holder.cbBox.setChecked(true);
                } else {
                    holder.cbBox.setChecked(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }



        Log.e("checkStatus-->", String.valueOf(list.get(position).isCheckStatus()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item if the list is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct type per position makes RecyclerView keep a separate holder pool for every
        // row, trading view reuse for isolated row state.
        return position;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        TextView tvText, tvAssignto;
        ImageView ivinfo;
        TextView tvValidUpto, tvValidity;
        RelativeLayout rlDate;
        TextView tvDaysLeft, tvOneYearTopup;
        CheckBox cbBox;
        LinearLayout llCheck, llinfo;


        public MyHolder(View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.tvText);

            tvAssignto = itemView.findViewById(R.id.tvAssignto);
            ivinfo = itemView.findViewById(R.id.ivinfo);
            tvValidUpto = itemView.findViewById(R.id.tvValidUpto);
            tvValidity = itemView.findViewById(R.id.tvValidity);
            rlDate = itemView.findViewById(R.id.rlDate);
            tvDaysLeft = itemView.findViewById(R.id.tvDaysLeft);
            tvOneYearTopup = itemView.findViewById(R.id.tvOneYearTopup);

            cbBox = itemView.findViewById(R.id.cbBox);
            llCheck = itemView.findViewById(R.id.llCheck);
            llinfo = itemView.findViewById(R.id.llinfo);

            // Calls the listener without a null check, so a top-up tap before
            // onItemSelectedListener throws NullPointerException.
            tvOneYearTopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myClicklistener.onTopupClick(getAdapterPosition(), v);
                }
            });


            // Read once per holder; "Master" shows the check area and any other type hides it.
            // onBindViewHolder runs later and resets llCheck from the custId comparison, so the
            // bind result wins.
            String userType = PreferenceFile.getInstance().getPreferenceData(context, "UserType");

            if (userType.equals("Master")) {
                llCheck.setVisibility(View.VISIBLE);
            } else {
                llCheck.setVisibility(View.GONE);
            }

            // Wrapped in try/catch, so a missing listener or an error in the callback is printed
            // instead of crashing the checkbox tap.
            cbBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        myClicklistener.onCheckClick(getAdapterPosition(), v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Implemented by the stock screen; adapterPosition may be NO_POSITION if the row was removed
     * just before the tap.
     */
    public interface MyClickListener {
        void onCheckClick(int position, View v);

        void onTopupClick(int adapterPosition, View v);
    }


    public void onItemSelectedListener(MyClickListener myClicklistener) {
        this.myClicklistener = myClicklistener;
    }
}
