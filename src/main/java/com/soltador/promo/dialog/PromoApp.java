package com.soltador.promo.dialog;

import java.util.ArrayList;

/**
 * One app of the products feed; image paths are relative to baseUrl/folder.
 */
public class PromoApp {

    /**
     * Shared by every app and must be set before URLs are built; a null baseUrl, folder or path is
     * written as "null".
     */
    public static String baseUrl;

    public String folder;
    public String name;
    public String caption;
    public String desc;
    public String web;
    public String fb;
    public String tw;
    public ArrayList<String> screenshots = new ArrayList<String>();
    public boolean inStoreDetails;
    public String storeUrl;
    /**
     * Apps the feed gives no status stay NORMAL, which getTagRes maps to whatever tag it returns.
     */
    CrossPromoDialog.Type status = CrossPromoDialog.Type.NORMAL;
    public String price;
    public String salePrice;

    private String thumbnail;
    private String icon;

    /**
     * The feed's store entries are matched by platform code in the parser, so the app keeps none.
     */
    public PromoApp(String platformCode) {
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getThumbnailUrl() {
        return getImageUrl(thumbnail);
    }

    public String getIconUrl() {
        return getImageUrl(icon);
    }

    public String getImageUrl(String path) {
        // baseUrl "base", folder "game" and path "thumb.png" give "base/game/thumb.png".
        return baseUrl + "/" + folder + "/" + path;
    }
}
