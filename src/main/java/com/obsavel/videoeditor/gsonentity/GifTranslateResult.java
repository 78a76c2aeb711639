package com.obsavel.videoeditor.gsonentity;

import java.util.List;

/**
 * Reply of the keyword translation used by the GIF search: a list of candidates, each holding
 * the translated text in "dst".
 */
public class GifTranslateResult {

    public List<TransResultBean> trans_result;

    public List<TransResultBean> getTrans_result() {
        return trans_result;
    }

    public static class TransResultBean {
        public String dst;

        public String getDst() {
            return dst;
        }
    }
}
