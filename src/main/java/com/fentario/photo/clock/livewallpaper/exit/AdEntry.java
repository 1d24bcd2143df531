/*
 * Serializable record of one advertised app, with display name, image file name, local image path,
 * store link and version, filled by ExitActivity1 from the ads JSON or from its built-in list.
 */
package com.fentario.photo.clock.livewallpaper.exit;

import java.io.Serializable;

public class AdEntry implements Serializable {
    private String imagePath;
    private String imageName;
    private String name;
    private int version;
    private String storeUrl;

    /**
     * Builds a fresh entry from other's fields; the receiver is neither read nor changed, and the
     * strings are shared, not duplicated.
     */
    public AdEntry copy(AdEntry other) {
        AdEntry adEntry = new AdEntry();
        adEntry.setName(other.name);
        adEntry.setImageName(other.imageName);
        adEntry.setLink(other.storeUrl);
        adEntry.setImagePath(other.imagePath);
        adEntry.setVersion(other.version);
        return adEntry;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageName() {
        return this.imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * The link is stored in storeUrl; getLink and setLink are its only accessors.
     */
    public String getLink() {
        return this.storeUrl;
    }

    public void setLink(String link) {
        this.storeUrl = link;
    }

    public int getVersion() {
        return this.version;
    }
}
