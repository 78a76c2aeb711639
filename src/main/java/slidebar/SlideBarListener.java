package slidebar;

/** Told the index of the stop the user moved a GBSlideBar to. */
public interface SlideBarListener {

    void onPositionChanged(int position);
}
