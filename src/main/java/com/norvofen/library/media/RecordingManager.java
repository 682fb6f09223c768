/*
 * Keeps a process-wide list of recorded audio items and mirrors each one in a JSON sidecar file
 * named after the audio file with ".hpr" added. getRecordedItems fills the list lazily from the
 * sidecars in a folder under the app's files directory, and setRecordingPath makes the next read
 * reload it. insertRecordedMedia, onRecordingStarted and rename write sidecars through Gson, while
 * delete removes the audio file, its sidecar and the list entry. Only sidecars inside the
 * recording folder are found on load, so a recording stored elsewhere does not come back after a
 * reload.
 */
package com.norvofen.library.media;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvofen.library.HamroApplicationBase;
import com.norvofen.library.analytics.Analytics;
import com.norvofen.library.media.model.AudioMediaItem;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

public class RecordingManager {

    private static final String TAG = "RecordingManager";

    private static RecordingManager sRecordingManager = new RecordingManager();

    /**
     * True once mRecordedItems matches the current folder; setRecordingPath clears it so the next
     * read reloads.
     */
    private boolean isInit;
    /**
     * A folder name that getDirectory resolves under the app's files directory, not a full path.
     */
    private String mRecordingPath;
    private List<AudioMediaItem> mRecordedItems;

    private RecordingManager() {
        this.isInit = false;
        this.mRecordingPath = "hamroradio";
        this.mRecordedItems = new ArrayList<>();
    }

    private AudioMediaItem fromJSON(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, AudioMediaItem.class);
    }

    /**
     * Creates the folder if it is missing. mkdir makes only the last level and its result is
     * ignored, so the returned File may still not exist; listFiles then returns null and
     * loadFromDirectory loads nothing.
     */
    public static File getDirectory(String name) {
        File file = new File(HamroApplicationBase.getInstance().getFilesDir(), name);
        if(!file.exists()) {
            try {
                file.mkdir();
            }catch (SecurityException se){
                System.err.println(se);
            }
        }
        return file;
    }

    public static RecordingManager getInstance() {
        return sRecordingManager;
    }

    /**
     * Rebuilds the list from every ".hpr" file in the recording directory. A file that fails to
     * read or parse is skipped and the others still load. The order follows listFiles, which gives no fixed
     * order.
     */
    private void loadFromDirectory() {
        mRecordedItems.clear();
        File dir = getDirectory(getRecordingPath());
        if(dir != null) {
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.getAbsoluteFile().isFile() &&
                            file.getAbsolutePath().endsWith(".hpr");
                }
            });
            if(files != null) {
                for (File f : files) {
                    try {
                        String json = readFile(f);
                        Log.v(TAG, json);
                        AudioMediaItem item = fromJSON(json);
                        mRecordedItems.add(item);
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Loads at most once per folder; after that, insertRecordedMedia and delete keep the in-memory
     * list current.
     */
    private void loadItems() {
        if(!isInit) {
            loadFromDirectory();
            isInit = true;
        }
    }

    /**
     * Appends "\n" after every line, so a one-line file "{...}" comes back as "{...}\n".
     */
    static String readFile(File file) throws IOException
    {
        Scanner scanner = new Scanner(file);
        StringBuffer content = new StringBuffer();
        try {
            while(scanner.hasNextLine()) {
                content.append(scanner.nextLine() + "\n");
            }
        } finally {
            scanner.close();
        }
        return content.toString();
    }

    /**
     * Writes the JSON next to the audio file, at its path plus ".hpr", and replaces any earlier
     * sidecar for it. If the file cannot be opened, only a stack trace is printed and the caller
     * is not told.
     */
    private void saveToDisk(AudioMediaItem audioMediaItem) {
        String content = toJSON(audioMediaItem);
        File metaFileHandle = new File(audioMediaItem.getContentURI() + ".hpr");
        PrintWriter out = null;
        try {
            out = new PrintWriter(metaFileHandle);
            out.println(content);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private String toJSON(AudioMediaItem audioMediaItem) {
        Gson gson = new Gson();
        String json = gson.toJson(audioMediaItem);
        Log.v(TAG, " To JSON : " + json);
        return json;
    }

    public void delete(AudioMediaItem item) {
        File d = new File(item.getContentURI());
        if(d.canWrite()) {
            if(d.exists())
                d.delete();
        }
        d = new File(item.getContentURI() + ".hpr");
        if(d.canWrite()) {
            if(d.exists())
                d.delete();
        }
        // indexOf relies on AudioMediaItem.equals, which compares content paths, so any entry with
        // the same path is removed. The list is not loaded first, so before the first load only
        // the files are deleted.
        int index = mRecordedItems.indexOf(item);
        if(index >= 0) mRecordedItems.remove(index);
    }

    public List<AudioMediaItem> getRecordedItems() {
        // Returns the internal list itself, so later inserts and deletes show through it.
        loadItems();
        return mRecordedItems;
    }

    public String getRecordingPath() {
        return mRecordingPath;
    }

    public void insertRecordedMedia(AudioMediaItem audioMedia, File audioFile) {
        // The finished recording takes the file name as its title and the source title as its
        // description. It keeps the source id and images and is stamped with the current time in
        // milliseconds.
        AudioMediaItem item = new AudioMediaItem();
        item.setContentURI(audioFile.getAbsolutePath());
        item.setCoverImagePath(audioMedia.getCoverImagePath());
        item.setThumbnailImagePath(audioMedia.getThumbnailImagePath());
        item.setId(audioMedia.getId());
        item.setTitle(audioFile.getName());
        item.setDescription(audioMedia.getTitle());
        item.setAlbumName(audioMedia.getAlbumName());
        item.setArtistName(audioMedia.getArtistName());
        item.setTimeStamp(new Date().getTime());
        // The list is loaded before the sidecar is written, so the new item is added once.
        loadItems();
        saveToDisk(item);
        mRecordedItems.add(item);

        Analytics.logAudioRecorded(audioMedia.getTitle(),null, audioMedia.getAlbumName(), audioMedia.getArtistName());
    }

    /**
     * Writes a sidecar as recording begins but leaves the in-memory list alone, so the item
     * appears only after a reload unless insertRecordedMedia adds it.
     */
    public void onRecordingStarted(AudioMediaItem audioMedia, File audioFile) {
        AudioMediaItem item = new AudioMediaItem();
        item.setContentURI(audioFile.getAbsolutePath());
        item.setCoverImagePath(audioMedia.getCoverImagePath());
        item.setThumbnailImagePath(audioMedia.getThumbnailImagePath());
        item.setId(audioMedia.getId());
        item.setTitle(audioFile.getName());
        item.setDescription(audioMedia.getTitle());
        item.setAlbumName(audioMedia.getAlbumName());
        item.setArtistName(audioMedia.getArtistName());
        item.setTimeStamp(new Date().getTime());

        saveToDisk(item);
    }

    public void rename(AudioMediaItem item, String newName) {
        // Changes the title on the given object itself, then rewrites its sidecar.
        item.setTitle(newName);
        saveToDisk(item);
    }

    public void setRecordingPath(String path) {
        this.mRecordingPath = path;
        isInit = false;
    }
}
