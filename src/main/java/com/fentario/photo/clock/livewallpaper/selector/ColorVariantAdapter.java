/*
 * Adapter for a row of image swatches, laid out with colorsicon2, where each int in the array is
 * passed to Glide as the image to load. The item at the selected index gets a darker background
 * and 1.1 scale. A click records the position, calls onColorPicked on the Context cast to
 * ColorVariantPickListener, then rebinds everything so only the new item stays highlighted.
 */
package com.fentario.photo.clock.livewallpaper.selector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fentario.photo.clock.livewallpaper.R;

public class ColorVariantAdapter extends RecyclerView.Adapter  {

    private Context context;
    private LayoutInflater inflater;
    private int[] colors;
    private Sections.Section section;
    private int selected = 0;


    public ColorVariantAdapter(Context context, int[] nums, Sections.Section what, int value) {
        colors = nums;
        setup(context, what);
        // Must follow setup, which sets selected back to 0.
        selected = value;
    }

    private void setup(Context context, Sections.Section what) {
        section = what;
        this.context = context;
        inflater = LayoutInflater.from(context);
        selected = 0;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        bindColor((ColorVariantHolder) holder, position);
    }

    public void bindColor(ColorVariantHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Every bind sets background and scale in both branches, since a reused holder may still
        // carry the highlight.
        if (selected == position) {
            holder.swatch.setBackgroundColor(Color.parseColor("#bf5e5d5d"));
            holder.swatch.setScaleX((float) 1.1);
            holder.swatch.setScaleY((float) 1.1);
        } else {
            holder.swatch.setBackgroundColor(context.getResources().getColor(R.color.recyclerview_backg));
            holder.swatch.setScaleX((float) 1);
            holder.swatch.setScaleY((float) 1);
        }

        // thumbnail(0.1f) shows a preview at one tenth of the full size while the full image
        // loads.
        Glide.with(context).load(colors[position]).centerCrop().thumbnail(0.1f).into(holder.swatch);

        holder.swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Store the selection before notifying, so the rebind triggered below draws the
                // highlight on this item.
                selected = position;
                ((ColorVariantPickListener) context).onColorPicked(position);
                ColorVariantAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public ColorVariantHolder createColorHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.colorsicon2, null);
        return new ColorVariantHolder(view);
    }

    public interface ColorVariantPickListener {
        void onColorPicked(int position);
    }




    class ColorVariantHolder extends RecyclerView.ViewHolder {
        private final ImageView swatch;


        ColorVariantHolder(View itemView) {
            super(itemView);
            swatch = (ImageView) itemView.findViewById(R.id.effect);
            // The 10 px padding exposes the background colour as a frame around the image.
            swatch.setPadding(10, 10, 10, 10);
        }

    }

}
