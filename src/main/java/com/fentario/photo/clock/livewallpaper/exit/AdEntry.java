package com.fentario.photo.clock.livewallpaper.exit;

import java.io.Serializable;

/**
 * One exit-screen entry; the link is stored in storeUrl.
 */
public class AdEntry implements Serializable {
    private String iconUrl;
    private String imageUrl;
    private String name;
    private int priority;
    private String storeUrl;

    /**
     * Builds the copy only from other; this instance is not read.
     */
    public AdEntry copy(AdEntry other) {
        AdEntry adEntry = new AdEntry();
        adEntry.setName(other.name);
        adEntry.setImageUrl(other.imageUrl);
        adEntry.setLink(other.storeUrl);
        adEntry.setIconUrl(other.iconUrl);
        adEntry.setPriority(other.priority);
        return adEntry;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return this.storeUrl;
    }

    public void setLink(String link) {
        this.storeUrl = link;
    }

    public int getPriority() {
        return this.priority;
    }
}
