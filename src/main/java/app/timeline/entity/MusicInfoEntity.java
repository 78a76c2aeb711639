/*
 * Holds library metadata for one music file, such as its path, name, id, artist, album, duration,
 * play state and config paths. It has public fields only and no methods.
 */
package app.timeline.entity;

import java.io.Serializable;

public class MusicInfoEntity implements Serializable {
	
	public String path;// 音乐文件路径
	public String name;// 音乐文件名称
	public long songId; // 音乐ID
	public String musicTimeStamp;// 音乐文件速度，采样点，分类
	
	public String time ;
	public int duration ;
	public String artist;
	public boolean type ;
	public long last_time;	
	public boolean isplay;
	public int fileState ;
	// scene_express.ini路径
	public String express ;
	public String musicName;
	public String musicUser;
	public String musicExpress;
    public String albumArtist;
    public long albumId;
	
}
