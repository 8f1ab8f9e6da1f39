/*
 * Holds a single eagerly created instance returned by getInstance; the class has no other members.
 */
package com.dralelia.android.view;

/** Shared parser for the place lists' letters; the places arrive with their letters already set. */
public class CharacterParser {

    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }
}
