package com.tellalin.sdk.models;

import java.io.Serializable;

/**
 * The media of a start or end card; cards carry it, nothing reads it yet.
 */
public class CardMedia implements Serializable {

    private static final long serialVersionUID = 1L;
}
