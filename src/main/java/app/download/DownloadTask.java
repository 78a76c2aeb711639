/*
 * Holds either an int slot array or a MaterialDao in one field, depending on the constructor, with
 * a bit mask recording which slots were set. Slots written through setSlot feed getPriority, while
 * pauseDownload marks a bean paused and persists it through the DAO.
 */
package app.download;

import android.content.Context;

import app.data.MaterialDao;

import com.obsavel.videoeditor.gsonentity.SiteInfoBean;

public class DownloadTask {
    /**
     * Holds an int[10] from the no-arg constructor or a MaterialDao from the Context constructor;
     * each method casts it to the type it needs.
     */
    public Object materialDao;
    /**
     * Bit i is set once slot i is written by setSlot.
     */
    public int flags;

    public DownloadTask() {
        materialDao = new int[10];
    }
    public DownloadTask(Context context) {
		flags = 1;
		materialDao = new MaterialDao(context);
    }

	public int getPriority() {
		// 0x80 is bit 7, so slot 7 counts only after setSlot(7, ...) has run; otherwise 0xffff is
		// returned.
		if ((flags & 0x80) != 0)
			return ((int[])materialDao)[7];
		return 0xffff;
	}

    public void pauseDownload(SiteInfoBean siteInfoBean) {
        if (siteInfoBean == null) {
            return;
        }
		// Needs the Context constructor, because the DAO cast below requires materialDao to be a
		// MaterialDao.
		siteInfoBean.state = 1;

        SiteFileFetch siteFileFetch = siteInfoBean.siteFileFecth;
        if (siteFileFetch != null) {
            siteFileFetch.cancelled = true;
        }
		((MaterialDao)materialDao).updateSiteInfo(siteInfoBean);
    }

	public DownloadTask setSlot(int idx, int val) {
        // Out-of-range indices are ignored silently, and the method returns this so calls can be
        // chained.
        if (idx >= 0 && idx < ((int[])materialDao).length) {
			flags |= (1 << idx);
			((int[])materialDao)[idx] = val;
        }
		return this;
    }
}
