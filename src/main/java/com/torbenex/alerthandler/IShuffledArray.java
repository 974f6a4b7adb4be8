/*
 * Callback that receives tag, value and extra string arrays after shuffling.
 */
package com.torbenex.alerthandler;

public interface IShuffledArray {
    public void ShuffledResult(String[] aArrayTag, String[] aArrayValue, String[] aArrayExtra);
}
