/*
 * Holds one sticker's file name and emoji list and carries them through a Parcel. The file name,
 * the emojis and the updated flag are written and read back in the same order.
 */
package whatsapp_api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker of a pack: a file inside the pack's folder and its emojis.
 */
public class Sticker implements Parcelable {
    public String imageFileName;
    public List<String> emojis;
    /**
     * Has a setter but no getter here, and travels in the parcel as one byte, 1 for true.
     */
    private boolean updated;

    public Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }

    protected Sticker(Parcel in) {
        imageFileName = in.readString();
        emojis = in.createStringArrayList();
        updated = in.readByte() != 0;
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFileName);
        // A null emojis list is written as an empty list, so a sticker built with null emojis
        // comes back from a parcel with an empty list, not null.
        dest.writeStringList(emojis == null ? new ArrayList<>() : emojis);
        dest.writeByte((byte) (updated ? 1 : 0));
    }
}
