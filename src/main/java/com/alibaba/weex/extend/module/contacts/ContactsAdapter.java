/*
 * Binds contact beans to checkbox rows and tracks the selection. The selection is kept twice: as
 * row positions in checkPositionlist, which drives the checkbox state on rebind, and as beans in
 * checkeddata, which getSelectedData returns. Each checkbox change updates both lists, enforces
 * the count cap for single ticks and reports the new selection through OnItemSelectedListener.
 * selectAll and clearAll rewrite both lists, notify the listener and rebind every row.
 */
package com.alibaba.weex.extend.module.contacts;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.weex.R;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MyViewHolder> {


    /**
     * The constructor replaces this with the caller's list, so the caller's in-place changes show
     * after notifyDataSetChanged.
     */
    private ArrayList<ContactsBean> contactsBeans = new ArrayList<>();
    private Context context;
    private OnItemSelectedListener mOnItemClickListener;
    /**
     * The same list object goes to onItemSelectedData every time, so a listener that keeps it sees
     * later changes.
     */
    private ArrayList<ContactsBean> checkeddata = new ArrayList<>();
    /**
     * The cap applies only when count >= 0. For example, with count 5 and 5 already ticked, a
     * sixth tick is refused. A negative count removes the limit.
     */
    private int count;//可导入人数的限制

    public ContactsAdapter(ArrayList<ContactsBean> contactsBeans, Context context, int count) {
        this.contactsBeans = contactsBeans;
        this.context = context;
        this.count = count;
        checkPositionlist = new ArrayList<>();
    }

    public void setOnItemClickListener(OnItemSelectedListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false));
    }

    private List<Integer> checkPositionlist;
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ContactsBean contactsBean = contactsBeans.get(position);
        holder.tv_contact_item_name.setText(contactsBean.getUsername());
        holder.tv_contact_item_num.setText(contactsBean.getMobile());
        // The position is stored as an Integer tag so that contains() compares it by value against
        // checkPositionlist.
        holder.cb_contact_item_check.setTag(new Integer(position));
        if(checkPositionlist !=null){
            // Views are recycled, so the checked state is restored from checkPositionlist on every
            // bind.
            holder.cb_contact_item_check.setChecked(checkPositionlist.contains(new Integer(position))?true:false);
        }
        else{
            holder.cb_contact_item_check.setChecked(false);
        }
        holder.cb_contact_item_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // On the rejection path, setChecked(false) below re-enters this listener with
                    // isChecked false. The position was never added, so the else branch does
                    // nothing.
                    if(!checkPositionlist.contains(holder.cb_contact_item_check.getTag())) {
                        if(checkeddata.size() >=count && count>=0){
                            holder.cb_contact_item_check.setChecked(false);
                            Toast.makeText(context,"一次最多导入"+count+"人",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        checkeddata.add(contactsBean);
                        checkPositionlist.add(new Integer(position));
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemCheckedChange(holder.itemView, position, isChecked);
                            mOnItemClickListener.onItemSelectedData(checkeddata);
                        }
                    }
                }else{
                    if(checkPositionlist.contains(holder.cb_contact_item_check.getTag())) {
                        checkeddata.remove(contactsBean);
                        // Passing an Integer selects remove(Object), which deletes the matching
                        // value, not the element at that index.
                        checkPositionlist.remove(new Integer(position));
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemSelectedData(checkeddata);
                        }
                    }
                }
            }
        });
    }

    /**
     * Selects rows 0 to size-1 of the current list, fills checkeddata with every bean and rebinds.
     */
    public void selectAll(){
        checkPositionlist.clear();
        for(int i =0;i<contactsBeans.size();i++){
            // The cap is not applied, so select all can exceed count.
            checkPositionlist.add(new Integer(i));
        }
        checkeddata.clear();
        checkeddata.addAll(contactsBeans);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemSelectedData(checkeddata);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Empties both selection lists, reports the empty list and rebinds so every checkbox shows
     * unticked.
     */
    public void clearAll(){
        checkPositionlist.clear();
        checkeddata.clear();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemSelectedData(checkeddata);
        }
        notifyDataSetChanged();
    }

    public interface OnItemSelectedListener{
        public void onItemCheckedChange(View view, int position, boolean isChecked);
        public void onItemSelectedData(ArrayList<ContactsBean> checkeddata);
    }

    @Override
    public int getItemCount() {
        return contactsBeans.size();
    }
    
    /**
     * Returns the live internal list; ContactsActivity casts it to ArrayList when building the
     * result.
     */
    public List<ContactsBean> getSelectedData(){
        return checkeddata;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_contact_item_name;
        TextView tv_contact_item_num;
        CheckBox cb_contact_item_check;
        public MyViewHolder(View view){
            super(view);
            tv_contact_item_name = (TextView) view.findViewById(R.id.tv_contact_item_name);
            tv_contact_item_num = (TextView) view.findViewById(R.id.tv_contact_item_num);
            cb_contact_item_check = (CheckBox) view.findViewById(R.id.cb_contact_item_check);
        }
    }
    
}
