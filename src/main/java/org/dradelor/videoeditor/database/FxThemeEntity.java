/*
 * Builds the picture list and optional particle group for one theme from an FxTitleEntity. The
 * constructor parses the title's picture file names into FxPictureEntity objects with their times.
 * themeInit then asks each picture to decode and upload its image, and getCycleTime derives the
 * loop length from the spacing of the first two pictures.
 */
package org.dradelor.videoeditor.database;

import java.io.File;
import java.util.Vector;

/**
 * 主题折叠后的实体类
 *
 */
public class FxThemeEntity {

    private Vector<FxPictureEntity> pictures;
    private FxParticleGroup pg = null;
    private float cycleTime = 0;

    public FxThemeEntity(FxTitleEntity title) {
        pictures = new Vector<FxPictureEntity>();
        loadTitleResources(title);
    }

    /**
     * 获取总的循环时间
     */
    public float getCycleTime() {
        // Assumes evenly spaced times and at least two pictures. For times 0 and 0.5 with four
        // pictures the cycle is 0.5 × 4 = 2.0. With fewer than two pictures, get(1) throws.
        this.cycleTime = (pictures.get(1).getTime() - pictures.get(0).getTime()) * pictures.size();
        return this.cycleTime;
    }

    /**
     * 得到特效
     */
    public FxParticleGroup getParticleGroup() {
        return pg;
    }

    /**
     * 得到特效的模式
     */
    public FxParticleGroup.Mode getParticleMode() {
        // Needs a particle group; pg stays null when the title has no particle setting.
        return pg.getParticleMode();
    }

    /**
     * 得到图片
     */
    public Vector<FxPictureEntity> getPictures() {
        return pictures;
    }

    /**
     * 通过FxTitleEntity实体类中主题文件夹,和主题序列读出主题
     */
    public boolean loadTitleResources(FxTitleEntity title) {
        if (title.picSequence != null && title.picSequence.length > 0) {
            String[] picSequence = title.picSequence;
            int count = picSequence.length;
            for (int i = 0; i < count; i++) {
                String pic_name = picSequence[i];
                // Each name needs a dot with a number before the last one. "0.5.png" gives time
                // 0.5; a name with no dot or with a non-numeric prefix throws.
                int point = pic_name.lastIndexOf(".");
                String m_time = pic_name.substring(0, point);
                float mTime = Float.valueOf(m_time);
                // The file path joins themeFilePath, foldSize, a separator and the file name.
                FxPictureEntity pic = new FxPictureEntity((title.themeFilePath + title.foldSize + File.separator + picSequence[i]), mTime, pic_name);
                pictures.add(pic);
            }
            // Particles are built only when pictures were found and the particle string is
            // non-empty.
            if (title.particle != null && !title.particle.equals("")) {
                pg = new FxParticleGroup(title.particle);
                pg.setParticleVS(title.particleVS);
                pg.setParticleFS(title.particleFS);
                pg.produceParticles(title.particleConfigPath);
                pg.setMoveFactorDirectionControl(title.moveFactorDirectionControl);
            }
            return true;
        }

        return false;
    }


    /**
     * 存数据
     */
    public void setPictureEntity(Vector<FxPictureEntity> pictures) {
        this.pictures = pictures;
    }

    public void setPictures(Vector<FxPictureEntity> pictures) {
        this.pictures = pictures;
    }

    /**
     * The return value of renderPrepare is ignored, so a picture that fails to load does not stop
     * the rest.
     */
    public void themeInit() {
        for (FxPictureEntity pic : pictures) {
            pic.renderPrepare();
        }
    }

}
