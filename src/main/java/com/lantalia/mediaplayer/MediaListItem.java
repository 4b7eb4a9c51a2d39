/*
 * Holds three public values, three private keys and the owning activity. The constructor stores
 * its arguments unchanged, and the class has no other behaviour.
 */
package com.lantalia.mediaplayer;

final class MediaListItem
{
    private MediaListActivity activity = null;

    private String key1 = null;
    public String value1 = null;

    public String value2 = null;

    private String key2 = null;
    public String value3 = null;

    private String key3 = null;
    
    public MediaListItem(MediaListActivity activity, String key1, String value1, String value2, String key2, String value3, String key3)
    {
        this.activity = activity;
        
        this.key1 = key1;
        this.value1 = value1;
        this.value2 = value2;
        this.key2 = key2;
        this.value3 = value3;
        this.key3 = key3;
    }
}
