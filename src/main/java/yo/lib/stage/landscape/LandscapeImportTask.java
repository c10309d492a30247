/*
 * start() runs synchronously on the caller's thread. It copies the content URI into the local
 * landscape folder under the source's display name, registers a LandscapeInfo for the copy, and
 * then always dispatches onFinishSignal. Callers check getError(), which is null on success, and
 * getResultUri(), which is set once the copy succeeds.
 */
package yo.lib.stage.landscape;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import rs.lib.RsError;
import rs.lib.RsRuntime;
import rs.lib.event.Signal;

/**
 * Copies a picked landscape file (.yla) into the app's landscape folder and registers it with
 * LandscapeInfoCollection; its result is the local file's URI.
 */
public class LandscapeImportTask {
	public Signal onFinishSignal = new Signal();
	private final Uri mySource;
	private Uri myResultUri;
	private RsError myError;

	public LandscapeImportTask(Uri source) {
		mySource = source;
	}

	public void start() {
		Context context = RsRuntime.getInstance().getContext();
		// The name comes from the source, so an existing file with the same name is overwritten
		// below.
		File file = new File(RemoveLandscapeFilesTask.getLocalFolder(), displayName(context));
		try (InputStream in = context.getContentResolver().openInputStream(mySource)) {
			file.getParentFile().mkdirs();
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			myResultUri = Uri.fromFile(file);
			// LandscapeInfoCollection.init only picks up .yla names, so a file named otherwise is
			// known now but not after a restart.
			LandscapeInfoCollection.geti().put(new LandscapeInfo(myResultUri));
		} catch (Exception e) {
			myError = new RsError("error", "Can't import " + mySource + ": " + e);
		}
		onFinishSignal.dispatch(null);
	}

	private String displayName(Context context) {
		try (Cursor cursor = context.getContentResolver().query(mySource, null, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
			}
		}
		// Used when the provider returns no row.
		return mySource.getLastPathSegment();
	}

	public RsError getError() {
		return myError;
	}

	public Uri getResultUri() {
		return myResultUri;
	}
}
