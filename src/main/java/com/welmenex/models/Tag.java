/*
 * Plain data record for a tag: a numeric id and a display title.
 */
package com.welmenex.models;

public class Tag {
    public int id;
    public String title;
}
