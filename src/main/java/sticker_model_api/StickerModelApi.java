/*
 * Carries one API or asset pack between screens as a Parcelable: a name and an ordered list of
 * image paths that adapters show by index.
 */
package sticker_model_api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A pack from the sticker API or the bundled assets: its name and the paths of its images.
 */
public class StickerModelApi implements Parcelable {
    private String stickerPack;
    /**
     * Starts empty, so a pack built with the no-argument constructor gives the adapters a size of
     * 0 rather than null.
     */
    private ArrayList<String> stickerPathList = new ArrayList<>();

    public StickerModelApi() {
    }

    protected StickerModelApi(Parcel in) {
        stickerPack = in.readString();
        // Read in the same order that writeToParcel writes, name first and then the list. Changing
        // one order without the other mixes up the fields.
        stickerPathList = in.createStringArrayList();
    }

    public static final Creator<StickerModelApi> CREATOR = new Creator<StickerModelApi>() {
        @Override
        public StickerModelApi createFromParcel(Parcel in) {
            return new StickerModelApi(in);
        }

        @Override
        public StickerModelApi[] newArray(int size) {
            return new StickerModelApi[size];
        }
    };

    public String getStickerPack() {
        return stickerPack;
    }

    public void setStickerPack(String stickerPack) {
        this.stickerPack = stickerPack;
    }

    public ArrayList<String> getStickerPathList() {
        return stickerPathList;
    }

    public void setStickerPathList(ArrayList<String> stickerPathList) {
        this.stickerPathList = stickerPathList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stickerPack);
        dest.writeStringList(stickerPathList);
    }
}
