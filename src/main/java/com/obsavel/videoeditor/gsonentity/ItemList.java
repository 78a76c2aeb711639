package com.obsavel.videoeditor.gsonentity;

import java.util.HashMap;

/**
 * One entry of a material's "itemlist" (the pieces of a package). The app only carries the list
 * on, as JSON, into the download record, so each entry keeps every field the server sent.
 */
public class ItemList extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
