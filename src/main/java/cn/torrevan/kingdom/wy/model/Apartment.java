/*
 * Plain mutable holder for an apartment listing: title, image, comment and an integer type. Each
 * field is read and written through one getter and one setter with no checks.
 */
package cn.torrevan.kingdom.wy.model;

/** 公寓；type 1 为整租，其余为合租 */
public class Apartment {

    private String title;

    /**
     * This is a primitive int, so an unset type reads as 0 and falls in the non-1 case.
     */
    private int type;

    private String image;

    private String comment;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
