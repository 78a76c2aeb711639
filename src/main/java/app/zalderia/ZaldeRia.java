/*
 * Renders one frame of a theme animation loaded from a directory's data.xml. load builds the node
 * and its ThemeParser; apply then maps the incoming time onto the theme timeline, binds shader
 * programs and textures to each material, and draws the elements of the screen layout whose aspect
 * best matches the output size. Time mapping depends on subtitleMode and either the theme's
 * subtitle range or its playMode. Textures are uploaded once, guarded by themeData.initialized.
 * setParams feeds the view matrix used in subtitle modes 1 and 3, and finish stops further
 * drawing.
 */
package app.zalderia;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.export2.BooleanLogger;
import app.fx.FxEffectNode;
import app.fx.QuadMesh;
import app.capture.ui.Logger;
import fx.material.FxMaterialBase;
import app.zalderia.Matrix4;
import app.util.StringUtils;

// Renders a video theme described by a data.xml file.
public class ZaldeRia extends FxEffectNode {

	/**
	 * When true, subtitle stretch mode 2 leaves the time unchanged; the flag is also passed to the
	 * render log.
	 */
	public boolean mirrored;
	public ThemeParser themeData = null;
	public ShaderSet shaderHelper = null;
	public QuadMesh quad = new QuadMesh(1.0f, 1.0f);
	/**
	 * apply returns before drawing while either dimension is zero.
	 */
	public int screenWidth = 0;
	public int screenHeight = 0;

	/**
	 * Created lazily in apply; the back and mask textures take their GL ids from inputs[0] and
	 * inputs[1].
	 */
	public ImageTexture frameTexture = null;
	public ImageTexture backTexture = null;
	public ImageTexture maskTexture = null;

	/**
	 * Set by finish; apply still maps the time but returns before touching GL state.
	 */
	public boolean finished = false;
	/**
	 * Value 1 enables subtitle-range time mapping; values 1 and 3 rebuild the matched screen's
	 * matrices from position, rotation and scale.
	 */
	public int subtitleMode = 0;

	public Vec2 position = new Vec2(0, 0);
	public Vec2 scale = new Vec2(1, 1);
	public Vec3 rotationAxis = new Vec3(0, 0, 1);
	public float rotation = 0;

	public String xmlPath = "";

	/**
	 * The aspect is stored on the parser before load runs, and the subtitle mode is given to both
	 * the node and the parser.
	 */
	public static ZaldeRia load(String xmlDir, float videoAspect, int subtitle_mode) {
		String xmlFile = StringUtils.concat(xmlDir, "/data.xml");
		ZaldeRia result = new ZaldeRia();
		result.subtitleMode = subtitle_mode;
		result.themeData = new ThemeParser();
		result.themeData.targetAspect = videoAspect;
		result.themeData.load(xmlFile, subtitle_mode);
		result.xmlPath = xmlFile;
		return result;
	}

