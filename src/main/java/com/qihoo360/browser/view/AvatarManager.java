/*
 * Keeps one shared avatar helper whose static host Activity, set through setActivity, backs every
 * preference lookup, toast and camera launch, so it must be set before any of those run.
 * captureImage ensures the avatar directory exists, points the camera at a fixed temp file and
 * starts it for a result. processAvatar takes an image file, such as the one getTempFile returns,
 * decodes a downsampled copy, fits it within 200 px into avatar and starts an AvatarUploadTask
 * with this instance. saveAvatar and getCachedAvatar share a SharedPreferences store named
 * "AvatarProvider" that maps the two strings joined by "&" to a saved image path.
 */
package com.qihoo360.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public final class AvatarManager
{

    /**
     * Package-visible so ToastRunnable can read it directly.
     */
    static Activity activity;
    /**
     * Created on the first getInstance call.
     */
    private static AvatarManager instance;
    private static String storagePath;
    /**
     * Set only by processAvatar; if the decode yields null it keeps its earlier value.
     */
    Bitmap avatar;
    /**
     * Null until captureImage runs.
     */
    private File tempFile;

    static 
    {
        storagePath = Environment.getExternalStorageDirectory().getPath();
    }

    public AvatarManager()
    {
        avatar = null;
        tempFile = null;
    }

    public static Bitmap getCachedAvatar(String s, String s1)
    {
        Bitmap bitmap = null;
        // The key joins both strings with "&", e.g. "a" and "b" give "a&b"; the empty default
        // means nothing was saved for that key.
        String path = activity.getSharedPreferences("AvatarProvider", Context.MODE_PRIVATE).getString(s + "&" + s1, "");
        if(path != null && !path.equals("")) {
			try {
			    // decodeFile returns null if the file is missing or cannot be decoded, so callers
			    // must handle a null result.
			    bitmap = BitmapFactory.decodeFile(path);
			} catch (Exception e) {
			}
        }
        return bitmap;

    }

    public static AvatarManager getInstance()
    {
        if(instance == null)
        {
            instance = new AvatarManager();
        }
        return instance;
    }

    public static void setActivity(Activity host)
    {
        activity = host;
    }

    /**
     * Writes the bitmap to path as a JPEG at quality 100, then maps s&s1 to that path. If the
     * write throws, the mapping is left unchanged.
     */
    public static void saveAvatar(String s, String s1, Bitmap bitmap, String path)
    {
        try
        {
            File file = new File(path);
            FileOutputStream fileoutputstream = new FileOutputStream(file);
            try
            {
                bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, fileoutputstream);
                fileoutputstream.flush();
            }
            finally
            {
                fileoutputstream.close();
            }
            android.content.SharedPreferences.Editor editor = activity.getSharedPreferences("AvatarProvider", Context.MODE_PRIVATE).edit();
            editor.putString(s + "&" + s1, path);
            editor.commit();
        }
        catch(Exception exception)
        {
            exception.getStackTrace().toString();
        }
    }

    public final void processAvatar(File file)
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            // Reset so that the second decode returns a real bitmap.
            options.inJustDecodeBounds = false;
            // An image over 3200 px on either side is decoded at an eighth of each dimension, one
            // over 800 px at a quarter, e.g. 1600x1200 becomes 400x300.
            if(options.outWidth > 3200 || options.outHeight > 3200)
            {
                options.inSampleSize = 8;
            } else
            if(options.outWidth > 800 || options.outHeight > 800)
            {
                options.inSampleSize = 4;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            Matrix matrix = new Matrix();
            if(bitmap != null)
            {
                // Shrinks anything over 200 px so that its longer side is 200, e.g. 400 wide
                // gives a factor of 0.5.
                if(bitmap.getWidth() > 200 || bitmap.getHeight() > 200)
                {
                    int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
                    matrix.postScale((float)200 / (float)side, (float)200 / (float)side);
                    avatar = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                } else
                {
                    avatar = bitmap;
                }
            }
            // An upload starts only when the decode produced a bitmap.
            if(bitmap != null && avatar != null)
            {
                new AvatarUploadTask(this).execute(new Void[0]);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final void showToast(String message)
    {
        // Posting through runOnUiThread lets this be called from a background thread.
        activity.runOnUiThread(new ToastRunnable(this, message));
    }

    public final void showMessage(String message, Activity activity)
    {        
                // Uses the activity passed in, not the shared static one.
                activity.runOnUiThread(new ToastActivityRunnable(this, activity, message));
    }

    public final File getTempFile()
    {
        return tempFile;
    }

    public final void captureImage()
    {
        try
        {
            File file = new File(StoragePaths.AVATAR_DIR);
            if(!file.exists())
            {
                file.mkdirs();
            }
            // The name is fixed, so each capture overwrites the previous temp image.
            tempFile = new File(StoragePaths.AVATAR_DIR, "browseravatarTemp.jpg");
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
            // The "output" extra asks the camera app to write the full-size image to tempFile.
            intent.putExtra("output", Uri.fromFile(tempFile));
            // Request code 5 identifies this result when it returns to the host activity.
            activity.startActivityForResult(intent, 5);
        }
        catch(Exception exception)
        {
        }
    }

}
