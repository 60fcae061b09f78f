/*
 * Gson target for contents.json: it holds the two store links and the list of saved packs, which
 * addStickerPack appends to in place.
 */
package identities;

import java.util.ArrayList;
import java.util.List;

import whatsapp_api.StickerPack;

/**
 * Root of contents.json: the store links and the saved packs under "stickerPacks".
 */
public class StickerPacksContainer {
    private final String androidPlayStoreLink;
    private final String iosAppStoreLink;
    private final List<StickerPack> stickerPacks;

    public StickerPacksContainer(String androidPlayStoreLink, String iosAppStoreLink, List<StickerPack> stickerPacks) {
        this.androidPlayStoreLink = androidPlayStoreLink;
        this.iosAppStoreLink = iosAppStoreLink;
        // A null list becomes an empty one, so addStickerPack never meets null. Gson can build
        // objects without calling this constructor, so readers still check the list for null.
        this.stickerPacks = stickerPacks == null ? new ArrayList<>() : stickerPacks;
    }

    public List<StickerPack> getStickerPacks() {
        return stickerPacks;
    }

    public void addStickerPack(StickerPack stickerPack) {
        stickerPacks.add(stickerPack);
    }
}
