/*
 * Models a nested tree of filter metadata. A SelectItem groups a list of Attributes, and each
 * Attributes can in turn hold child SelectItems. The two types alternate level by level until a
 * childMetadatas list is null or empty. Gson fills both from the response, renaming snake_case
 * keys through the annotations.
 */
package com.jaltalor.platform.http.bean.net.res;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MetadataList {
    public static class Attributes implements Serializable {
        /**
         * Numeric key of the attribute, read alongside its string value attrValue and its
         * displayName.
         */
        @SerializedName("attr_key")
        public int attrKey;
        @SerializedName("attr_value")
        public String attrValue;
        /**
         * Next level down in the tree. It is null when the JSON has no child_metadatas key, so
         * code walking the tree must test for null as well as empty before recursing.
         */
        @SerializedName("child_metadatas")
        public List<SelectItem> childMetadatas;
        @SerializedName("display_name")
        public String displayName;

        public int getAttrKey() {
            return attrKey;
        }

        public String getAttrValue() {
            return attrValue;
        }

        public List<SelectItem> getChildMetadatas() {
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

        public void setChildMetadatas(List<SelectItem> childMetadatas) {
            this.childMetadatas = childMetadatas;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }
    }

    /**
     * Unlike Attributes, this is an inner (non-static) class, so creating one directly needs an
     * enclosing MetadataList instance.
     */
    public class SelectItem implements Serializable {
        /**
         * Read from the key attributes; kind is the other field here without an annotation.
         */
        public List<Attributes> attributes;
        @SerializedName("display_name")
        public String displayName;
        public String kind;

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
    }
}
