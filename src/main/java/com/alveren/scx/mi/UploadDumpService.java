/*
 * Sends each .dmp file in the dump directory to Parse as a stored file linked from a DumpFile
 * object, one at a time on the calling thread. Other files are skipped.
 */
package com.alveren.scx.mi;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.io.File;

// Uploads the crash dumps in GameActivity._searchDir; a dump stays until it is stored.
public class UploadDumpService implements Runnable {

	@Override
	public void run() {
		File[] files = new File(GameActivity.getinstance()._searchDir).listFiles();
		// listFiles returns null when the path is missing or is not a directory, and then nothing
		// is uploaded.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (!file.getName().endsWith(".dmp")) {
				continue;
			}
			try {
				ParseFile data = new ParseFile(file);
				data.save();
				ParseObject dump = new ParseObject("DumpFile");
				dump.put("File", data);
				dump.save();
				// Deletion comes only after both saves succeed. A ParseException skips it, so the
				// dump is tried again on the next run.
				file.delete();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
}
