/*
 * Callback that receives a single URL string as its result.
 */
package com.torbenex.alerthandler;

public interface IGalleryUrlCallback {
    public void UrlCallback(String aUrl);
}
