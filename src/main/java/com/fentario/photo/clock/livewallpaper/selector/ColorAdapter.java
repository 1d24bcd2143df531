/*
 * Adapter for a row of image swatches: each int in the array is handed to Glide as the image to
 * load, and the item at the selected index gets a darker background and a 1.1 scale. A click
 * stores the clicked position, reports it to the hosting Context through
 * ColorPickListener.onColorPicked2, and rebinds every item so the old highlight clears. The
 * Context is cast to ColorPickListener on click, so it has to implement that interface.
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

/**
 * Shows one swatch per entry of the int array passed in, each loaded through Glide, and
 * highlights the entry at the selected index.
 */
public class ColorAdapter extends RecyclerView.Adapter  {

    private Context context;
    private LayoutInflater inflater;
    private int[] colors;
    private Sections.Section section;
    private int selected = 0;


    /**
     * setup resets selected to 0, so the initial selection is assigned only after setup runs.
     */
    public ColorAdapter(Context context, int[] nums, Sections.Section what, int value) {
        colors = nums;
        setup(context, what);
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
        bindColor((ColorHolder) holder, position);
    }

    public void bindColor(ColorHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Both branches set background and scale because recycled holders keep whatever the
        // previous item left.
        if (selected == position) {
            holder.swatch.setBackgroundColor(Color.parseColor("#bf5e5d5d"));
            holder.swatch.setScaleX((float) 1.1);
            holder.swatch.setScaleY((float) 1.1);
        } else {
            holder.swatch.setBackgroundColor(context.getResources().getColor(R.color.recyclerview_backg));
            holder.swatch.setScaleX((float) 1);
            holder.swatch.setScaleY((float) 1);
        }

        // Glide loads the int as its source and first shows a preview at 10% of the full size.
        Glide.with(context).load(colors[position]).centerCrop().thumbnail(0.1f).into(holder.swatch);

        // The listener captures this bind's position; notifyDataSetChanged rebinds all items, so
        // every listener is replaced with a current one.
        holder.swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = position;
                ((ColorPickListener) context).onColorPicked2(position);
                ColorAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public ColorHolder createColorHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.colorsicon, null);
        return new ColorHolder(view);
    }

    public interface ColorPickListener {
        void onColorPicked2(int position);
    }




    class ColorHolder extends RecyclerView.ViewHolder {
        private final ImageView swatch;


        ColorHolder(View itemView) {
            super(itemView);
            swatch = (ImageView) itemView.findViewById(R.id.effect);
            // Padding leaves a margin in which the background colour shows around the image,
            // making the selection highlight visible.
            swatch.setPadding(10, 10, 10, 10);
        }

    }

}
