/*
 * Stands in for the MediaStore provider, using image files in a temporary directory. insert hands
 * out the next numeric id under the external images URI and creates an empty file named after it.
 * openFile, query and delete find that file again from the id at the end of the URI they get.
 * onCreate sets dir, so it must run before any other call.
 */
package arraypointer.puneadmincontrol;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Plays the device's MediaStore: each image it holds is a file, whose path it gives as _data.
 */
public class FakeMediaStore extends ContentProvider {

    private File dir;
    private long count;

    @Override
    public boolean onCreate() {
        try {
            // createTempFile gives a unique name; deleting that file and making a directory at its
            // path reuses the name for the image folder.
            dir = File.createTempFile("media", "");
            dir.delete();
            dir.mkdirs();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return true;
    }

    private File file(Uri uri) {
        // A URI ending in id 3 maps to dir/3.jpg; parseId throws when the last segment is not a
        // number.
        return new File(dir, ContentUris.parseId(uri) + ".jpg");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The incoming URI and values are ignored: the first insert returns EXTERNAL_CONTENT_URI
        // with id 1 appended, the second id 2.
        Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ++count);
        try {
            file(image).createNewFile();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return image;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Ignores projection, selection and order and returns one _data row, even for an id that
        // has no file.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
        cursor.addRow(new Object[]{file(uri).getAbsolutePath()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Reports one updated row without storing anything.
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Returns 1 only when a file existed for the id and was removed.
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
