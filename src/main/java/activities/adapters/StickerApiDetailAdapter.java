/*
 * Loads each path of the given list into an inflated image cell with Glide and reports taps by
 * position only. The listener then looks the path up itself, as StickerActivity does with the list
 * it passed in.
 */
package activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xenstudio.photo.sticker.maker.free.R;

import java.util.ArrayList;

/**
 * A grid cell per sticker of an API pack; a path is an asset Uri or an http URL.
 */
public class StickerApiDetailAdapter extends RecyclerView.Adapter<StickerApiDetailAdapter.ViewHolder> {
    private final Context context;
    /**
     * This is the caller's list itself, not a copy, so the caller can index the same list with the
     * positions reported here.
     */
    private final ArrayList<String> paths;
    private final ImagesOnClick imagesOnClick;

    public StickerApiDetailAdapter(Context context, ArrayList<String> stickerPaths, ImagesOnClick imagesOnClick) {
        this.context = context;
        this.paths = stickerPaths;
        this.imagesOnClick = imagesOnClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_api_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The root of the item layout must be an ImageView, because the item view is cast to one
        // here.
        Glide.with(context).load(paths.get(position)).into((ImageView) holder.itemView);
        // The position is read when tapped, so it matches the list even after items shift.
        holder.itemView.setOnClickListener(v -> imagesOnClick.onStickerClick(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
