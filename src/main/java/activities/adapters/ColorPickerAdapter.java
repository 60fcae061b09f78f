/*
 * Shows a fixed set of eight colours as square views built in code rather than inflated, and
 * reports the tapped swatch's colour to a listener set after construction. While no listener is
 * set, taps do nothing.
 */
package activities.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of colour swatches; a tap hands the swatch's colour to the listener.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {
    /**
     * The order here is the order on screen, and a swatch's adapter position indexes this array.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFF44336, 0xFFFF9800,
            0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0};
    private final Context context;
    private OnColorPickerClickListener onColorPickerClickListener;

    public ColorPickerAdapter(Context context) {
        this.context = context;
    }

    public void setOnColorPickerClickListener(OnColorPickerClickListener onColorPickerClickListener) {
        this.onColorPickerClickListener = onColorPickerClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This is 36 dp converted to pixels. At a density of 2.0 each swatch is 72 px square, and
        // the margin of size / 6 is 12 px on each side.
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        View swatch = new View(context);
        swatch.setLayoutParams(params);
        return new ViewHolder(swatch);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.itemView.setBackgroundColor(COLORS[position]);
        holder.itemView.setOnClickListener(v -> {
            if (onColorPickerClickListener != null) {
                // The colour is looked up from the holder's position at tap time, not from the
                // position captured when the row was bound.
                onColorPickerClickListener.onColorPickerClickListener(COLORS[holder.getAdapterPosition()]);
            }
        });
    }

    @Override
    public int getItemCount() {
        return COLORS.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnColorPickerClickListener {
        void onColorPickerClickListener(int colorCode);
    }
}
