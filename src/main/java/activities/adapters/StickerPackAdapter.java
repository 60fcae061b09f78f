/*
 * Lists the saved packs, one inflated row each, with the pack's name, its publisher and previews
 * of its first stickers loaded from the pack's folder on storage. The list passed in is kept, not
 * copied, so a removal made elsewhere shows up once the adapter is notified. A row tap reports the
 * pack, and the delete control reports the row's current position.
 */
package activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xenstudio.photo.sticker.maker.free.R;

import java.util.List;

import utils.ImageUtils;
import whatsapp_api.Sticker;
import whatsapp_api.StickerPack;

/**
 * A row per saved pack: its name, author, the first few stickers and a delete control.
 */
public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackAdapter.ViewHolder> {
    private final Context context;
    /**
     * Rows are indexed by adapter position, so the positions reported for delete are positions in
     * this list.
     */
    private final List<StickerPack> stickerPacks;
    private final ImageOnClick imageOnClick;

    public StickerPackAdapter(Context context, List<StickerPack> stickerPacks, ImageOnClick imageOnClick) {
        this.context = context;
        this.stickerPacks = stickerPacks;
        this.imageOnClick = imageOnClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_pack_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StickerPack pack = stickerPacks.get(position);
        holder.name.setText(pack.name);
        holder.author.setText(pack.publisher);
        List<Sticker> stickers = pack.getStickers();
        // The preview slots take the pack's first stickers; slots beyond its stickers are hidden.
        for (int i = 0; i < holder.previews.getChildCount(); i++) {
            ImageView preview = (ImageView) holder.previews.getChildAt(i);
            // For example, with four preview slots and a two-sticker pack, slots 0 and 1 show and
            // slots 2 and 3 are cleared and gone. Clearing also cancels any load started for a
            // pack this recycled row showed earlier.
            if (stickers != null && i < stickers.size()) {
                preview.setVisibility(View.VISIBLE);
                Glide.with(context).load(ImageUtils.getStickerImageAsset(pack.identifier, stickers.get(i).imageFileName)).into(preview);
            } else {
                Glide.with(context).clear(preview);
                preview.setVisibility(View.GONE);
            }
        }
        holder.itemView.setOnClickListener(v -> imageOnClick.onStickerPackClick(pack));
        // The position is read at tap time, so after a row above is removed and the adapter
        // notified, the index still matches this row. It is -1 if the row is no longer bound.
        holder.delete.setOnClickListener(v -> imageOnClick.onDeletePackClick(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, author, delete;
        final LinearLayout previews;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.packname);
            author = itemView.findViewById(R.id.packauthor);
            delete = itemView.findViewById(R.id.deletepack);
            previews = itemView.findViewById(R.id.packpreviews);
        }
    }
}
