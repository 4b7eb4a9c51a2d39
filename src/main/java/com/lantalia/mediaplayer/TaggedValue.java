/*
 * Immutable pairing of an int id with a label; a null label becomes an empty string, and getLabel
 * returns a fresh String copy.
 */
package com.lantalia.mediaplayer;

public final class TaggedValue
{
    private int id;
    private String label = null;

    public TaggedValue(int id, String label)
    {
        this.id = id;

        if (this.label == null)
            this.label = "";

        if (label != null)
            this.label = label;
    }

    public final int getId()
    {
        return id;
    }

    public final String getLabel()
    {
        return new String(this.label);
    }
}
