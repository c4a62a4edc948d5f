/*
 * RecyclerView adapter that shows each AreaInfoBean's name in an item_picker row and reports taps
 * through OnItemSelectedListener with the row's adapter position. The list is held by reference,
 * so changes made to it elsewhere show only after the adapter is notified. The listener is read at
 * click time, so it may be set or replaced after rows are bound.
 */
package com.alibaba.weex.extend.module.threepicker;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.weex.R;

import java.util.List;

/**
 * One row per area, showing its name. A tap on a row reports its position.
 */
public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.MyViewHolder> {

    private Context context;
    private List<AreaInfoBean> areaInfoBeans;
    private OnItemSelectedListener mOnItemClickListener;

    public PickerAdapter(Context context, List<AreaInfoBean> areaInfoBeans) {
        this.context = context;
        this.areaInfoBeans = areaInfoBeans;
    }

    public void setOnItemClickListener(OnItemSelectedListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params are applied.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.tv_picker_item_name.setText(areaInfoBeans.get(position).getName());
        // A fresh listener is set on every bind; it asks the holder for its position at click time
        // rather than using the bound position, so a moved row reports where it is now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Can be RecyclerView.NO_POSITION (-1) if the row was removed before layout
                    // ran; the listener receives that value unchanged.
                    mOnItemClickListener.onItemSelected(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return areaInfoBeans == null ? 0 : areaInfoBeans.size();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, int position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_picker_item_name;

        public MyViewHolder(View view) {
            super(view);
            tv_picker_item_name = (TextView) view.findViewById(R.id.tv_picker_item_name);
        }
    }
}
