/*
 * Callback that receives parsed XML as arrays of tags and values.
 */
package com.torbenex.utility;

public interface IMmitXMLParsed {
    public void parsingCompleted(String[] aArrayTag, String[] aArrayValue);
}
