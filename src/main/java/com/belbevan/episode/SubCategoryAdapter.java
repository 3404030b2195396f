/*
 * Binds the caller's episode list to rows: the title, a thumbnail loaded through Glide, and a
 * background colour chosen by each item's selected flag. The adapter holds the list it was given,
 * not a copy, so changes to those items show once the rows are bound again. A tap reports the
 * holder's current position to the listener, which decides what happens.
 */
package com.belbevan.episode;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbevan.episode.model.CategoryItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Episode rows: thumbnail and title, the selected episode highlighted. A tap reports the row's
 * position.
 */
public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    private final Context context;
    /**
     * The same list object the caller passed in; it is never copied.
     */
    private final ArrayList<CategoryItem> items;
    private final OnItemClickListener listener;

    public SubCategoryAdapter(Context context, ArrayList<CategoryItem> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_episode, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CategoryItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // Glide loads asynchronously into the recycled ImageView, and the new request takes the
        // place of the previous row's.
        Glide.with(context).load(item.getThumbnailUrl()).into(holder.thumbnail);
        // The colour is set on every bind, selected or not, because a recycled row keeps its last
        // background.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context,
                item.isSelected() ? R.color.selectedEpisode : R.color.episode));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row was bound, so it
                // stays right after rows move; it can be NO_POSITION (-1) while the row is being
                // removed.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            title = itemView.findViewById(R.id.tvTitle);
        }
    }
}
