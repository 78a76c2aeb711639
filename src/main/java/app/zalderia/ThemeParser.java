/*
 * Reads a theme description from an XML file into public arrays of textures, sprites, screens,
 * meshes and materials, plus scene timing, subtitle and aspect fields. load walks the document and
 * hands each top-level section tag to a reader method, and each reader pulls events until its own
 * closing tag, so the outer loop resumes right after that section. Readers share the parser's
 * position and this object's fields: basePath must be set before readTextures builds file paths,
 * readNode looks sprites up in the sprites array, and readScreen2 filters screens by targetAspect.
 * Textures, meshes and materials are taken only from the first section that yields a non-null
 * array, while every screens section is appended to the screens already held.
 */
package app.zalderia;

import android.opengl.Matrix;

import app.capture.ui.Logger;

import app.export2.FloatLogger;
import app.export2.StringLogger;



import app.zalderia.Matrix4;

import app.zalderia.Color2;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds both the parsed results and the parsing code, so a single instance is filled by load and
 * then read through its public fields.
 */
public class ThemeParser {
   public String basePath;
   public ImageTexture[] textures;
   public ResourceInfo[] sprites;
   public ElementGroup[] screens;
   public Mesh[] meshes;
   public SpriteLayer[] materials;
   public boolean initialized;
   public float duration;
   public float frameRate;
   public int playMode;
   public float subtitleStart;
   public float subtitleEnd;
   public int subtitleMode;
   /**
    * A value of zero or below, such as the default -1, disables the aspect filter in readScreen2,
    * so every screen is kept.
    */
   public float targetAspect;

   public ThemeParser() {
      this.basePath = "";
      this.textures = null;
      this.sprites = null;
      this.screens = null;
      this.meshes = null;
      this.materials = null;
      this.initialized = false;
      this.duration = 0.0F;
      // load replaces this default with the scene tag's frame_rate, and getFloatAttribute gives 0
      // when that attribute is absent.
      this.frameRate = 60.0F;
      this.playMode = 0;
      this.subtitleStart = 0.0F;
      this.subtitleEnd = 0.0F;
      this.subtitleMode = 0;
      this.targetAspect = -1.0F;
   }

   /**
    * Splits on commas and parses each part with Float.parseFloat, which ignores surrounding
    * spaces, so "1, 2.5,3" gives {1.0, 2.5, 3.0}. Any part that is not a number throws
    * NumberFormatException to the caller.
    */
   public float[] parseFloats(String text) {
      String[] parts = text.split(",");
      // String.split drops trailing empty strings, so text made only of commas, such as ",,",
      // gives no parts and the method returns null.
      if(parts.length != 0) {
         float[] parseFloats = new float[parts.length];

         for(int i = 0; i < parts.length; ++i) {
            parseFloats[i] = Float.parseFloat(parts[i]);
         }

         return parseFloats;
      } else {
         return null;
      }
   }

