/*
 * Draws one image or GIF sticker as a textured quad over the current frame, placed by pixel
 * position, size and rotation, optionally moved by time-ranged keyframes. Callers send each
 * property through setParams; the "end" call then decodes the static image, mirrors it and caches
 * it. Each apply call picks a GIF frame by time if needed, uploads the bitmap to the FrameRenderer
 * only when it has changed, and sets the shader uniforms before drawing. GIFs are cached per
 * instance by resource id and in a static map shared by all instances by file path, and
 * releaseBitmaps recycles everything in all four caches.
 */
package app.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.ArrayMap;

import app.gif.GifStickerDecoder;

import com.obsavel.videoeditor.VideoEditorApplication;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import app.capture.ui.Logger;
import app.export.VideoRenderController;
import app.frames.GifFrame;
import app.fx.FrameRenderer;
import app.fx.FxConfig;
import app.fx.FxEffectNode;
import app.fx.FxShaderProgram;
import app.fx.QuadMesh;
import app.gif.GifInfo;


public class StickerFx extends FxEffectNode {
	
	public Bitmap bitmap = null;
	public QuadMesh quad = null;
	public FrameRenderer renderer = null;
	public FxShaderProgram program = null;
	/**
	 * Serves two roles: setParams sets it when a property changes so that "end" rebuilds the
	 * bitmap, and apply uses it to upload the bitmap to the renderer, keeping it true until an
	 * upload succeeds.
	 */
	public boolean needsUpdate=false;
	
	public String stickerPath;
	public String stickerName;
	public int stickerResId;
	
	public String stickerType=null;
	public float rotation=0;
	public float posX=0;
	public float posY=0;
	
	public int mirrorType;
	
	public float width;
	public float height;
	public float startTime=0;
	public float endTime=0;
	
