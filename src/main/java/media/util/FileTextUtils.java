/*
 * Small text-file helpers: an extension lookup by last dot, and whole-file reading decoded as
 * UTF-8 through readStream.
 */
package media.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import app.util.FileUtils;

public class FileTextUtils {


    /**
     * 获得文件扩展名
     * @param fileFullPath 文件绝对路径
     * */
    public static String getFileExtension(String fileFullPath){
        // Returns everything after the last '.', so "/a/b.mp4" gives "mp4". With no dot,
        // lastIndexOf is -1, the substring starts at 0 and the whole path comes back.
        if(android.text.TextUtils.isEmpty(fileFullPath)){
            return "";
        }else{
            return fileFullPath.substring(fileFullPath.lastIndexOf('.') + 1);
        }
    }

    /**
     * 读取文件内容
     * */
    public static String readFileText(String filePath) {
        // Null stands for a null path, a missing file or any read failure alike.
        if (filePath == null) {
            return null;
        }
        if (!FileUtils.fileExists(filePath)) {
            return null;
        }
        try {
            FileInputStream inputStream = new FileInputStream(filePath);
            String readTxt = readStream(inputStream);
            inputStream.close();
            return readTxt;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取文件流通行形式返回字符串
     */
    public static String readStream(InputStream is) throws Exception {
        // Copies 1024-byte chunks until read returns -1, closes the stream it was given and
        // decodes the bytes as UTF-8.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int i = 0;
        while ((i = is.read(buffer)) != -1) {
            bo.write(buffer, 0, i);
        }
        bo.close();
        is.close();
        return new String(bo.toByteArray(), "UTF-8");
    }
}
