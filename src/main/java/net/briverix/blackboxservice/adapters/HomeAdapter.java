/*
 * Builds the home menu as a RecyclerView of tiles, one per HeadingModel, each showing its heading
 * text and an icon. The icon and the screen a tap opens are both chosen by matching the heading
 * text against the same fixed strings in two separate if-else chains. Those chains must be kept in
 * step: a heading added to only one of them gets an icon but no screen, or a screen but the
 * coming-soon icon. The match is exact and case-sensitive, so "view child" matches but "View
 * child" falls through to the coming-soon branch.
 */
package net.briverix.blackboxservice.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.briverix.blackboxservice.Announcements;
import net.briverix.blackboxservice.CounterActivity;
import net.briverix.blackboxservice.CreateNewCustId;
import net.briverix.blackboxservice.Disconnections;
import net.briverix.blackboxservice.HistoryListing;
import net.briverix.blackboxservice.MainActivity;
import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.Stock;
import net.briverix.blackboxservice.ViewCustomer;
import net.briverix.blackboxservice.dealercreate.DealerChild;
import net.briverix.blackboxservice.dealercreate.DealerChildList;
import net.briverix.blackboxservice.deviceInstalltion.UploadTabsActivity;
import net.briverix.blackboxservice.model.HeadingModel;
import net.briverix.blackboxservice.retrofit.Constant;
import net.briverix.blackboxservice.submitcontract.SubmitContract;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyHolder> {
    /**
     * Used to start every activity and to show the coming-soon dialog, so it must be a context
     * that can start activities.
     */
    Context context;
    /**
     * The caller's list is stored by reference, not copied; its size drives getItemCount and its
     * text drives both icon and navigation.
     */
    ArrayList<HeadingModel> heading;

    /**
     * Stores the three references as given; nothing is validated here.
     */
    public HomeAdapter(Context context, ArrayList<HeadingModel> heading, ArrayList<Integer> images) {
        this.context = context;
        this.heading = heading;
        this.images = images;
    }

    /**
     * Set only by the constructor; binding picks icons from the heading text instead of reading
     * this list.
     */
    ArrayList<Integer> images;

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's own parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.demolist, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        holder.tvHeading.setText(heading.get(position).getHeadings());

        // Each heading string maps to one drawable; the tap handler below repeats the same strings
        // in the same order.
        if (heading.get(position).getHeadings().equals("Create Customer")) {
            holder.ivIcon.setImageResource(R.drawable.ic_createcustomer);
        } else if (heading.get(position).getHeadings().equals("View Customer")) {
            holder.ivIcon.setImageResource(R.drawable.ic_viewcust);
        } else if (heading.get(position).getHeadings().equals("Upload Device")) {
            holder.ivIcon.setImageResource(R.drawable.ic_upload_device);
        } else if (heading.get(position).getHeadings().equals("View Installations")) {
            holder.ivIcon.setImageResource(R.drawable.ic_viewinstallation);
        } else if (heading.get(position).getHeadings().equals("Sim Pre-Activation")) {
            holder.ivIcon.setImageResource(R.drawable.ic_simpre_activation);
        } else if (heading.get(position).getHeadings().equals("View Status")) {
            holder.ivIcon.setImageResource(R.drawable.ic_counter);
        } else if (heading.get(position).getHeadings().equals("Stock")) {
            holder.ivIcon.setImageResource(R.drawable.ic_stock);
        }
        else if (heading.get(position).getHeadings().equals("Disconnections")) {
            holder.ivIcon.setImageResource(R.drawable.ic_disconnection);
        }
        else if (heading.get(position).getHeadings().equals("Create child")) {
            holder.ivIcon.setImageResource(R.drawable.ic_dealercreate);
        }else if (heading.get(position).getHeadings().equals("view child")) {
            holder.ivIcon.setImageResource(R.drawable.ic_childlist);
        }else if (heading.get(position).getHeadings().equals("Announcements")) {
            holder.ivIcon.setImageResource(R.drawable.ic_announcements);
        }
        else if (heading.get(position).getHeadings().equals("Submit contract")) {
            holder.ivIcon.setImageResource(R.drawable.ic_contract);
        }

        else {
            // Unmatched headings get the placeholder icon and also pop the dialog during binding,
            // so the dialog appears again each time such a row is bound, for example when it
            // scrolls back into view.
            holder.ivIcon.setImageResource(R.drawable.ic_commingsoon);
            Constant.alertDialog(context, "Comming Soon");
        }

        // A new listener replaces the old one on every bind, so a recycled holder always acts for
        // the row it now shows; it reads the heading at the position captured when binding.
        holder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each matched heading starts its activity with a plain intent; the only exception
                // is the Sim Pre-Activation branch below.
                if (heading.get(position).getHeadings().equals("Create Customer")) {
                    Intent intent = new Intent(context, CreateNewCustId.class);
                    context.startActivity(intent);
                } else if (heading.get(position).getHeadings().equals("View Customer")) {
                    Intent intent = new Intent(context, ViewCustomer.class);
                    context.startActivity(intent);
                } else if (heading.get(position).getHeadings().equals("Upload Device")) {
                    Intent intent = new Intent(context, UploadTabsActivity.class);
                    context.startActivity(intent);
                } else if (heading.get(position).getHeadings().equals("View Installations")) {
                    Intent intent = new Intent(context, HistoryListing.class);
                    context.startActivity(intent);
                } else if (heading.get(position).getHeadings().equals("Sim Pre-Activation")) {
                    // Sim Pre-Activation reuses MainActivity and tells it which mode to open in
                    // through the "statusFlag" extra set to "1".
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("statusFlag", "1");
                    context.startActivity(intent);
                } else if (heading.get(position).getHeadings().equals("View Status")) {
                    Intent intent = new Intent(context, CounterActivity.class);
                    context.startActivity(intent);
                }
                else if (heading.get(position).getHeadings().equals("Stock")) {
                    Intent intent = new Intent(context, Stock.class);
                    context.startActivity(intent);
                }
                else if (heading.get(position).getHeadings().equals("Disconnections")) {
                    Intent intent = new Intent(context, Disconnections.class);
                    context.startActivity(intent);
                }
                else if (heading.get(position).getHeadings().equals("Create child")) {
                    Intent intent = new Intent(context, DealerChild.class);
                    context.startActivity(intent);
                }else if (heading.get(position).getHeadings().equals("view child")) {
                    Intent intent = new Intent(context, DealerChildList.class);
                    context.startActivity(intent);
                }else if (heading.get(position).getHeadings().equals("Announcements")) {
                    Intent intent = new Intent(context, Announcements.class);
                    context.startActivity(intent);
                }else if (heading.get(position).getHeadings().equals("Submit contract")) {
                    Intent intent = new Intent(context, SubmitContract.class);
                    context.startActivity(intent);
                }
                else {
                    // Headings with no screen show the same coming-soon dialog on tap as they do
                    // when bound.
                    Constant.alertDialog(context, "Comming Soon");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One tile per heading, so an empty list shows an empty grid.
        return heading.size();
    }

    /**
     * Caches the row's click area, icon and title so binding does no view lookups.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tvHeading;
        RelativeLayout ll_layout;
        ImageView ivIcon;

        public MyHolder(View itemView) {
            super(itemView);

            ll_layout = itemView.findViewById(R.id.ll_layout);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvHeading = itemView.findViewById(R.id.tvHeading);
        }
    }
}
