/*
 * Stores paint drafts as Java-serialized PaintDraftEntity objects, one ".xvid" file per draft
 * under PaintDraftBox on external storage. savePaintDraftData fills the held entity from its
 * arguments and writes it, while getPaintDraftData reads a file through a class-limited
 * ObjectInputStream and then checks that the files the entity points to still exist. If one is
 * missing, it deletes the rest and returns null. getPaintDraftAllFilesName(true) must run first so
 * that getPaintDraftEntities has names to load. init clears the held state at construction and
 * after a save.
 */
package org.dradelor.videoeditor.database;

import android.os.Environment;

import app.util.StringUtils;

import app.audio.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Iterator;

import app.capture.ui.Logger;

import app.util3.FileUtils;

public class PaintDraftHandler {
    private final boolean PAINTDRAFT_ONLY_SAVE_ONE_WORKS = false;
    private static final String PAINTDRAFT_DIR = "PaintDraftBox";
    private static final String PAINTDRAFTCONSTRUCT_DIR = "PaintDraftConstruct";
    private static final String PAINTDRAFT_FILE_PRE = "draft";
    private static final String PAINTDRAFT_FILE_EXT = ".xvid";
    private static final String PAINTWORKS_FILE = "";
    private static final String PAINTDRAFT_BG_PRE = "bg";
    private static final String PAINTDRAFT_FG_PRE = "fg";
    private static final String PAINTDRAFT_THUMBNAIL_PRE = "thumbnail";

    /**
     * The entity that savePaintDraftData fills and savePaintDraftDataFullPath writes; it is reused
     * across saves until init clears it.
     */
    private PaintDraftEntity paintDraftEntity = null;
    private String lastSaveFullPath = null;
    private String projectDraftName = null;

    /**
     * Both lists are filled together by FileUtils.listFiles; fileNameList is then cut down in
     * place to names ending in ".xvid".
     */
    private ArrayList<String> filePathList = new ArrayList<String>();
    private ArrayList<String> fileNameList = new ArrayList<String>();

    public PaintDraftHandler() {
        init();
    }

    private void filterPaintDraftFile( ArrayList<String> nameList ) {
        if( nameList == null )
            return;
        if( nameList.size() <= 0 )
            return;

        // Iterator.remove drops entries during the walk without a ConcurrentModificationException.
        Iterator<String> iterator = nameList.iterator();
        while( iterator.hasNext() ) {
            String name = iterator.next();
            if( !name.endsWith( PAINTDRAFT_FILE_EXT ) ) {
                iterator.remove();
            }
        }
    }

    private void getPaintDraftAllFilesInfo() {
        // Clearing first keeps earlier scans from piling up, since listFiles adds to the lists
        // passed in.
        filePathList.clear();
        fileNameList.clear();
        String dir = PaintDraftHandler.getPaintDraftDirPath();
        FileUtils.listFiles( filePathList, fileNameList, dir, true );
    }

    /**
     * Returns null for a null path, an absent file or any read failure.
     */
    private PaintDraftEntity getPaintDraftDataFullPath( String absoluteFilePath ) {
        PaintDraftEntity paintDraftEntity = null;
        if( absoluteFilePath == null ) {
            return paintDraftEntity;
        }

        if( !FileUtils.fileExists( absoluteFilePath ) ) {
            return paintDraftEntity;
        }

        try {
            FileInputStream fi = new FileInputStream(absoluteFilePath);
            ObjectInputStream oi = new ObjectInputStream(fi) {
                @Override
                protected Class<?> resolveClass( ObjectStreamClass desc ) throws IOException, ClassNotFoundException {
                    // Only accepts classes that PaintDraftEntity is assignable to (itself or a
                    // supertype), primitives, String and arrays of primitives. Any other class
                    // throws InvalidClassException, which is caught below, so null is returned.
                    Class<?> c = super.resolveClass( desc );
                    if( c.isAssignableFrom( PaintDraftEntity.class ) || c.isPrimitive() || c == String.class
                            || ( c.isArray() && c.getComponentType().isPrimitive() ) ) {
                        return c;
                    }
                    throw new InvalidClassException( desc.getName(), "unexpected class in paint draft file" );
                }
            };
            // If the root object is not a PaintDraftEntity, the cast throws, the Exception handler
            // catches it and the result stays null.
            paintDraftEntity = (PaintDraftEntity)oi.readObject();

            oi.close();
            fi.close();
        } catch ( IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // errors are swallowed as well; whatever was read is returned
        }

        return paintDraftEntity;
    }
    /*
     * public method list
     */
    public ArrayList<String> getPaintDraftAllFilesName( boolean requery ) {
        // With requery false, the last scanned list is reused; the filter runs either way. The
        // returned list is the field itself, so caller edits change what getPaintDraftEntities
        // loads.
        if( requery ) {
            getPaintDraftAllFilesInfo();
        }
        filterPaintDraftFile( fileNameList );
        return fileNameList;
    }

