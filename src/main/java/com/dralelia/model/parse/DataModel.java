package com.dralelia.model.parse;

/**
 * What the screens hold to read server answers; ResponseParser is the one kind there is.
 */
public interface DataModel {
}
