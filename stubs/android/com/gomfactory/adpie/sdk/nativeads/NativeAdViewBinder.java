/*
 * Stand-in for AdPie's NativeAdViewBinder (the AdPie SDK is not served): the layout of a native ad
 * and the ids of its parts.
 */
package com.gomfactory.adpie.sdk.nativeads;

public class NativeAdViewBinder {

    public final int layoutId;
    public final int iconImageId;
    public final int titleId;
    public final int descriptionId;
    public final int mainId;
    public final int callToActionId;

    NativeAdViewBinder(Builder builder) {
        layoutId = builder.layoutId;
        iconImageId = builder.iconImageId;
        titleId = builder.titleId;
        descriptionId = builder.descriptionId;
        mainId = builder.mainId;
        callToActionId = builder.callToActionId;
    }

    public static class Builder {

        int layoutId;
        int iconImageId;
        int titleId;
        int descriptionId;
        int mainId;
        int callToActionId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder setIconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder setTitleId(int id) {
            titleId = id;
            return this;
        }

        public Builder setDescriptionId(int id) {
            descriptionId = id;
            return this;
        }

        public Builder setMainId(int id) {
            mainId = id;
            return this;
        }

        public Builder setCallToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public NativeAdViewBinder build() {
            return new NativeAdViewBinder(this);
        }
    }
}
