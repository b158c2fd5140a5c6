/*
 * Checks that the dump upload stores .dmp files on Parse and then deletes them, keeps a file whose
 * upload fails, and adds no DumpFile object when there is nothing to send.
 */
package com.alveren.scx.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class DumpUploadTest extends GameTest {

	/**
	 * Starts the upload, then blocks on an empty task submitted to the same pool, so the
	 * assertions see the upload's result.
	 */
	private static void sendDumpFiles(GameActivity activity) throws Exception {
		GameActivity.sendDumpFiles();
		activity._pool.submit(() -> { }).get();
	}

	@Test
	public void dumpsAreStoredThenRemovedAndFailedOnesStay() throws Exception {
		GameActivity activity = launch();
		// A per-run prefix keeps these names apart from dumps stored by earlier runs on the same
		// server.
		String run = "run" + System.nanoTime();
		File[] files = { new File(activity.getFilesDir(), run + "a.dmp"),
				new File(activity.getFilesDir(), run + "b.dmp"),
				new File(activity.getFilesDir(), run + "!.dmp") };
		for (File file : files) {
			Files.write(file.toPath(), new byte[] { 1 });
		}
		sendDumpFiles(activity);
		Set<String> stored = new HashSet<>();
		// The two newest DumpFile objects should be this run's two successful uploads.
		for (ParseObject dump : ParseQuery.getQuery("DumpFile").orderByDescending("createdAt")
				.setLimit(2).find()) {
			String name = dump.getParseFile("File").getName();
			// Stored names carry a prefix ending in '_'. The run's names contain no '_', so the
			// text after the first one is the original: x_run5a.dmp gives run5a.dmp.
			stored.add(name.substring(name.indexOf('_') + 1));
		}
		assertEquals(new HashSet<>(Arrays.asList(run + "a.dmp", run + "b.dmp")), stored);
		assertFalse(files[0].exists() || files[1].exists());
		assertTrue(files[2].exists());
	}

	@Test
	public void noDumpsStoresNothing() throws Exception {
		GameActivity activity = launch();
		// Comparing counts before and after means earlier objects on the server don't matter.
		int before = ParseQuery.getQuery("DumpFile").count();
		sendDumpFiles(activity);
		assertEquals(before, ParseQuery.getQuery("DumpFile").count());
	}
}
