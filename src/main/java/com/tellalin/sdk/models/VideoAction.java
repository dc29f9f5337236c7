package com.tellalin.sdk.models;

import java.io.Serializable;

/**
 * An extra action button shown over the video; campaigns carry a list, nothing reads it yet.
 */
public class VideoAction implements Serializable {

    private static final long serialVersionUID = 1L;
}
