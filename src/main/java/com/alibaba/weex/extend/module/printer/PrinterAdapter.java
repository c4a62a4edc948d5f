/*
 * Lists printer devices in a RecyclerView, one row per DeviceBean, labelled with the device name
 * or, when that is empty, its address. Each adapter holds either paired or unpaired devices: the
 * isPaired flag set in the constructor shows or hides the status label on every row, and it is
 * passed to the listener with each click.
 */
package com.alibaba.weex.extend.module.printer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.weex.R;

import java.util.ArrayList;
import java.util.List;

public class PrinterAdapter extends RecyclerView.Adapter<PrinterAdapter.BluetoothViewHolder> {
    List<DeviceBean> deviceBeans = new ArrayList<>();
    Context context;
    private OnItemSelectedListener mOnItemClickListener;
    private boolean isPaired;


    /**
     * Keeps the caller's list in place of the initial empty one, so binding and getItemCount read
     * that list. isPaired has no setter and stays fixed for the adapter's life.
     */
    public PrinterAdapter(Context context, List<DeviceBean> deviceBeans, boolean isPaired) {
        this.context = context;
        this.deviceBeans = deviceBeans;
        this.isPaired = isPaired;
    }

    /**
     * The listener can be set or replaced after rows are bound, because the click handler reads
     * this field at click time; while it is null, clicks do nothing.
     */
    public void setOnItemClickListener(OnItemSelectedListener listener) {
        mOnItemClickListener =listener;
    }
    @Override
    public BluetoothViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BluetoothViewHolder(LayoutInflater.from(context).inflate(R.layout.item_printer, parent, false));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(BluetoothViewHolder holder, int position) {
        DeviceBean deviceBean = deviceBeans.get(position);
        String name = deviceBean.getName();
        // An empty or null name falls back to the address, so every row has a label.
        if(TextUtils.isEmpty(name)){
            holder.tv_priter_name.setText(deviceBean.getAddress());
        }else{
            holder.tv_priter_name.setText(name);
        }
        if(isPaired){
            holder.tv_priter_status.setVisibility(View.VISIBLE);
        }else{
            holder.tv_priter_status.setVisibility(View.GONE);
        }



        // The handler captures the position from this bind and passes it to the listener together
        // with the adapter-wide isPaired flag.
        holder.item_printer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemSelected(v,position,isPaired);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return deviceBeans.size();
    }

    class BluetoothViewHolder extends RecyclerView.ViewHolder {
        TextView tv_priter_name;
        TextView tv_priter_status;
        RelativeLayout item_printer;

        public BluetoothViewHolder(View itemView) {
            super(itemView);
            tv_priter_name = (TextView) itemView.findViewById(R.id.tv_priter_name);
            tv_priter_status = (TextView) itemView.findViewById(R.id.tv_priter_status);
            item_printer = (RelativeLayout) itemView.findViewById(R.id.item_printer);
        }
    }
    /**
     * Receives the clicked row view, its bound position and the adapter's isPaired flag, so one
     * listener can tell a paired list's clicks from an unpaired list's.
     */
    public interface OnItemSelectedListener {
        /**
         * 点击了Item中的一个View
         */
        void onItemSelected(View view, int position, boolean isPaired);
    }

}
