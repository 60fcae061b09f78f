/*
 * Shows every sticker of one saved pack in a grid. Each cell's file sits in the pack's folder
 * under the stickers directory and is found from the pack identifier and the sticker's file name.
 * Glide loads the file with a cache key built from its modification time and size. A tap reports
 * the file Uri and the cell's position.
 */
package activities.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.xenstudio.photo.sticker.maker.free.R;

import java.io.File;

import utils.ImageUtils;
import whatsapp_api.StickerPack;

/**
 * One grid cell per sticker of a saved pack, showing the sticker's file in the pack's folder.
 */
public class StickerDetailAdapter extends RecyclerView.Adapter<StickerDetailAdapter.ViewHolder> {
    private final Context context;
    private final StickerPack stickerPack;
    private final ImageOnClick imageOnClick;

    public StickerDetailAdapter(Context context, StickerPack stickerPack, ImageOnClick imageOnClick) {
        this.context = context;
        this.stickerPack = stickerPack;
        this.imageOnClick = imageOnClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Uri uri = ImageUtils.getStickerImageAsset(stickerPack.identifier, stickerPack.getStickers().get(position).imageFileName);
        // The Uri is a file Uri, so its path is the file's absolute path on storage.
        File file = new File(uri.getPath());
        // A replaced file keeps its name, so the cache key also holds its date and size.
        Glide.with(context).load(file).signature(new ObjectKey(file.lastModified() + "/" + file.length())).into((ImageView) holder.itemView);
        // The Uri captured at bind time is passed on, while the position is read at tap time.
        holder.itemView.setOnClickListener(v -> imageOnClick.onStickerClick(uri, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // A pack with a null sticker list shows an empty grid instead of throwing.
        return stickerPack.getStickers() == null ? 0 : stickerPack.getStickers().size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