   /**
    * Builds a direct buffer in native byte order, four bytes per float, the layout OpenGL calls
    * take; "0,1,0.5" gives a 12-byte buffer holding three floats.
    */
   public FloatBuffer toFloatBuffer(String text) {
      String[] parts = text.split(",");
      int length = parts.length;
      FloatBuffer buffer = ByteBuffer.allocateDirect(length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
      // The indexed put calls below do not move the position, and the final reset leaves it at
      // zero so a reader starts at the first value.
      buffer.position(0);

      for(int i = 0; i < length; ++i) {
         buffer.put(i, Float.parseFloat(parts[i]));
      }

      buffer.position(0);
      return buffer;
   }

   /**
    * Same layout as toFloatBuffer but for integers, with Integer.parseInt, which rejects spaces
    * and decimal points, so "0, 1" throws.
    */
   public IntBuffer toIntBuffer(String text) {
      String[] parts = text.split(",");
      int length = parts.length;
      IntBuffer buffer = ByteBuffer.allocateDirect(length * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
      buffer.position(0);

      for(int i = 0; i < length; ++i) {
         buffer.put(i, Integer.parseInt(parts[i]));
      }

      buffer.position(0);
      return buffer;
   }

   /**
    * Scans the current tag's attributes in order and parses the first one whose name matches
    * exactly, case included. A missing attribute gives 0, and a present but non-numeric one throws
    * to the caller.
    */
   public float getFloatAttribute(XmlPullParser parser, String name) {
      int count = parser.getAttributeCount();

      for(int i = 0; i < count; ++i) {
         if(parser.getAttributeName(i).equals(name)) {
            return Float.parseFloat(parser.getAttributeValue(i));
         }
      }

      return 0.0F;
   }

   /**
    * A missing attribute gives -1, which callers treat as "not set".
    */
   public int getIntAttribute(XmlPullParser parser, String name) {
      int count = parser.getAttributeCount();

      for(int i = 0; i < count; ++i) {
         if(parser.getAttributeName(i).equals(name)) {
            return Integer.parseInt(parser.getAttributeValue(i));
         }
      }

      return -1;
   }

   /**
    * Returns the raw value of the first exactly matching attribute, and an empty string when it is
    * absent, which readMaterial tests to treat mask_offset and mask_scale as optional.
    */
   public String getStringAttribute(XmlPullParser parser, String name) {
      int count = parser.getAttributeCount();

      for(int i = 0; i < count; ++i) {
         if(parser.getAttributeName(i).equals(name)) {
            return parser.getAttributeValue(i);
         }
      }

      return "";
   }

   /**
    * Returns true once the whole document has been walked and false if any exception escapes,
    * after logging its message. Fields assigned before the failure keep their new values.
    */
   public boolean load(String themePath, int textureMode) {
      // Texture file names in the theme are resolved against the directory that holds the theme
      // file.
      this.basePath = (new File(themePath)).getParent();

      try {
         FileInputStream stream = new FileInputStream(themePath);
         XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
         parser.setInput(stream, "UTF-8");
         int event = parser.next();

         // Event codes are the XmlPullParser constants: 1 is END_DOCUMENT, 2 is START_TAG and 3 is
         // END_TAG.
         for(; event != 1; event = parser.next()) {
            if(event == 2) {
               String name = parser.getName();
               if(name.equalsIgnoreCase("camera")) {
                  this.readCamera(parser);
               } else if(name.equalsIgnoreCase("textures")) {
                  // A textures section that left the field null, for example because readTextures
                  // failed, lets a later textures section be read again; once an array is stored,
                  // later sections are ignored.
                  if(this.textures == null) {
                     this.textures = this.readTextures(parser, textureMode);
                  }
               } else if(name.equalsIgnoreCase("sprites")) {
                  this.sprites = this.readSprites(parser);
               } else if(name.equalsIgnoreCase("screens")) {
                  this.screens = this.readScreens(parser);
               } else if(name.equalsIgnoreCase("meshes")) {
                  if(this.meshes == null) {
                     this.meshes = this.readMeshes(parser);
                  }
               } else if(name.equalsIgnoreCase("materials")) {
                  if(this.materials == null) {
                     this.materials = this.readMaterials(parser);
                  }
               } else if(name.equalsIgnoreCase("scene")) {
                  // Each scene tag resets the subtitle range to the whole duration, so a subtitle
                  // tag placed before the scene tag is overwritten. With duration 10 and no
                  // subtitle tag, the range is 0 to 10 with mode 0.
                  this.frameRate = this.getFloatAttribute(parser, "frame_rate");
                  this.duration = this.getFloatAttribute(parser, "duration");
                  this.playMode = this.getIntAttribute(parser, "play_mode");
                  this.subtitleMode = 0;
                  this.subtitleStart = 0.0F;
                  this.subtitleEnd = this.duration;
               } else if(name.equalsIgnoreCase("subtitle")) {
                  this.subtitleStart = this.getFloatAttribute(parser, "start_time");
                  this.subtitleEnd = this.getFloatAttribute(parser, "end_time");
                  // A subtitle tag without a mode attribute stores -1 here, from getIntAttribute.
                  this.subtitleMode = this.getIntAttribute(parser, "mode");
               }
            }
         }

         stream.close();
         return true;
      } catch (Exception e) {
         Logger.logWarn("ThemeData", e.getMessage());
         return false;
      }
   }

   /**
    * Called with the parser on a curve start tag. The name attribute picks which sprite attribute
    * the curve drives, and a name outside the list leaves the curve's default attribute in place.
    */
   public AnimationCurve readCurve(XmlPullParser parser) {
      AnimationCurve curve = new AnimationCurve(12);

      try {
         String name = this.getStringAttribute(parser, "name");
         if(name.equalsIgnoreCase("position.x")) {
            curve.attribute = SpriteAttribute.PositionX;
         } else if(name.equalsIgnoreCase("position.y")) {
            curve.attribute = SpriteAttribute.PositionY;
         } else if(name.equalsIgnoreCase("position.z")) {
            curve.attribute = SpriteAttribute.PositionZ;
         } else if(name.equalsIgnoreCase("rotation.x")) {
            curve.attribute = SpriteAttribute.RotationX;
         } else if(name.equalsIgnoreCase("rotation.y")) {
            curve.attribute = SpriteAttribute.RotationY;
         } else if(name.equalsIgnoreCase("rotation.z")) {
            curve.attribute = SpriteAttribute.RotationZ;
         } else if(name.equalsIgnoreCase("rotation.w")) {
            curve.attribute = SpriteAttribute.RotationW;
         } else if(name.equalsIgnoreCase("scale.x")) {
            curve.attribute = SpriteAttribute.ScaleX;
         } else if(name.equalsIgnoreCase("scale.y")) {
            curve.attribute = SpriteAttribute.ScaleY;
         } else if(name.equalsIgnoreCase("scale.z")) {
            curve.attribute = SpriteAttribute.ScaleZ;
         } else if(name.equalsIgnoreCase("sprite_pos")) {
            curve.attribute = SpriteAttribute.SpritePosition;
         } else if(name.equalsIgnoreCase("color.r")) {
            curve.attribute = SpriteAttribute.ColorR;
         } else if(name.equalsIgnoreCase("color.g")) {
            curve.attribute = SpriteAttribute.ColorG;
         } else if(name.equalsIgnoreCase("color.b")) {
            curve.attribute = SpriteAttribute.ColorB;
         } else if(name.equalsIgnoreCase("color.a")) {
            curve.attribute = SpriteAttribute.ColorA;
         }

         // Moves from the start tag to its text content, which holds the comma-separated key
         // values.
         parser.next();
         String text = parser.getText();
         curve.values = this.parseFloats(text);
         return curve;
      } catch (Exception e) {
         // Any failure, such as a non-numeric value, discards the curve; readObject skips null
         // curves.
         return null;
      }
   }

   /**
    * Reads the name and size attributes first, then consumes events up to the closing camera tag
    * so load continues after it. Exceptions inside the loop are ignored and the camera is still
    * logged and returned with the attributes already read.
    */
   public TextParams readCamera(XmlPullParser parser) {
      TextParams camera = new TextParams();
      camera.text = this.getStringAttribute(parser, "name");
      camera.size = this.getFloatAttribute(parser, "size");

      try {
         // The loop stops at the end of the document or at the end tag named camera, whichever
         // comes first.
         for(int event = parser.next(); event != 1 && (event != 3 || !parser.getName().equals("camera")); event = parser.next()) {
            if(event == 2) {
               String name = parser.getName();
               if(name.equals("projection_matrix")) {
                  parser.next();
                  String projectionText = parser.getText();
                  this.parseFloats(projectionText);
               }

               if(name.equals("view_matrix")) {
                  parser.next();
                  String viewText = parser.getText();
                  this.parseFloats(viewText);
               }
            }
         }
      } catch (Exception e) {
         ;
      }

      FloatLogger.logFloat(new StringBuilder("camera: name=").append(camera.text).append
            ("\tsize=")
         , camera.size, "ThemeData");
      return camera;
   }

   /**
    * The shader attribute picks the layer class and its layerType code: texture gives TextureLayer
    * with 2, blend_multiply gives BlendLayer(1) with 3, blend_additive gives BlendLayer(0) with 4,
    * matte gives MatteLayer with 6, and color gives BlendLayer(2) with 6. Any other shader returns
    * null. Nothing here is caught, so a bad number propagates to readMaterials.
    */
   public SpriteLayer readMaterial(XmlPullParser parser) {
      String shader = this.getStringAttribute(parser, "shader");
      SpriteLayer material;
      TextureLayer textureMaterial;
      float[] values;
      BlendLayer blendMaterial;
      if(shader.equalsIgnoreCase("texture")) {
         textureMaterial = new TextureLayer();
         material = textureMaterial;
         textureMaterial.layerType = 2;
         textureMaterial.textureIndex = this.getIntAttribute(parser, "texture_id");
         String offsetText = this.getStringAttribute(parser, "offset");
         values = this.parseFloats(offsetText);
         // offset and scale are read as x,y pairs, so "0.5,0.25" sets valueX to 0.5 and valueY to
         // 0.25; values beyond the second are ignored.
         material.position.valueX = values[0];
         material.position.valueY = values[1];
         String scaleText = this.getStringAttribute(parser, "scale");
         values = this.parseFloats(scaleText);
         material.scale.valueX = values[0];
         material.scale.valueY = values[1];
         textureMaterial.maskId = this.getIntAttribute(parser, "mask_id");
         String colorText = this.getStringAttribute(parser, "color");
         values = this.parseFloats(colorText);
         // The color attribute is passed to Color2 as the full parsed float array, however many
         // components it has.
         textureMaterial.color = new Color2(values);
         String maskOffsetText = this.getStringAttribute(parser, "mask_offset");
         // mask_offset and mask_scale are optional; when the attribute is absent the layer keeps
         // whatever values its constructor gave them.
         if (!maskOffsetText.equalsIgnoreCase("")) {
            values = this.parseFloats(maskOffsetText);
            textureMaterial.maskOffset.valueX = values[0];
            textureMaterial.maskOffset.valueY = values[1];
         }

         String maskScaleText = this.getStringAttribute(parser, "mask_scale");
         if (!maskScaleText.equalsIgnoreCase("")) {
            values = this.parseFloats(maskScaleText);
            textureMaterial.maskScale.valueX = values[0];
            textureMaterial.maskScale.valueY = values[1];
         }
      } else if(shader.equalsIgnoreCase("blend_multiply")) {
         new Matrix4(12);
         BlendLayer multiplyMaterial = new BlendLayer(1);
         material = multiplyMaterial;
         multiplyMaterial.layerType = 3;
         multiplyMaterial.textureIndex = this.getIntAttribute(parser, "texture_id");
         String offsetText = this.getStringAttribute(parser, "offset");
         values = this.parseFloats(offsetText);
         material.position.valueX = values[0];
         material.position.valueY = values[1];
         String scaleText = this.getStringAttribute(parser, "scale");
         values = this.parseFloats(scaleText);
         material.scale.valueX = values[0];
         material.scale.valueY = values[1];
         String colorText = this.getStringAttribute(parser, "color");
         values = this.parseFloats(colorText);
         multiplyMaterial.color = new Color2(values);
      } else if(shader.equalsIgnoreCase("blend_additive")) {
         BlendLayer additiveMaterial = new BlendLayer(0);
         material = additiveMaterial;
         additiveMaterial.layerType = 4;
         additiveMaterial.textureIndex = this.getIntAttribute(parser, "texture_id");
         String offsetText = this.getStringAttribute(parser, "offset");
         values = this.parseFloats(offsetText);
         material.position.valueX = values[0];
         material.position.valueY = values[1];
         String scaleText = this.getStringAttribute(parser, "scale");
         values = this.parseFloats(scaleText);
         material.scale.valueX = values[0];
         material.scale.valueY = values[1];
         String colorText = this.getStringAttribute(parser, "color");
         values = this.parseFloats(colorText);
         blendMaterial = additiveMaterial;
         blendMaterial.color = new Color2(values);
      } else if(shader.equalsIgnoreCase("matte")) {
         MatteLayer matteMaterial = new MatteLayer();
         material = matteMaterial;
         matteMaterial.layerType = 6;
         matteMaterial.textureIndex = this.getIntAttribute(parser, "texture_id");
         matteMaterial.maskId = this.getIntAttribute(parser, "mask_id");
         String colorText = this.getStringAttribute(parser, "color");
         values = this.parseFloats(colorText);
         matteMaterial.color = new Color2(values);
      } else if(shader.equalsIgnoreCase("color")) {
         blendMaterial = new BlendLayer(2);
         material = blendMaterial;
         blendMaterial.layerType = 6;
         String colorText = this.getStringAttribute(parser, "color");
         values = this.parseFloats(colorText);
         blendMaterial.color = new Color2(values);
      } else {
         material = null;
      }

      return material;
   }

   /**
    * Collects one entry per material tag in document order, null entries for unknown shaders
    * included, so each entry keeps its position in the list. An exception ends the loop, prints
    * the stack trace, and the materials read so far are still returned.
    */
   public SpriteLayer[] readMaterials(XmlPullParser parser) {
      Vector list = new Vector();

      try {
         for(int event = parser.next(); event != 1 && (event != 3 || !parser.getName().equals("materials")); event = parser.next()) {
            if(event == 2 && parser.getName().equals("material")) {
               SpriteLayer material = this.readMaterial(parser);
               list.add(material);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      SpriteLayer[] result = new SpriteLayer[list.size()];
      list.toArray(result);
      return result;
   }

   /**
    * Consumes the children of one mesh tag up to its closing tag so readMeshes stays aligned.
    * Exceptions are ignored and the mesh object is returned as constructed.
    */
   public Mesh readMesh(XmlPullParser parser) {
      Mesh mesh = new Mesh();

      try {
         int vertexCount = this.getIntAttribute(parser, "vertex_count");
         int triangleCount = this.getIntAttribute(parser, "triangle_count");

         for(int event = parser.next(); event != 1 && (event != 3 || !parser.getName().equals("mesh")); event = parser.next()) {
            if(event == 2) {
               String name = parser.getName();
               String text;
               if(name.equalsIgnoreCase("vertices")) {
                  // Each of vertices, uvs and triangles carries its numbers as the text content
                  // right after its start tag.
                  parser.next();
                  text = parser.getText();
                  FloatBuffer vertices = this.toFloatBuffer(text);
               } else if(name.equalsIgnoreCase("uvs")) {
                  parser.next();
                  text = parser.getText();
                  FloatBuffer uvs = this.toFloatBuffer(text);
               } else if(name.equalsIgnoreCase("triangles")) {
                  parser.next();
                  text = parser.getText();
                  IntBuffer triangles = this.toIntBuffer(text);
               }
            }
         }
      } catch (Exception e) {
         ;
      }

      return mesh;
   }

   /**
    * One entry per mesh tag in document order; a failure ends the loop and the meshes already read
    * are returned.
    */
   public Mesh[] readMeshes(XmlPullParser parser) {
      Vector list = new Vector();

      try {
         for(int event = parser.next(); event != 1 && (event != 3 || !parser.getName().equals("meshes")); event = parser.next()) {
            if(event == 2 && parser.getName().equals("mesh")) {
               Mesh mesh = this.readMesh(parser);
               list.add(mesh);
            }
         }
      } catch (Exception e) {
         ;
      }

      Mesh[] result = new Mesh[list.size()];
      list.toArray(result);
      return result;
   }

   /**
    * Reads one node tag and its subtree. A nested node recurses, and the inner call consumes
    * events up to its own closing node tag, so this loop's end check only ever meets its own
    * closing tag. Any exception in the subtree returns null for this node after logging the
    * message.
    */
   public EffectConfig readNode(XmlPullParser parser, EffectConfig parent) {
      EffectConfig effectConfig = new EffectConfig();
      effectConfig.tag = this.getStringAttribute(parser, "name");
      int animation = this.getIntAttribute(parser, "animation");
      new Matrix4(12);
      StringLogger.logString(new StringBuilder().append("Node:"), effectConfig.tag, "ThemeData");

      Vector children = new Vector();

      try {
         for(int event = parser.next(); event != 1 && (event != 3 || !parser.getName().equals("node")); event = parser.next()) {
            if(event == 2) {
               String name = parser.getName();
               if(name.equals("node")) {
                  EffectConfig child = this.readNode(parser, effectConfig);
                  children.add(child);
               }

               float[] values;
               if(name.equals("matrix")) {
                  parser.next();
                  String text = parser.getText();
                  // Matrix rows are separated by semicolons, and the first four are joined with
                  // commas, so "1,0,0,0;0,1,0,0;0,0,1,0;0,0,0,1" becomes sixteen comma-separated
                  // values.
                  String[] rows = text.split(";");
                  text = rows[0] + "," + rows[1] + "," + rows[2] + "," + rows[3];
                  Logger.logInfo("ThemeData", "matrix:" + text);
                  values = this.parseFloats(text);
                  if(values.length == 16) {
                     float[] cleared = new float[16];
                     float[] transposed = new float[16];

                     for(int i = 0; i < 16; ++i) {
                        cleared[i] = 0.0F;
                     }

                     // android.opengl.Matrix works on column-major arrays, so the row-by-row
                     // values from the file are transposed.
                     Matrix.transposeM(transposed, 0, values, 0);
                  }
               }

               if(name.equals("sprite")) {
                  // The sprite attribute is matched against resourceId in the sprites array, so a
                  // sprites section must have been loaded first; with sprites still null the
                  // lookup throws and the node comes back null.
                  int spriteId = this.getIntAttribute(parser, "sprite");
                  int index = 0;

                  while(index < this.sprites.length) {
                     if(this.sprites[index].resourceId == spriteId) {
                        ResourceInfo sprite = this.sprites[index];
                        break;
                     }

                     ++index;
                  }

                  String colorText = this.getStringAttribute(parser, "color");
                  values = this.parseFloats(colorText);
                  new Color2(values);
                  this.getFloatAttribute(parser, "start");
               }
            }
         }
      } catch (Exception e) {
         Logger.logWarn("ThemeData", e.getMessage());
         return null;
      }

      if(children.size() > 0) {
         EffectConfig[] result = new EffectConfig[children.size()];
         children.toArray(result);
      }

      return effectConfig;
   }

   /**
    * Reads one object tag into a SceneElement: material_id goes to transformLocation and mesh_id
    * to layerIndex, with -1 when absent. Child tags set the transform, curves and subdivision
    * counts until the closing object tag.
    */
   public SceneElement readObject(XmlPullParser parser) {
      Vector curves = new Vector();
      SceneElement element = new SceneElement();
      this.getStringAttribute(parser, "name");
      String type = this.getStringAttribute(parser, "type");
      int id = this.getIntAttribute(parser, "material_id");
      element.transformLocation = id;
      id = this.getIntAttribute(parser, "mesh_id");
      element.layerIndex = id;
      type.equalsIgnoreCase("mesh");

      try {
         for(int event = parser.next(); event != 1 && (event != 3 || !parser.getName().equals("object")); event = parser.next()) {
            if(event == 2) {
               String name = parser.getName();
               String text;
               float[] values;
               AnimationCurve curve;
               if(name.equalsIgnoreCase("transform")) {
                  // position and scale each become a Vec3, and rotation is parsed into a Color2
                  // from its listed components.
                  text = this.getStringAttribute(parser, "position");
                  values = this.parseFloats(text);
                  element.translation = new Vec3(values);
                  text = this.getStringAttribute(parser, "scale");
                  values = this.parseFloats(text);
                  element.elementScale = new Vec3(values);
                  text = this.getStringAttribute(parser, "rotation");
                  values = this.parseFloats(text);
                  element.rotation = new Color2(values);
               } else if(name.equalsIgnoreCase("curve")) {
                  curve = this.readCurve(parser);
                  if(curve != null) {
                     curves.add(curve);
                  }
               } else if(name.equalsIgnoreCase("mceobject")) {
                  // SubU and SubV are stored in scaleX and scaleY as integers, -1 when absent.
                  element.scaleX = this.getIntAttribute(parser, "SubU");
                  element.scaleY = this.getIntAttribute(parser, "SubV");
               }
            }
         }
      } catch (Exception e) {
         // Errors in the children are ignored, so the element keeps whatever was parsed before the
         // failure and still gets its transform computed.
         ;
      }

      // Runs once after every child tag has been consumed, so it sees the final translation, scale
      // and rotation regardless of tag order.
      element.updateTransform();
      // animations is set only when at least one curve parsed.
      if(curves.size() > 0) {
         AnimationCurve[] result = new AnimationCurve[curves.size()];
         curves.toArray(result);
         element.animations = result;
      }

      return element;
   }

   public ElementGroup readScreen2(XmlPullParser parser) {
      ElementGroup group = new ElementGroup();
      this.getStringAttribute(parser, "name");
      // The screen's aspect attribute is stored in alpha and compared with targetAspect below.
      group.alpha = this.getFloatAttribute(parser, "aspect");
      Vector objects = new Vector();
      boolean skip = false;
      // a screen made for another aspect ratio than the target one is skipped
      if(this.targetAspect > 0.0F && (double)Math.abs(this.targetAspect - group.alpha) > 0.1D) {
         Logger.logWarn("ThemeData", "xxxxx readScreen()  skip:true");
         skip = true;
      }

      try {
         for(int event = parser.next(); event != 1 && (event != 3 || !parser.getName().equals("screen")); event = parser.next()) {
            // A skipped screen still has its events consumed up to the closing screen tag, which
            // keeps the parser aligned for the next screen.
            if(!skip && event == 2) {
               String name = parser.getName();
               if(name.equals("node")) {
                  this.readNode(parser, (EffectConfig)null);
               }

               if(name.equals("object")) {
                  SceneElement element = this.readObject(parser);
                  objects.add(element);
               }

               if(name.equals("projection_matrix")) {
                  parser.next();
                  String projectionText = parser.getText();
                  float[] values = this.parseFloats(projectionText);
                  Matrix4 source = group.modelMatrix = new Matrix4(values);
                  Matrix4 transposed = new Matrix4(12);
                  // The file's matrices are row by row, and transposing gives the column-major
                  // layout android.opengl.Matrix expects; the projection matrix ends up in
                  // modelMatrix.
                  Matrix.transposeM(transposed.data, 0, source.data, 0);
                  group.modelMatrix = transposed;
               }

               if(name.equals("view_matrix")) {
                  parser.next();
                  String viewText = parser.getText();
                  float[] values = this.parseFloats(viewText);
                  Matrix4 source = group.viewMatrix = new Matrix4(values);
                  Matrix4 transposed = new Matrix4(12);
                  Matrix.transposeM(transposed.data, 0, source.data, 0);
                  group.viewMatrix = transposed;
               }
            }
         }
      } catch (Exception e) {
         Logger.logInfo("ThemeData", e.getMessage());
         // Any exception drops this screen; readScreens then leaves it out.
         return null;
      }

      if(skip) {
         group = null;
      } else {
         SceneElement[] result = new SceneElement[objects.size()];
         objects.toArray(result);
         group.elements = result;
      }

      return group;
   }

   /**
    * Starts from the screens already held, so a second screens section is appended to the first.
    * Screens skipped for aspect are left out, and a section that leaves no screens at all gives
    * null instead of an empty array.
    */
   public ElementGroup[] readScreens(XmlPullParser parser) {
      Vector groups = new Vector();
      if(this.screens != null) {
         ElementGroup[] existing = this.screens;
         int count = existing.length;

         for(int i = 0; i < count; ++i) {
            ElementGroup group = existing[i];
            groups.add(group);
         }
      }

      try {
         for(int event = parser.next(); event != 1 && (event != 3 || !parser.getName().equals("screens")); event = parser.next()) {
            if(event == 2 && parser.getName().equals("screen")) {
               ElementGroup group = this.readScreen2(parser);
               if(group != null) {
                  groups.add(group);
               }
            }
         }
      } catch (Exception e) {
         Logger.logWarn("ThemeData", e.getMessage());
         // An exception returns null, which load stores in screens in place of the collected list.
         return null;
      }

      if(groups.size() <= 0) {
         return null;
      } else {
         ElementGroup[] result = new ElementGroup[groups.size()];
         groups.toArray(result);
         return result;
      }
   }

   /**
    * The name attribute goes to path, id to resourceId and texture to resourceType; readNode finds
    * sprites through resourceId.
    */
   public ResourceInfo readSprite(XmlPullParser parser) {
      ResourceInfo sprite = new ResourceInfo();
      sprite.path = this.getStringAttribute(parser, "name");
      sprite.resourceId = this.getIntAttribute(parser, "id");
      sprite.resourceType = this.getIntAttribute(parser, "texture");
      StringLogger.logString(new StringBuilder("sprite:"), sprite.path, "ThemeData");

      try {
         String name;
         for(int event = parser.next(); event != 1 && (event != 3 || !parser.getName().equals("sprite")); event = parser.next()) {
            if(event == 2) {
               name = parser.getName();
               // The vertices, uv and triangle texts are parsed as numbers, so a malformed value
               // throws and the whole sprite comes back null.
               if(name.equals("vertices")) {
                  parser.next();
                  this.toFloatBuffer(parser.getText());
               }

               if(name.equals("uv")) {
                  parser.next();
                  this.toFloatBuffer(parser.getText());
               }

               if(name.equals("triangle")) {
                  parser.next();
                  this.toIntBuffer(parser.getText());
               }
            }
         }
      } catch (Exception e) {
         Logger.logWarn("ThemeData", e.getMessage());
         return null;
      }

      return sprite;
   }

   /**
    * One entry per sprite tag in document order; any exception escaping the loop returns null for
    * the whole section.
    */
   public ResourceInfo[] readSprites(XmlPullParser parser) {
      Vector list = new Vector();

      try {
         for(int event = parser.next(); event != 1 && (event != 3 || !parser.getName().equals("sprites")); event = parser.next()) {
            if(event == 2 && parser.getName().equals("sprite")) {
               ResourceInfo sprite = this.readSprite(parser);
               list.add(sprite);
            }
         }
      } catch (Exception e) {
         return null;
      }

      ResourceInfo[] result = new ResourceInfo[list.size()];
      list.toArray(result);
      return result;
   }

   /**
    * Each texture tag gives an ImageTexture whose file is resolved against basePath, so "a.png"
    * under a theme in /themes/x becomes /themes/x/a.png. The texture is loaded with textureMode as
    * soon as its tag is read, and any exception returns null for the whole section.
    */
   public ImageTexture[] readTextures(XmlPullParser parser, int textureMode) {
      Vector list = new Vector();

      try {
         for(int event = parser.next(); event != 1 && (event != 3 || !parser.getName().equals("textures")); event = parser.next()) {
            if(event == 2 && parser.getName().equals("texture")) {
               ImageTexture texture = new ImageTexture();
               texture.textureId = this.getIntAttribute(parser, "id");
               texture.imagePath = this.basePath + "/" + this.getStringAttribute(parser, "file");
               texture.load(textureMode);
               list.add(texture);
               String wrap = this.getStringAttribute(parser, "wrap");
               if(wrap.equals("clamp")) {
                  // 33071 and 10497 are the OpenGL wrap values for clamp-to-edge and repeat; any
                  // other wrap value leaves the texture's default mode.
                  texture.wrapMode = 33071;
               } else if(wrap.equals("repeat")) {
                  texture.wrapMode = 10497;
               }

               Logger.logInfo("ThemeData", "texture:" + texture.imagePath);
            }
         }
      } catch (Exception e) {
         return null;
      }

      ImageTexture[] result = new ImageTexture[list.size()];
      list.toArray(result);
      return result;
   }

}
