/*
 * Finds a view inside a ListView by a tag built from a prefix and the row index.
 */
package app.listeners;

import android.view.View;
import android.widget.ListView;

public final class ViewFinder {

    // 根据控件标签得到指定的item中的控件
    // 这里需要注意的是，在数据适配器中设置控件标签的时候，要用tag+position设置tag
    // 这样的话，在反获取也得是用这种方式
    public static View findViewByTagWithIndex(String tag, int index, ListView resultListView) {
        // The tag is string concatenation, so "row" and 3 give "row3". The adapter must have set
        // tags the same way, or null is returned.
        return resultListView.findViewWithTag(tag + index);
    }
}
