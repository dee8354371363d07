package models.objectModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import rc.lifebee.activeandroid.Model;
import rc.lifebee.activeandroid.annotation.Column;
import rc.lifebee.activeandroid.annotation.Table;

/**
 * A saved card picture (ID card, or allergy card in the allergy list): the server id, the card
 * type name, the uploaded image's file name and its thumbnail URL. Kept in the "id_cards" table.
 */
@Table(name = "id_cards")
public class IdCardsModel extends Model {

    @Expose
    @SerializedName("id")
    @Column(name = "mId")
    private String mId;

    @Expose
    @SerializedName("name")
    @Column(name = "name")
    private String name;

    @Expose
    @SerializedName("upload_img_name")
    @Column(name = "upload_img_name")
    private String uploadImgName;

    @Expose
    @SerializedName("image_thumb")
    @Column(name = "image_thumb")
    private String imageThumb;

    public IdCardsModel() {
        super();
    }

    public String getmId() {
        return mId;
    }

    public String getName() {
        return name;
    }

    public String getUploadImgName() {
        return uploadImgName;
    }

    public String getImageThumb() {
        return imageThumb;
    }
}
