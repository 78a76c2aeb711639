/*
 * Adapter that reports zero items and returns no views, so a list using it shows nothing. Its only
 * state is a static string-to-integer map, separate from the durationCache in AudioPickerAdapter.
 */
package app.material2;

import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Map;

public class DurationCacheAdapter extends BaseAdapter {

    public static Map<String, Integer> durationCache =
            new ArrayMap<>();

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
