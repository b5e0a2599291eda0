/*
 * Lists vehicles from VehicleModel rows, showing name, mobile, engine, chassis and registration
 * numbers, and an RC image decoded from a Base64 string. Taps on a row's live-status icon go to
 * the MyClickListener registered through onItemSelectedListener with the row's adapter position.
 * That listener has to be registered before the first tap, because the handler calls it without a
 * null check.
 */
package net.briverix.blackboxservice.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.briverix.blackboxservice.R;
import net.briverix.blackboxservice.model.VehicleModel;

public class SelectVehicleAdapter extends RecyclerView.Adapter<SelectVehicleAdapter.MyHolder> {
    Context context;
    ArrayList<VehicleModel> list;
    /**
     * Null until onItemSelectedListener is called.
     */
    MyClickListener myClicklistener;

    public SelectVehicleAdapter(Context context, ArrayList<VehicleModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicles_listadapter, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.tvName.setText(list.get(position).getName());
        holder.tvMobile.setText(list.get(position).getMobile());
        holder.tvEngineNo.setText(list.get(position).getEnginNo());
        holder.tvChasis.setText(list.get(position).getChasi_no());
        holder.tvRegistration.setText(list.get(position).getRegis_no());
        // The image is decoded on every bind; Base64.decode throws IllegalArgumentException on
        // malformed input. If the bytes are not an image, decodeByteArray returns null and the
        // ImageView is cleared.
        byte[] imageBytes = Base64.decode(list.get(position).getRcImage(), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        holder.ivImage.setImageBitmap(bitmap);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        RelativeLayout rlItem;
        ImageView ivImage;
        ImageView ivLivestatus;
        TextView tvMobile, tvEngineNo, tvChasis, tvRegistration;

        public MyHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            rlItem = itemView.findViewById(R.id.rlItem);
            ivImage = itemView.findViewById(R.id.ivImage);
            ivLivestatus = itemView.findViewById(R.id.ivLivestatus);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            tvEngineNo = itemView.findViewById(R.id.tvEngineNo);
            tvChasis = itemView.findViewById(R.id.tvChasis);
            tvRegistration = itemView.findViewById(R.id.tvRegistration);
            // Registered once per holder; getAdapterPosition returns the row's current position,
            // or RecyclerView.NO_POSITION (-1) if the item has just been removed.
            ivLivestatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myClicklistener.onitemClick(getAdapterPosition(), v);
                }
            });
        }
    }


    /**
     * Implemented by the screen that owns the list to react to a tapped vehicle.
     */
    public interface MyClickListener {
        public void onitemClick(int position, View v);
    }

    /**
     * Despite its name, this only stores the callback; it does not fire it.
     */
    public void onItemSelectedListener(MyClickListener myClicklistener) {
        this.myClicklistener = myClicklistener;
    }

}
