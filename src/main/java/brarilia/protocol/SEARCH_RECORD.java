package brarilia.protocol;

import foundation.activeandroid.Model;

/** A search the user made, kept on the device: time is the local time as yyyyMMddHHmmss digits. */
public class SEARCH_RECORD extends Model {
    public String keyword;
    public long time;
    public boolean isgoods;
}