    public static String getPaintDraftDirPath() {
        StringBuilder builder = new StringBuilder();
        // The result ends with a separator so callers can append a file name directly, as
        // getPaintDraftData does. Unlike the construct path, this directory is not created here.
        builder.append( Environment.getExternalStorageDirectory().getAbsolutePath() );
        builder.append( FileManager.hiddenFolderDir ).append( "workspace/" ).append( PAINTDRAFT_DIR );
        return builder.append( File.separator ).toString();
    }

    public static String getPaintDraftConstructDirPath() {
        final StringBuilder builder = new StringBuilder();
        builder.append( Environment.getExternalStorageDirectory().getAbsolutePath() );
        builder.append( FileManager.hiddenFolderDir ).append( "workspace/" ).append( PAINTDRAFT_DIR );
        builder.append( File.separator ).append( PAINTDRAFTCONSTRUCT_DIR ).append( File.separator );

        String path = builder.toString();
        // Creates the construct directory on every call before returning its path.
        FileUtils.makeDirs( path );
        return builder.toString();
    }

    public boolean savePaintDraftData( String title, int backgroundColor, String bgPicturePath, String fgPicturePath, String thumbnailPictutrePath ) {
        String fullPath;
        // For example, title "42" gives ".../PaintDraftBox/draft42.xvid".
        fullPath = StringUtils.concat( PaintDraftHandler.getPaintDraftDirPath(), 
                StringUtils.concat( 
                        StringUtils.concat(PAINTDRAFT_FILE_PRE, title), 
                        PAINTDRAFT_FILE_EXT
        ));

        Logger.logInfo( null, "" + backgroundColor );
        // An entity already held is reused, and every field below is overwritten.
        if( paintDraftEntity == null ) {
            paintDraftEntity = new PaintDraftEntity();
        }

        // The title must be a decimal long; otherwise NumberFormatException is thrown before
        // anything is written.
        paintDraftEntity.setTime( Long.parseLong(title) );
        paintDraftEntity.setBackgroundColor( backgroundColor );
        paintDraftEntity.setBackgroundPicturePath( bgPicturePath );
        paintDraftEntity.setFroegroundPciturePath( fgPicturePath );
        paintDraftEntity.setThumbnailPciturePath( thumbnailPictutrePath );
        paintDraftEntity.setPaintDraftPath( fullPath );


        return savePaintDraftDataFullPath( fullPath );
    }

    public boolean deletePaintDraftFullPath( String filePath ) {
        // A null path or an absent file counts as deleted (true); false comes only from a failed
        // File.delete.
        boolean deleted = true;
        if( filePath == null )
            return deleted;
        File file = new File(filePath);
        if( file.exists() ) {
            deleted = file.delete();
        }
        return deleted;
    }

    public void deletePaintDraft() {
    }