	@Override
	public void apply(float t) {

		boolean subtitle_is_etime = subtitleMode == 1;
		BooleanLogger.logBoolean(new StringBuilder("$$ OnRender time subtitle_mode = ").append(themeData.subtitleMode).append(" |  t = ").append(t).append(" | duration=").append(duration).append(" | themedata.duration: ").append(themeData.duration).append(" | subtitle_is_etime: "), mirrored, "ZaldeRia");
		if (subtitle_is_etime) {
			float tt = t;
			float st = themeData.subtitleStart;
			float render_full_duration = themeData.duration;
			float en = themeData.subtitleEnd;

			// The tail is the theme time after subtitleEnd, and the tail start is placed so the
			// tail ends exactly at this node's duration. Example: theme duration 10 and
			// subtitleEnd 7 give a tail of 3; with a node duration of 20 the tail starts at 17.
			float HalfDuration = render_full_duration - en;
			float MakeOnRenderStartTime = duration - HalfDuration;
			// Between subtitleStart and the tail start the subtitle section is held, stretched or
			// looped; before subtitleStart the time passes through unchanged.
			if (t > st && t < MakeOnRenderStartTime) {

				switch (themeData.subtitleMode) {
					case 0: // hold at the subtitle end
						// Freezes on the section's last frame once t passes subtitleEnd.
						tt = Math.min(t, themeData.subtitleEnd);
						break;
					case 2: // stretch the subtitle section over the available time
						if (!mirrored) {
							// Maps the available span linearly onto the section. Example: st 2, en
							// 7, duration 20, tail 3 give diff 15; t 9.5 gives 7.5 / 15 = 0.5,
							// times 5 is 2.5, so tt is 4.5.
							float diff = duration - (HalfDuration + st);
							float clamp = (t - st) / diff;
							clamp = clamp * (en - st);
							tt = st + clamp;
						}
						break;
					case 1: // loop the subtitle section
						// Wraps t - st into the section. For example, st 2, en 7
						// and t 12 give 2 + 10 % 5 = 2.
						tt = st + ((t - st) % (en - st));
						break;
					}
			} else if (t >= MakeOnRenderStartTime) {
				if (duration >= render_full_duration) {
					// Plays the tail from subtitleEnd. Example: tail start 17, t 18, en 7 give tt
					// 8.
					tt = (t - MakeOnRenderStartTime) + themeData.subtitleEnd;
				}

			}
			t = tt;
		} else {
			// playMode 1 repeats the theme; playMode 2 scales the node duration onto the theme
			// duration. Example: theme 10, node 20, t 5 gives 2.5.
			if (themeData.playMode == 1)
				t = t % themeData.duration;
			else if (themeData.playMode == 2)
				t = (t * themeData.duration) / duration;
		}


		Logger.logInfo("ZaldeRia", "Video Theme OnRender time tt = " + t);

		// Reached after the time is mapped and logged, so a finished node still logs each frame.
		if (finished || themeData == null) {
			return;
		}



		ThemeParser themeData = this.themeData;
		// GL-side helpers are created on the first apply rather than in load.
		if (shaderHelper == null) {
			shaderHelper = new ShaderSet();
		}

		if (frameTexture == null) {
			frameTexture = new ImageTexture();
			// A 16x16 white bitmap serves as the default frame texture and is uploaded once.
			Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.RGB_565);
			bitmap.eraseColor(0xFFFFFFFF);
			frameTexture.bitmap = bitmap;
			frameTexture.upload();
		}
		if (backTexture == null) {
			backTexture = new ImageTexture();
		}
		if (maskTexture == null) {
			maskTexture = new ImageTexture();
		}

		if (themeData.materials != null) {
			for (int j = 0; j < themeData.materials.length; ++j) {
				SpriteLayer mat = themeData.materials[j];

				// Any other layer type keeps the program the material already holds.
				switch (mat.layerType) {
					case 2:
						mat.program = shaderHelper.effectParams;
						break;
					case 4:
						mat.program = shaderHelper.overlayProgram;
						break;
					case 3:
						mat.program = shaderHelper.defaultProgram;
						break;
					case 5:
						mat.program = shaderHelper.blendProgram;
						break;
					case 6:
						mat.program = shaderHelper.textureProgram;
						break;
				}

				// Texture ids from the two upstream inputs are refreshed every frame, so each
				// material sees the current back and mask images.
				if (inputs[0] != null) {
					backTexture.glTextureId = inputs[0].getOutputTexture();
				}
				if (inputs[1] != null) {
					maskTexture.glTextureId = inputs[1].getOutputTexture();
				}

				mat.selectTexture(themeData.textures, frameTexture, backTexture, maskTexture);
			}
		}

		// Uploads every theme texture on the first apply only.
		if (!themeData.initialized) {
			themeData.initialized = true;
			if (themeData.textures != null) {
				for (int j = 0, n = themeData.textures.length; j < n; ++j) {
					themeData.textures[j].upload();
				}
			}
			if (themeData.sprites != null) {
				for (int j = 0, n = themeData.sprites.length; j < n; ++j) {
					ResourceInfo sprite = themeData.sprites[j];
					for (int k = 0, m = themeData.textures.length; k < m; ++k) {
						if (sprite.resourceType == themeData.textures[k].textureId) {
							ImageTexture texture = themeData.textures[k];
							break;
						}
					}
				}
			}
		}

		// Without an output size no screen layout can be matched, so nothing is drawn.
		if (screenWidth == 0 || screenHeight == 0) {
			return;
		}
        
		ElementGroup screen = null;
        
