// Stand-in for Android's media provider (authority "media"), which Robolectric does not have. The
// host registers it (the README's start command and the tests do); the app's manifest does not
// declare it. It lists the image files under Pictures, deletes one picture by its URI, and answers
// MediaStore's delete request call with a pending intent, as the system does before it asks the
// user; the picture is only deleted once the user confirms.
package mediaprovider;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaProvider extends ContentProvider {
    public static final String ACTION_CONFIRM_DELETE = "mediaprovider.action.CONFIRM_DELETE";

    /** "column LIKE ?" or "column = ?", the selections that this stand-in understands. */
    private static final Pattern SELECTION = Pattern.compile("\\s*(\\w+)\\s+(LIKE|=)\\s+\\?\\s*", Pattern.CASE_INSENSITIVE);

    /** Index + 1 is a picture's id; a deleted picture leaves null behind so that ids stay. */
    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private List<File> imageFiles() {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        files.sort((a, b) -> a.getAbsolutePath().compareTo(b.getAbsolutePath()));
        return files;
    }

    private void collect(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase();
            if (child.isDirectory()) {
                collect(child, files);
            } else if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
                files.add(child);
            }
        }
    }

    private long idOf(String path) {
        int index = paths.indexOf(path);
        if (index < 0) {
            paths.add(path);
            index = paths.size() - 1;
        }
        return index + 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        Pattern filter = null;
        String filterColumn = null;
        // Only a single "column LIKE ?" or "column = ?" with one argument is understood; any other
        // selection throws, where the real provider accepts any SQL selection.
        if (selection != null) {
            Matcher matcher = SELECTION.matcher(selection);
            if (!matcher.matches() || selectionArgs == null || selectionArgs.length != 1) {
                throw new IllegalArgumentException("Unsupported selection: " + selection);
            }
            filterColumn = matcher.group(1);
            String arg = selectionArgs[0];
            filter = matcher.group(2).equals("=") ? Pattern.compile(Pattern.quote(arg)) : likePattern(arg);
        }
        // Rows come in path order; sortOrder is ignored.
        for (File file : imageFiles()) {
            String path = file.getAbsolutePath();
            long id = idOf(path);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                row[i] = value(columns[i], id, file);
            }
            if (filter != null && !filter.matcher(String.valueOf(value(filterColumn, id, file))).matches()) {
                continue;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static Object value(String column, long id, File file) {
        switch (column) {
            case MediaStore.Images.Media._ID:
                return id;
            case MediaStore.Images.Media.DATA:
                return file.getAbsolutePath();
            default:
                return null;
        }
    }

    /**
     * % becomes .* and _ one character, the rest literal, so "%a_.png" matches "/p/ab.png"; unlike
     * SQLite's LIKE, the match is case-sensitive.
     */
    private static Pattern likePattern(String like) {
        StringBuilder regex = new StringBuilder();
        for (String part : like.split("((?<=[%_])|(?=[%_]))")) {
            regex.append(part.equals("%") ? ".*" : part.equals("_") ? "." : Pattern.quote(part));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int index = (int) ContentUris.parseId(uri) - 1;
        if (index < 0 || index >= paths.size() || paths.get(index) == null) {
            return 0;
        }
        boolean deleted = new File(paths.get(index)).delete();
        paths.set(index, null);
        return deleted ? 1 : 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method)) {
            return null;
        }
        Intent intent = new Intent(ACTION_CONFIRM_DELETE);
        intent.setClipData((ClipData) extras.getParcelable("clip_data"));
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    /**
     * Nothing is stored and null returned, unlike the real provider, which adds a row and returns
     * its URI.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