    public boolean savePaintDraftDataFullPath( String fullPath ) {
        // There is nothing to write until savePaintDraftData or setPaintDraftEntity sets an
        // entity.
        if( paintDraftEntity == null ||  fullPath == null ) {
            return false;
        }

        try {
            // false means truncate, so an existing draft with the same path is replaced.
            FileOutputStream fo = new FileOutputStream( fullPath, false);
            ObjectOutputStream os = new ObjectOutputStream( fo );
            os.writeObject(paintDraftEntity);

            fo.flush();

            os.close();
            fo.close();
        } catch ( IOException e) {
            e.printStackTrace();
            return false;
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        return true;
    }

    public PaintDraftEntity getPaintDraftData( String title, boolean isOnlyName ) {
        PaintDraftEntity paintDraftEntity;
        // The title is appended as is, with no "draft" prefix. When isOnlyName is true the title
        // is already a full file name such as "draft42.xvid", as taken from fileNameList. When it
        // is false, ".xvid" is added, so a title of "draft42" is needed to reach the same file.
        String fullPath = PaintDraftHandler.getPaintDraftDirPath() + title;
        if( !isOnlyName ) {
            fullPath = StringUtils.concat( fullPath, ".xvid" );
        }
        paintDraftEntity = getPaintDraftDataFullPath( fullPath );
        if( paintDraftEntity != null ) {
            long time = paintDraftEntity.getTime();
            int bgColor = paintDraftEntity.getBackgroundColor();
            // pathFg is the draft file itself and pathCg the foreground picture, following the
            // getters rather than the variable names.
            String pathFg = paintDraftEntity.getPaintDraftPath();
            String pathBg = paintDraftEntity.getBackgroundPicturePath();
            String pathCg = paintDraftEntity.getFroegroundPciturePath();
            String pathTn = paintDraftEntity.getThumbnailPciturePath();

            // if resource files are lost, the entity is invalid and its remaining files are deleted
            if( !FileUtils.fileExists( pathFg ) ) {
                // if the draft file is lost, delete the other resource files as well
                if( FileUtils.fileExists( pathCg ) ) {
                    FileUtils.deleteFile( pathCg );
                }
                if( !pathBg.equals( "transparent" ) ) {
                    if( FileUtils.fileExists( pathBg ) ) {
                        FileUtils.deleteFile( pathBg );
                    }
                }
                if( FileUtils.fileExists( pathTn ) ) {
                    FileUtils.deleteFile( pathTn );
                }
                return null;
            }
            // Checks run in order: draft file, thumbnail, foreground, background. The first
            // missing file decides the outcome, and the existing files that remain are deleted.
            if( !FileUtils.fileExists( pathTn ) ) {
                if( FileUtils.fileExists( pathFg ) ) {
                    FileUtils.deleteFile( pathFg );
                }
                if( FileUtils.fileExists( pathCg ) ) {
                    FileUtils.deleteFile( pathCg );
                }
                if( !pathBg.equals( "transparent" ) ) {
                    if( FileUtils.fileExists( pathBg ) ) {
                        FileUtils.deleteFile( pathBg );
                    }
                }
                return null;
            }
            if( !FileUtils.fileExists( pathCg ) ) {
                if( FileUtils.fileExists( pathFg ) ) {
                    FileUtils.deleteFile( pathFg );
                }
                if( !pathBg.equals( "transparent" ) ) {
                    if( FileUtils.fileExists( pathBg ) ) {
                        FileUtils.deleteFile( pathBg );
                    }
                }
                if( FileUtils.fileExists( pathTn ) ) {
                    FileUtils.deleteFile( pathTn );
                }
                return null;
            }
            // "transparent" is a marker, not a file, so it is never deleted, and a missing
            // background is tolerated only when it equals that marker.
            if( !FileUtils.fileExists( pathBg ) ) {
                if( !pathBg.equals( "transparent" ) ) {
                    if( FileUtils.fileExists( pathFg ) ) {
                        FileUtils.deleteFile( pathFg );
                    }
                    if( FileUtils.fileExists( pathCg ) ) {
                        FileUtils.deleteFile( pathCg );
                    }
                    if( FileUtils.fileExists( pathTn ) ) {
                        FileUtils.deleteFile( pathTn );
                    }
                    return null;
                }
            }
        }
        // An entity is returned only when every file it names exists, with a "transparent"
        // background allowed.
        return paintDraftEntity;
    }
    public PaintDraftEntity getPaintDraftEntity() {
        return paintDraftEntity;
    }
    public String getProjectDraftName() {
        return projectDraftName;
    }
    public void setPaintDraftEntity( PaintDraftEntity ple ) {
        this.paintDraftEntity = ple;
    }
    public void setProjectDraftName( String draftName ) {
        this.projectDraftName = draftName;
    }

    /**
     * Called after a save so that the next savePaintDraftData starts from a fresh entity and no
     * project name.
     */
    public void setSavePaintDraftEnd() {
        init();
    }

    public ArrayList<PaintDraftEntity> getPaintDraftEntities() {
        // Loads from the last scanned fileNameList, which gives an empty result if no scan has
        // run. Invalid drafts are skipped, and their leftover files are deleted as a side effect
        // of getPaintDraftData.
        ArrayList<PaintDraftEntity> paintDraftList = new ArrayList<PaintDraftEntity>();
        PaintDraftEntity paintDraftEntity;
        for( String fileName : fileNameList ) {
            // true because the listed names already carry the ".xvid" extension.
            paintDraftEntity = getPaintDraftData( fileName, true );
            if( paintDraftEntity != null ) {
                paintDraftList.add( paintDraftEntity );
            }
        }
        return paintDraftList;
    }

    private void init() {
        paintDraftEntity = null;
        lastSaveFullPath = null;
        projectDraftName = null;
    }
}
