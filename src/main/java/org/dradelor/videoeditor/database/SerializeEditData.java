package org.dradelor.videoeditor.database;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The parameters of one trim, compress, split, merge or audio job handed to the native engine
 * (Tools.nativeAVTrim) and kept in drafts. Times are in milliseconds; the trim and split arrays hold
 * one slot per piece.
 */
public class SerializeEditData implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Kind of job: 0 trim, 2 merge, 5 trim into several pieces, and so on. */
    public int editType;
    public int MediaMergeType;
    public int trimMode;
    /** 1 when only the sound is cut. */
    public int trimOnlyAudioOrNot;

    public int inputFileTotalNum;
    public ArrayList<String> inputFilePath;
    public String tempDir;
    public String ffTmpDir;
    public String blankAudioPath;

    public int trimTotalNum;
    public int[] trimStartTime;
    public int[] trimDuration;
    public ArrayList<String> trimFilePath;
    public ArrayList<String> trimTmpFilePath;
    public ArrayList<String> trimTsFilePath;
    public ArrayList<String> trimTmpInputListFilePath;

    public int splitTotalNum;
    public int[] splitStartTime;
    public int[] splitDuration;
    public ArrayList<String> splitOutputFilePath;

    public int mergeTotalNum;
    public ArrayList<String> mergeOutputFilePath;
    public ArrayList<String> mergeTmpFilePath;

    public int compressWidth;
    public int compressHeight;
    public int ffSpeed;
    public int ffVideoVolume;
    public float frenquencyChangeRatio;
    public int toGifFrame;

    @Override
    public String toString() {
        return "SerializeEditData Object Info:\n"
                + "editType:" + editType + "\n"
                + "inputFilePath:" + inputFilePath + "\n"
                + "trimTotalNum:" + trimTotalNum + "\n"
                + "trimFilePath:" + trimFilePath + "\n"
                + "mergeOutputFilePath:" + mergeOutputFilePath + "\n"
                + "splitOutputFilePath:" + splitOutputFilePath + "\n";
    }
}
