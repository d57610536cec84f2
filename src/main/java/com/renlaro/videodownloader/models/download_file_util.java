/*
 * Offers a MIME type lookup by file extension and a copy of a media file into the folder named by
 * whatsapp_act.SAVED_MEDIA_PATH, reporting each result to the user with a Toast.
 */
package com.renlaro.videodownloader.models;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.renlaro.videodownloader.whatsapp_act;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class download_file_util {


    /**
     * Takes the extension from the file's URI form and looks up its MIME type. For example,
     * clip.mp4 gives mp4 and then video/mp4, while an unknown extension gives null.
     */
    public static String getMimeType(File file) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()));
    }



    /**
     * Copies the file at downloadingMediaPath into SAVED_MEDIA_PATH under the name fileName. An
     * existing file of that name is never overwritten.
     */
    public void downloadFile(String downloadingMediaPath, String fileName, Context context) {
        try {
            File sourceFile = new File(downloadingMediaPath);
            File dir = new File(whatsapp_act.SAVED_MEDIA_PATH + File.separator);
            // Creates the target folder and any missing parents before the destination path is
            // used.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File destinationFile = new File(whatsapp_act.SAVED_MEDIA_PATH + File.separator+fileName);
            // This message looks at the destination name, while the success message below looks at
            // the source path. A name ending in .mp4 counts as a video and anything else as an
            // image.
            if (destinationFile.exists()) {
                if (destinationFile.toString().endsWith(".mp4")) {
                    Toast.makeText(context, "Already Video Saved", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(context, "Already Image Saved", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Closing each channel also closes its stream.
            try (FileChannel source = new FileInputStream(sourceFile).getChannel();
                 FileChannel destination = new FileOutputStream(destinationFile).getChannel()) {
                // Writes from position 0 of the destination and asks for the whole source size in
                // one call.
                destination.transferFrom(source, 0, source.size());
                if (downloadingMediaPath.endsWith(".mp4")) {
                    Toast.makeText(context, "Video Saved" , Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Image Saved" , Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable th) {
                Log.e("lllllllllllll", "thththth(): ::::" + th);
                // A partial copy is removed, so a later save does not report it as already saved.
                destinationFile.delete();
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e2) {
            // Handles failures outside the copy block, such as while building the paths or
            // creating the folder, and shows the same Error toast.
            e2.printStackTrace();
            Log.e("lllllllllllll", "eeeeeeeee(): ::::" + e2);
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
        }
    }



}