	/**
	 * Static, so each constructor call overwrites the view size used by every instance.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public float time=0;
	
	/**
	 * w and h are the view size in pixels; the quad spans -1..1, so size/2 in the shader gives a
	 * sticker exactly size pixels wide.
	 */
	public StickerFx(int w,int h) {
		screenWidth = w;
		screenHeight = h;
		
		quad = new QuadMesh(2.0f, 2.0f);
		// The vertex shader scales the unit quad to size, rotates it, centres it at move with y
		// measured from the top (view_size.y - move.y), then maps pixels to clip space; for
		// example, view 1000x800 and move (500,400) gives clip position (0,0). fadeAlpha ramps up
		// over fade_time and down before duration, but apply always sets isFadeEnable to 0, so it
		// stays 1.0.
		String vsh = ""+
				"uniform float speedx;\n"+ 
				"uniform float speedy;\n"+ 
				"uniform vec2 move;\n" +
				"uniform vec2 size;\n"+
				"uniform vec2 view_size;\n"+
				"uniform float rotation;"+
				"vec2 rotate(vec2 pos,float r){\n"+
				"vec2 tuv=vec2(0,0);\n"+
				"float cs=cos(r);\n"+
				"float si=sin(r);\n"+
				"\ttuv.x=pos.x*cs-pos.y*si;\n"+
				"\ttuv.y=pos.x*si+pos.y*cs;\n"+
				"return tuv;\n"+
				"}\n"+
				// 渐隐效果变量集合
				// 渐隐状态，0：没有渐隐，1，启用渐隐
				"uniform int isFadeEnable;\n"+
				"varying float fadeAlpha;\n"+
				// 渐隐时长
				"uniform float fade_time;\n"+
				"void main(){\n"+
				// 渐隐效果
				"fadeAlpha = 1.0;\n"+
				"if(isFadeEnable != 0){\n"+
				"   if(time < fade_time){\n"+
				"       fadeAlpha = time / fade_time;\n"+
				"   }else if(time > duration - fade_time){\n"+
				"       fadeAlpha = (duration - time) / fade_time;\n"+
				"   }\n"+
 				"}\n"+
 				"vec4 pos=vec4(hlv_position.xyz,1);\n"+
				"pos.z*=0.001;\n"+
				"pos.x*=size.x*0.5;\n" + 
				"pos.y*=size.y*0.5;\n" +
				"pos.xy=rotate(pos.xy,rotation);\n"+
				"pos.xy+=vec2(move.x,(view_size.y-move.y));\n" +
				"pos.x=((pos.x/view_size.x)-0.5)*2.0;\n" +
				"pos.y=((pos.y/view_size.y)-0.5)*2.0;\n" +
				"float uvx=hlv_texcoord.x;\n"+
 				"float uvy=hlv_texcoord.y;\n"+
				"gl_Position=pos + vec4(speedx * time, speedy * time, 0.0, 0.0);\n" +
				"hlf_texcoord=vec2(uvx,1.0-uvy);\n"+
 				"}\n"+
				"";
		// When doodleOrNot is 1, gauss_fuzzy replaces the pixel's alpha with the mean alpha of the
		// 24 neighbours in a 5x5 grid (centre excluded) and then increases contrast around 0.9: a
		// mean of 0.5 becomes (0.5-0.9)*2+0.9 = 0.1, and 1.0 becomes 1.1, clamped to 1.0.
		String fsh = ""+
				"// WaterMarkEffect;\n"+
				// 渐隐效果变量集合
				"varying float fadeAlpha;\n"+
				// 是否启用涂鸦效果
				"uniform int doodleOrNot;\n"+ 
 				" \t\tfloat gauss_fuzzy(int Rank, sampler2D s1, vec2 tex, float dis_offset_x, float dis_offset_y){\n"+
 				"\t\t  float resultAlpha = 0.0;\n"+
 				"\n"+
 				"\t\t  for(int i = -2; i <= 2; i++){\n"+
 				"\t\t  \tfor(int j = -2; j <= 2; j++){\n"+
 				 // 中心点的值你不可以合入!
 				 "\t\t  \t\tif(i==0&&j==0)continue;\n"+
 				"\t\t  \t\t\n"+
 				"\t\t  \t\tvec2 texOffset;\n"+
 				"\t\t  \t\ttexOffset.x = tex.x + float(i)*dis_offset_x;\n"+
 				"\t\t  \t\ttexOffset.y = tex.y + float(j)*dis_offset_y;\n"+
 				"\t\t  \t\t\n"+
 				"\t\t  \t\tresultAlpha += texture2D(s1, texOffset).w;\n"+
 				"\t\t  \t}\n"+
 				"\t\t  }\n"+
 				"\t\t  \n"+
 				"\t\t  float R2= float((2*2+1)*(2*2+1));\n"+
 				"\t\t  resultAlpha/=(R2 - 1.0);\n"+
 				 // 调整Alpha值加深一些
 				 "\t\t  float s=0.9;\n"+
 				 "\t\t  resultAlpha=(resultAlpha-s)*2.0+s;\n"+
 				 "\t\t  if(resultAlpha>1.0)resultAlpha=1.0;\n"+
 				 "\t\t  if(resultAlpha<0.0)resultAlpha=0.0;\n"+
 				 "\n"+
 				 "\t\t  return resultAlpha;\n"+
 				 "\t\t}\n"+
 				// 根据渐隐状态添加渐隐效果
 				"\t\tvoid main(){\n"+
				"\t\t\tvec4 c2 = texture2D(hl_images[0], hlf_texcoord);\n"+
				"\t\t\t\n"+
				"\t\t\tif(doodleOrNot == 1){\n"+
				"\t\t\t\tfloat alp = gauss_fuzzy(1, hl_images[0], hlf_texcoord, 0.001, 0.001);\n"+
				"\t\t\t\tc2.w = alp;\n"+
				"\t\t\t}\n"+
				"\t\t\t\n"+
				"\t\t\tc2.w *= fadeAlpha;\n"+
				"\t\t\tgl_FragColor = c2;\n"+
				"\t\t}\n"+
				"";
		program = new FxShaderProgram(vsh, fsh);
		new FxShaderProgram();
		renderer = new FrameRenderer();
		// apply binds this renderer as texture 0 through program.bindNode, so whatever loadBitmap
		// last uploaded is what gets drawn.
		inputs[1] = renderer;
	}
	public String moveStr;
	
	/**
	 * One row per keyframe, holding {start, end, x, y}, parsed from moveStr in setParams.
	 */
	public float[][] moveKeys=null;

	public int isFadeShow=0;
	public int doodleOrNot=0;
	
	/**
	 * Shared by all instances and keyed by file path with mirrorType appended as text, e.g.
	 * "/a.gif" + 1 gives "/a.gif1".
	 */
	public static ArrayMap<String,GifInfo> gifCache = new ArrayMap<String,GifInfo>();
	