        if (themeData.screens != null) {
            float w = screenWidth;
            float h = screenHeight;
            Logger.logInfo("", "MatchScreen w=" + screenWidth + "h=" + screenHeight);

            // Picks the screen whose alpha is nearest the output aspect; ties keep the earlier
            // one. Example: 1920x1080 gives 1.78, so screens of 1.0 and 1.78 resolve to the
            // second.
            float bdl = 1000;
            float factor_wh = w / h;

            for (int j = 0, n = themeData.screens.length; j < n; ++j) {
                ElementGroup grp = themeData.screens[j];
                float bdf = Math.abs(factor_wh - grp.alpha);
                if (bdf < bdl) {
                    bdl = bdf;
                    screen = grp;
                }
            }

            // Modes 1 and 3 use a pixel-space orthographic projection with y running from 0 to -h,
            // and a view built in translate, rotate, scale order.
            switch (subtitleMode) {
            case 1:
            case 3:
                Matrix4 mtxPos = Matrix4.ortho(0, w, 0, -h);
                screen.modelMatrix = mtxPos;

                Matrix4 mtxMot = new Matrix4(12);
                mtxMot.translate(position);
                Matrix.rotateM(mtxMot.values, 0, rotation, rotationAxis.valueX, rotationAxis.valueY, rotationAxis.valueZ);
                mtxMot.scale(scale);
                screen.viewMatrix = mtxMot;
                break;
            }
        }

