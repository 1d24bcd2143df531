/*
 * Adapter for a list of text labels, each drawn in a typeface loaded from the app's assets and
 * chosen by the item's position. The item at the selected index is scaled to 1.1. When the section
 * is TEXTS, a click reports the position to the Context through FontPickListener.onFontPicked; in
 * every other section a click only moves the highlight. Either way all items are then rebound.
 */
package com.fentario.photo.clock.livewallpaper.selector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentario.photo.clock.livewallpaper.R;

public class FontAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Shared across binds and reassigned only by the position switch in bindFont, so its value
     * carries over from one bind to the next.
     */
    private Typeface typeface;

    private LayoutInflater inflater;

    /**
     * Label text per item; its length sets the item count.
     */
    private String[] fonts;

    private Sections.Section section;
    private int selected = 0;


    public FontAdapter(Context context, String[] names, Sections.Section what, int value) {
        fonts = names;
        setup(context, what);
        // Assigned after setup because setup sets selected to 0.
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
        // Only positions 0 to 38 have a typeface in bindFont, so with more than 39 names the later
        // items reuse whatever typeface was last loaded.
        return fonts.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFontHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        bindFont((FontHolder) holder, position);
    }

    public FontHolder createFontHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycle_layout_text, null);
        return new FontHolder(view);
    }

    class FontHolder extends RecyclerView.ViewHolder {
        private final TextView label;
        FontHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.effect_text);
            // Every label gets the same background drawable; only the scale marks the selection.
            label.setBackgroundResource(R.drawable.custom_bg_text);
        }
    }

    /**
     * Builds a new Typeface from its asset file on each bind, then applies the selection scale,
     * text and click handler.
     */
    public void bindFont(FontHolder holder, @SuppressLint("RecyclerView") final int position) {

        // Positions map to files out of numeric order: position 0 loads f5 and position 4 loads
        // f1, while every other position n loads f(n+1). For example, position 1 gives f2 and
        // position 10 gives f11. The names in the fonts array have to follow this order to label
        // the right typeface.
        switch (position) {
            case 0:
                // Position 0 uses f5, which position 4 would otherwise have used.
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f5.ttf");
                break;
            case 1:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f2.ttf");
                break;
            case 2:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f3.ttf");
                break;
            case 3:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f4.ttf");
                break;
            // Position 4 uses f1, the file position 0 would otherwise have used.
            case 4:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f1.ttf");
                break;
            // From here to the end, the file number is position + 1.
            case 5:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f6.ttf");
                break;
            case 6:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f7.ttf");
                break;
            case 7:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f8.ttf");
                break;
            case 8:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f9.ttf");
                break;
            case 9:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f10.ttf");
                break;
            case 10:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f11.ttf");
                break;
            case 11:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f12.ttf");
                break;
            case 12:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f13.ttf");
                break;
            case 13:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f14.ttf");
                break;
            case 14:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f15.ttf");
                break;
            case 15:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f16.ttf");
                break;
            case 16:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f17.ttf");
                break;
            case 17:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f18.ttf");
                break;
            case 18:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f19.ttf");
                break;
            case 19:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f20.ttf");
                break;
            case 20:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f21.ttf");
                break;
            case 21:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f22.ttf");
                break;
            case 22:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f23.ttf");
                break;
            case 23:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f24.ttf");
                break;
            case 24:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f25.ttf");
                break;
            case 25:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f26.ttf");
                break;
            case 26:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f27.ttf");
                break;
            case 27:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f28.ttf");
                break;
            case 28:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f29.ttf");
                break;
            case 29:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f30.ttf");
                break;
            case 30:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f31.ttf");
                break;
            case 31:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f32.ttf");
                break;
            case 32:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f33.ttf");
                break;
            case 33:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f34.ttf");
                break;
            case 34:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f35.ttf");
                break;
            case 35:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f36.ttf");
                break;
            case 36:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f37.ttf");
                break;
            case 37:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f38.ttf");
                break;
            case 38:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/f39.ttf");
                break;
        }

        // For a position the switch does not cover, this applies the typeface left from the
        // previous bind.
        holder.label.setTypeface(typeface);

        // Both scales are set each time so a recycled label drops the 1.1 scale from a previous
        // selection.
        if (selected == position) {
            holder.label.setScaleX((float) 1.1);
            holder.label.setScaleY((float) 1.1);
        } else {
            holder.label.setScaleX((float) 1);
            holder.label.setScaleY((float) 1);
        }

        // Both branches set the same text, so the label is fonts[position] in every section.
        switch (section) {
            case TEXTS:
                holder.label.setText(fonts[position]);
                break;

            default:
                holder.label.setText(fonts[position]);
                break;
        }
        // The click captures this bind's position; the rebind below gives every label a fresh
        // listener.
        holder.label.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selected = position;
                // The Context is cast to FontPickListener only in the TEXTS case, so only that
                // section needs a Context that implements it.
                switch (section) {
                    case TEXTS:
                        ((FontPickListener) context).onFontPicked(position);
                        break;

                    default:
                        break;
                }
                // Rebinds every item so the previous selection shrinks back to scale 1.
                notifyDataSetChanged();
            }
        });
    }

    public static interface FontPickListener {
        void onFontPicked(int position);
    }
}
