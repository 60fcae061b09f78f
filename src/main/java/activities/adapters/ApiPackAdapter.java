/*
 * Binds each API pack to a row: the pack's name goes in a text view, and its image paths fill the
 * image views inside the row's preview group, one path per child in order. Slots beyond the pack's
 * path count are cleared, so a recycled row does not keep images from the pack it showed before. A
 * tap on the row hands the whole pack to the click listener.
 */
package activities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xenstudio.photo.sticker.maker.free.R;

import java.util.ArrayList;

import sticker_model_api.StickerModelApi;

/**
 * A row per API pack: its name and its first stickers as previews.
 */
public class ApiPackAdapter extends RecyclerView.Adapter<ApiPackAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<StickerModelApi> packs;
    /**
     * Only its onStickerPackClick is called, with the pack bound to the tapped row.
     */
    private final ImagesOnClick imagesOnClick;

    public ApiPackAdapter(Context context, ArrayList<StickerModelApi> stickerModelApis, ImagesOnClick imagesOnClick) {
        this.context = context;
        this.packs = stickerModelApis;
        this.imagesOnClick = imagesOnClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_api_pack, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StickerModelApi pack = packs.get(position);
        holder.name.setText(pack.getStickerPack());
        for (int i = 0; i < holder.previews.getChildCount(); i++) {
            ImageView preview = (ImageView) holder.previews.getChildAt(i);
            // Slot i takes path i. For example, a pack with 2 paths in a 4-child group fills slots
            // 0 and 1 and clears slots 2 and 3. The slot count comes from the layout, not from
            // this code.
            if (i < pack.getStickerPathList().size()) {
                Glide.with(context).load(pack.getStickerPathList().get(i)).into(preview);
            } else {
                Glide.with(context).clear(preview);
            }
        }
        holder.itemView.setOnClickListener(v -> imagesOnClick.onStickerPackClick(pack));
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ViewGroup previews;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.api_pack_name);
            previews = itemView.findViewById(R.id.api_pack_previews);
        }
    }
}