		if (screen != null) {
			Matrix4 mtxTrans = new Matrix4(12);
			Matrix4 mtxTmp = new Matrix4(12);

			// Model times view, used only to place each element's origin for depth.
			mtxTmp = Matrix4.multiply(screen.modelMatrix, screen.viewMatrix);
			// calculate Z
			for (int i = 0, n = screen.elements.length; i < n; ++i) {
				SceneElement elGrp = screen.elements[i];
				// Mesh and material are resolved from indices on first use and then cached on the
				// element.
				if (elGrp.frameData == null) {
					elGrp.frameData = themeData.meshes[elGrp.layerIndex];
				}
				if (elGrp.sprite == null) {
					elGrp.sprite = themeData.materials[elGrp.transformLocation];
				}

				// Cleared here and set once the element is drawn; the ordering loop below skips
				// marked elements, so each is drawn at most once per frame.
				elGrp.visible = false;

				for (int k = 0; elGrp.animations != null && k < elGrp.animations.length; ++k) {
					AnimationCurve anims = elGrp.animations[k];
					float t_interpolated = anims.valueAt(t, themeData.frameRate);

					SpriteAttribute aType = (SpriteAttribute) anims.attribute;
					switch (aType) {
						case PositionX:
							elGrp.translation.valueX = t_interpolated;
							break;
						case PositionY:
							elGrp.translation.valueY = t_interpolated;
							break;
						case PositionZ:
							elGrp.translation.valueZ = t_interpolated;
							break;
						case RotationX:
							elGrp.rotation.x = t_interpolated;
							break;
						case RotationY:
							elGrp.rotation.y = t_interpolated;
							break;
						case RotationZ:
							elGrp.rotation.z = t_interpolated;
							break;
						case RotationW:
							elGrp.rotation.w = t_interpolated;
							break;
						case ScaleX:
							elGrp.elementScale.valueX = t_interpolated;
							break;
						case ScaleY:
							elGrp.elementScale.valueY = t_interpolated;
							break;
						case ScaleZ:
							elGrp.elementScale.valueZ = t_interpolated;
							break;
						case SpritePosition:
							elGrp.rotationZ = t_interpolated;
							break;
					}
				}

				// Transform channels must be applied before the transform is rebuilt here.
				elGrp.updateTransform();

				// Depth is the z of the element's origin after its transform and the screen
				// matrices.
				mtxTrans = Matrix4.multiply(mtxTmp, elGrp.transform);
				float[] vecPos = {0, 0, 0, 1.0f};
				float[] vecPosRet = new float[4];
				Matrix.multiplyMV(vecPosRet, 0, mtxTrans.values, 0, vecPos, 0);
				float x = vecPosRet[0], y = vecPosRet[1], z = vecPosRet[2], w = vecPosRet[3];
				elGrp.depth = z;
			}
			// sort element by Z
			for (int i = 0, n = screen.elements.length; i < n; ++i) {

				// Each outer pass draws the undrawn element with the greatest depth; an element
				// whose depth never exceeds -9999 is never picked.
				float Z = -9999.0f;
				int idx = -1;
				for (int j = 0; j < n; ++j) {
					SceneElement elGrp = screen.elements[j];
					if (elGrp.visible) continue;
					if (Z < elGrp.depth) {
						idx = j;
						Z = elGrp.depth;
					}
				}

				if (idx < 0)
					continue;

				SceneElement elGrp = screen.elements[idx];
				if (elGrp.frameData == null) {
					elGrp.frameData = themeData.meshes[elGrp.layerIndex];
				}
				if (elGrp.sprite == null) {
					elGrp.sprite = themeData.materials[elGrp.transformLocation];
				}
				mtxTrans = elGrp.transform;

				// Flags recording whether a frame index or any colour channel was animated this
				// frame.
				int setFrameNum = 0;
				int setRGBA = 0;
				float r = 1, g = 1, b = 1, a = 1;

				if (elGrp.animations != null) {
					for (int k = 0; k < elGrp.animations.length; ++k) {
						AnimationCurve anims = elGrp.animations[k];
						float value = anims.valueAt(t, themeData.frameRate);
						switch ((SpriteAttribute) anims.attribute) {
							case SpritePosition:
								elGrp.rotationZ = value;
								setFrameNum = 1;
								break;
							case ColorR:
								r = value;
								setRGBA = 1;
								break;
							case ColorG:
								g = value;
								setRGBA = 1;
								break;
							case ColorB:
								b = value;
								setRGBA = 1;
								break;
							case ColorA:
								a = value;
								setRGBA = 1;
								break;
						}
					}
					if (setFrameNum != 0) {
						// select the sprite sheet cell for the current frame
						SpriteLayer mat = elGrp.sprite;

						// scaleX and scaleY act as column and row counts of a sprite sheet, and
						// rows count down from the top. Example: 4 columns, 2 rows, frame 5 give
						// column 1, row 1, so the offset is 0.25, 0 and the size is 0.25, 0.5.
						float xCnt = elGrp.scaleX;
						float yCnt = elGrp.scaleY;
						float xSiz = 1.0f / xCnt;
						float ySiz = 1.0f / yCnt;
						int frame = (int) elGrp.rotationZ;
						int xPos = frame % (int) xCnt;
						int yPos = frame / (int) xCnt;
						mat.position.valueX = xPos * xSiz;
						mat.position.valueY = 1.0f - (yPos + 1) * ySiz;
						mat.scale.valueX = xSiz;
						mat.scale.valueY = ySiz;
					}
				}

				// The material's draw runs before its program's matrices and colour are set; the
				// shared quad then issues the geometry.
				elGrp.sprite.draw();

				Matrix4.ortho(-5f, 5f, 5f, -5f);
				FxMaterialBase prog = elGrp.sprite.program;
				// The projection slot receives the screen's model matrix, the view slot its view
				// matrix, and the model slot the element's own transform.
				prog.setMatrix(prog.projLocation, screen.modelMatrix);
				prog = elGrp.sprite.program;
				prog.setMatrix(prog.viewLocation, screen.viewMatrix);
				prog = elGrp.sprite.program;
				prog.setMatrix(prog.modelLocation, mtxTrans);

				// The colour uniform is written for every element; it is white when no colour
				// channel is animated.
				if (setRGBA != 0) {

					GLES20.glUniform4f(elGrp.sprite.program.mainColorLocation, r, g, b, a);
				} else {
					GLES20.glUniform4f(elGrp.sprite.program.mainColorLocation, 1, 1, 1, 1);
				}

				quad.draw();

				elGrp.visible = true;
			}
			// Standard alpha blending is set once after all elements are drawn.
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);


		}
	}

	@Override
	public void setParams(String key, String value) {
		// Keys are matched exactly as spelled; a non-numeric value makes Float.parseFloat throw
		// NumberFormatException. Scale is applied to both axes.
		if ("rotation".equals(key)) {
			rotation = Float.parseFloat(value);
		} else if ("postiont_x".equals(key)) {
			position.valueX = Float.parseFloat(value);
		} else if ("postiont_y".equals(key)) {
			position.valueY = Float.parseFloat(value);
		} else if ("scale".equals(key)) {
			scale.valueX = Float.parseFloat(value);
			scale.valueY = scale.valueX;
		}
	}

	/**
	 * Expects themeData and its textures to be present. Texture ids of zero or more are recorded
	 * in the shared loadedTextures set and decodeCount drops for each loadMode 2 texture, so
	 * calling this twice counts them twice.
	 */
	public void finish() {
		for (ImageTexture tex : themeData.textures) {
			if (tex.glTextureId >= 0) {
				ImageTexture.loadedTextures.add(tex.glTextureId);
			}
			if (tex.loadMode == 2) {
				ImageTexture.decodeCount--;
			}
		}
		finished = true;
	}

}
