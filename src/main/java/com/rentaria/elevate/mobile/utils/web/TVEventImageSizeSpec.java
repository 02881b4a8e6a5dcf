/*
 * Image sizes for TV event URLs, each with a path suffix: Small gives -288x162.jpg, while None
 * gives an empty suffix.
 */
package com.rentaria.elevate.mobile.utils.web;

public enum TVEventImageSizeSpec {
    None(""),
    Wide("192x108"),
    Large("450x253"),
    Medium("396x223"),
    Small("288x162");

    public final String sizeSpec;
    public final String uriSizeSpec;
    public final String ext = "jpg";

    TVEventImageSizeSpec(String sizeSpec) {
        this.sizeSpec = sizeSpec;
        if (sizeSpec.isEmpty()) {
            uriSizeSpec = "";
        } else {
            uriSizeSpec = "-" + sizeSpec + "." + ext;
        }
    }
}
