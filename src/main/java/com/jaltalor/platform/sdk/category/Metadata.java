/*
 * Serializable metadata filter tree for a category. Each Metadata has a kind, a display name and a
 * list of Attributes, and each attribute can nest further Metadata in childMetadatas, so filters
 * can go several levels deep. MetadataCategoryImpl builds these trees from server data, and
 * CategoryAlbumListImpl reads only attrKey and attrValue from the chosen attributes.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.common.utils.NotProguard;

import java.io.Serializable;
import java.util.List;

@NotProguard
public class Metadata implements Serializable {
    public String kind;
    public String displayName;
    /**
     * Stays null, not empty, when the server item has no attributes.
     */
    public List<Attributes> attributes;

    public List<Attributes> getAttributes() {
        return attributes;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getKind() {
        return kind;
    }

    public void setAttributes(List<Attributes> attributes) {
        this.attributes = attributes;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }


    @NotProguard
    public static class Attributes implements Serializable {
        public String attrValue;
        public String displayName;
        public int attrKey;
        /**
         * Null when there is no deeper level; otherwise each child is a full Metadata with its own
         * attributes.
         */
        public List<Metadata> childMetadatas;

        public int getAttrKey() {
            return attrKey;
        }

        public String getAttrValue() {
            return attrValue;
        }

        public List<Metadata> getChildMetadatas() {
            return childMetadatas;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setAttrKey(int attrKey) {
            this.attrKey = attrKey;
        }

        public void setAttrValue(String attrValue) {
            this.attrValue = attrValue;
        }

        public void setChildMetadatas(List<Metadata> childMetadatas) {
            this.childMetadatas = childMetadatas;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }
    }
}
