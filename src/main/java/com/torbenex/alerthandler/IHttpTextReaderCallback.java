/*
 * Result callback for HttpConnectionHandler: either a failure or the downloaded text.
 */
package com.torbenex.alerthandler;

public interface IHttpTextReaderCallback {
    public void failedToReceiveData();
    public void dataReceived(String aData);
}
