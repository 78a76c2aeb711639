package app.listeners;

import java.util.ArrayList;

/** Ends one path list and starts the next: path is added to list and a new, empty list returned. */
public final class FileListFactory {

    public static ArrayList<String> addAndCreate(ArrayList<String> list, String path) {
        list.add(path);
        return new ArrayList<>();
    }
}
