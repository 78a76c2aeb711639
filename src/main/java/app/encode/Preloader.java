package app.encode;

import java.util.ArrayList;

/**
 * Loading the class runs a static block that constructs two empty ArrayLists.
 */
public class Preloader {

    static {
        new ArrayList<>();
        new ArrayList<>();
    }

}