	/**
	 * Returns the cached GifInfo for path and mirrorType, or decodes the file and then polls every
	 * 20 ms until gifInfo.loaded is set or timeOut ms have passed. After a timeout, or if the file
	 * cannot be opened, the returned GifInfo may have no frames or only some of them.
	 */
	public static GifInfo loadGif(String path,int timeOut,int mirrorType){
		GifInfo gifInfo = null;
		//处理key
		String key = path + mirrorType;
		if(gifCache!=null&& gifCache.containsKey(key)){
			gifInfo = gifCache.get(key);
		}else{
			gifInfo = new GifInfo();
			gifInfo.mirrorType = mirrorType;
			try{
				gifInfo.frames = new ArrayList<GifFrame>();
				GifStickerDecoder gifSticker = new GifStickerDecoder(VideoEditorApplication.getInstance(), gifInfo);
				if(gifSticker.context!=null){
					try{
						gifSticker.decode(new FileInputStream(path));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The entry is cached before the wait, so a later call returns the same object
				// even if it is still filling.
				if(gifCache!=null){
					gifCache.put(key, gifInfo);
				}
				// 等待解码完成，超时则放弃
				long start = System.currentTimeMillis();
				while(!gifInfo.loaded){
					try{
						Thread.sleep(20);
						if((System.currentTimeMillis() - start)>timeOut){
							break;
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return gifInfo;
	}
	
	/**
	 * Mirrored static images from resources, keyed by resId + "_" + mirrorType.
	 */
	public ArrayMap<String,Bitmap> bitmapById = new ArrayMap<String,Bitmap>();
	/**
	 * Static images from files, keyed by path followed by mirrorType.
	 */
	public ArrayMap<String,Bitmap> bitmapByPath = new ArrayMap<String,Bitmap>();
	/**
	 * Decoded GIFs from resources for this instance only, keyed the same way as bitmapById.
	 */
	public ArrayMap<String,GifInfo> gifByKey = new ArrayMap<String,GifInfo>();
	
	/**
	 * Renders one frame at time t in seconds. A resource id takes precedence over a path; for GIFs
	 * it chooses the frame and marks the bitmap for upload, while static images rely on the bitmap
	 * that setParams("end") prepared.
	 */
	@Override
	public void apply(float t) {
		this.time = t;
		
		if(stickerResId>0){
			if(stickerType!=null&&stickerType.equals("gif")){
				if(gifByKey!=null){
					//处理key
					String key = stickerResId+"_"+mirrorType;
					if(gifByKey.containsKey(key)){
						GifInfo gifInfo = gifByKey.get(key);
						if(gifInfo!=null){
							gifInfo.mirrorType = mirrorType;
							ArrayList<GifFrame> frameList = gifInfo.frames;
							int frameInd = 0;
							// The time is converted to milliseconds and wrapped by the GIF's total
							// length so the animation loops; a totalDuration of 0 skips the wrap.
							int time = (int)(this.time*1000);
							if(gifInfo.totalDuration!=0){
								time = time%gifInfo.totalDuration;
							}
							int totalTime = 0;
							int lastInd = 0;
							int size = frameList.size();
							// Adds frame durations until the sum passes the time: with durations
							// 100,100,100 and time 150, the sum is 100 after frame 0 and 200 after
							// frame 1, so frame 1 is chosen. If the sum never passes the time, the
							// index is set back to the last frame.
							for (frameInd = 0; frameInd < size; frameInd++) {
								totalTime += frameList.get(frameInd).duration;
								if (totalTime > time)
									break;
								lastInd = frameInd;
							}
							// 超出总时长时停在最后一帧
							if (frameInd >= size) {
								frameInd = lastInd;
							}
							GifFrame gifFrame = gifInfo.frames.get(frameInd);
							Bitmap tmp = gifFrame.bitmap;
							if(tmp!=null){
								Logger.logInfo(null, "stickerFX tmp is not null~");
								bitmap = tmp;
							}else{
								Logger.logInfo(null, "stickerFX tmp is null~");
							}
						}
						
					}else{
						// On first use the raw resource is decoded, and this call blocks until at
						// least one frame has appeared, with no time limit.
						GifInfo gifInfo = new GifInfo();
						gifInfo.mirrorType = mirrorType;
						
						gifInfo.frames = new ArrayList<GifFrame>();
						GifStickerDecoder gifSticker = new GifStickerDecoder(VideoEditorApplication.getInstance(), gifInfo);
						int resId = stickerResId;
						if(gifSticker.context!=null){
							Logger.logError(null, "GifStickerUtil setGifImage resId:" + resId);
							gifSticker.decode(gifSticker.context.getResources().openRawResource(resId));
						}
						gifByKey.put(key, gifInfo);
						while(gifInfo.frames.size()==0){
							try{
								Thread.sleep(20);
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
						bitmap = gifInfo.frames.get(0).bitmap;
					}
				}
				// Set on every GIF call because the chosen frame can differ from the previous
				// call.
				needsUpdate = true;
			}
				
			
		}else if(stickerPath!=null){
			if(stickerType!=null&&stickerType.equals("gif")){
				if(gifCache!=null){
					//处理key
					String key = stickerPath+mirrorType;
					// The path branch uses the static gifCache, so instances showing the same file
					// and mirror share one set of frames.
					if(gifCache.containsKey(key)){
						GifInfo gifInfo = gifCache.get(key);
						if(gifInfo!=null){
							gifInfo.mirrorType = mirrorType;
							ArrayList<GifFrame> frameList = gifInfo.frames;
							int frameInd = 0;
							int time = (int)(this.time*1000);
							if(gifInfo.totalDuration!=0){
								time = time%gifInfo.totalDuration;
							}
							int totalTime = 0;
							int lastInd = 0;
							int size = frameList.size();
							for (frameInd = 0; frameInd < size; frameInd++) {
								totalTime += frameList.get(frameInd).duration;
								if (totalTime > time)
									break;
								lastInd = frameInd;
							}
							// 超出总时长时停在最后一帧
							if (frameInd >= size) {
								frameInd = lastInd;
							}
							if(gifInfo.frames.size()>0){
								GifFrame gifFrame = gifInfo.frames.get(frameInd);
								Bitmap tmp = gifFrame.bitmap;
								if(tmp!=null){
									Logger.logInfo(null, "stickerFX tmp is not null~");
									bitmap = tmp;
								}else{
									Logger.logInfo(null, "stickerFX tmp is null~");
								}
							}
						}
						
					}else{
						GifInfo gifInfo = new GifInfo();
						gifInfo.mirrorType = mirrorType;
						
						gifInfo.frames = new ArrayList<GifFrame>();
						GifStickerDecoder gifSticker = new GifStickerDecoder(VideoEditorApplication.getInstance(), gifInfo);
						String path = stickerPath;
						boolean decodeFailed = false;
						if(gifSticker.context!=null){
							try{
								gifSticker.decode(new FileInputStream(path));
							} catch (Exception e) {
								e.printStackTrace();
								decodeFailed = true;
							}
						}
						gifCache.put(key, gifInfo);
						// The wait ends when a frame arrives, the file cannot be opened, or the
						// decoder reports it has finished, so an empty GIF does not block forever.
						while(gifInfo.frames.size()==0 && !decodeFailed && !gifInfo.loaded){
							try{
								Thread.sleep(20);
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}
						// If nothing was decoded, the previous bitmap is kept.
						if(gifInfo.frames.size()>0){
							bitmap = gifInfo.frames.get(0).bitmap;
						}
					}
				}
				needsUpdate = true;
			}
		}
		if(needsUpdate){
			// When loadBitmap reports failure, needsUpdate stays true and the upload is retried on
			// the next call.
			needsUpdate = !renderer.loadBitmap(bitmap,false);
		}
		
		GLES20.glEnable(GLES20.GL_BLEND);
		program.updateProjection();
		
		// Local copies of the view size, position and size are scaled below without changing the
		// stored fields.
		int w = screenWidth;
		int h = screenHeight;
		float px = posX;
		float py = posY;
		float angle = rotation;
		//关键帧
		float curT = time+startTime;
		//当前帧
		float[] curr = null;
		// Before the first start the first keyframe is used, at or after the last end the last
		// one, and otherwise the first keyframe whose end is after curT; with keys [0,2] and
		// [2,5], curT 3 picks the second. Only x and y are taken from the keyframe.
		if(moveKeys!=null&&moveKeys.length>0){
			float firstStart = moveKeys[0][0];
			//取最后一个关键帧
			float[] last = moveKeys[moveKeys.length-1];
			if(curT<=firstStart){
				curr = moveKeys[0];
			}else if(!(curT>=last[1])){
				for(float[] k : moveKeys){
					if(curT>=firstStart && curT<k[1]){
						curr = k;
						break;
					}
				}
			}else{
				curr = last;
			}
		}
		if(curr!=null){
			px = curr[2];
			py = curr[3];
		}
		float sx = width;
		float sy = height;

		// During export, sizes and positions are scaled by the export scale; a sticker named
		// "WaterMark" (any case) is also enlarged 1.5x.
		if(VideoRenderController.exporting){
			float tmpRateW = (stickerName!=null && stickerName.equalsIgnoreCase("WaterMark")) ? 1.5f : 1f;
			float tmpRateH = tmpRateW;
			sx*=VideoRenderController.scaleX*tmpRateW;
			sy*=VideoRenderController.scaleY*tmpRateH;
			// Subtracts half of the extra growth: width 100, scaleX 2 and rate 1.5 give sx = 300
			// and a shift of (300-200)/2 = 50. With rate 1 the shift is 0.
			px=px*VideoRenderController.scaleX-(sx-width*VideoRenderController.scaleX)/2f;
			
			float dy = (sy-height*VideoRenderController.scaleY)/2f;
			py=py*VideoRenderController.scaleY-dy;
			w*=VideoRenderController.scaleX;
			h*=VideoRenderController.scaleY;
		}else{
			// In preview, every pixel value is divided by the same factor, so the sticker keeps
			// its position relative to the view.
			if(FxConfig.rateFixed !=1){
				px /= FxConfig.rateFixed;
				py /= FxConfig.rateFixed;
				sx /= FxConfig.rateFixed;
				sy /= FxConfig.rateFixed;
				w /= FxConfig.rateFixed;
				h /= FxConfig.rateFixed;
			}
			
		}

		// Locations are looked up on each call, and a value of -1 (uniform not present in the
		// linked program) is skipped.
		int moveLoc = GLES20.glGetUniformLocation(program.programId, "move");
		if (moveLoc >= 0)
			GLES20.glUniform2f(moveLoc, px, py);
		int viewSizeLoc = GLES20.glGetUniformLocation(program.programId, "view_size");
		if (viewSizeLoc >= 0)
			GLES20.glUniform2f(viewSizeLoc, w, h);
		int sizeLoc = GLES20.glGetUniformLocation(program.programId, "size");
		if (sizeLoc >= 0)
			GLES20.glUniform2f(sizeLoc, sx, sy);
		int angleLoc = GLES20.glGetUniformLocation(program.programId, "rotation");
		// Converts degrees to radians with a factor close to pi/180: 90 degrees gives about 1.573.
		if (angleLoc >= 0)
			GLES20.glUniform1f(angleLoc, angle*0.017477f);
		// 给动效增加渐隐效果
		int isFadeLoc = GLES20.glGetUniformLocation(program.programId, "isFadeEnable");
		// Fading is always turned off here, whatever isFadeShow holds.
		if(isFadeLoc >= 0)
			GLES20.glUniform1i(isFadeLoc, 0);

		// 更新动画的当前时间
		program.setTime(t);

		// x、y方向的移动播放速度
		float speedx = 0;
		// Both speeds are always 0, so the time-based offset in the vertex shader adds nothing.
		float speedy = 0;
		int speedxLoc = GLES20.glGetUniformLocation(program.programId, "speedx");
		if(speedxLoc >= 0){
			GLES20.glUniform1f(speedxLoc, speedx);
		}
		int speedyLoc = GLES20.glGetUniformLocation(program.programId, "speedy");
		if(speedyLoc >= 0){
			GLES20.glUniform1f(speedyLoc, speedy);
		}

		// 涂鸦效果
		int doodleOrNott = doodleOrNot;
		int doodleLoc = GLES20.glGetUniformLocation(program.programId, "doodleOrNot");
		if(doodleLoc >= 0){
			GLES20.glUniform1i(doodleLoc, doodleOrNott);
		}
		
		program.bindNode(0, renderer);
		
        // Blends with source factor ONE, which treats the texture colour as already multiplied by
        // alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        
		quad.draw();
		
		GLES20.glUseProgram(0);
		
		// 770 and 771 are GL_SRC_ALPHA and GL_ONE_MINUS_SRC_ALPHA, so the usual alpha blend is
		// restored for later nodes.
		GLES20.glBlendFunc(770,771);
		
		GLES20.glDisable(GLES20.GL_BLEND);
	}

	/**
	 * Each property is stored and marks needsUpdate only when its value differs from the current
	 * one. Numeric values are parsed with parseInt or parseFloat, so text that does not parse
	 * throws NumberFormatException.
	 */
	@Override
	public void setParams(String name, String value) {
		if(name=="stickerName"){
			if(stickerName==null||(!stickerName.equals(value))){
				this.stickerName = value;
				needsUpdate=true;
			}
		}else if(name=="stickerPath"){
			if(stickerPath==null||(!stickerPath.equals(value))){
				this.stickerPath = value;
				needsUpdate=true;
			}
		}else if(name=="stickerResId"){
			if(stickerResId!=Integer.parseInt(value)){
				this.stickerResId = Integer.parseInt(value);
				needsUpdate=true;
			}
		}else if(name=="stickerRotation"){
			if(rotation!=Float.parseFloat(value)){
				this.rotation = Float.parseFloat(value);
				needsUpdate=true;
			}
		}else if(name=="stickerPosX"){
			if(posX!=Float.parseFloat(value)){
				this.posX = Float.parseFloat(value);
				needsUpdate=true;
			}
		}else if(name=="stickerPosY"){
			if(posY!=Float.parseFloat(value)){
				this.posY = Float.parseFloat(value);
				needsUpdate=true;
			}
		}else if(name=="stickerMoveStr"){
			if(moveStr==null||(!moveStr.equals(value))){
				this.moveStr = value;
				if(TextUtils.isEmpty(moveStr)){
					moveKeys = null;
				}else{
					// 格式: start_end_x_y,start_end_x_y,...
					String[] arr = moveStr.split(",");
					// "0_2_100_200,2_5_300_400" gives two rows; a segment with fewer than four
					// numbers leaves the missing entries at 0.
					moveKeys = new float[arr.length][4];
					for(int i=0;i<arr.length;i++){
						String[] ss = arr[i].split("_");
						float[] keys = new float[4];
						for(int j=0;j<ss.length;j++){
							keys[j] = Float.parseFloat(ss[j]);
						}
						moveKeys[i] = keys;
					}
				}
				needsUpdate=true;
			}
		}else if(name=="stickerWidth"){
			if(width!=Float.parseFloat(value)){
				this.width = Float.parseFloat(value);
				needsUpdate=true;
			}
		}else if(name=="stickerHeight"){
			if(height!=Float.parseFloat(value)){
				this.height = Float.parseFloat(value);
				needsUpdate=true;
			}
		}else if(name=="stickerStartTime"){
			if(startTime!=Float.parseFloat(value)){
				this.startTime = Float.parseFloat(value);
				needsUpdate=true;
			}
		}else if(name=="stickerEndTime"){
			if(endTime!=Float.parseFloat(value)){
				this.endTime = Float.parseFloat(value);
				needsUpdate=true;
			}
		}else if(name=="stickerType"){
			if(stickerType==null||(!stickerType.equals(value))){
				this.stickerType = value;
				needsUpdate=true;
			}
		}else if(name=="isFadeShow"){
			if(isFadeShow != Integer.parseInt(value)){
				this.isFadeShow = Integer.parseInt(value);
				needsUpdate = true;
			}
		}else if(name=="doodleOrNot"){
			if(doodleOrNot != Integer.parseInt(value)){
				this.doodleOrNot = Integer.parseInt(value);
				needsUpdate = true;
			}
		}else if(name=="mirrorType"){
			if(mirrorType != Integer.parseInt(value)){
				this.mirrorType = Integer.parseInt(value);
				needsUpdate = true;
			}
		}else if(name=="end"&&needsUpdate){
			if(stickerResId>0){
				if(stickerType==null||(!stickerType.equals("gif"))){
					if(bitmapById!=null){
						String key = stickerResId+"_"+mirrorType;
						if(bitmapById.containsKey(key)){
							bitmap = bitmapById.get(key);
						}else{
							boolean temp = false;
							// The unmirrored copy under resId_0 is reused when present; otherwise
							// the resource is decoded, and temp marks that the decoded original
							// belongs only to this call.
							if(bitmapById.containsKey(stickerResId+"_0")){
								bitmap = bitmapById.get(stickerResId+"_0");
							}else{
								bitmap = BitmapFactory.decodeResource(VideoEditorApplication.getInstance().getApplicationContext().getResources(), stickerResId);
								temp = true;
							}
							if(mirrorType>0){
								Matrix matrix = new Matrix();
								// 1 flips horizontally, 2 flips both axes (the same as a
								// 180-degree turn) and 3 flips vertically; any other positive
								// value uses the identity matrix and gives a plain copy.
								switch(mirrorType){
									case 1:
										matrix.postScale(-1,1);   //镜像水平翻转
										break;
									case 2:
										matrix.postScale(-1,-1);   //镜像180度
										break ;
									case 3:
										matrix.postScale(1,-1);   //镜像垂直翻转
										break ;
								}
								try{
									Bitmap tmpB = bitmap;
									bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
									// Only a freshly decoded original is recycled, because a
									// bitmap taken from the cache is still referenced by the map.
									if(temp){
										// 释放刚解码的原图
										if(tmpB!=null && !tmpB.isRecycled()){
											tmpB.recycle();
										}
									}
								}catch(Exception ex ){
									ex.printStackTrace();
								}
							}
							// With mirrorType 0, the key equals the _0 key, so the unmirrored
							// bitmap is cached under it for later mirrors to reuse.
							bitmapById.put(key, bitmap);
						}
					}
				}
			}else if(stickerPath!=null){
				if(stickerType==null||(!stickerType.equals("gif"))){
					if(bitmapByPath!=null){
						String key = stickerPath+mirrorType;
						Bitmap result;
						boolean temp1 = false;
						if(bitmapByPath.containsKey(key)){
							result = bitmapByPath.get(key);
						}else{
							Bitmap source;
							// A bitmap cached under the key with "0" appended is used as the
							// source without decoding.
							if(bitmapByPath.containsKey(key+"0")){
								source = bitmapByPath.get(key+"0");
							}else{
								BitmapFactory.Options options = new BitmapFactory.Options();
								// Decoded as mutable because the border pass below writes pixels
								// with setPixel.
								options.inMutable = true;
								String path = stickerPath;
								try{
									source = BitmapFactory.decodeFile(path, options);
								}catch(OutOfMemoryError ex){
									ex.printStackTrace();
									source = null;
								}
								// A missing file or an OutOfMemoryError leaves needsUpdate true
								// and the previous bitmap in place, so the next "end" call tries
								// again.
								if(source==null){
									return ;
								}
								// 宽度为奇数时缩成偶数
								int w1 = source.getWidth();
								// An odd width is scaled down by one pixel, e.g. 101 becomes 100,
								// and the original is recycled.
								if(w1%2!=0){
									int h = source.getHeight();
									Bitmap tmpB = Bitmap.createScaledBitmap(source, w1 - 1, h, false);
									if(!source.isRecycled()){
										source.recycle();
									}
									if(tmpB!=null){
										Logger.logInfo(null, "StickerFx.DrawContent w:"+w1+" h:"+h+" w2:"+tmpB.getWidth()+" h2:"+tmpB.getHeight());
									}
									source = tmpB;
								}
								temp1 = true;
							}
							if(mirrorType>0){
								Matrix matrix = new Matrix();
								switch(mirrorType){
									case 1:
										matrix.postScale(-1,1);   //镜像水平翻转
										break;
									case 2:
										matrix.postScale(-1,-1);   //镜像180度
										break ;
									case 3:
										matrix.postScale(1,-1);   //镜像垂直翻转
										break ;
								}
								try{
									result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
									if(temp1 && !source.isRecycled()){
										// 释放刚解码的原图
										source.recycle();
									}
								}catch(Exception ex ){
									ex.printStackTrace();
									// If mirroring fails, the unmirrored source is used and cached
									// instead.
									result = source;
								}
							}else{
								result = source;
							}
							// The cached bitmap is the same object that the border pass edits
							// below, so the cache keeps the edited pixels.
							bitmapByPath.put(key, result);
						}
						bitmap = result;
						// Logs the approximate memory size at 4 bytes per pixel.
						Logger.logInfo("", "STICKER-----BITMAP"+bitmap.getHeight()*bitmap.getWidth()*4);
						// Runs only for a newly decoded file. The outer ring becomes transparent,
						// and the next two rings keep their RGB with alpha 0x54 and then 0xA8, so
						// 0xFF112233 becomes 0x54112233. Zero pixels are left as they are. A
						// bitmap smaller than 3 pixels in height or width makes getPixel throw,
						// which the catches absorb.
						if(temp1){
							// 新解码的图片：清除最外圈像素并淡化内侧两圈的透明度
							try{
								int w = bitmap.getWidth();
								int h = bitmap.getHeight();
								for(int x=0;x<w;x++){
									// Row 0 is cleared when the pixel below it in row 1 is
									// non-zero, and this check runs before row 1 is rewritten.
									if(bitmap.getPixel(x, 1)!=0){
										bitmap.setPixel(x, 0, 0);
									}
									if(bitmap.getPixel(x, h-1)!=0){
										bitmap.setPixel(x, h-1, 0);
									}
									int tp = bitmap.getPixel(x, 1);
									if(tp!=0){
										bitmap.setPixel(x, 1, (tp&0x00FFFFFF)|0x54000000);
									}
									tp = bitmap.getPixel(x, h-2);
									if(tp!=0){
										bitmap.setPixel(x, h-2, (tp&0x00FFFFFF)|0x54000000);
									}
									tp = bitmap.getPixel(x, 2);
									if(tp!=0){
										bitmap.setPixel(x, 2, (tp&0x00FFFFFF)|0xA8000000);
									}
									tp = bitmap.getPixel(x, h-3);
									if(tp!=0){
										bitmap.setPixel(x, h-3, (tp&0x00FFFFFF)|0xA8000000);
									}
								}
								// The side columns start at y=1 and end before h-1 because the top
								// and bottom rows were already handled in the loop above.
								for(int y=1;y<h-1;y++){
									if(bitmap.getPixel(0, y)!=0){
										bitmap.setPixel(0, y, 0);
									}
									if(bitmap.getPixel(w-1, y)!=0){
										bitmap.setPixel(w-1, y, 0);
									}
								}
								for(int y=2;y<h-2;y++){
									int tp = bitmap.getPixel(1, y);
									if(tp!=0){
										bitmap.setPixel(1, y, (tp&0x00FFFFFF)|0x54000000);
									}
									tp = bitmap.getPixel(w-2, y);
									if(tp!=0){
										bitmap.setPixel(w-2, y, (tp&0x00FFFFFF)|0x54000000);
									}
								}
								for(int y=3;y<h-3;y++){
									int tp = bitmap.getPixel(2, y);
									if(tp!=0){
										bitmap.setPixel(2, y, (tp&0x00FFFFFF)|0xA8000000);
									}
									tp = bitmap.getPixel(w-3, y);
									if(tp!=0){
										bitmap.setPixel(w-3, y, (tp&0x00FFFFFF)|0xA8000000);
									}
								}
							}catch(IllegalStateException ex){
								ex.printStackTrace();
							}catch(IllegalArgumentException ex){
								ex.printStackTrace();
							}catch(Exception ex){
								ex.printStackTrace();
							}
							
						}
					}
				}
			}
		}
			
	}
	
	/**
	 * Recycles and removes every bitmap in both static-image maps and every GIF frame in the
	 * per-instance map and the static map. Because gifCache is static, this also clears the GIFs
	 * that other instances use.
	 */
	public void releaseBitmaps(){
		if(bitmapById!=null && bitmapById.size()>0){
			for(Iterator<Map.Entry<String, Bitmap>> it = bitmapById.entrySet().iterator(); it.hasNext(); ){
				Map.Entry<String, Bitmap> entry = it.next();
				Bitmap tmp = entry.getValue();
				if(tmp!=null && !tmp.isRecycled()){
					tmp.recycle();
				}
				it.remove();
			}
		}
		if(bitmapByPath!=null && bitmapByPath.size()>0){
			for(Iterator<Map.Entry<String, Bitmap>> it = bitmapByPath.entrySet().iterator(); it.hasNext(); ){
				Map.Entry<String, Bitmap> entry = it.next();
				Bitmap tmp = entry.getValue();
				if(tmp!=null && !tmp.isRecycled()){
					tmp.recycle();
				}
				it.remove();
			}
		}
		if(gifByKey!=null && gifByKey.size()>0){
			for(Iterator<Map.Entry<String, GifInfo>> it = gifByKey.entrySet().iterator(); it.hasNext(); ){
				Map.Entry<String, GifInfo> entry = it.next();
				GifInfo tmp = entry.getValue();
				if(tmp!=null){
					ArrayList<GifFrame> frames = tmp.frames;
					if(frames!=null){
						int s = frames.size();
						// Stops at whichever is smaller, the list size or frameCount, so a partly
						// decoded GIF is not read past its filled frames.
						for(int i=0;i<s&&i<tmp.frameCount;i++){
							Bitmap tmpb = frames.get(i).bitmap;
							if(tmpb!=null && !tmpb.isRecycled()){
								tmpb.recycle();
							}
						}
					}
				}
				it.remove();
			}
		}
		if(gifCache!=null && gifCache.size()>0){
			for(Iterator<Map.Entry<String, GifInfo>> it = gifCache.entrySet().iterator(); it.hasNext(); ){
				Map.Entry<String, GifInfo> entry = it.next();
				GifInfo tmp = entry.getValue();
				if(tmp!=null){
					ArrayList<GifFrame> frames = tmp.frames;
					if(frames!=null){
						int s = frames.size();
						for(int i=0;i<s&&i<tmp.frameCount;i++){
							Bitmap tmpb = frames.get(i).bitmap;
							if(tmpb!=null && !tmpb.isRecycled()){
								tmpb.recycle();
							}
						}
					}
				}
				it.remove();
			}
		}
		// Asks the VM to collect garbage after the mass recycle; this is only a hint.
		System.gc();
	}
	
}
