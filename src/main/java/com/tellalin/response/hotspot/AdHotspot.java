package com.tellalin.response.hotspot;

import java.io.Serializable;

/**
 * A clickable area on the video. Campaigns carry a list of them; no area is read yet.
 */
public class AdHotspot implements Serializable {

    private static final long serialVersionUID = 1L;
}
