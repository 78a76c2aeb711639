package app.audio;

import java.io.File;
import java.io.FileFilter;

// 自定义文件过滤器
public class FileNameFilter implements FileFilter {
    public final String substring;

    public FileNameFilter(String substring) {
        this.substring = substring;
    }

    /**
     * Accepts a name that has a dot and contains substring anywhere in it. Each match is also
     * appended to FileManager.trimFileNames, so repeated listings add duplicates.
     */
    @Override
    public boolean accept(File file) {
        String filename = file.getName();
        int point = filename.indexOf('.');
        if (point!=-1) {
            if (filename.contains(this.substring)){
                FileManager.trimFileNames.add(filename);
                return true;
            }
        }
        return false;
    }
}
