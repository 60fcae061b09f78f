/*
 * Holds one pack's metadata and sticker list and carries them through a Parcel and through Gson.
 * The field names are the JSON keys, except imageDataVersion, which is written as
 * image_data_version. The constructor leaves stickers and androidPlayStoreLink null until their
 * setters run. The parcel constructor reads the fields in exactly the order writeToParcel writes
 * them.
 */
package whatsapp_api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A saved sticker pack. Its folder is the stickers directory followed by the identifier, which
 * starts with a dot. Gson writes it into contents.json and into the provider's insert.
 */
public class StickerPack implements Parcelable {
    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    /**
     * The provider hands this string out in its image_data_version column. The constructor takes
     * an int and stores its decimal text, so 1000 becomes "1000".
     */
    @SerializedName("image_data_version")
    public String imageDataVersion;
    public String androidPlayStoreLink;
    /**
     * Private, but Gson and the parcel still carry it; callers use getStickers and setStickers.
     */
    private List<Sticker> stickers;

    public StickerPack(String identifier, String name, String publisher, int imageDataVersion, String trayImageFile, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.imageDataVersion = String.valueOf(imageDataVersion);
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    protected StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        imageDataVersion = in.readString();
        androidPlayStoreLink = in.readString();
        // createTypedArrayList gives null when a null list was written, so a pack parcelled before
        // setStickers keeps stickers null.
        stickers = in.createTypedArrayList(Sticker.CREATOR);
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    /**
     * Returns the list itself, so changes to it show in the pack; it may be null.
     */
    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(imageDataVersion);
        dest.writeString(androidPlayStoreLink);
        // Each sticker is written by its own writeToParcel, and createTypedArrayList undoes this
        // through Sticker.CREATOR.
        dest.writeTypedList(stickers);
    }
}
