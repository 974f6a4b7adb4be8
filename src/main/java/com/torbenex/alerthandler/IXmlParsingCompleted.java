/*
 * Callback signalling that XML parsing either completed or failed to load.
 */
package com.torbenex.alerthandler;

public interface IXmlParsingCompleted {
    public void completed();
    public void failedToLoad();
}
