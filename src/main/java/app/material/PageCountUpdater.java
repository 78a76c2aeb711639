/*
 * Recomputes the video fragment's pageCount from its list adapter and video repository; any
 * exception is printed and leaves pageCount unchanged.
 */
package app.material;

/**
 * @Description:
 * 更新分页加载页数
 */
public class PageCountUpdater implements Runnable {

    public final MyVideoFragment fragment;

    public PageCountUpdater(MyVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            int currentCount = fragment.adapter.getCount() + 1;

            // With pageSize 20, 18 loaded items give 19, which stays on page 1. 19 items give 20,
            // which queries the repository instead.
            if (currentCount < fragment.pageSize) {
                // 第1页
                fragment.pageCount = 1;
            } else {
                // 获取所有视频的数量
                int videoCount = fragment.videoRepository.count();

                // 计算分页页数
                fragment.pageCount = videoCount % fragment.pageSize == 0
                        ? videoCount / fragment.pageSize
                        : videoCount / fragment.pageSize + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
