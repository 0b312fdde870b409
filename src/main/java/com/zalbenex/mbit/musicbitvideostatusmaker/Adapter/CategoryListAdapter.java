/*
 * Binds the home screen's category chips. The selected chip gets the selected background and white
 * text, and the others get the normal background and black text. The selection is the static
 * MyApplication.selectedCatPosition, so every instance and any other code that writes the field
 * share it. A tap writes the field, redraws all chips and then reports the position. setList swaps
 * the whole list and redraws.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbenex.mbit.musicbitvideostatusmaker.CategoryModel;
import com.zalbenex.mbit.musicbitvideostatusmaker.MyApplication;
import com.zalbenex.mbit.musicbitvideostatusmaker.R;

import java.util.ArrayList;

/**
 * Home's category chips. The chip at MyApplication.selectedCatPosition is highlighted; a tap
 * moves the highlight there and reports the position.
 */
public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.Holder> {
    private LayoutInflater inflater;
    private ObjOnRvClick objOnRvClick;
    private ArrayList<CategoryModel> categoryList;

    /**
     * Implemented by the screen that owns the chips; it is called after the highlight has already
     * moved.
     */
    public interface ObjOnRvClick {
        void onCategoryClick(int catPosition);
    }

    public CategoryListAdapter(Context context, ObjOnRvClick objOnRvClick, ArrayList<CategoryModel> categoryList) {
        this.inflater = LayoutInflater.from(context);
        this.objOnRvClick = objOnRvClick;
        this.categoryList = categoryList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.category_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.tv_category_name.setText(categoryList.get(position).getCategory_name());
        // Both branches set the background and the text colour, because a recycled holder still
        // carries the styling of its previous position.
        if (MyApplication.selectedCatPosition == position) {
            holder.tv_category_name.setBackgroundResource(R.drawable.ip_album_bg_selected);
            holder.tv_category_name.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.tv_category_name.setBackgroundResource(R.drawable.ip_album_bg_normal);
            holder.tv_category_name.setTextColor(Color.parseColor("#000000"));
        }
        holder.tv_category_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured at bind time. notifyDataSetChanged rebinds every
                // chip, which also clears the old highlight.
                MyApplication.selectedCatPosition = position;
                notifyDataSetChanged();
                objOnRvClick.onCategoryClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    public void setList(ArrayList<CategoryModel> categoryList) {
        this.categoryList = categoryList;
        notifyDataSetChanged();
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tv_category_name;

        public Holder(View itemView) {
            super(itemView);
            tv_category_name = itemView.findViewById(R.id.tv_category_name);
        }
    }
}
