// Stand-in for Android-Image-Cropper 2.x CropImageView: only the members this app calls
// (a holder for the Guidelines enum; there is no crop view).
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    /** When crop guidelines would be shown. Passed through to CropImageActivity, which has no UI. */
    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }

    private CropImageView() {
    }
}
