/*
 * Shows the pictures of a list held by reference in a RecyclerView, plus one trailing add cell
 * while the count is under the maximum. Binding decides for each position whether it is a picture
 * or the add cell. The delete mark removes the picture from the list and from the picker's
 * selection, rebinds every cell and then tells the listener.
 */
package com.renlarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlarel.R;
import com.renlarel.common.view.imagepicker.ImagePicker;
import com.renlarel.common.view.imagepicker.bean.ImageItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked pictures, each with a delete mark, followed by an "add" cell while fewer than
 * the maximum are picked. Clicking the add cell reports position -1.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.Holder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);

        /** Called after the picture at {@code position} was removed. */
        void onDeleteClick(View view, int position);
    }

    /**
     * Position reported for the add cell, outside any real index.
     */
    private static final int ITEM_ADD = -1;

    private final Context context;
    private List<ImageItem> images;
    private int maxImgCount;
    private OnRecyclerViewItemClickListener listener;

    /** {@code images} is kept, not copied: deleting here removes from it. */
    public ImagePickerAdapter(Context context, List<ImageItem> images, int maxImgCount) {
        this.context = context;
        this.maxImgCount = maxImgCount;
        setImages(images);
    }

    public void setImages(List<ImageItem> images) {
        this.images = images == null ? new ArrayList<ImageItem>() : images;
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public void setMaxImgCount(int maxImgCount) {
        this.maxImgCount = maxImgCount;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: with a maximum of 9, three pictures give four cells (the last one is the add
        // cell) and nine pictures give nine; with a maximum of 0 no add cell appears.
        return images.size() < maxImgCount ? images.size() + 1 : images.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_image_picker, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        // Any position past the last picture is the add cell, and getItemCount adds at most one
        // such position.
        final boolean isAdd = position >= images.size();
        holder.addView.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        holder.imageView.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        holder.deleteView.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        if (!isAdd) {
            ImagePicker.displayImage(holder.imageView, images.get(position), 300);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The add state is captured at bind time, while picture clicks read the
                    // current adapter position so they stay correct after deletes.
                    listener.onItemClick(v, isAdd ? ITEM_ADD : holder.getAdapterPosition());
                }
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                // Ignores a click while the holder has no valid position, for example during
                // removal, or when the index is past the end of the list.
                if (index < 0 || index >= images.size()) {
                    return;
                }
                ImageItem removed = images.remove(index);
                // keep the picker's selection in step when this list is a separate one
                List<ImageItem> selected = ImagePicker.getInstance().getSelectedImages();
                if (selected != images) {
                    selected.remove(removed);
                }
                // A full refresh rebinds every cell, so positions and the presence of the add cell
                // follow the new count.
                notifyDataSetChanged();
                if (listener != null) {
                    // The listener gets the index the picture had, after the picture has already
                    // been removed.
                    listener.onDeleteClick(v, index);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final SimpleDraweeView imageView;
        final View deleteView;
        final View addView;

        Holder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.picker_item_image);
            deleteView = itemView.findViewById(R.id.picker_item_delete);
            addView = itemView.findViewById(R.id.picker_item_add);
        }
    }
}
