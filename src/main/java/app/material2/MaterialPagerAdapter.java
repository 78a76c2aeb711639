/*
 * Supplies one ImagePreviewFragment per ImageDetails entry to a state-saving fragment pager. Each
 * entry is passed as a Serializable under the key image in the fragment's arguments. A new
 * fragment is built each time the pager asks for a position, and the page count follows the stored
 * list's current size.
 */
package app.material2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.material.ImagePreviewFragment;
import com.obsavel.videoeditor.windowmanager.ImageDetails;

public class MaterialPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    public List<ImageDetails> items;

    /**
     * Raw List: elements must be ImageDetails, or getItem() throws ClassCastException.
     */
    public MaterialPagerAdapter(FragmentManager fm, List items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        ImageDetails item = items.get(position);
        Fragment fragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("image", item);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public int getCount() {
        return items.size();
    }
}
