package com.dralelia.android.activity;

/** Values screens hand to one another. */
public class ApplicationFinalUtil {

    /** The text the share popup sends; set just before it is shown. */
    public static String content;
}
