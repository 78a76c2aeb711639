package app.guide;

/** Told the result of a photo-moment scan: the result type and the moment's date. */
public interface ScanCallback {
    void onSuccess2(Object type, String dateStr);
}
